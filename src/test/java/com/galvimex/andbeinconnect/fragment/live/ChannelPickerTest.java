package com.galvimex.andbeinconnect.fragment.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.MelsazaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel picker of the live tab (France: the EPG filter shows): the schedule button opens the
 * channels with their current programme and progress, the live and category filters narrow them,
 * and a tap plays the chosen channel. On tablets the same list stands beside the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChannelPickerTest {

    private LiveTab tab;

    @After
    public void tearDown() {
        if (tab != null) {
            tab.close();
        }
    }


    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(LiveTab.text(list, i, R.id.label));
        }
        return labels;
    }

    private static void assertPlays(LiveTab tab, String title) {
        assertEquals(title, tab.activity.getChannel().getNowEvent().getTitle());
        String name = MelsazaApplication.getInstance().getInit().channelMappingItem
                .getEpgNameBySsoId(String.valueOf(tab.activity.getChannel().getIdChannel()));
        TextView hint = tab.player().getView().findViewById(R.id.channel_textview);
        tab.waitFor(() -> hint.getText().toString().endsWith(" " + name) && tab.playing());
    }

    @Test
    public void schedulePickerFiltersChannelsAndSwitchesTheOnePlaying() {
        tab = LiveTab.open(R.string.pref_region_val_fr);
        View schedule = tab.live().getView().findViewById(R.id.schedule);
        assertEquals(View.VISIBLE, schedule.getVisibility());
        schedule.performClick();
        tab.idle();
        DialogChannelEventsFragment picker = (DialogChannelEventsFragment) tab.activity.getAdditionalContentView();
        RecyclerView list = LiveTab.rows(picker.getView());

        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Northbridge FC v Harbor City", LiveTab.text(list, 0, R.id.label));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeLineControl).getVisibility());

        picker.getView().findViewById(R.id.live_filter).performClick();
        list = LiveTab.rows(picker.getView());
        assertEquals(5, list.getAdapter().getItemCount());
        ((Spinner) picker.getView().findViewById(R.id.categories_filter)).setSelection(3); // Basketball
        tab.idle();
        list = LiveTab.rows(picker.getView());
        assertEquals(List.of("NBA: Game Night"), labels(list));

        tab.tapRow(list, 0);
        assertPlays(tab, "NBA: Game Night");
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletListBesideThePlayerFiltersAndSwitchesChannels() {
        tab = LiveTab.open(R.string.pref_region_val_fr);
        ChannelListFragment channelList = LiveTab.find(tab.live().getChildFragmentManager().getFragments(), ChannelListFragment.class);
        RecyclerView list = LiveTab.rows(channelList.getView());
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Olympique Azur v FC Lumière", LiveTab.text(list, 1, R.id.label));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.timeLineControl).getVisibility());

        ((Spinner) channelList.getView().findViewById(R.id.categories_filter)).setSelection(3); // Basketball
        tab.idle();
        list = LiveTab.rows(channelList.getView());
        assertEquals(List.of("NBA: Game Night"), labels(list));
        tab.tapRow(list, 0);
        assertPlays(tab, "NBA: Game Night");
    }
}
