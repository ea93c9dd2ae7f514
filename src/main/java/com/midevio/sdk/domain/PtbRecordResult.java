/*
 * Purchase records under data. The rows keep money, bank and order id as text, but pay_time is a
 * long holding seconds.
 */
package com.midevio.sdk.domain;

import java.util.List;

/**
 * Reply {"data":[record,...]} of ptb/paylist: platform-coin purchases; pay_time is in seconds.
 */
public class PtbRecordResult {

    /**
     * Null unless the reply carries data; check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Seconds since the epoch; multiply by 1000 before using it where milliseconds are
         * expected.
         */
        private long pay_time;
        private String pay_money;
        private String pay_bank;
        private String orderid;

        public long getPay_time() {
            return pay_time;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getPay_bank() {
            return pay_bank;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
