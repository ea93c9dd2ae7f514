/*
 * Describes one image item with a numeric id, an image URL, a link URL and a time_left string. All
 * four are set by the constructor and serialized by Gson in toString.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

public class NewsObj {

    public long id = -1;
    public String images_url = "";
    public String link_url = "";
    public String time_left = "";

    public NewsObj(long id, String images_url, String link_url, String time_left) {
        this.id = id;
        this.images_url = images_url;
        this.link_url = link_url;
        this.time_left = time_left;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
