package com.galvimex.beinmaster.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.api.pipline.PiplineApiManager;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.opta.f2.MatchPreviews;
import com.galvimex.beinmaster.bo.opta.f9.HighLight;
import com.galvimex.beinmaster.bo.opta.f9.MatchPlayer;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.bo.tucano.HomeChannelEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The live tab's channels, the TV guide's day, the live scores and an Opta match centre, each
 * parsed from the local backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class ScheduleAndScoresTest extends BackendTestBase {

    @Test
    public void tucanoChannelsCarryTheirNowAndNextProgrammes() {
        final List<EPGChannel> channels = BeinApi.getTucanoApiManager().getChannels(false).blockingGet();
        assertEquals(1001, channels.get(0).getIdChannel());

        final EPGChannel channel = BeinApi.getTucanoApiManager().getChannelNowNextEvents(channels.get(0)).blockingGet();
        final long now = System.currentTimeMillis();
        assertTrue(channel.getNowEvent().getStartutc() <= now && now < channel.getNowEvent().getEndutc());
        assertTrue(channel.getNextEvent().getStartutc() >= channel.getNowEvent().getEndutc());
    }

    @Test
    public void menaHomeShowsLiveMatchEvents() {
        final List<HomeChannelEvent> events = BeinApi.getTucanoApiManager().getMenaHomeContent().blockingGet();
        assertFalse(events.isEmpty());
        assertFalse(events.get(0).getTitle().isEmpty());
    }

    @Test
    public void smileGuideDayListsEventsOfTheRequestedDay() {
        final Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        final RequestManagerHelper.EpgFilterBuilder builder = new RequestManagerHelper.EpgFilterBuilder(app, 0)
                .setBroadcastAfter(midnight.getTime());
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        builder.setBroadcastBefore(midnight.getTime()).itemsPerPage(1000);

        final ArrayList<ChannelEvent> events = BeinApi.getEpgApiManager().getEpgEvents(builder, false).blockingGet();
        assertFalse(events.isEmpty());
        for (ChannelEvent event : events) {
            assertTrue(event.channel.startsWith("/epg_channels/"));
            assertTrue(event.broadcastDate.getTime() < midnight.getTimeInMillis());
        }
    }

    @Test
    public void smileGuideChannelsFollowTheMappingWithTheirEvents() {
        final ArrayList<ChannelEPG> channels = BeinApi.getEpgApiManager().getEpgChannels(true).blockingGet();
        assertEquals("bein-sports-1", channels.get(0).externalUniqueId);
        assertFalse(channels.get(0).getChannelEvents().isEmpty());
        assertNotNull(channels.get(0).getNowEvent());
    }

    @Test
    public void liveScoresListTheRegionsLiveMatches() {
        final ArrayList<Match> live = BeinApi.getPiplineApiManager()
                .getLiveScoreMatches(PiplineApiManager.MatchesType.TYPE_LIVE, "mena", null).blockingGet();
        Match match = null;
        for (Match item : live) {
            if (item.beinMatchId == 900101) {
                match = item;
            }
        }
        assertNotNull(match);
        assertTrue(match.isLive());
        assertTrue(match.hasRights);
        assertEquals(1001, match.beinChannelId);
    }

    @Test
    public void matchCentreNamesTheLineupsAndTheirEvents() {
        final SoccerFeed feed = BeinApi.getOptaApiManager().getMatchCenterStats(900101).blockingGet();
        assertEquals(1, feed.goalkeeperA.size());
        assertEquals(4, feed.defendersA.size());
        assertEquals(2, feed.forwardsB.size());
        assertEquals(7, feed.subsB.size());
        assertEquals("Bennett", feed.goalkeeperA.get(0).getName());

        MatchPlayer scorer = null;
        for (MatchPlayer player : feed.forwardsA) {
            if ("p90110".equals(player.PlayerRef)) {
                scorer = player;
            }
        }
        assertNotNull(scorer);
        final HighLight goal = scorer.mHighlightList.get(0);
        assertEquals("goal", goal.type);
        assertEquals("23", goal.description);

        final MatchPreviews history = BeinApi.getOptaApiManager().getMatchCenterHistory(900101).blockingGet();
        assertFalse(history.isEmpty());
        assertEquals("Northbridge FC", history.entities.teams.getTeamName("t901"));
    }
}
