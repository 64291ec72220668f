/*
 * Loads the page named by extra_url in a WebView with JavaScript and DOM storage enabled, titled
 * by extra_title or else by the page's own title. Web links stay inside the WebView while other
 * schemes are handed to whatever app handles them. The hardware back key walks the page history
 * first, and the WebView is destroyed together with the Activity.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.util.resource.ResourceUtil;
import common.util.text.StringUtil;

/**
 * 网页（客服、通知跳转）：extra_title 标题，extra_url 地址
 */
public class WebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayout(this, "aiwu_sdk_web_activity"));
        final String title = getIntent().getStringExtra("extra_title");
        String url = getIntent().getStringExtra("extra_url");

        final TextView titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_title"));
        titleView.setText(title == null ? "" : title);
        findViewById(ResourceUtil.getId(this, "btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null or empty URL closes the Activity before webView is assigned, which is why
        // onKeyDown and onDestroy check it for null.
        if (StringUtil.isEmpty(url)) {
            NormalUtil.showToast(this, "参数错误，请重新再试");
            finish();
            return;
        }

        webView = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                //weixin://、mqqwpa:// 等交给对应的应用
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app handles the scheme, only a toast appears and the page stays
                    // where it was.
                    NormalUtil.showToast(WebActivity.this, "未安装对应的应用");
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The page title is used only when no extra_title was given, and it replaces the
                // bar text each time the page reports a title.
                if (StringUtil.isEmpty(title) && pageTitle != null) {
                    titleView.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history while there is any, and only then falls through to
        // the normal back behaviour that closes the Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The field is cleared after destroy so nothing touches the destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
