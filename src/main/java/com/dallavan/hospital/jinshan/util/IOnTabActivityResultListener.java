/*
 * Callback that receives an activity result's request code, result code and returned Intent.
 */
package com.dallavan.hospital.jinshan.util;

import android.content.Intent;

public interface IOnTabActivityResultListener {
    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
