/*
 * Message rows under c. Each row's toString serializes it with Gson, so logging a row prints its
 * fields as JSON.
 */
package com.midevio.sdk.domain;

import java.util.List;

import com.google.gson.Gson;

/**
 * Reply {"c":[message,...]} of the system-message list; status "1" means read.
 */
public class SystemMessageResult {

    /**
     * Null unless the reply carries c; check it before iterating.
     */
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String title;
        private String content;
        private String addtime;
        /**
         * This is text, so a read check compares it with "1" as a string rather than as a number.
         */
        private String status;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
