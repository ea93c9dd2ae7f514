/*
 * A flat list of the user's coupons under lists. MyCouponWindow appends each page's rows to its
 * adapter data and binds these getters into coupon_item rows.
 */
package com.midevio.sdk.domain;

import java.util.List;

/**
 * Reply {"lists":[coupon,...]} of Sdkhome/mycoupon: the user's coupons.
 */
public class CouponMyListResult {

    /**
     * Stays null when the reply lacks lists. MyCouponWindow checks for null and for an empty list
     * before merging.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String coupon_money;
        /**
         * MyCouponWindow fills the placeholder of its coupon_limit string with this value.
         */
        private String pay_money;
        private String coupon_name;
        private String gamename;
        private String end_time;

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getGamename() {
            return gamename;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
