// Stand-in for the WeChat SDK's SendAuth: its Resp (type 1) carries the sign-in code WeChat returns.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public static final int TYPE = 1;

        /**
         * Only code is kept; the real Resp also has state.
         */
        public String code;

        public Resp() {
            super(TYPE);
        }
    }
}
