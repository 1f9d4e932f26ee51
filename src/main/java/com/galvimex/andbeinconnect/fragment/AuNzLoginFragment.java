/*
 * Runs a region-specific provider login inside the app. A ViewSwitcher first shows a logo button;
 * tapping it switches to a WebView that loads the login link from the application's init data. A
 * WebViewClient watches each navigation. When a URL carrying "authentication_status" arrives on
 * the configured redirect host with status "success" and a non-empty customer_auth_token, the
 * token is saved and loginSuccess is called. A SwipeRefreshLayout serves only as a page-loading
 * spinner, and back presses walk the web history before returning to the logo page.
 */
package com.galvimex.andbeinconnect.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.LoginActivity;
import com.galvimex.andbeinconnect.fragment.login.DefaultLoginFragment;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

public class AuNzLoginFragment extends DefaultLoginFragment implements LoginActivity.OnBackPressedListener {

    private static final String AUTHENTICATION_STATUS = "authentication_status";

    private ViewSwitcher mSwitcher;
    private WebView webView;
    private SwipeRefreshLayout progressBar;


    /**
     * Attaches an empty arguments bundle, because the fragment reads no arguments of its own.
     */
    public static AuNzLoginFragment newInstance() {
        Bundle args = new Bundle();

        AuNzLoginFragment fragment = new AuNzLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Returns false while the web view is shown, so the back press is consumed here
    @Override
    public boolean onBackPressed() {
        // Child 0 is the logo page and child 1 is the web view, as selected in the logo click
        // handler. Web history is unwound first, and only when it is exhausted does the switcher
        // return to the logo page.
        if (mSwitcher.getDisplayedChild() > 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                mSwitcher.setDisplayedChild(0);
            }
            return false;
        }
        // On the logo page true is returned, leaving the back press to the activity.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_au_nz_login, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView along with the fragment suspends its page work while hidden. The
        // call relies on webView having been found in onViewCreated.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView logo = view.findViewById(R.id.provider_logo);
        // The provider logo depends on the New Zealand check. Outside New Zealand the logo and
        // "or" layouts are also hidden.
        if (AppHelper.isNewZealand()) {
            logo.setImageResource(R.drawable.ic_sky_logo);
        } else {
            logo.setImageResource(R.drawable.ic_foxtel_logo);
        }
        if (!AppHelper.isNewZealand()) {
            view.findViewById(R.id.logo_layout)
                    .setVisibility(View.GONE);
            view.findViewById(R.id.or_layout)
                    .setVisibility(View.GONE);
        }
        mSwitcher = view.findViewById(R.id.view_switcher);
        webView = view.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // The login page needs JavaScript, which is why the lint warning is suppressed on this
        // method.
        webSettings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // The custom client keeps navigation inside this WebView and lets the login callback be
        // intercepted.
        webView.setWebViewClient(new MyWebViewClient());
        // The logo's parent container, not just the image, acts as the login button.
        View loginButtonLayout = ((View) logo.getParent());
        loginButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitcher.setDisplayedChild(1);
                // The login URL is read from the application init data again on every tap.
                String loginUrl = ((MelsazaApplication) getApplicationContext()).getInit().loginLink.getLoginLink();
                webView.loadUrl(loginUrl);
            }
        });
        // The refresh layout is never used for pull-to-refresh. MyWebViewClient enables it and
        // spins it during loads, then disables it afterwards.
        progressBar = view.findViewById(R.id.refresh);
        progressBar.setColorSchemeResources(R.color.app_violet);
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * The redirect host is parsed once, when the client is created in onViewCreated. Callback
         * URLs are compared against this value.
         */
        Uri redirectUrl = Uri.parse(((MelsazaApplication) getApplicationContext())
                .getInit().loginLink.getRedirectUrl());

        @Override
        public void onPageFinished(WebView view, String url) {
            // The Handler binds to the thread running this callback. The 1500 ms delay keeps the
            // spinner visible briefly after each page finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setRefreshing(false);
                    progressBar.setEnabled(false);
                }
            }, 1500);


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The layout is enabled before setRefreshing so that the spinner can appear.
            progressBar.setEnabled(true);
            progressBar.setRefreshing(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs containing the status marker are examined. Every other URL returns false
            // and loads normally in the WebView.
            if (url.contains(AUTHENTICATION_STATUS)) {
                Uri callbackUrl = Uri.parse(url);
                // The host must equal the redirect URL's host exactly. A marker URL on any other
                // host is loaded as an ordinary page.
                if (!callbackUrl.getHost().equals(redirectUrl.getHost())) {
                    return false;
                }
                String status = callbackUrl.getQueryParameter("status");
                // TextUtils.equals is null-safe, so a missing status parameter takes the error
                // branch. For example, status "success" with customer_auth_token "abc" stores
                // "abc".
                if (TextUtils.equals(status, "success")) {
                    String authToken = callbackUrl.getQueryParameter("customer_auth_token");
                    if (!TextUtils.isEmpty(authToken)) {
                        // Returning true stops the web view from loading the callback page once
                        // the token is stored and the login completed.
                        PreferenceHelper.setAuthToken(authToken);
                        loginSuccess();
                        return true;
                    } else {
                        // After the error toast, execution falls through to return false, so the
                        // callback page still loads in the WebView.
                        Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            return false;
        }
    }
}
