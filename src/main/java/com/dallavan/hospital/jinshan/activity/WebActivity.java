/*
 * Shows one web page in a WebView under a title bar, with values read from the launching intent in
 * onCreate before findView and setClick use them. A progress bar tracks loading until it
 * completes. The title bar's back button and the hardware back key follow the same rule: step back
 * through the page history while there is any, otherwise leave through back().
 */
package com.dallavan.hospital.jinshan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 网页界面：标题取 extra "title"，地址取 extra "url"。
 * extra "first" 为 "1" 时（注册成功后打开的号源规则），离开本页即进入首页并通知注册成功。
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
        // Extras must be read before findView, because findView sets the title bar text from
        // title.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        first = getIntent().getStringExtra("first");
        findView();
        setClick();
        // A null or empty url leaves the WebView blank; nothing else is loaded.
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
        // Every load goes to the network instead of using the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so each new navigation
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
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
            // Consuming the back key stops the default handling from also finishing the activity;
            // other keys fall through to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册后首次进入（first 为 "1"）时，离开本页即进入首页。
     */
    @Override
    protected void back() {
        // The constant is on the left, so a missing extra (null) simply skips this branch.
        if ("1".equals(first)) {
            startActivity(new Intent(this, MainTabActivity.class));
            // 登录界面与首页收到后关闭登录界面、回到首页
            sendBroadcast(new Intent("com.dallavan.hospital.pub.register.success"));
        }
        // finish runs in both cases, so on the first-time path this page closes as the home screen
        // opens.
        finish();
    }
}
