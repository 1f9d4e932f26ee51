package com.calletro.util.exception;

public class APException extends Exception {

    public APException(Throwable cause) {
        super(cause);
    }

    /**
     * A failed HTTP call; the code is the HTTP status, or 0 when no response came.
     */
    public static class APConnectionException extends APException {
        private final int code;

        public APConnectionException(Throwable cause) {
            this(cause, 0);
        }

        public APConnectionException(Throwable cause, int code) {
            super(cause);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
