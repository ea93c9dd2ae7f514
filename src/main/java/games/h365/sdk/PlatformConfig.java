/*
 * Immutable value object: the constructor fixes all five settings, which are then only read
 * through the getters.
 */
package games.h365.sdk;

/**
 * The game's identity on the platform, given by the game when it starts the SDK.
 */
public class PlatformConfig {
    /**
     * PlatformSDK passes this name to the config's tracker switches (isSingularOn, isMatomoOn,
     * isCustomEventRecordOn).
     */
    private String platformName;
    private String merchantId;
    private String serviceId;
    private String channel;
    private boolean isHideLogo;

    public PlatformConfig(String platformName, String merchantId, String serviceId, String channel, boolean isHideLogo) {
        this.platformName = platformName;
        this.merchantId = merchantId;
        this.serviceId = serviceId;
        this.channel = channel;
        this.isHideLogo = isHideLogo;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean getIsHideLogo() {
        return isHideLogo;
    }
}
