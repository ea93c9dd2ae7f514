/*
 * A mutable holder whose setters let the parser fill it field by field. The top level keeps only
 * code and msg. DataBean is a static nested type that no field here refers to, so each account row
 * is a standalone object built and held by the parser's caller.
 */
package com.midevio.sdk.domain;

/**
 * Reply of login/xiaohao and login/addxiaohao, filled by ResultCode.parseTrumpetJson: code and
 * msg here, the accounts (trumpets) in DataBean entries.
 */
public class TrumpetResult {

    /**
     * Kept as text, so compare it as a string.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so a row can be created without a TrumpetResult instance.
     */
    public static class DataBean {
        private String username;
        private String nickname;
        private String sign;
        /**
         * login_time is text; nothing here parses it.
         */
        private String login_time;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }
    }
}
