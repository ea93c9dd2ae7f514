// Stands in for Matomo's org.matomo.sdk.TrackerBuilder (obfuscated v5.f_2): tracker URL and site id.
package v5;

public class f_2 {
    private final String apiUrl;
    private final int siteId;

    private f_2(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    /** TrackerBuilder.createDefault(apiUrl, siteId). */
    public static f_2 b(String apiUrl, int siteId) {
        return new f_2(apiUrl, siteId);
    }

    /** TrackerBuilder.build(Matomo). */
    public e_2 a(b_2 matomo) {
        return new e_2(matomo, apiUrl, siteId);
    }
}
