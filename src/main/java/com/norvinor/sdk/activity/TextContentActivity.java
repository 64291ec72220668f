/*
 * Shows the user agreement page only when started with extra_texttype 2. Any other or missing
 * value (default 0) shows an error toast and closes at once, before a layout is set.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.util.resource.ResourceUtil;

/**
 * 文本页：extra_texttype = 2 为《用户协议》（正文为布局中的字符串 aiwu_sdk_agreement）
 */
public class TextContentActivity extends Activity {
    private static final int TEXT_TYPE_AGREEMENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int textType = getIntent().getIntExtra("extra_texttype", 0);
        if (textType != TEXT_TYPE_AGREEMENT) {
            NormalUtil.showToast(this, "参数错误，请重新再试");
            finish();
            return;
        }
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayout(this, "aiwu_sdk_text_content"));
        TextView titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_title"));
        // The title is fixed text, not taken from the Intent.
        titleView.setText("用户协议");
        findViewById(ResourceUtil.getId(this, "btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
