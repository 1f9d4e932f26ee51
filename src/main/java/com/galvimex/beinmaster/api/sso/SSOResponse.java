package com.galvimex.beinmaster.api.sso;

/**
 * One SSO proxy answer: {"status": bool, "response": value} or {"status": false, "error": {...}}.
 */
public class SSOResponse<T> {
    private final T value;
    private final boolean success;
    private final SSOError error;

    public SSOResponse(final T value, final boolean success, final SSOError error) {
        this.value = value;
        this.success = success;
        this.error = error;
    }

    /** An answer with no value, as a stand-in when a call failed. */
    public SSOResponse(final boolean success) {
        this(null, success, null);
    }

    public T getValue() {
        return value;
    }

    public boolean getSuccess() {
        return success;
    }

    public SSOError getError() {
        return error;
    }
}
