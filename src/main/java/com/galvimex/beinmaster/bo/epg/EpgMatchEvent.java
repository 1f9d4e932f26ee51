package com.galvimex.beinmaster.bo.epg;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

/**
 * A match event of the Smile EPG (an /epg_events member), read by Gson or from JSON:
 * {"@id", "title", "externalId", "broadcastDate", "duration", "live"}.
 */
public class EpgMatchEvent {
    @Expose
    public String title;
    @Expose
    public String externalId;
    @Expose
    public String broadcastDate;
    @Expose
    public int duration;
    @Expose
    public boolean live;

    public EpgMatchEvent() {
    }

    public EpgMatchEvent(final JSONObject json) {
        title = json.optString("title");
        externalId = json.optString("externalId");
        broadcastDate = json.optString("broadcastDate");
        duration = json.optInt("duration");
        live = json.optBoolean("live");
    }
}
