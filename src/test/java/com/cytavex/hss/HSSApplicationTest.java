package com.cytavex.hss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cytavex.hss.handlers.HSSSecurityHandler;
import com.galvimex.andbeinconnect.hssplayer.SimpleHSSSecurityHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's start: HSSApplication.onCreate initialises HSSAgent, which first loads the SDK's native
 * libraries; without them the agent is never created, so neither onAgentReady nor the licence check
 * behind it can pass.
 */
@RunWith(RobolectricTestRunner.class)
public class HSSApplicationTest {

    static class HostApplication extends HSSApplication {
        int readyCalls;
        int failures;

        HostApplication(Context base) {
            attachBaseContext(base);
        }

        @Override
        public void onInitFailed(int errorCode) {
            failures++;
        }

        @Override
        public void onAgentReady() {
            readyCalls++;
        }

        @Override
        public HSSParams getHSSParams() {
            return new HSSParams();
        }

        @Override
        public HSSSecurityHandler createSecurityHandler() {
            return new SimpleHSSSecurityHandler();
        }

        @Override
        public byte[] loadApplicationKey() {
            return "not a licence".getBytes();
        }
    }

    @Test
    public void initialisationStopsWhereTheNativeLibrariesAreMissing() {
        HostApplication app = new HostApplication(RuntimeEnvironment.getApplication().getBaseContext());
        try {
            app.onCreate();
            fail("the agent started without its native libraries");
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("c++_shared"));
        }
        assertEquals(0, app.readyCalls);
        assertEquals(0, app.failures);
    }
}
