/*
 * Shows a take-number slip for one registration. onCreate reads the "sign", "appoint" and
 * "patient" extras, copies the chosen source's fields into a RegistrationFormVo, and showData
 * renders that form into the text views bound in findView. A SignVo extra wins over an AppointMyVo
 * extra; with neither, the form stays empty and nothing is rendered. The avatar comes from the
 * logged-in user's header image and is set only when the patient's name equals the user's real
 * name.
 */
package com.dallavan.hospital.jinshan.activity.app.sign;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.appoint.AppointMyVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.sign.RegistrationFormVo;
import com.dallavan.hospital.jinshan.model.sign.SignVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

public class RegistrationFormActivity extends BaseActivity {
    private TitleActionBar titleActionBar;
    private SimpleDraweeView avatar;
    private TextView patientNameView;
    private TextView patientAgeView;
    private TextView outNumberView;
    private TextView queueNumberView;
    private TextView cardTypeView;
    private TextView departmentDoctorView;
    private TextView feeView;
    private TextView scheduleDateView;
    private TextView departmentLocationView;


    /**
     * Only one of sign or appoint becomes the form's source; patient only decides whether the
     * avatar is filled.
     */
    private SignVo sign;
    private AppointMyVo appoint;
    private FamilyVo patient;

    /**
     * Common shape that both sources are copied into, so showData works the same way for either.
     */
    private RegistrationFormVo form;

    /**
     * Needs form filled and the views already found. Age 0 is shown as blank, so 35 becomes "35岁"
     * but 0 leaves the field empty; department and doctor share one view, joined by four spaces.
     */
    private void showData() {
        patientNameView.setText(form.patientName);
        patientAgeView.setText(form.patientAge == 0 ? "" : (form.patientAge + "岁"));
        outNumberView.setText(form.outNumber);
        queueNumberView.setText(form.queueNumber);
        // The stored card type code is shown as its name, looked up in DictionaryCache.
        cardTypeView.setText(DictionaryCache.getInstance().getCardTypeName(form.patientMedicalCardType));
        departmentDoctorView.setText(form.departmentName + "    " + form.doctorName);
        // The fee is turned into a Double before formatting with its label.
        feeView.setText(StringUtil.formatFeeWithLabel(Double.valueOf(form.serviceFee)));
        scheduleDateView.setText(form.scheduleDate);
        departmentLocationView.setText(form.departmentLocation);
    }

    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.title_bar);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        patientNameView = (TextView) findViewById(R.id.tv_name);
        patientAgeView = (TextView) findViewById(R.id.tv_age);
        outNumberView = (TextView) findViewById(R.id.tv_number_pre);
        queueNumberView = (TextView) findViewById(R.id.tv_number_next);
        cardTypeView = (TextView) findViewById(R.id.tv_cardtype);
        departmentDoctorView = (TextView) findViewById(R.id.tv_department);
        feeView = (TextView) findViewById(R.id.tv_fee);
        scheduleDateView = (TextView) findViewById(R.id.tv_date);
        departmentLocationView =(TextView) findViewById(R.id.tv_department_location);
        titleActionBar.setTitle("取号单");
        titleActionBar.setTitleColor(com.dallavan.hospital.jinshan.R.color.text_white);
        titleActionBar.setBackDrawable(R.drawable.icon_actionbar_back_white);
        titleActionBar.setBarBackgroundColor(com.app.tanklib.R.color.transparent);
        // Both number views are drawn in fake bold through their Paint, without changing the
        // typeface.
        outNumberView.getPaint().setFakeBoldText(true);
        queueNumberView.getPaint().setFakeBoldText(true);
        LoginUser user = ((AppApplication)getApplication()).getLoginUser();
        // The avatar is set only for the user's own record, judged by exact name equality; any
        // other family member keeps the layout's default image.
        if(patient!=null && patient.name.equals(user.realname)){
            Uri t = Uri.parse(user.header);
            if(t!=null)
                avatar.setImageURI(t);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_form);
        // Extras are read before findView runs, because findView checks patient.
        sign = (SignVo) getIntent().getSerializableExtra("sign");
        appoint = (AppointMyVo) getIntent().getSerializableExtra("appoint");
        patient = (FamilyVo) getIntent().getSerializableExtra("patient");
        findView();
        setClick();
        form = new RegistrationFormVo();
        // The field copy is the same for both sources; sign is checked first, so it wins when both
        // extras are present.
        if (sign != null) {
            form.patientName = sign.patientName;
            form.patientAge = sign.patientAge;
            form.outNumber = sign.outNumber;
            form.queueNumber = sign.queueNumber;
            form.patientMedicalCardType = sign.patientMedicalCardType;
            form.departmentName = sign.departmentName;
            form.doctorName = sign.doctorName;
            form.serviceFee = sign.serviceFee;
            form.scheduleDate = sign.scheduleDate;
            form.departmentLocation = sign.departmentLocation;
            form.invoiceNumber = sign.invoiceNumber;
            showData();
        } else if (appoint != null) {
            form.patientName = appoint.patientName;
            form.patientAge = appoint.patientAge;
            form.outNumber = appoint.outNumber;
            form.queueNumber = appoint.queueNumber;
            form.patientMedicalCardType = appoint.patientMedicalCardType;
            form.departmentName = appoint.departmentName;
            form.doctorName = appoint.doctorName;
            form.serviceFee = appoint.serviceFee;
            form.scheduleDate = appoint.scheduleDate;
            form.departmentLocation = appoint.departmentLocation;
            form.invoiceNumber = appoint.invoiceNumber;
            showData();
        }
    }

    @Override
    protected void setClick() {
        // The back arrow calls back() from the base activity.
        titleActionBar.setBackAction(v -> back());
    }
}
