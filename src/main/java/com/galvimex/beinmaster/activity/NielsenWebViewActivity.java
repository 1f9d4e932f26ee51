package com.galvimex.beinmaster.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.beinmaster.analitycs.NielsenManager;

/**
 * Nielsen's opt-out page. The page answers with a "nielsen" scheme URL, which is handed to the
 * SDK and closes the screen.
 */
public class NielsenWebViewActivity extends WebToolBarActivity {

    private static final String NIELSEN_SCHEME = "nielsen";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NielsenWebViewActivity.class));
    }

    @Override
    protected String getUrl() {
        return NielsenManager.getInstance().getOptOutUrl();
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(NIELSEN_SCHEME)) {
                    NielsenManager.getInstance().setOptOutUrl(url);
                    finish();
                    return true;
                }
                return false;
            }
        };
    }
}
