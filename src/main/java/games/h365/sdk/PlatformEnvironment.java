/*
 * Immutable holder of the environment the game chooses; the constructor stores the values without
 * checking them.
 */
package games.h365.sdk;

/**
 * Sandbox or production, with the web (F2E), API and login domains of that environment.
 */
public class PlatformEnvironment {
    /**
     * PlatformSDK reads only this flag, picking the config's SANDBOX or PRODUCTION constant; the
     * whole object also goes to DataAnalystManager.
     */
    private boolean sandbox;
    private String f2eDomain;
    private String apiDomain;
    private String loginDomain;

    public PlatformEnvironment(boolean sandbox, String f2eDomain, String apiDomain, String loginDomain) {
        this.sandbox = sandbox;
        this.f2eDomain = f2eDomain;
        this.apiDomain = apiDomain;
        this.loginDomain = loginDomain;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public String getF2EDomain() {
        return f2eDomain;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public String getLoginDomain() {
        return loginDomain;
    }
}
