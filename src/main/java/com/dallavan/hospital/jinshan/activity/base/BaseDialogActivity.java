/*
 * Shows a message dialog inside a title-less activity that finishes when touched outside. The
 * dialog's title comes from the "msg" extra; its cancel button only dismisses it, while its open
 * button dismisses it and starts MedicationCheckActivity. The findView and setClick hooks are left
 * empty because this screen has no views of its own to bind.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.medication.MedicationCheckActivity;
import com.dallavan.hospital.jinshan.view.MessageDialog;

/**
 * 模仿Dialog公共界面父类
 */
public class BaseDialogActivity extends BaseActivity {

    @Override
    protected void findView() {
    }

    @Override
    protected void setClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, since features
        // must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除activity标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog);
        setFinishOnTouchOutside(true);// 使Activity外部可触摸，并finish()Activity

        MessageDialog.MessageDialogBuilder messageDialogBuilder = new MessageDialog.MessageDialogBuilder(this);
        messageDialogBuilder.setCancelable(true);
        messageDialogBuilder.setTitle(getIntent().getStringExtra("msg"));
        messageDialogBuilder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        messageDialogBuilder.setPositiveButton("打开", (dialog, which) -> {
            dialog.dismiss();
            startActivity(new Intent(this, MedicationCheckActivity.class));
        });
        messageDialogBuilder.create().show();

    }
}
