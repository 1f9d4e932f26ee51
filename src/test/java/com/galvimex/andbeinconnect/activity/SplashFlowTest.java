package com.galvimex.andbeinconnect.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start from the launcher, against the local backend (which detects MENA).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
        System.clearProperty("backend.data");
    }

    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void firstStartAsksTheRegionThenOpensHome() throws Exception {
        AppFlow.launch(launcher());

        Dialog picker = AppFlow.shownDialog();
        ListView regions = picker.findViewById(android.R.id.list);
        assertEquals(Regions.FRANCE, regions.getAdapter().getItem(0));
        regions.performItemClick(regions.getChildAt(0), 0, 0);

        Intent home = AppFlow.nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(context.getString(R.string.pref_region_val_fr), PreferenceHelper.getRegion());
        assertEquals(Regions.FRANCE.ordinal(), PreferenceHelper.getPermanentRegion());
        assertEquals(Regions.MENA.ordinal(), PreferenceHelper.getLastRegion());
        assertNotNull(PreferenceHelper.getInit());
    }

    @Test
    public void laterStartKeepsTheChosenRegionAndOpensHome() throws Exception {
        PreferenceHelper.saveLatestRegion(Regions.MENA);
        PreferenceHelper.savePermanentRegion(Regions.FRANCE);
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_fr));

        AppFlow.launch(launcher());

        Intent home = AppFlow.nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(context.getString(R.string.pref_region_val_fr), PreferenceHelper.getRegion());
    }

    @Test
    public void withoutTheConfigOrRegionServerTheStoredConfigIsUsed() throws Exception {
        PreferenceHelper.saveLatestRegion(Regions.MENA);
        PreferenceHelper.savePermanentRegion(Regions.FRANCE);
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_fr));
        AppFlow.launch(launcher());
        AppFlow.nextStartedActivity();

        AppFlow.backendData("init.json", null);
        AppFlow.launch(launcher());

        Intent home = AppFlow.nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        AppFlow.backendData("region.json", null);
        AppFlow.launch(launcher());

        home = AppFlow.nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aNewerMinimumVersionBlocksWithTheUpdateDialog() throws Exception {
        String init = new String(Files.readAllBytes(new File("stubs/server/data/init.json").toPath()), "UTF-8");
        AppFlow.backendData("region.json", "{\"region\": \"FRANCE\"}",
                "init.json", init.replace("\"min_version\": 1", "\"min_version\": 5"));

        AppFlow.launch(launcher());

        Dialog update = AppFlow.shownDialog();
        assertEquals(context.getString(R.string.ns_app_update_mandatory), message(update));
        assertEquals(View.GONE, ((AlertDialog) update).getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheConnectionDialogShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        AppFlow.launch(launcher());

        Dialog dialog = AppFlow.shownDialog();
        assertEquals(context.getString(R.string.connexion_error), message(dialog));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
