/*
 * Plain holder of the ids that go with an event or a payment. The three ids are fixed when it is
 * built, while advertisingId stays null until setAdvertisingId runs, so code reading it must allow
 * for it being absent.
 */
package games.h365.sdk.dataanalyst;

/**
 * The app and device ids sent with each backend event (as metaData) and with each payment (as
 * appsflyerConfig). advertisingId holds the SingularCustomConfig JSON.
 */
public class DataAnalystConfigData {
    private String appsflyerId;
    private String appId;
    private String appVersionName;
    private String advertisingId;

    public DataAnalystConfigData(String appsflyerId, String appId, String appVersionName) {
        this.appsflyerId = appsflyerId;
        this.appId = appId;
        this.appVersionName = appVersionName;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }
}
