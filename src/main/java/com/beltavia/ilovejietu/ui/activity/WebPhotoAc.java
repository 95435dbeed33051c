/*
 * Loads the address passed in the intent into a WebView, with a back button that closes the
 * screen.
 */
package com.beltavia.ilovejietu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.BaseActivity;

/**
 * Shows the page handed in under "url" (privacy policy, user agreement).
 */
public class WebPhotoAc extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The extra is read as-is; this screen checks nothing about it.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
