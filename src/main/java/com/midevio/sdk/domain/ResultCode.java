/*
 * Turns server JSON replies of many shapes into one mutable object. Each parse method reads its
 * own set of short keys into the shared public fields. Different methods can read the same key
 * into different fields: "b" becomes username, url, msg, orderid or data depending on the method.
 * A key that is absent or null usually gives "" or 0. A JSONException is printed, not thrown.
 * Fields assigned before the failing key keep their new values, and later fields keep whatever
 * they held. One instance is meant for one reply, because the list parsers append rather than
 * replace.
 */
package com.midevio.sdk.domain;

import android.content.Context;

import com.midevio.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface {

    /**
     * Separate from lowercase msg. parseSFTWXJson fills it from the nested "MsgSender" value, and
     * parseWXH5payJson stores the reply's "code" here as text.
     */
    public String Msg;

    /**
     * Most parsers read this from "z" or "code", with 0 when the key is absent or null.
     * parseWXH5payJson, parseTrumpetJson and parseDeductionJson leave it unchanged.
     */
    public int code;

    public String msg;


    public String username;
    public String password;
    public String orderid;
    public String sign;
    /**
     * Stays 0 unless the "e" key holds a non-empty value that getLong can read as a number.
     */
    public long logintime;
    public String nrz;
    public String lmit;
    public String frz;
    public String rz;
    public String severid;
    public String url;
    public String md5;
    public String notiurl;

    public String qdurl;


    /**
     * Holds a value as text. For a nested object or array, org.json's getString returns its JSON
     * text, so callers can parse that text again.
     */
    public String data;
    /**
     * parseTrumpetJson fills only its code and msg. The entries go to trumpets instead.
     */
    public TrumpetResult datas=new TrumpetResult();
    /**
     * Starts empty for each instance. Only parseTrumpetJson adds to it.
     */
    public List<TrumpetResult.DataBean> trumpets=new ArrayList<TrumpetResult.DataBean>();
    public List<DeductionInfo> deductions=new ArrayList<DeductionInfo>();
    /**
     * parseDiscountJson sets 1.0 when "data" is absent or null and otherwise the number it reads.
     * Before any parse the value is 0.0.
     */
    public double  discount; //充值折扣
    /**
     * Set by parseH5Json and parseWXH5payJson from "popup", or false when that key is absent.
     */
    public boolean isPopup; //h5 游戏是否弹窗

    @Override
    public JSONObject buildJson(Context context) {
        // Returns null, because nothing here builds a request body from this type.
        return null;
    }

    @Override
    public String getShotName() {
        return null;
    }

    @Override
    public void parseJson(JSONObject js) {
        // Keys are read in order z, b, c, d, e, f. For example, a non-numeric "z" throws at once
        // and leaves every field unchanged.
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.username = (js.isNull("b") ? "" : js.getString("b"));
            this.password = (js.isNull("c") ? "" : js.getString("c"));
            this.sign = (js.isNull("d") ? "" : js.getString("d"));
            // The empty-string test runs before getLong, so an "e" of "" gives 0 instead of
            // throwing and skipping "f".
            this.logintime = ((!js.isNull("e")) && (!"".equals(js.getString("e"))) ? js.getLong("e") : 0L);
            this.msg = (js.isNull("f") ? "" : js.getString("f"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads url from "b", msg from "c" and orderid from "d". The key mapping differs from
     * parseJson even though both use "z" for code.
     */
    public void  parseCFTJson(JSONObject js){
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.url = (js.isNull("b") ? "" : js.getString("b"));
            this.msg = (js.isNull("c") ? "" : js.getString("c"));
            this.orderid= (!js.isNull("d") ? js.getString("d") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }public void  parseGFJson(JSONObject js){
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.data = (js.isNull("c") ? "" : js.getString("c"));
            this.msg = (!js.isNull("b") ? js.getString("b") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }public void  parseGFWXJson(JSONObject js){
        try {
            this.code = (js.isNull("code") ? 0 : js.getInt("code"));
            this.data = (js.isNull("data") ? "" : js.getString("data"));
            this.msg = (!js.isNull("msg") ? js.getString("msg") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * "c" must be a JSON object holding MsgSender, SHENGURLWX_NOTIFY_URL and SHENGURL_MD5_KEY. If
     * any of them is missing, or "c" is null, the method throws before msg is read from "b", so
     * msg keeps its old value.
     */
    public void  parseSFTWXJson(JSONObject js){
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            JSONObject jo=new JSONObject();
            this.data = (js.isNull("c") ? "" : js.getString("c"));
            // Replaces the empty object built just above. data already holds the same object as
            // text.
            jo=js.getJSONObject("c");
            this.Msg= (jo.getString("MsgSender"));
            this.notiurl= (jo.getString("SHENGURLWX_NOTIFY_URL"));
            this.md5= (jo.getString("SHENGURL_MD5_KEY"));
            this.msg = (!js.isNull("b") ? js.getString("b") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void  parseNoticeBoardJson(JSONObject js){
        try {
            this.code = (js.isNull("code") ? 0 : js.getInt("code"));
            this.data = (js.isNull("data") ? "" : js.getString("data"));
            this.msg = (!js.isNull("msg") ? js.getString("msg") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void  parseH5Json(JSONObject js){
        try {
            this.code = (js.isNull("code") ? 0 : js.getInt("code"));
            this.msg = (js.isNull("msg") ? "" : js.getString("msg"));
            this.data = (!js.isNull("data") ? js.getString("data") : "");
            // A "popup" value that is not boolean-like throws here. code, msg and data are already
            // set by then.
            this.isPopup=(!js.isNull("popup")?js.getBoolean("popup"):false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void  parseDiscountJson(JSONObject js){
        try {
            this.code = (js.isNull("code") ? 0 : js.getInt("code"));
            // Example: "data": 0.85 gives 0.85, and a missing "data" gives 1.0. A non-numeric
            // string throws, and msg is then left unset.
            this.discount = (js.isNull("data") ? 1.0 : js.getDouble("data"));
            this.msg = (js.isNull("msg") ? "" : js.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads msg from "d", where parseJson and regJson read sign.
     */
    public void  parseVisitorBindingJson(JSONObject js){
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.username = (js.isNull("b") ? "" : js.getString("b"));
            this.password = (js.isNull("c") ? "" : js.getString("c"));
            this.msg = (!js.isNull("d") ? js.getString("d") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void regJson(JSONObject js) {
        try {

            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.username = (js.isNull("b") ? "" : js.getString("b"));
            this.password = (js.isNull("c") ? "" : js.getString("c"));
            // Both msg and sign come from "d", so after this method they hold the same text.
            this.msg = (js.isNull("d") ? "" : js.getString("d"));
            this.sign = (js.isNull("d") ? "" : js.getString("d"));
            // getString is called only when "e" is not null, and "" turns into 0. Example:
            // "e":"12345" gives 12345L, and "e":"" gives 0L.
            this.logintime = ((!StringUtils.isEmpty(js.isNull("e") ? "" : js.getString("e"))) && (!js.isNull("e")) ? js.getLong("e") : 0L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loginoutJson(JSONObject js) {
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            // Only code and msg are read. msg comes from "b".
            this.msg = (js.isNull("b") ? "" : js.getString("b"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseLoginJson(JSONObject js) {
        try {

            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.username = (js.isNull("b") ? "" : js.getString("b"));
            this.password = (js.isNull("c") ? "" : js.getString("c"));
            this.sign = (js.isNull("d") ? "" : js.getString("d"));
            // orderid comes from "h", severid from "sid" and msg from "x", keys no other parser
            // here uses for these fields.
            this.orderid= (js.isNull("h") ? "" : js.getString("h"));
            this.nrz=(js.isNull("nrz") ? "" : js.getString("nrz"));
            this.lmit=(js.isNull("lmit") ? "" : js.getString("lmit"));
            this.frz=(js.isNull("frz") ? "" : js.getString("frz"));
            this.rz=(js.isNull("rz") ? "" : js.getString("rz"));
            this.severid=(js.isNull("sid") ? "" : js.getString("sid"));
            this.qdurl=(js.isNull("qdurl") ? "" : js.getString("qdurl"));
            // Same rule as in parseJson with the test inverted. Null or empty "e" gives 0L, and
            // any other value goes through getLong.
            this.logintime = ((js.isNull("e")) || ("".equals(js.getString("e"))) ? 0L :  js.getLong("e"));
            this.msg = (js.isNull("x") ? "" : js.getString("x"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void oneregJson(JSONObject js) {
        try {

            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.username = (js.isNull("b") ? "" : js.getString("b"));
            // msg comes from "c", so username is the only account field filled.
            this.msg = (js.isNull("c") ? "" : js.getString("c"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseOrderidJson(JSONObject js) {
        // Reads only code and msg. orderid is left unchanged.
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.msg = (js.isNull("b") ? "" : js.getString("b"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

public void parseWXH5payJson(JSONObject js){
    try {
        // The reply's "code" is stored as text in Msg, and the int code field keeps its previous
        // value.
        this.Msg = (js.isNull("code") ? "" : js.getString("code"));
        this.data = (js.isNull("data") ? "" : js.getString("data"));
        this.msg=(js.isNull("msg") ? "" : js.getString("msg"));
        this.isPopup=(js.isNull("popup") ? false : js.getBoolean("popup"));
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
    public void parseWXJson(JSONObject js){
        try {
            // Same key mapping as parseGFJson: data from "c", msg from "b".
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.data = (js.isNull("c") ? "" : js.getString("c"));
            this.msg = (!js.isNull("b") ? js.getString("b") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseAlipayJson(JSONObject js){
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.msg = (js.isNull("b") ? "" : js.getString("b"));
            this.data = (!js.isNull("c") ? js.getString("c") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same key mapping as parseAlipayJson: msg from "b", data from "c".
     */
    public void parseWPJson(JSONObject js){
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.msg = (js.isNull("b") ? "" : js.getString("b"));
            this.data = (!js.isNull("c") ? js.getString("c") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseTTBJson(JSONObject js){
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            // orderid comes from "b" and msg from "c".
            this.orderid = (js.isNull("b") ? "" : js.getString("b"));
            this.msg = (!js.isNull("c") ? js.getString("c") : "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void parseTTBTwoJson(JSONObject js) {
        try {
            this.code = (js.isNull("z") ? 0 : js.getInt("z"));
            this.data = (js.isNull("b") ? "" : js.getString("b"));
            this.msg = (js.isNull("c") ? "" : js.getString("c"));
            this.nrz=(js.isNull("nrz") ? "" : js.getString("nrz"));
            this.frz=(js.isNull("frz") ? "" : js.getString("frz"));
            // nrz, frz and lmit are read as in parseLoginJson, but rz is not read.
            this.lmit=(!js.isNull("lmit") ? js.getString("lmit") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
/**
 * Entries are appended to trumpets, which is never cleared here, so parsing twice on one instance
 * doubles the list. code, msg, data and every entry key are required. A missing key stops the
 * loop, and the entries already added stay in the list.
 */
public void  parseTrumpetJson(JSONObject js){
    try {
        // code and msg are required. If either is missing, the method throws before any entry is
        // read.
        this.datas.setCode(js.getString("code"));
        this. datas.setMsg(js.getString("msg"));
        JSONArray jsonArray=js.getJSONArray("data");
        JSONObject entry=new JSONObject();
        for (int i=0;i<jsonArray.length();i++){
            // Throws if the element is not an object, which ends the loop at that index.
            entry=jsonArray.getJSONObject(i);
            TrumpetResult.DataBean dataBean=new TrumpetResult.DataBean();
            dataBean. setUsername(entry.getString("username"));
            dataBean. setNickname(entry.getString("nickname"));
            dataBean. setSign(entry.getString("sign"));
            dataBean. setLogin_time(entry.getString("login_time"));
            trumpets.add(dataBean);
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
/**
 * Entries are appended to deductions without clearing it first. Every listed key is required, and
 * a missing key stops the loop after the entries added so far.
 */
public void parseDeductionJson(JSONObject js){
    try {
        // Reads no code or msg. Only the "data" array is walked.
        JSONArray jsonArray = js.getJSONArray("data");
        JSONObject entry=new JSONObject();
        for (int i=0;i<jsonArray.length();i++){
            entry=jsonArray.getJSONObject(i);

            DeductionInfo dataBean = new DeductionInfo();
            dataBean.setAgent(entry.getString("agent"));
            dataBean.setCoupon_money(entry.getString("coupon_money"));
            dataBean.setCoupon_name(entry.getString("coupon_name"));
            dataBean.setEnd_time(entry.getString("end_time"));
            dataBean.setGamename(entry.getString("gamename"));
            dataBean.setGid(entry.getString("gid"));
            dataBean.setId(entry.getString("id"));
            dataBean.setPay_money(entry.getString("pay_money"));
            dataBean.setStart_time(entry.getString("start_time"));
            dataBean.setStatus(entry.getString("status"));
            dataBean.setAv_time(entry.getString("av_time"));
            // Each of the twelve keys above is read with getString, so a numeric value is stored
            // as its text form.
            dataBean.setAv(entry.getString("av"));
            deductions.add(dataBean);
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
}
