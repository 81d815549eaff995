package com.dallavan.hospital.jinshan.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.app.referral.ReferralDeptActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页界面：标题取 extra "title"，地址取 extra "url"。
 * extra "first" 为 "1" 时（注册成功后打开的号源规则），离开本页即进入首页并通知注册成功。
 * 页面内的 tel: 链接弹出拨号框，bgys: 链接进入对应科室挂号，numberrule: 链接进入首页。
 */
public class WebActivity extends BaseActivity {
    private TitleActionBar titleBar;
    private ProgressBar progressBar;
    private WebView webView;

    private String title;
    private String url;
    /**
     * "1" only when RegisterActivity opens this page right after a successful registration.
     */
    private String first;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_webview);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        first = getIntent().getStringExtra("first");
        findView();
        setClick();
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.titlebar);
        progressBar = (ProgressBar) findViewById(R.id.emptyProgress);
        webView = (WebView) findViewById(R.id.webView);
        titleBar.setTitle(title);

        // 移除系统默认注入的js接口
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }
        });
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                back();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册后首次进入（first 为 "1"）时，离开本页与点击页面的 numberrule 链接相同：进入首页。
     */
    @Override
    protected void back() {
        if ("1".equals(first)) {
            toMainTab();
        }
        finish();
    }

    private void toMainTab() {
        startActivity(new Intent(this, MainTabActivity.class));
        // 登录界面与首页收到后关闭登录界面、回到首页
        sendBroadcast(new Intent("com.dallavan.hospital.pub.register.success"));
    }

    /**
     * Returns true when the link is handled here and the WebView must not load it.
     */
    private boolean handleUri(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        if (scheme.equals("tel")) {
            // "tel:021-12345678" -> "021-12345678"
            List<String> phones = new ArrayList<>();
            phones.add(uri.toString().split(":")[1]);
            showHotlineDialog(phones);
            return true;
        } else if (scheme.equals("bgys")) {
            String deptName = uri.getQueryParameter("ksName");
            if (checkLoginAndIdCard()) {
                Intent readyRegister = new Intent(this, ReferralDeptActivity.class);
                readyRegister.putExtra("deptName", deptName);
                startActivity(readyRegister);
            }
            return true;
        } else if (scheme.equals("numberrule")) {
            toMainTab();
            finish();
            return true;
        }
        return false;
    }

    /**
     * 判断是否登录和是否完善身份证
     */
    private boolean checkLoginAndIdCard() {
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

    private void showHotlineDialog(final List<String> list) {
        if (list == null || list.size() == 0) {
            Toast.makeText(mBaseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(mBaseContext);
        builder.setTitle("服务热线:" + list.get(0));
        builder.setPositiveButton("拨打", (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(0)));
            if (ContextCompat.checkSelfPermission(mBaseContext, "android.permission.CALL_PHONE") != 0) {
                return;
            }
            mBaseContext.startActivity(intent);
            dialog.dismiss();
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.create().show();
    }
}
