/*
 * Holds the platform, service id, channel and user serial that identify where an analytics event
 * came from. DataAnalystManager creates one per event and uses Gson to turn it into a JSON string.
 * The fields are set only by the constructor.
 */
package games.h365.sdk.dataanalyst;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

//遊戲統計的資料結構
public class GameTrackingData {

    @SerializedName("platform")
    private String platform;
    @SerializedName("serviceId")
    private String serviceId;
    @SerializedName("channel")
    private String channel;
    /**
     * The JSON key is lowercase usersn, although the getter is getUserSn.
     */
    @SerializedName("usersn")
    private String usersn;

    private static final String TAG = "GameTrackingData";

    /**
     * Package-private, so only classes in this package create instances. Null arguments are stored
     * as given, and Gson's default settings leave null fields out of the JSON.
     */
    GameTrackingData(String platform, String serviceId, String channel, String usersn) {
        Log.i(TAG, "=== GameTrackingData 构造函数调试信息 ===");
        Log.i(TAG, "传入参数 - platform: [" + platform + "]");
        Log.i(TAG, "传入参数 - serviceId: [" + serviceId + "]");
        Log.i(TAG, "传入参数 - channel: [" + channel + "]");
        Log.i(TAG, "传入参数 - usersn: [" + usersn + "]");
        
        this.platform = platform;
        this.serviceId = serviceId;
        this.channel = channel;
        this.usersn = usersn;
        
        Log.i(TAG, "=== GameTrackingData 构造函数完成 ===");
    }

    public String getChannel() {
        return channel;
    }

    public String getPlatform() {
        return platform;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getUserSn() {
        return usersn;
    }
}
