/*
 * Resumes a camera capture once its permission is granted, handing the target ImageView and its
 * ImageModel to ConAddActivity.launchCamera. On denial it closes the picture dialog and shows the
 * permission error dialog.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.widget.ImageView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.record.ImageModel;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.util.permission.PermissionCallback;

class ImageUploadCallback extends PermissionCallback {
  final ConAddActivity activity;
  final ImageView imageView;
  /**
   * Carried through the permission request so launchCamera receives the model that belongs to this
   * ImageView.
   */
  final ImageModel imageModel;

  ImageUploadCallback(ConAddActivity activity, ImageView imageView, ImageModel imageModel) {
    this.activity = activity;
    this.imageView = imageView;
    this.imageModel = imageModel;
  }

  @Override
  public void onSuccess() {
    activity.launchCamera(imageView, imageModel);
  }

  @Override
  public void onFailure(String message) {
    activity.pictureDialog.dismiss();
    DialogUtil.showMessageDialog(activity.mBaseContext, activity.getResources().getString(R.string.error_permission));
  }
}
