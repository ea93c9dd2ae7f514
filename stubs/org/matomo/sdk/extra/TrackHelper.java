// Stands in for Matomo's org.matomo.sdk.extra.TrackHelper and its event builder:
// track().event(category, action).name(name).with(tracker).
package org.matomo.sdk.extra;

import java.util.LinkedHashMap;
import java.util.Map;

import org.matomo.sdk.Tracker;

public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public static class EventBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        EventBuilder(String category, String action) {
            params.put("e_c", category);
            params.put("e_a", action);
        }

        public EventBuilder name(String name) {
            params.put("e_n", name);
            return this;
        }

        public void with(Tracker tracker) {
            tracker.track(params);
        }
    }
}
