package com.calletro.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calletro.analytics.mapper.AnalyticsEvent;
import com.calletro.session.SessionStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BaseAnalyticsAgentTest {

    /** An analytics provider plug-in as the app loads one. */
    static class ProviderAgent extends BaseAnalyticsAgent {
    }

    @Test
    public void agentBlacklistsMapsAndAddsDefaultProperties() {
        ProviderAgent agent = new ProviderAgent();
        agent.initializeAnalyticsAgent(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("blacklisted_events", "Play;Pause");
        params.put("events_mapper", "{\"strategy\":\"blockUnlisted\",\"rules\":["
                + "{\"regex\":\"screen_(.*)\",\"rename\":\"Screen $1\",\"params\":{\"id\":{\"source\":\"item_id\",\"optional\":false}}},"
                + "{\"event\":\"ad_click\",\"ignore\":true}]}");
        agent.setParams(params);

        assertFalse(agent.isNotBlacklisted("play"));
        assertTrue(agent.isNotBlacklisted("Stop"));

        Map<String, String> screen = new HashMap<>();
        screen.put("item_id", "7");
        screen.put("extra", "x");
        assertEquals(new AnalyticsEvent("Screen home", Map.of("id", "7")), agent.getMapper().map(new AnalyticsEvent("screen_home", screen)));
        assertNull(agent.getMapper().map(new AnalyticsEvent("ad_click", null)));
        assertNull(agent.getMapper().map(new AnalyticsEvent("unlisted", null)));

        SessionStorage.set("default_properties", "{\"app\":\"beIN\"}", "analytics");
        TreeMap<String, String> event = new TreeMap<>();
        agent.logEvent("Play", event);
        assertEquals("beIN", event.get("app"));
    }
}
