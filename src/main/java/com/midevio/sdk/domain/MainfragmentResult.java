/*
 * A three-level reply holder: a and b at the top, then c, which splits into game, user and post
 * sections, each its own bean. toString serializes the whole tree back to JSON with Gson, which
 * suits logging a reply. All values are Strings, so flags such as id_card and mobile are compared
 * with "1" rather than tested as booleans.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

/**
 * Reply {"a":"1","b":message,"c":{"ginfo":{...},"uinfo":{...},"post":{...}}} of home/index: the
 * float menu's home page. id_card and mobile are "1" when verified and bound.
 */
public class MainfragmentResult {

    private String a;
    private String b;
    /**
     * Null unless the reply carries c. A chain such as getC().getUinfo().getMoney() needs a null
     * check at each level.
     */
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    @Override
    public String toString() {
        // Builds a new Gson on every call. The output includes the nested beans, and with Gson's
        // default settings null fields are left out.
        return new Gson().toJson(this);
    }

    public static class CBean {
        private GinfoBean ginfo;
        private UinfoBean uinfo;
        private PostBean post;

        public GinfoBean getGinfo() {
            return ginfo;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public PostBean getPost() {
            return post;
        }
    }

    public static class GinfoBean {
        private String gamename;
        /**
         * fanli is kept as text; nothing here parses it.
         */
        private String fanli;

        public String getGamename() {
            return gamename;
        }

        public String getFanli() {
            return fanli;
        }
    }

    public static class UinfoBean {
        private String nicename;
        private String avatar;
        /**
         * Text, for example "12.50"; the caller shows it or parses it.
         */
        private String money;
        private String id_card;
        private String mobile;

        public String getNicename() {
            return nicename;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMoney() {
            return money;
        }

        public String getId_card() {
            return id_card;
        }

        public String getMobile() {
            return mobile;
        }
    }

    public static class PostBean {
        private String t_desc;
        /**
         * url goes with t_desc as the post's link.
         */
        private String url;

        public String getT_desc() {
            return t_desc;
        }

        public String getUrl() {
            return url;
        }
    }
}
