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
}
