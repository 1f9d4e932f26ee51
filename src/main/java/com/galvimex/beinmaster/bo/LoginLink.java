package com.galvimex.beinmaster.bo;

import org.json.JSONObject;

/**
 * Web login of AU/NZ, init "login_link": {"url": ..., "redirect_url": ...}.
 */
public class LoginLink {
    private final String loginLink;
    private final String redirectUrl;

    public LoginLink() {
        this(new JSONObject());
    }

    public LoginLink(final JSONObject json) {
        loginLink = json.optString("url", null);
        redirectUrl = json.optString("redirect_url", null);
    }

    public String getLoginLink() {
        return loginLink;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
