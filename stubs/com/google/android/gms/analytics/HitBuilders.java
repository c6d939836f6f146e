// Stand-in for Google Analytics (HitBuilders): the real SDK can't be had here and there is no
// analytics server. The builders only gather a hit's fields into a map for the stand-in Tracker.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * A screen view hit; custom dimension i is kept under "cd" + i.
     */
    public static class AppViewBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public AppViewBuilder() {
            this.hit.put("t", "screenview");
        }

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            this.hit.put("cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(this.hit);
        }
    }

    /**
     * An event hit: its category is kept under "ec" and its action under "ea".
     */
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            this.hit.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            this.hit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            this.hit.put("ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(this.hit);
        }
    }
}
