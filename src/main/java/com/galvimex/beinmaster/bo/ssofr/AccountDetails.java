package com.galvimex.beinmaster.bo.ssofr;

import org.json.JSONObject;

/**
 * SSO "accountDetails": {"login", "firstName", "lastName", "email", "country", "idCustomer"}.
 */
public class AccountDetails {
    public String login;
    public String firstName;
    public String lastName;
    public String email;
    public String country;
    public String idCustomer;

    public AccountDetails() {
    }

    public AccountDetails(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        login = json.optString("login", null);
        firstName = json.optString("firstName", null);
        lastName = json.optString("lastName", null);
        email = json.optString("email", null);
        country = json.optString("country", null);
        idCustomer = json.optString("idCustomer", null);
    }
}
