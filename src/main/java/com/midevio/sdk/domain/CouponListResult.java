/*
 * Nests the coupon rows two levels deep, c then data, mirroring the reply. Every value, money
 * included, stays a String, so callers must parse any amount themselves before doing arithmetic.
 */
package com.midevio.sdk.domain;

import java.util.List;

/**
 * Reply {"c":{"data":[coupon,...]}} of Sdkdetail/couponlists: the coupons that can be received.
 */
public class CouponListResult {

    /**
     * Nothing here assigns c, so it stays null unless the reply fills it; check it before calling
     * getData.
     */
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        /**
         * Likewise null when the reply's c object has no data array, so a non-null c does not
         * guarantee rows.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String cid;
            /**
             * The amounts arrive as text and are returned without any conversion.
             */
            private String coupon_money;
            private String pay_money;
            private String name;
            private String gamename;
            private String end_time;

            public String getCid() {
                return cid;
            }

            public String getCoupon_money() {
                return coupon_money;
            }

            public String getPay_money() {
                return pay_money;
            }

            public String getName() {
                return name;
            }

            public String getGamename() {
                return gamename;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
