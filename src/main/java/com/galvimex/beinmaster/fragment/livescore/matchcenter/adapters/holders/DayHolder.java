package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;

/**
 * A date header row of the live-scores list; match rows reuse its time view for the kick-off time.
 */
public class DayHolder extends RecyclerView.ViewHolder {

    public final TextView timeView;

    public DayHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.time);
    }
}
