package com.galvimex.beinmaster.bo.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel ids shown by the widgets, init "widget_channels": {"channels": [id, ...]}.
 */
public class WidgetEpgChannels {
    private final List<Integer> channels = new ArrayList<>();

    public WidgetEpgChannels(final JSONObject json) {
        final JSONArray array = json == null ? null : json.optJSONArray("channels");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                channels.add(array.optInt(i));
            }
        }
    }

    public boolean isContainsChannel(final int idChannel) {
        return channels.contains(idChannel);
    }
}
