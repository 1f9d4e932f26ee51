/*
 * Labels audio tracks in a dropdown list, and getDropDownView and doGetView apply the same naming
 * rule. In the USA or Canada, a track with name metadata becomes "Audio 2" when the name contains
 * "2" and "Audio 1" otherwise. Everywhere else the label is the upper-cased language, or "Track"
 * plus the position when no language is set.
 */
package com.galvimex.andbeinconnect.fragment.live.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavex.player.LgyTrack;
import com.galvimex.beinmaster.api.utils.adapter.BaseCustomListAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.List;

import ptv.bein.ui.R;

public class PlayerAudioTrackAdapter extends BaseCustomListAdapter<LgyTrack> {
    /**
     * Metadata keys passed to LgyTrack.getMetadata.
     */
    public static final String LANGUAGE = "language";
    public static final String NAME = "name";
    /**
     * The trailing space makes AUDIO + 2 read "Audio 2".
     */
    private final static String AUDIO = "Audio ";

    public PlayerAudioTrackAdapter(List<LgyTrack> data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        // The layout comes from the app's R, while the title id at lookup comes from the imported
        // ptv.bein.ui.R.
        return com.galvimex.andbeinconnect.R.layout.item_player_audio_track;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        // The holder is cached in the view's tag, so findViewById runs once for each inflated
        // view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }
        LgyTrack track = getItem(position);
        if (track.getMetadata(NAME) != null && (AppHelper.isUsa() || AppHelper.isCanada())) {
            // Any "2" in the name counts, so "Stereo 2" gives "Audio 2" and "English" gives "Audio
            // 1".
            holder.title.setText(track.getMetadata(NAME).contains("2") ? AUDIO + 2 : AUDIO + 1);
        } else {
            // For example, language "eng" gives "ENG", and a track with no language at position 3
            // gives "Track3" with no space.
            holder.title.setText(track.getMetadata(LANGUAGE) != null ? track.getMetadata(LANGUAGE).toUpperCase() : "Track" + position);
        }
        return convertView;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, LgyTrack data) {
        // Calls getTag on convertView directly, so this method needs a view that is already
        // inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }
        LgyTrack track = getItem(position);
        if (track.getMetadata(NAME) != null && (AppHelper.isUsa() || AppHelper.isCanada())) {
            holder.title.setText(track.getMetadata(NAME).contains("2") ? AUDIO + 2 : AUDIO + 1);
        } else {
            holder.title.setText(track.getMetadata(LANGUAGE) != null ? track.getMetadata(LANGUAGE).toUpperCase() : "Track" + position);
        }
        return convertView;
    }

    @Override
    public LgyTrack getItem(int position) {
        // Returns exactly what the base getItem returns, including null, and calls it twice.
        return super.getItem(position) != null ? super.getItem(position) : null;
    }


    /**
     * Caches the title view of one row.
     */
    public class ViewHolder {
        public TextView title;
    }
}
