/*
 * Shows an insurance-claims web page inside a WebView, with the logged-in user's name, ID card
 * number, phone, sex code and birth date passed as query parameters. onCreate calls checkInfo,
 * then findView, which sets up the WebView and its clients, then setClick, which wires the back
 * action and starts a background click report, and then loads the page. Navigation inside the page
 * is intercepted. tel links open a call dialog, the "bgys" and "numberrule" schemes route to
 * native screens, and every other URL loads in the WebView. On destroy, all cookies are cleared
 * and the report task is cancelled.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.app.referral.ReferralDeptActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.jinshan.activity.my.transation.InsuranceExplainActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class InsuranceActivity extends BaseActivity {
   /**
    * Read only by onReceivedSslError. A value of 1 lets a page with a certificate error continue,
    * and any other value, including the initial 0, cancels that load.
    */
   private int sslAcceptMode = 0;

   private WebView webView;
   private ProgressBar progressBar;

   /**
    * Assigned in findView, which must run before the URL is built in onCreate and before
    * ClickNumberTask reads the user's name, phone and ID card.
    */
   private LoginUser user;
   private HospVo hospital;
   private ClickNumberTask clickTask;
   private TitleActionBar titleBar;

   @Override
   protected void findView() {
      titleBar = (TitleActionBar) findViewById(R.id.titlebar);
      titleBar.setTextAction("说明", v -> {
         startActivity(new Intent(InsuranceActivity.this, InsuranceExplainActivity.class));
      });
      progressBar = (ProgressBar) findViewById(R.id.emptyProgress);
      titleBar.setTitle("保险理赔");

      webView = (WebView) findViewById(R.id.webView);
      user = mApplication.getLoginUser();

      // Drops JavaScript bridges that some older system WebViews register by default, so page
      // scripts cannot call into them.
      webView.removeJavascriptInterface("accessibility");
      webView.removeJavascriptInterface("accessibilityTraversal");
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      WebSettings settings = webView.getSettings();
      // The mixed-content setting exists only from API 21. From there on, HTTP resources requested
      // by an HTTPS page are blocked.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      }
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setSavePassword(false);
      settings.setGeolocationEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setJavaScriptEnabled(true);
      // With caching off, every page and resource is fetched from the network again, including on
      // back navigation.
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      settings.setBuiltInZoomControls(true);
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

      // On a press or release the WebView takes focus if it lacks it, so inputs in the page can
      // receive key events. Returning false still lets the WebView handle the touch itself.
      webView.setOnTouchListener((v, event) -> {
         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
               if (!v.hasFocus()) {
                  v.requestFocus();
               }
               break;
         }
         return false;
      });

      webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows the bar with that value, so 35 shows the
            // bar at 35.
            if (newProgress == 100) {
               progressBar.setVisibility(View.GONE);

            } else {
               progressBar.setVisibility(View.VISIBLE);
               progressBar.setProgress(newProgress);
            }
         }
      });
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            // After every finished page, this script hands the page's html markup, wrapped in head
            // tags, to window.local_obj.showSource. It runs before the super call.
            view.loadUrl(
                  "javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
         }

         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (sslAcceptMode == 1) {
               handler.proceed();
            } else {
               handler.cancel();
            }
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This overload is used on releases before API 24. For "tel:12345", splitting on ":"
            // gives ["tel", "12345"], so the number is the text between the first and second
            // colon. Returning true stops the WebView from loading the link itself.
            if (url.startsWith("tel:")) {
               String[] split = url.split(":");
               String phoneNumber = split[1];
               List<String> hotlines = new ArrayList<>();
               hotlines.add(phoneNumber);
               showHotlineDialog(hotlines);
               return true;
            }
            // False from handleSchemeUri means the WebView loads the URL as a normal page.
            return handleSchemeUri(Uri.parse(url));
         }

         // This overload is used on API 24 and later. It matches on the parsed scheme instead of a
         // string prefix, but otherwise handles links the same way as the older overload.
         @TargetApi(Build.VERSION_CODES.N)
         @Override
         public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Uri url = request.getUrl();
            if ("tel".equals(url.getScheme())) {
               String[] split = url.toString().split(":");
               String phoneNumber = split[1];
               List<String> hotlines = new ArrayList<>();
               hotlines.add(phoneNumber);
               showHotlineDialog(hotlines);
               return true;
            }
            return handleSchemeUri(request.getUrl());
         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.ac_webview);
      checkInfo();
      findView();
      setClick();

      // The user must be non-null here, because its fields are read directly. The birth date is
      // formatted with DateUtil.dateFormat, and each value is concatenated into the query as it
      // stands.
      webView.loadUrl("https://insurance.example/api/visit/jinshan?username=" + user.realname +
            "&cardCode=01&cardNo=" + user.idcard + "&tenantId=hcn.jinshan" +
            "&phone=" + user.mobile + "&country=中国" + "&sex=" + user.sexcode +
      "&birthday=" + DateUtil.formatDate(DateUtil.dateFormat, user.birthdate));
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Creating the CookieSyncManager before using CookieManager is needed on older releases.
      // removeAllCookie clears cookies for the whole app, not only for this page.
      CookieSyncManager.createInstance(this);
      CookieManager.getInstance().removeAllCookie();

      AsyncTaskUtil.cancelTask(clickTask);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Hardware back first steps back through the page history and leaves the screen only when
      // there is no history left.
      if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
         webView.goBack();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }


   @Override
   protected void setClick() {
      // The title-bar back button follows the same rule as the hardware back key in onKeyDown.
      titleBar.setBackAction(v -> {
         if(webView.canGoBack()){
            webView.goBack();
         }else{
            back();
         }
      });

      startClickTask();
   }

   private void startClickTask() {
      // The hospital is stored in a field before execute, because doInBackground reads
      // hospital.code on a worker thread.
      hospital = mApplication.getHospital();

      clickTask = new ClickNumberTask();
      clickTask.execute();
   }


   /**
    * Posts one usage record for this feature, carrying the hospital code, the user's name, phone
    * and ID card, and a click type. On success it toasts the click-type label. Otherwise it toasts
    * the server message, or the generic network error when there is no result at all.
    */
   private class ClickNumberTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
      @Override
      protected ResultModel<NullModel> doInBackground(Void... params) {
         return ApiClient.getInstance().postForObject(NullModel.class, "auth/clickNumble",
               new BsoftNameValuePair("hospitalCode", hospital.code), new BsoftNameValuePair("username", user.realname),
               new BsoftNameValuePair("phone", user.mobile), new BsoftNameValuePair("click_type", "保险理赔"),
               new BsoftNameValuePair("idcard", user.idcard));
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
      }

      @Override
      protected void onPostExecute(ResultModel<NullModel> result) {
         super.onPostExecute(result);
         if (result != null) {
            if (result.statue == Statue.SUCCESS) {
               ToastUtil.showShortToast("保险理赔");
            } else {
               ToastUtil.showShortToast(result.message);
            }
         } else {
            ToastUtil.showShortToast(getString(R.string.error_http));
         }
      }
   }


   /**
    * 判断是否登录和是否完善身份证
    */

   private boolean checkLoginAndIdCard() {
      // Each failing check shows a toast and opens the screen that resolves it, either login or
      // profile completion. Callers must treat false as a signal to stop.
      if (!mApplication.isLoggedIn()) {
         showShortToast("请先登录");
         startActivity(new Intent(this, LoginActivity.class));
         return false;
      } else if (StringUtil.isEmpty(mApplication.getLoginUser().idcard)) {
         showShortToast("证件号码还未填写，请先完善信息");
         startActivity(new Intent(mApplication.getApplicationContext(), CompleteInfoActivity.class));
         return false;
      }
      return true;
   }


   /**
    * For "bgys" links, the ksName query value is passed to the referral screen as deptName, but
    * only when the login and ID card checks pass. The method still returns true when they fail, so
    * the WebView never loads that link. "numberrule" links open the main tabs and send the
    * register-success broadcast. Any other scheme returns false.
    */
   private boolean handleSchemeUri(Uri uri) {
      if (uri.getScheme().equals("bgys")) {
         String deptName = uri.getQueryParameter("ksName");
         if (checkLoginAndIdCard()) {
            Intent readyRegister = new Intent(this, ReferralDeptActivity.class);
            readyRegister.putExtra("deptName", deptName);
            startActivity(readyRegister);
         }
         return true;
      } else if (uri.getScheme().equals("numberrule")) {
         startActivity(new Intent(this, MainTabActivity.class));
         sendBroadcast(new Intent("com.dallavan.hospital.pub.register.success"));
         return true;
      }
      return false;
   }

   public void showHotlineDialog(final List<String> list) {

      // A null or empty list only shows a toast. Otherwise only the first number is shown and
      // dialled. The literal 1 is Toast.LENGTH_LONG.
      if (list == null || list.size() == 0) {
         Toast.makeText(mBaseContext, "暂无服务热线", 1).show();
         return;
      }
      MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(mBaseContext);
      builder.setTitle("服务热线:" + list.get(0));
      builder.setPositiveButton("拨打", (dialog, which) -> {
         Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + list.get(0)));
         // A result other than 0 means CALL_PHONE is not granted. In that case the tap returns
         // early, leaving the dialog open without placing a call.
         if (ContextCompat.checkSelfPermission(mBaseContext, "android.permission.CALL_PHONE") != 0) {
            return;
         }
         mBaseContext.startActivity(intent);
         dialog.dismiss();
      });
      builder.setNegativeButton("取消", (dialog, Which) -> dialog.dismiss());
      builder.setCancelable(false);
      builder.create().show();
   }
}
