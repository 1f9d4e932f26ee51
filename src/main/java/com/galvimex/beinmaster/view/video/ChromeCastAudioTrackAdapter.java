package com.galvimex.beinmaster.view.video;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.MediaTrack;
import com.galvimex.beinmaster.api.utils.adapter.BaseCustomListAdapter;
import com.galvimex.beinmaster.R;

import java.util.List;

/**
 * Spinner adapter that labels the audio tracks of the media on the cast device: the upper-cased
 * language, else the track name, else "Track" plus the position.
 */
public class ChromeCastAudioTrackAdapter extends BaseCustomListAdapter<MediaTrack> {

    public ChromeCastAudioTrackAdapter(List<MediaTrack> data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_player_audio_track;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, MediaTrack track) {
        TextView title = convertView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(track.getLanguage())) {
            title.setText(track.getLanguage().toUpperCase());
        } else {
            title.setText(!TextUtils.isEmpty(track.getName()) ? track.getName() : "Track" + position);
        }
        return convertView;
    }
}
