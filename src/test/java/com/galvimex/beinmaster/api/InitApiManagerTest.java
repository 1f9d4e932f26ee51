package com.galvimex.beinmaster.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.bo.config.Settings;
import com.galvimex.beinmaster.bo.partners.Partner;
import com.galvimex.beinmaster.helpers.AppHelper;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The splash's start: the init config becomes the app's Settings, and the region is detected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class InitApiManagerTest extends BackendTestBase {

    @Test
    public void initConfigBecomesTheRegionsSettings() {
        final Settings init = app.getInit();

        assertEquals(LocalBackend.BASE_URL, AppHelper.getBaseUrl());
        assertEquals("hss-key-mena", init.alphaNetworkConfig.mena.hssKey);
        assertFalse(init.channelMappingItem.getItems().isEmpty());
        assertEquals("1008", init.getSoccer().leagues.get(0).pipelineId);
        assertEquals(8, init.getSoccer().leagues.get(0).id);
        assertEquals("64", init.catchUpConfig.moviesId);
        assertTrue(init.isMagineValid(12));
        assertEquals(1f, app.getForceUpdateSettings().global.getMinVersion(), 0f);
    }

    @Test
    public void partnersCarryTheirLogos() {
        final List<Partner> partners = BeinApi.getInitApiManager()
                .getPartners(LocalBackend.BASE_URL + "partners/en/api/get_posts/?post_type=partners").blockingGet();
        assertFalse(partners.isEmpty());
        assertTrue(partners.get(0).getUrl().startsWith(LocalBackend.BASE_URL));
    }

    @Test
    public void regionComesFromTheRegionService() {
        assertEquals("MENA", BeinApi.getInitApiManager().getRegion().blockingGet());
    }
}
