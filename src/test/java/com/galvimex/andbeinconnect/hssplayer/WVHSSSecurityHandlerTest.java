package com.galvimex.andbeinconnect.hssplayer;

import static org.junit.Assert.assertTrue;

import com.cytavex.hss.HSSRequestCategoryHandler;
import com.cytavex.tools.requests.RequestManager;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.MelsazaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import localbackend.LocalBackend;

/**
 * The SDK's licence delegate: a Widevine licence request goes out through RequestManager (set up as HSSAgent sets it
 * up) to the local server, whose licence service refuses it; the refusal reaches the handler's error path, which hands
 * an empty response back to HSSAgent.
 */
@RunWith(RobolectricTestRunner.class)
public class WVHSSSecurityHandlerTest {

    private static String log() {
        return ShadowLog.getLogsForTag("WVHSSSecurityHandler").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void licenceRequestIsSentAndItsRefusalReachesTheErrorPath() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        RequestManager.initialize(MelsazaApplication.getInstance(), 2);
        RequestManager.getInstance().setCategoryHandler(new HSSRequestCategoryHandler(2));

        String licenceUrl = LocalBackend.BASE_URL + "proxy/getLicense";
        assertTrue(WVHSSSecurityHandler.instance().onHSSShouldSendLicenseRequest(
                7, 2, "challenge".getBytes(), null, LocalBackend.BASE_URL + "streams/1.mpd", licenceUrl, null));

        OnDemandTestSupport.waitFor(() -> log().contains("licence refused"), 20000, WVHSSSecurityHandlerTest::log);
        String log = log();
        assertTrue(log, log.contains("widevine license request, url: " + licenceUrl + ", payload size: 13"));
        assertTrue(log, log.contains("license request error"));
    }
}
