/*
 * Holds SDK display settings: a site host string and three image fields. Each starts empty and is
 * replaced by the constructor, and toString gives Gson JSON.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

public class SDKSettingObj {

    public String site_host = "";
    public String logo_img = "";
    public String round_img = "";
    public String signout_logo = "";

    public SDKSettingObj(String site_host, String logo_img, String round_img, String signout_logo) {
        this.site_host = site_host;
        this.logo_img = logo_img;
        this.round_img = round_img;
        this.signout_logo = signout_logo;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
