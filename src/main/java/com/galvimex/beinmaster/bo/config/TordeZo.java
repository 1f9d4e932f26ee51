package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * TordeZo (FMTS) player configuration, init "fmts", kept as it stands.
 */
public class TordeZo {
    public final JSONObject json;

    public TordeZo(final JSONObject json) {
        this.json = json;
    }
}
