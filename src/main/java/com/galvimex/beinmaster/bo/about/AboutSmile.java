package com.galvimex.beinmaster.bo.about;

import org.json.JSONObject;

/**
 * One Smile about page; "content" is its HTML.
 */
public class AboutSmile {
    public final String title;
    public final String content;

    public AboutSmile(final JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
    }
}
