/*
 * Adds only the row type to PageResult. lists, now_page and total_page come from the parent, so
 * one page of trades is a PageResult of these rows.
 */
package com.midevio.sdk.domain;

/**
 * One page {"lists":[...],"now_page":n,"total_page":n} of Transaction/lists: account trades.
 * devicetype is "0", "1" or "2" (Android, iOS, both).
 */
public class DealResult extends PageResult<DealResult.ListsBean> {

    public static class ListsBean {
        private String gamename;
        private String pic1;
        private String server;
        private String time;
        /**
         * prices stays text, so sorting or summing needs parsing first.
         */
        private String prices;
        private String title;
        /**
         * Compare this with string values such as "2" rather than with the number 2, since the
         * field is a String.
         */
        private String devicetype;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getServer() {
            return server;
        }

        public String getTime() {
            return time;
        }

        public String getPrices() {
            return prices;
        }

        public String getTitle() {
            return title;
        }

        public String getDevicetype() {
            return devicetype;
        }
    }
}
