package com.galvimex.beinmaster.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.akamai.AkamaiRequestManager;
import com.galvimex.beinmaster.bo.home.Promotion;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The connect home's promotions, the Smile site of the chosen language and the server clock
 * offset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class ContentApiTest extends BackendTestBase {

    @Test
    public void homePromotionsComeWithTheirImages() {
        final ArrayList<Promotion> promotions = BeinApi.getConnectApiManager().getPromotions().blockingGet();
        assertFalse(promotions.isEmpty());
        assertTrue(promotions.get(0).acf.heroImageInfo.startsWith(LocalBackend.BASE_URL + "images/"));
    }

    @Test
    public void siteIsTheOneOfTheRegionAndLanguage() {
        PreferenceHelper.setLanguage(app.getString(R.string.pref_language_val_ar));
        assertEquals("13", BeinApi.getSmileApiManager().getSite().blockingGet().id);
    }

    @Test
    public void clockOffsetIsMeasuredAgainstTheTimeServer() throws InterruptedException {
        PreferenceHelper.setAkamaiOffset(3600);
        final CountDownLatch done = new CountDownLatch(1);
        AkamaiRequestManager.getInstance().getAkamaiTime(new AkamaiRequestManager.AkamaiListener() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onError() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(Math.abs(PreferenceHelper.getAkamaiOffset()) <= 2);
    }
}
