package com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvimex.beinmaster.SportsTestSupport;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.opta.f13.Commentary;
import com.galvimex.beinmaster.bo.opta.f13.Message;

import com.galvimex.beinmaster.LibraryTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class TimelineFilterTest {

    @Test
    public void mainEventsKeepGoalsCardsAndSubstitutionsInFeedOrder() {
        SportsTestSupport.startBackendAndInit();
        final Commentary commentary = BeinApi.getOptaApiManager().getMatchCenterCommentary(900101, "en").blockingGet();
        final List<Message> all = MatchCenterSoccerTimelineEventsFragment.filterMessages(commentary, MatchCenterSoccerTimelineEventsFragment.FILTER_ALL);
        final List<Message> main = MatchCenterSoccerTimelineEventsFragment.filterMessages(commentary, MatchCenterSoccerTimelineEventsFragment.FILTER_MAIN);
        assertEquals(commentary.message.size(), all.size());
        assertTrue(main.size() > 0 && main.size() < all.size());
        final List<String> mainTypes = Arrays.asList("goal", "yellow card", "substitution", "red card", "own goal");
        int last = -1;
        for (Message message : main) {
            assertTrue(mainTypes.contains(message.attributes.type));
            final int index = all.indexOf(message);
            assertTrue(index > last);
            last = index;
        }
        assertTrue(MatchCenterSoccerTimelineEventsFragment.filterMessages(null, MatchCenterSoccerTimelineEventsFragment.FILTER_MAIN).isEmpty());
    }
}
