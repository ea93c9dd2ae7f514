package com.midevio.sdk.domain;

import java.util.List;

/**
 * One page {"lists":[...],"now_page":n,"total_page":n} of Transaction/lists: account trades.
 * devicetype is "0", "1" or "2" (Android, iOS, both).
 */
public class DealResult {

    private List<ListsBean> lists;
    private int now_page;
    private int total_page;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public static class ListsBean {
        private String gamename;
        private String pic1;
        private String server;
        private String time;
        private String prices;
        private String title;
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
