/*
 * Only a namespace. The nested config is a data holder whose three ids are set once in its
 * constructor and have no getters or setters.
 */
package games.h365.sdk.dataanalyst;

/**
 * Holds the Singular data types of the SDK.
 */
public class Singular {
    /**
     * The device ids given to Singular: SSAID, Google advertising id and app set id.
     */
    public static class SingularCustomConfig {
        private String ssaid;
        private String gaid;
        private String appSetId;

        public SingularCustomConfig(String ssaid, String gaid, String appSetId) {
            this.ssaid = ssaid;
            this.gaid = gaid;
            this.appSetId = appSetId;
        }
    }
}
