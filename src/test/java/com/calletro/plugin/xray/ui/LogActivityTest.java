package com.calletro.plugin.xray.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.calletro.debugging.DebugFeatures;
import com.calletro.plugin.xray.R;
import com.calletro.plugin.xray.XRayPlugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.AppContext;
import com.calletro.xray.core.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Before
    public void setUp() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        PluginManager.getInstance().setRemotePluginConfiguration("["
                + "{\"identifier\":\"xray_logging_plugin\",\"class_name\":\"com.calletro.plugin.xray.XRayPlugin\"},"
                + "{\"identifier\":\"quick-brick-storefront\",\"type\":\"general\",\"class_name\":\"java.lang.Object\"}]");
    }

    private static LogActivity open(int page) {
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().visible().get();
        ((ViewPager) activity.findViewById(R.id.xray_pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loggingSettingsAreStoredAndTheRemoteTargetIsNormalised() {
        LogActivity activity = open(1);
        activity.findViewById(R.id.switchNotification).performClick();
        assertEquals(Boolean.TRUE, XRayPlugin.getInstance().getSettings().getShowNotification());

        activity.findViewById(R.id.btnIPLog).performClick();
        AlertDialog dialog = dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("10.0.0.2:9000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://10.0.0.2:9000/", XRayPlugin.getInstance().getSettings().getRemoteTargetUrl());
        assertEquals("http://10.0.0.2:9000/", ((TextView) activity.findViewById(R.id.btnIPLog)).getText().toString());

        activity.findViewById(R.id.lbl_uuid).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) activity.findViewById(R.id.lbl_uuid)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void remoteLogPinIsTradedForItsToken() throws Exception {
        LocalBackend.ensureStarted();
        LogActivity activity = open(1);
        activity.findViewById(R.id.btnRemoteLog).performClick();
        AlertDialog dialog = dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("482915");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && XRayPlugin.getInstance().getSettings().getLogzToken() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("logz-token-482915", XRayPlugin.getInstance().getSettings().getLogzToken());
        assertEquals(activity.getString(R.string.btn_xray_remote_logz_disable),
                ((TextView) activity.findViewById(R.id.btnRemoteLog)).getText().toString());
    }

    @Test
    public void toolsShowTheStorefrontShortcutAndOpenHttpTools() {
        LogActivity activity = open(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cnt_dbg_storefront).getVisibility());
        activity.findViewById(R.id.btn_dbg_http_tools).performClick();
        assertEquals(HttpToolsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkEventsOfferCurlAndDomainRule() {
        Map<String, Object> data = new HashMap<>();
        data.put("url", "http://api.example/items");
        data.put("method", "POST");
        data.put("requestBody", "{\"a\":1}");
        data.put("requestHeaders", java.util.Collections.singletonMap("Accept", Arrays.asList("application/json")));
        XRayPlugin.getInstance().log(new Event("http/OkHttpNetworkRequestLogger", 1, "request", data, 0));
        DebugFeatures.toggleFeatureFlag("DynamicInterceptors", true);
        LogActivity activity = open(0);
        ListView list = find(activity.findViewById(R.id.xray_pager), ListView.class);

        list.performItemClick(list, 0, 0);
        ListView actions = dialog().getListView();
        actions.performItemClick(actions, 0, 0);
        AlertDialog curl = dialog();
        assertEquals("curl -X POST 'http://api.example/items' -H 'Accept: application/json' -d '{\"a\":1}'",
                ((TextView) curl.findViewById(android.R.id.message)).getText().toString());

        list.performItemClick(list, 0, 0);
        actions = dialog().getListView();
        actions.performItemClick(actions, 1, 1);
        AlertDialog rule = dialog();
        find(rule.getWindow().getDecorView(), EditText.class).setText("staging.example");
        rule.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("api.example=staging.example", DebugFeatures.getStringValue("redirect"));
    }
}
