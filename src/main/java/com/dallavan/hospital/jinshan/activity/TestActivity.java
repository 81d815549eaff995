/*
 * Loads a page into a WebView, then removes three named JavaScript interfaces from that WebView.
 */
package com.dallavan.hospital.jinshan.activity;

import com.dallavan.hospital.jinshan.api.ServerSetting;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dallavan.hospital.jinshan.R;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        WebView web = (WebView) findViewById(R.id.web);
        // The URL first passes through ServerSetting.at, and loadUrl receives whatever that
        // returns.
        web.loadUrl(ServerSetting.at("http://203.0.113.10:16481/index2.html"));
        // 移除系统默认注入的js接口
        web.removeJavascriptInterface("accessibility");
        web.removeJavascriptInterface("accessibilityTraversal");

        web.removeJavascriptInterface("searchBoxJavaBridge_");
    }
}
