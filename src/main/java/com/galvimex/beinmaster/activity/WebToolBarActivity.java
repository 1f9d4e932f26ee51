package com.galvimex.beinmaster.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.beinmaster.R;

/**
 * Shows a web page under the app's toolbar.
 */
public class WebToolBarActivity extends BaseToolBarActivity {

    private static final String PARAM_URL = "param_url";

    protected WebView mWebView;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WebToolBarActivity.class).putExtra(PARAM_URL, url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_toolbar;
    }

    protected String getUrl() {
        return getIntent().getStringExtra(PARAM_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        super.initViews();
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(getWebViewClient());
        if (getUrl() != null) {
            mWebView.loadUrl(getUrl());
        }
    }

    protected WebViewClient getWebViewClient() {
        return new WebViewClient();
    }
}
