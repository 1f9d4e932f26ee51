package com.galvimex.beinmaster.activity;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.about.AboutDataType;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about pages (FAQ, terms, privacy) the settings rows open, on the local backend's pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AboutPagesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppFlow.startBackend();
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_fr));
        PreferenceHelper.setLanguage(context.getString(R.string.pref_language_val_fr));
        BeinApi.getInitApiManager().getInitConfig(context.getString(R.string.init_config_url)).blockingGet();
    }

    private FaqActivity open(AboutDataType type) {
        return Robolectric.buildActivity(FaqActivity.class, FaqActivity.getLaunchIntent(context, type)).setup().get();
    }

    @Test
    public void faqShowsTheRegionsSmilePage() {
        WebView web = open(AboutDataType.FAQ).findViewById(R.id.web_view);

        String html = AppFlow.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(html, html.contains("How do I watch?"));
    }

    @Test
    public void withoutInternetTheMessagePageShows() {
        TextView message = open(AboutDataType.NO_INTERNET).findViewById(R.id.empty_message);

        assertEquals(context.getString(R.string.error_http_no_internet), message.getText().toString());
    }
}
