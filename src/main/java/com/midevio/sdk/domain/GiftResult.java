/*
 * Gift rows on top of PageResult's paging fields. Every row field stays a String, so getstatus is
 * compared with "1" and percentage must be parsed before any arithmetic.
 */
package com.midevio.sdk.domain;

/**
 * One page {"lists":[...],"now_page":n,"total_page":n} of Card/lists: the game's gifts.
 * getstatus "1" means received (code holds the gift code); percentage is the share left.
 */
public class GiftResult extends PageResult<GiftResult.ListsBean> {

    public static class ListsBean {
        private String id;
        private String name;
        private String excerpt;
        private String code;
        private String getstatus;
        /**
         * Text such as "35", so it needs parsing before it can drive a progress bar or a
         * comparison.
         */
        private String percentage;
        /**
         * Also text; nothing here converts it.
         */
        private String part_num;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getCode() {
            return code;
        }

        public String getGetstatus() {
            return getstatus;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getPart_num() {
            return part_num;
        }
    }
}
