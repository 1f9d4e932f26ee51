package com.galvimex.beinmaster.api.sso.builders;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of an AlphaNetworks proxy request; only the values set are sent.
 */
public class Header {
    private final Map<String, String> headers;

    private Header(final Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class HeaderBuilder {
        private final Map<String, String> headers = new HashMap<>();

        private HeaderBuilder put(final String name, final String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public HeaderBuilder setApiKey(final String apiKey) {
            return put("X-AN-WebService-IdentityKey", apiKey);
        }

        public HeaderBuilder setAuthToken(final String authToken) {
            return put("X-AN-WebService-CustomerAuthToken", authToken);
        }

        public HeaderBuilder setContentType(final String contentType) {
            return put("Content-Type", contentType);
        }

        public HeaderBuilder setWebServiceVersion(final String version) {
            return put("X-AN-WebService-Version", version);
        }

        public Header build() {
            return new Header(new HashMap<>(headers));
        }
    }
}
