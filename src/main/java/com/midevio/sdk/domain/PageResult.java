/*
 * A generic paging base that DealResult, GiftResult and GongLueResult extend to fix the row type.
 */
package com.midevio.sdk.domain;

import java.util.List;

/**
 * One page {"lists":[...],"now_page":n,"total_page":n} of a paged list; T is the row.
 */
public class PageResult<T> {

    private List<T> lists;
    /**
     * Both counters default to 0 when the reply omits them. More pages remain while now_page is
     * below total_page.
     */
    private int now_page;
    private int total_page;

    public List<T> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
