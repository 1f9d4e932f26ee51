package com.galvimex.beinmaster.fragment.schedule.smile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.RtlTabLayout;

import com.galvimex.andbeinconnect.fragment.ConnectScheduleFragment;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.SportsTestSupport;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.fragment.schedule.ISelectedChannelHolder;
import com.galvimex.beinmaster.view.ProgramTimeLineControl;

import com.galvimex.beinmaster.LibraryTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class TvGuideTest {

    /** Stands for HomeActivity: the TV tab hands the tapped channel to its host. */
    public static class Host extends AppCompatActivity implements ISelectedChannelHolder {
        EPGChannel channel;
        boolean liveShown;

        @Override
        public EPGChannel getChannel() {
            return channel;
        }

        @Override
        public void setChannel(EPGChannel channel) {
            this.channel = channel;
        }

        @Override
        public void showLiveScreen() {
            liveShown = true;
        }
    }

    private Host host;
    private View root;

    private void open(int region) {
        SportsTestSupport.startBackendAndInit(region);
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConnectScheduleFragment.newInstance()).commitNow();
        root = host.findViewById(android.R.id.content);
        SportsTestSupport.waitFor(() -> firstPage() != null && firstPage().getAdapter() != null
                && firstPage().getAdapter().getItemCount() > 0 && firstPage().getVisibility() == View.VISIBLE);
    }

    private RecyclerView firstPage() {
        return root.findViewById(R.id.recyclerView);
    }

    @Test
    public void guideShowsDaysHoursChannelsAndLiveProgress() {
        open(R.string.pref_region_val_mena);
        final RtlTabLayout days = root.findViewById(R.id.dayTabLayout);
        final RtlTabLayout hours = root.findViewById(R.id.hourTabLayout);
        assertEquals(7, days.getTabCount());
        assertEquals(24, hours.getTabCount());
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hours.getSelectedTabPosition());
        // day tab labels: today, then the day of month of each following day
        final Calendar day = Calendar.getInstance();
        for (int i = 1; i < 7; i++) {
            day.add(Calendar.DATE, 1);
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)),
                    ((TextView) days.getTabAt(i).getCustomView().findViewById(R.id.text1)).getText().toString());
        }
        // six channels, the first one's row holds a programme on air with its progress bar running
        final RecyclerView rows = firstPage();
        assertEquals(6, rows.getAdapter().getItemCount());
        final RecyclerView events = rows.getChildAt(0).findViewById(R.id.scheduleEventsList);
        assertTrue(events.getAdapter().getItemCount() > 1);
        boolean live = false;
        for (int i = 0; i < events.getChildCount(); i++) {
            final View cell = events.getChildAt(i);
            final ProgramTimeLineControl timeLine = cell.findViewById(R.id.programTimeLineControl);
            if (cell.findViewById(R.id.itemParent).isSelected()) {
                live = timeLine.getProgressState() > 0 && timeLine.getProgressState() < timeLine.getProgressMax();
            }
        }
        assertTrue(live);
    }

    @Test
    public void tapOnChannelOpensItLive() {
        open(R.string.pref_region_val_mena);
        final RecyclerView rows = firstPage();
        rows.getChildAt(0).findViewById(R.id.channelIconParent).performClick();
        assertNotNull(host.channel);
        assertEquals(1001, host.channel.getIdChannel());
        assertTrue(host.liveShown);
    }
}
