package com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter;
import com.galvimex.beinmaster.bo.opta.f13.Commentary;
import com.galvimex.beinmaster.bo.opta.f13.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The match's commentary messages, newest first: all of them, or only the main events (goals,
 * cards, substitutions).
 */
public class MatchCenterSoccerTimelineEventsFragment extends MatchCenterCommentaryFragment {

    public static final int FILTER_ALL = 1;
    public static final int FILTER_MAIN = 2;
    private static final List<String> MAIN_TYPES = Arrays.asList("goal", "own goal", "penalty goal",
            "yellow card", "secondyellow card", "red card", "substitution");

    private int mFilter;
    private long mMatchId;
    private EventsAdapter mAdapter;
    private TextView mEmptyText;

    public static Fragment newInstance(int filter, long matchId) {
        final Fragment fragment = new MatchCenterSoccerTimelineEventsFragment();
        final Bundle args = new Bundle();
        args.putInt("FILTER", filter);
        args.putLong("ID", matchId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The messages of the commentary the filter keeps, in the feed's order.
     */
    public static List<Message> filterMessages(Commentary commentary, int filter) {
        final List<Message> result = new ArrayList<>();
        if (commentary != null && commentary.message != null) {
            for (Message message : commentary.message) {
                if (filter != FILTER_MAIN || (message.attributes != null && message.attributes.type != null
                        && MAIN_TYPES.contains(message.attributes.type.toLowerCase()))) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_timeline_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilter = getArguments().getInt("FILTER", FILTER_ALL);
        mMatchId = getArguments().getLong("ID");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyText = view.findViewById(R.id.loader_text);
        final RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new EventsAdapter();
        list.setAdapter(mAdapter);
        retrieveMatchCenterCommentary(mMatchId);
    }

    @Override
    public void updateCommentary(Commentary commentary) {
        final List<Message> messages = filterMessages(commentary, mFilter);
        mAdapter.setData(messages);
        mEmptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static class EventsAdapter extends BaseRecyclerViewAdapter<Message, EventHolder> {

        @Override
        public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_center_timeline_event, parent, false));
        }

        @Override
        public void onBindViewHolder(EventHolder holder, int position) {
            final Message message = getItem(position);
            if (message.attributes == null) {
                holder.time.setText(null);
                holder.comment.setText(null);
                return;
            }
            holder.time.setText(message.attributes.minute != null ? message.attributes.minute + "'" : message.attributes.time);
            holder.comment.setText(message.attributes.comment);
        }
    }

    private static class EventHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView comment;

        EventHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            comment = itemView.findViewById(R.id.description);
        }
    }
}
