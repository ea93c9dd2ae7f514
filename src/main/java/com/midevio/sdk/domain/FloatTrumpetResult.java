/*
 * A reply holder whose CBean rows have setters as well as getters, so callers can build or edit
 * sub-account entries as well as read them.
 */
package com.midevio.sdk.domain;

import java.util.List;

/**
 * Reply {"a":"1","c":[{username,nickname},...]} of sdkhome/myxiaohao: the user's sub-accounts.
 */
public class FloatTrumpetResult {

    /**
     * This is text, so compare it with "1" as a string.
     */
    private String a;
    /**
     * Null unless the reply carries c; check it before iterating.
     */
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String username;
        private String nickname;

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
    }
}
