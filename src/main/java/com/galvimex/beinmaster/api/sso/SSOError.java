package com.galvimex.beinmaster.api.sso;

/**
 * The error of an SSO proxy answer, {"code": -11, "message": "..."}; code 0 means no error.
 */
public class SSOError extends Throwable {
    private final int code;

    public SSOError(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
