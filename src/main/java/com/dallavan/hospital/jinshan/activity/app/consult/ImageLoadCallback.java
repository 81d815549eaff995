/*
 * Ties a permission result back to the ImageView it was requested for, so the gallery pick fills
 * that same slot. A denial closes the picture dialog before the error dialog appears.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.widget.ImageView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.util.permission.PermissionCallback;

/**
 * Storage permission result for one image slot of ConAddActivity: on success the gallery opens.
 */
class ImageLoadCallback extends PermissionCallback {
  final ConAddActivity activity;
  final ImageView imageView;

  ImageLoadCallback(ConAddActivity activity, ImageView imageView) {
    this.activity = activity;
    this.imageView = imageView;
  }

  @Override
  public void onSuccess() {
    activity.pickFromGallery(imageView);
  }

  @Override
  public void onFailure(String message) {
    // The shown error text always comes from the error_permission resource. The message argument
    // is not displayed.
    activity.pictureDialog.dismiss();
    DialogUtil.showMessageDialog(activity.mBaseContext, activity.getResources().getString(R.string.error_permission));
  }
}
