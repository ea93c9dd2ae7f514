// Stand-in for utils.ResourceUtils: getAgentId gives the agent (channel) id the SDK reports, here the manifest's MideVio_AGENT value it is handed.
package utils;

import android.content.Context;

public class ResourceUtils {
    /** The agent id; no other source of it is visible to the caller, so the manifest value passed in stands. */
    public static String getAgentId(Context context, String fallback) {
        return fallback;
    }
}
