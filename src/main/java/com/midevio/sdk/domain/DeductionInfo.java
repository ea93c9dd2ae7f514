/*
 * A mutable holder of one coupon, filled by the parser one setter at a time. Only some fields have
 * getters: agent, coupon_name, end_time, gid, start_time and status can be written here but not
 * read back through this class. The chosen coupon then travels as a whole object to
 * SetOnSelectDeduction.
 */
package com.midevio.sdk.domain;

/**
 * One coupon of pay/getcoupons, filled by ResultCode.parseDeductionJson.
 */
public class DeductionInfo {

    /**
     * Write-only within this class, like the other fields that have only a setter.
     */
    private String agent;
    private String coupon_money;
    private String coupon_name;
    private String end_time;
    private String gamename;
    private String gid;
    private String id;
    private String pay_money;
    private String start_time;
    private String status;
    /**
     * av and av_time are the only fields besides the money, name and id that have both a getter
     * and a setter.
     */
    private String av_time;
    private String av;

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * A selection hands this whole object to SetOnSelectDeduction.getDeduction, so these getters
     * are the read side of a picked coupon.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAv_time() {
        return av_time;
    }

    public void setAv_time(String av_time) {
        this.av_time = av_time;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }
}
