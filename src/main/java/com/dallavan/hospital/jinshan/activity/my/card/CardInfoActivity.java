/*
 * Base form for entering a medical card, recording its card type, card number and owning hospital
 * for the login user or a family member. onCreate reads the family and card extras, runs findView
 * and setClick, which subclasses extend, and registers hospReceiver for hospitals chosen in
 * CardHospActivity. Card types load lazily from a dictionary endpoint on the first tap of the type
 * row and are cached with a parallel list of titles for the picker. Saving runs checkAndSave,
 * whose checks guard the abstract submit that subclasses implement; onDestroy cancels the type
 * load and unregisters the receiver.
 */
package com.dallavan.hospital.jinshan.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.DictionaryVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.card.CardVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public abstract class CardInfoActivity extends BaseActivity {
    protected TitleActionBar titleBar;
    protected TextView nameView;
    protected LinearLayout cardTypeLayout;
    protected TextView cardTypeView;
    protected LinearLayout cardNumLayout;
    protected NoMenuEditText cardNumEdit;
    protected LinearLayout hospLayout;
    protected TextView hospitalView;
    protected ImageView arrowView;
    protected TextView deleteButton;

    /**
     * Created on first need by initPicker and reused afterwards; its listener maps the chosen
     * index back into cardTypes.
     */
    protected OptionsPickerView<String> cardTypePicker;
    /**
     * Null until a type is picked or a subclass presets it, and checkAndSave refuses to save while
     * it is null.
     */
    protected DictionaryVo cardType;
    /**
     * Kept index-aligned with cardTypes, so picker position i names cardTypes.get(i).
     */
    private ArrayList<String> cardTypeNames;
    private ArrayList<DictionaryVo> cardTypes;
    /**
     * Position the picker reopens at; it is reset to 0 whenever types are loaded.
     */
    private int selectedIndex;

    /**
     * Null when the card belongs to the login user; the name row then shows the user's real name.
     */
    protected FamilyVo family;
    protected CardVo card;
    protected HospVo hospital;

    protected LoadCardTypesTask loadTypesTask;

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.title_actionbar);
        nameView = (TextView) findViewById(R.id.tv_name);
        cardTypeLayout = (LinearLayout) findViewById(R.id.ll_card_type);
        cardTypeView = (TextView) findViewById(R.id.tv_card_type);
        cardNumLayout = (LinearLayout) findViewById(R.id.ll_card_num);
        cardNumEdit = (NoMenuEditText) findViewById(R.id.et_card_num);
        hospLayout = (LinearLayout) findViewById(R.id.ll_hosp);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        deleteButton = (TextView) findViewById(R.id.tv_divisor);

        if (family == null) {
            nameView.setText(mApplication.getLoginUser().realname);
        } else {
            nameView.setText(family.name);
        }

        // hospital defaults to the app's current one. The row gets a transparent background and no
        // arrow. Its label shows that hospital's title until a hospital broadcast replaces it.
        hospital = mApplication.getHospital();
        hospitalView.setText(hospital != null ? hospital.title : "");
        hospLayout.setBackgroundResource(R.color.transparent);
        arrowView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);

        // Extras are read before findView because findView reads family, and CardEditActivity's
        // findView reads card.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        card = (CardVo) getIntent().getSerializableExtra("card");

        findView();
        setClick();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.my.card.hosp");
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(hospReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(hospReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTypesTask);
        // The null check and reset make unregisterReceiver run at most once for this receiver.
        if (hospReceiver != null) {
            unregisterReceiver(hospReceiver);
            hospReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open picker is dismissed and the key is consumed there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cardTypePicker != null && cardTypePicker.isShowing()) {
                cardTypePicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());
        titleBar.setTextAction("保存", v -> checkAndSave());

        cardTypeLayout.setOnClickListener(v -> {
            // Hides the keyboard and moves focus off the number field before the picker or the
            // loading dialog appears.
            hideSoftInput();
            cardTypeLayout.requestFocus();
            // The first tap, or any tap after a load that produced no types, fetches them, and
            // LoadCardTypesTask then shows the picker itself. Later taps reuse the cache and
            // reopen at selectedIndex.
            if (cardTypes == null || cardTypes.size() == 0) {
                loadTypesTask = new LoadCardTypesTask();
                loadTypesTask.execute();
            } else {
                if (cardTypeNames == null || cardTypeNames.size() == 0) {
                    cardTypeNames = extractTitles(cardTypes);
                }
                if (cardTypePicker == null) {
                    initPicker();
                }
                cardTypePicker.setPicker(cardTypeNames);
                cardTypePicker.setSelectOptions(selectedIndex);
                cardTypePicker.setCyclic(false);
                cardTypePicker.show();
            }
        });
        // The hospital row opens the picker, whose choice comes back through hospReceiver.
        hospLayout.setOnClickListener(v -> startActivity(new Intent(mBaseContext, CardHospActivity.class)));
        cardNumLayout.setOnClickListener(v -> {
            cardNumEdit.requestFocus();
            // A tap anywhere on the number row puts the caret after the existing text and opens
            // the keyboard.
            cardNumEdit.setSelection(cardNumEdit.length());
            showSoftInput(cardNumEdit);
        });
    }

    /**
     * Checks run in order and stop at the first failure: type chosen, number non-empty, number
     * passing isNumOrLetter, hospital present. Each failure shows its own toast, and only a full
     * pass reaches submit.
     */
    protected void checkAndSave() {
        if (cardType == null) {
            showShortToast("请选择卡类型");
            return;
        }
        if (StringUtil.isEmpty(cardNumEdit.getText().toString())) {
            cardNumEdit.requestFocus();
            showShortToast("请填写卡号");
            return;
        }
        if (!StringUtil.isNumOrLetter(cardNumEdit.getText().toString())) {
            cardNumEdit.requestFocus();
            showShortToast("请填写正确的卡号");
            return;
        }
        if (hospital == null) {
            showShortToast("请选择医院");
            return;
        }
        submit();
    }

    private BroadcastReceiver hospReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.my.card.hosp".equals(intent.getAction())) {
                // The chosen hospital replaces the default from findView and is what
                // CardEditActivity's update sends as belong and belongname.
                hospital = (HospVo) intent.getSerializableExtra("hosp");
                hospitalView.setText(hospital.title);
            }
        }
    };

    /**
     * Returns titles in the same order as the input, which keeps indices aligned between the two
     * lists.
     */
    private ArrayList<String> extractTitles(ArrayList<DictionaryVo> list) {
        ArrayList<String> NameList = new ArrayList<>();
        for (DictionaryVo vo : list) {
            NameList.add(vo.title);
        }
        return NameList;
    }

    private void initPicker() {
        cardTypePicker = new OptionsPickerView<>(mBaseContext);
        cardTypePicker.setTitle("请选择卡类型");
        cardTypePicker.setCancelable(true);
        // Only the first column is used; picking the third name sets selectedIndex to 2 and
        // cardType to cardTypes.get(2).
        cardTypePicker.setOnOptionsSelectListener((options1, option2, options3) -> {
            selectedIndex = options1;
            cardType = cardTypes.get(options1);
            cardTypeView.setText(cardType.title);
        });
    }

    protected abstract void submit();

    private class LoadCardTypesTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DictionaryVo>>> {
        @Override
        protected ResultModel<ArrayList<DictionaryVo>> doInBackground(Void... params) {
            return ApiClient.getInstance().postForList(DictionaryVo.class, "auth/sys/dictionary/querySysDictionaryByCId/MEDICALCARDTYPE_TYPE");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DictionaryVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {// success
                    // A successful but empty list leaves cardTypes unset, so the next tap tries
                    // the load again.
                    if (result.list != null && result.list.size() > 0) {
                        cardTypes = result.list;
                        cardTypeNames = extractTitles(cardTypes);
                        // A fresh list resets the position, and the picker opens at once so the
                        // tap that started the load still shows a choice.
                        selectedIndex = 0;
                        if (cardTypePicker == null) {
                            initPicker();
                        }
                        cardTypePicker.setPicker(cardTypeNames);
                        cardTypePicker.setCyclic(false);
                        cardTypePicker.show();
                    } else {
                        showShortToast(getResources().getString(R.string.exception_none));
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.exception_retry));
            }
            // Runs on every outcome, so the dialog opened in onPreExecute always closes.
            dismissProcessDialog();
        }
    }
}
