package com.galvimex.andbeinconnect.ui.login;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class DevicesActivityTest {

    @Before
    public void setUp() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        OnDemandTestSupport.login("sara@example.com", "Premium1");
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsTheDevicesAndRemovesAnotherOneButNotThisOne() {
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the registered tablet, this device (registered by the login) and the description row
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        shadowOf(activity).clickMenuItem(R.id.removeDevice);

        int tablet = "Sara's tablet".equals(((TextView) row(list, 0).itemView.findViewById(R.id.deviceName)).getText().toString()) ? 0 : 1;
        row(list, 1 - tablet).itemView.findViewById(R.id.deleteView).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        row(list, tablet).itemView.findViewById(R.id.deleteView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertNotEquals("Sara's tablet", ((TextView) row(list, 0).itemView.findViewById(R.id.deviceName)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
