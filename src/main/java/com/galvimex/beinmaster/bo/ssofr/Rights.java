package com.galvimex.beinmaster.bo.ssofr;

import org.json.JSONObject;

/**
 * SSO "viewRights": {"streamState", "from" (s), "to" (s), "ppv"}.
 */
public class Rights {
    public boolean streamState;
    public long from;
    public long to;
    public boolean ppv;

    public Rights() {
    }

    public Rights(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        streamState = json.optBoolean("streamState");
        from = json.optLong("from");
        to = json.optLong("to");
        ppv = json.optBoolean("ppv");
    }
}
