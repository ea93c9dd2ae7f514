// Stands in for Matomo's org.matomo.sdk.extra.TrackHelper (obfuscated x5.a_2) and its event
// builder: track().event(category, action).name(name).with(tracker).
package x5;

import java.util.LinkedHashMap;
import java.util.Map;

import org.matomo.sdk.Tracker;

public class a_2 {

    /** TrackHelper.track(). */
    public static a_2 b() {
        return new a_2();
    }

    /** TrackHelper.event(category, action). */
    public Event a(String category, String action) {
        return new Event(category, action);
    }

    public static class Event {
        private final Map<String, String> params = new LinkedHashMap<>();

        Event(String category, String action) {
            params.put("e_c", category);
            params.put("e_a", action);
        }

        /** EventBuilder.name(String). */
        public Event d(String name) {
            params.put("e_n", name);
            return this;
        }

        /** EventBuilder.with(Tracker). */
        public void c(Tracker tracker) {
            tracker.track(params);
        }
    }
}
