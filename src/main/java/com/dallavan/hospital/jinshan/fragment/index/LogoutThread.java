/*
 * Posts an empty form to the auth/ainfo/logout endpoint through the shared ApiClient on its own
 * thread, without reading the response.
 */
package com.dallavan.hospital.jinshan.fragment.index;

import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.api.ApiClient;

class LogoutThread extends Thread {
  LogoutThread(MyFragment fragment) {}

  @Override
  public void run() {
    ApiClient.getInstance().postForm("auth/ainfo/logout", new BsoftNameValuePair[0]);
  }
}
