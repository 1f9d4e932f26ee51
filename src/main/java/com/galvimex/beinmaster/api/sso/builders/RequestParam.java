package com.galvimex.beinmaster.api.sso.builders;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of an AlphaNetworks proxy request; only the values set are sent.
 */
public class RequestParam {
    private final Map<String, String> parameters;

    private RequestParam(final Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public static class RequestParamBuilder {
        private final Map<String, String> fields = new HashMap<>();

        public RequestParamBuilder set(final String name, final Object value) {
            if (value != null) {
                fields.put(name, String.valueOf(value));
            }
            return this;
        }

        public RequestParamBuilder setLanguageId(final String languageId) {
            return set("languageId", languageId);
        }

        public RequestParamBuilder setRoot(final String root) {
            return set("root", root);
        }

        public RequestParamBuilder setId(final String id) {
            return set("id", id);
        }

        public RequestParamBuilder setOffset(final String offset) {
            return set("offset", offset);
        }

        public RequestParamBuilder setLimit(final String limit) {
            return set("limit", limit);
        }

        public RequestParamBuilder setProductId(final String productId) {
            return set("productId", productId);
        }

        public RequestParamBuilder setIdAsset(final String idAsset) {
            return set("idAsset", idAsset);
        }

        public RequestParamBuilder setPrice(final String price) {
            return set("price", price);
        }

        public RequestParamBuilder setIdAudioLang(final String idAudioLang) {
            return set("idAudioLang", idAudioLang);
        }

        public RequestParamBuilder setIdSubtitleLang(final String idSubtitleLang) {
            return set("idSubtitleLang", idSubtitleLang);
        }

        public RequestParamBuilder setCasDeviceId(final String casDeviceId) {
            return set("casDeviceId", casDeviceId);
        }

        public RequestParam build() {
            return new RequestParam(new HashMap<>(fields));
        }
    }
}
