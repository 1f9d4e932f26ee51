/*
 * Shows an about-type page in a WebView, with the page type passed as an enum ordinal in the
 * launch intent. When the type has a content URL, the content is fetched through the API and its
 * HTML is wrapped in a styled page. An empty, "null" or failed response falls back to loading the
 * type's page URL directly, as does a type with no content URL. The no-internet type shows an
 * empty-state fragment instead, and onDestroy disposes any pending request.
 */
package com.galvimex.beinmaster.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.about.AboutDataType;
import com.galvimex.beinmaster.bo.about.AboutSmile;
import com.galvimex.beinmaster.fragment.EmptyFragment;
import com.galvimex.beinmaster.helpers.AboutDataHelper;
import com.galvimex.beinmaster.helpers.ActivityHelper;
import com.galvimex.beinmaster.helpers.AppHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaqActivity extends BaseToolBarActivity {

    /**
     * Matches a paragraph holding only underscores, for example <p>____</p>, which fillBody strips
     * from the content.
     */
    private static final String LINE = "[<][p][>]_+[<]\\/[p][>]";

    private static final String PARAM_DATA_TYPE = "param_data_type";

    private static final String FRAGMENT_TAG = "empty_fragment";

    private Disposable mDisposable;

    private WebView mWebView;

    private AboutDataType aboutDataType;

    /**
     * The enum travels as its ordinal, and initViews turns it back through AboutDataType.values(),
     * so reordering the enum changes which type an ordinal maps to.
     */
    public static Intent getLaunchIntent(final Context context, final AboutDataType aboutDataType) {
        return new Intent(context, FaqActivity.class)
                .putExtra(PARAM_DATA_TYPE, aboutDataType.ordinal());
    }

    private void loadRequest() {
        final Single<AboutSmile> observable =
                BeinApi.getSmileApiManager().getAboutData(AboutDataHelper.getAboutSmileUrl(this, aboutDataType)).observeOn(AndroidSchedulers.mainThread());
        final DisposableSingleObserver<AboutSmile> observer = new DisposableSingleObserver<AboutSmile>() {
            @Override
            public void onSuccess(final AboutSmile aboutSmile) {
                // A content string equal to the text "null" is treated like empty content, so the
                // page falls back to the URL.
                if (aboutSmile != null && !TextUtils.isEmpty(aboutSmile.content) && !"null".equals(aboutSmile.content)) {
                    fillBody(aboutSmile);
                } else {
                    showDefault();
                }
            }

            @Override
            public void onError(final Throwable e) {
                showDefault();
            }
        };
        observable.subscribe(observer);
        // Kept so onDestroy can release the subscription if the activity closes before the
        // response arrives.
        mDisposable = observer;
    }

    private void showDefault() {
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.loadUrl(AboutDataHelper.getAboutDataUrl(this, aboutDataType));
        AppHelper.switchViewSwitcher(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void fillBody(final AboutSmile item) {
        String body = item.content;
        final Pattern p = Pattern.compile(LINE);
        final Matcher m = p.matcher(body);
        // Overview mode, a wide viewport and the smallest initial scale together let the WebView
        // fit the page to the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setInitialScale(1);
        if (m.find()) {
            // String.replace removes every copy of the first matched text, so two copies of
            // <p>__</p> are both removed, but a line with a different number of underscores, such
            // as <p>___</p>, stays.
            body = body.replace(m.group(0), "");
            mWebView.loadDataWithBaseURL(null, String.format(getContentNews(), body), "text/html", "UTF-8", null);
        } else {
            mWebView.loadDataWithBaseURL(null, String.format(getContentNews(), body), "text/html", "UTF-8", null);
        }
        AppHelper.switchViewSwitcher(this);
    }

    protected String getText(final String text) {
        String result = text;
        result = result.replaceFirst("p", "h1");
        result = result.replaceFirst("/p", "/h1");
        return result;
    }

    /**
     * A String.format template: each %% becomes a literal percent sign in the CSS, and the single
     * %s takes the content body.
     */
    protected String getContentNews() {
        return "<html " + getDirection() + " > <head>  <meta name=\"viewport\" content=\"width=device-width, target-densitydpi=device-dpi, user-scalable=no, initial-scale=.73\"/>"
                +
                "<style type=\"text/css\">" +
                " body {  text-align: justify; background:white; color:#000;} iframe{ width: 100%%; allowfullscreen=\"true\"}" +
                " a:link { color:#754895;} a:visited { color:#935bba;} img { width: 100%%; height: auto!important; margin: 0!important"
                + "; max-width: 100%%!important; display: inline;} </style>  </head>  <body> %s  </body> </html>";
    }

    /**
     * Adds dir="rtl" to the html tag for Arabic so text flows right to left; otherwise the
     * attribute is left out.
     */
    protected String getDirection() {
        if (ActivityHelper.isArabic(getApplicationContext())) {
            return "dir=\"rtl\"";
        } else {
            return "";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mWebView = (WebView) findViewById(R.id.web_view);
        // A missing extra falls back to ordinal 0, the enum's first constant.
        aboutDataType = AboutDataType.values()[getIntent().getIntExtra(PARAM_DATA_TYPE, 0)];
        if (aboutDataType == AboutDataType.NO_INTERNET) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, EmptyFragment.newInstance(getString(R.string.error_http_no_internet)),
                            FRAGMENT_TAG)
                    .commitNow();
        } else if (!TextUtils.isEmpty(AboutDataHelper.getAboutSmileUrl(this, aboutDataType))) {
            loadRequest();
        } else {
            showDefault();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppHelper.releaseDisposable(mDisposable);
    }
}
