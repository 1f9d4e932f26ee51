// Stand-in for Google Analytics v4's hit builders: a hit is a map of parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder {
        protected final Map<String, String> mParams = new HashMap<>();

        public HitBuilder setCustomDimension(int index, String value) {
            mParams.put("cd" + index, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            mParams.put("t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            mParams.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("el", label);
            return this;
        }
    }
}
