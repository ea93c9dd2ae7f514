// Stand-in for the WeChat SDK's BaseResp: WeChat's answer (its type, e.g. 1 sign-in, 5 pay, and errCode), built by WXAPIFactory's handleIntent.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Only two codes here; the real interface lists more.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
