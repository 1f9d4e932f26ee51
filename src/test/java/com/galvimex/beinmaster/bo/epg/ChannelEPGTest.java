package com.galvimex.beinmaster.bo.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Smile EPG channel with events parsed from /epg_events members: the now and next programmes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelEPGTest {

    private static String iso(final long millis) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static ChannelEvent event(final String title, final long start, final int durationSeconds) throws Exception {
        return new ChannelEvent(new JSONObject()
                .put("@id", "/epg_events/" + title)
                .put("title", title)
                .put("channel", new JSONObject().put("@id", "/epg_channels/1"))
                .put("broadcastDate", iso(start))
                .put("duration", durationSeconds));
    }

    @Test
    public void nowAndNextComeFromTheBroadcastWindows() throws Exception {
        final ChannelEPG channel = new ChannelEPG(new JSONObject()
                .put("@id", "/epg_channels/1").put("name", "beIN SPORTS 1").put("externalUniqueId", "bein-sports-1"));
        final long now = System.currentTimeMillis();
        final List<ChannelEvent> events = new ArrayList<>();
        events.add(event("Earlier", now - 3 * 3600_000L, 3600));
        events.add(event("Match", now - 1800_000L, 5400));
        events.add(event("Studio", now + 3600_000L, 1800));
        channel.setChannelEvents(events);

        assertEquals("/epg_channels/1", channel.getChannelEvents().get(1).channel);
        assertEquals("Match", channel.getNowEvent().title);
        assertEquals("Studio", channel.getNextEvent().title);
    }

    @Test
    public void nothingAirsWhenNoWindowHoldsNow() throws Exception {
        final ChannelEPG channel = new ChannelEPG(new JSONObject().put("@id", "/epg_channels/2"));
        final List<ChannelEvent> events = new ArrayList<>();
        events.add(event("Tomorrow", System.currentTimeMillis() + 86_400_000L, 3600));
        channel.setChannelEvents(events);

        assertNull(channel.getNowEvent());
        assertNull(channel.getNextEvent());
    }
}
