/*
 * Shows the health self-test home screen. The test button opens a full-width dialog, the history
 * button starts BodyTestHistoryActivity, three other buttons dismiss the current dialog, and the
 * title bar's back action calls finish. ButterKnife binds the views and routes all five click ids
 * to onViewClicked, which switches on the clicked view's id.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure.body;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.tanklib.BaseApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class BodyTestMainActivity extends BaseActivity {
  @BindView(R.id.titleActionBar)
  TitleActionBar mTitleActionBar;

  /**
   * Null until showDialog first runs; each call replaces it with a new Dialog, so the dismiss
   * cases act on the latest one.
   */
  private Dialog dialog;
  private View dialogView;

  @Override
  public void findView() {
    mTitleActionBar.setTitle("健康自测");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_body_test_main);
    ButterKnife.bind(this);

    findView();
  }

  @Override
  protected void setClick() {
    mTitleActionBar.setBackAction((v) -> finish());
  }

  @OnClick({R.id.btn_test, R.id.bt_history, R.id.btn_cancel, R.id.btn_open, R.id.tv_close})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_test:
        showDialog();
        break;
      case R.id.bt_history:
        startActivity(new Intent(mBaseContext, BodyTestHistoryActivity.class));
        break;
      case R.id.btn_cancel:
        // The null check covers a dismiss click made before any dialog has been created.
        if (dialog != null) {
          dialog.dismiss();
        }
        break;
      case R.id.btn_open:
        if (dialog != null) {
          dialog.dismiss();
        }
        break;
      case R.id.tv_close:
        if (dialog != null) {
          dialog.dismiss();
        }
        break;
    }
  }

  public void showDialog() {
    dialog = new Dialog(mBaseContext, R.style.dialog);
    dialog.show();
    dialogView = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_body_test, null);
    // Width is the screen width in pixels from BaseApplication, and height wraps the inflated
    // content.
    LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(BaseApplication.getWidthPixels(),LinearLayout.LayoutParams.WRAP_CONTENT);
    dialog.setContentView(dialogView, dialogParams);
  }
}
