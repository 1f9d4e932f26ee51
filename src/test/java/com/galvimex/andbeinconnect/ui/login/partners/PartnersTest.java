package com.galvimex.andbeinconnect.ui.login.partners;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static com.galvimex.andbeinconnect.OnDemandViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class PartnersTest {

    @Test
    public void aTappedPartnerOpensTheLoginWithThatPartner() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        PartnersActivity partners = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        RecyclerView list = partners.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String name = ((TextView) row(list, 0).findViewById(R.id.partnerName)).getText().toString();
        row(list, 0).performClick();

        Intent login = shadowOf(partners).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(name, ((TextView) activity.findViewById(R.id.partner_name)).getText().toString());
    }
}
