/*
 * Guide rows on top of PageResult. Each row carries display text, an image link in pic and a page
 * link in url.
 */
package com.midevio.sdk.domain;

/**
 * One page {"lists":[...],"now_page":n,"total_page":n} of News/lists: the game's guides.
 */
public class GongLueResult extends PageResult<GongLueResult.ListsBean> {

    public static class ListsBean {
        private String post_title;
        /**
         * tag and time are plain text; nothing here formats or parses them.
         */
        private String tag;
        private String pic;
        private String time;
        /**
         * A link kept as text; opening it is left to the caller.
         */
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
