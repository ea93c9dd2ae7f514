package com.midevio.sdk.domain;

import java.util.List;

/**
 * One page {"lists":[...],"now_page":n,"total_page":n} of News/lists: the game's guides.
 */
public class GongLueResult {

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
        private String post_title;
        private String tag;
        private String pic;
        private String time;
        private String url;

        public String getPost_title() {
            return post_title;
        }

        public String getTag() {
            return tag;
        }

        public String getPic() {
            return pic;
        }

        public String getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }
    }
}
