/*
 * Wraps a list of NewsObj entries so that Gson serializes them under the key "news".
 */
package com.midevio.sdk.domain;

import java.util.List;

import com.google.gson.Gson;

public class GetImagesMsgObj {
    public List<NewsObj> news;

    public GetImagesMsgObj(List<NewsObj> news) {
        this.news = news;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
