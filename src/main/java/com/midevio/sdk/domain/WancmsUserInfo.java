/*
 * Builds JSON request bodies from this object's user fields and from the static values on
 * BaseGameSDKAppService (appid, gameid, agentid, serverid and the dm device data). Each builder
 * starts a new JSONObject and uses its own short-key mapping, so the same key can carry different
 * values in different builders. Fields such as username, password, phone and identifycode must be
 * set before a builder is called. buildJson also has side effects: it recomputes isEmulator and
 * consumes the stored "logout_time" preference. parseJson does nothing, so replies are handled
 * elsewhere.
 */
package com.midevio.sdk.domain;

import android.content.Context;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.util.EmulatorDetector;
import com.midevio.sdk.util.PreferenceStore;
import com.midevio.sdk.util.UConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsUserInfo implements JsonParseInterface {
    public String username;
    public String password;
    public String trumpetusername;
    public int isrpwd=0;
    public String imeil;
    public String agent;
    /**
     * Sent under "c" by buildJson and buildRegisterJson and under "b" by outInfoToJson.
     * buildVisitorJson sends dm.device instead of this field.
     */
    public int device=2;
    public String deviceinfo;
    public String identifycode;
    public String newpassword;
    public String phone;
    /**
     * Holds "0" until buildJson overwrites it with "1" or "0" from EmulatorDetector on each call.
     */
    public String isEmulator="0";

    public JSONObject deviceInfoToJson(){
        JSONObject jo = new JSONObject();
        try {
            jo=new JSONObject();
            // Carries only the appid, under "z".
            jo.put("z", BaseGameSDKAppService.appid);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jo;
    }

    public JSONObject buildIdentifyJson() {
        JSONObject jo = new JSONObject();
        try {
            jo=new JSONObject();
            jo.put("b", phone);
            jo.put("z", BaseGameSDKAppService.appid);
            // Always sends the fixed string "4" under "c", next to the phone under "b".
            jo.put("c","4");

        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jo;
    }
    /**游客绑定**/
    public JSONObject buildVisitorBindingJson(Context context) {
        JSONObject jo = new JSONObject();
        try {
            jo= new JSONObject();
            // The stored "imei" preference wins. Only when it equals "" is the in-memory dm.imeil
            // sent.
            jo.put("k", PreferenceStore.init(context).getString("imei").equals("")?BaseGameSDKAppService.dm.imeil:PreferenceStore.init(context).getString("imei") );
            jo.put("i", identifycode);
            // The keys differ from buildJson. Here "h" carries the phone, while buildJson puts
            // deviceinfo under "h".
            jo.put("h", phone);
            jo.put("u", username);
            jo.put("j", password);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jo;
    }

    /**游客标记**/
    public JSONObject buildVisitorJson(Context context) {
        JSONObject jo = new JSONObject();
        try {
            jo= new JSONObject();
            jo.put("h", PreferenceStore.init(context).getString("imei").equals("")?BaseGameSDKAppService.dm.imeil:PreferenceStore.init(context).getString("imei") );
            // Uses dm.device, not this object's device field.
            jo.put("c", BaseGameSDKAppService.dm.device);
            jo.put("d", BaseGameSDKAppService.gameid);
            jo.put("f", BaseGameSDKAppService.agentid);
            jo.put("x", BaseGameSDKAppService.appid);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jo;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject jo = new JSONObject();
        try {
            jo=new JSONObject();
            jo.put("z", username);
            jo.put("b", password);
            jo.put("c", device);
            jo.put("d", BaseGameSDKAppService.gameid);
            jo.put("e", imeil);
            jo.put("f", agent);
            jo.put("x", BaseGameSDKAppService.appid);
            jo.put("h", deviceinfo);
            jo.put("i", identifycode);
            // Sends the SDK version from getAppVersionCode, not the app's own version.
            jo.put("vs", getAppVersionCode(context));
            jo.put("sid", BaseGameSDKAppService.serverid);

            jo.put("o", BaseGameSDKAppService.dm.dpi);
            jo.put("p", BaseGameSDKAppService.dm.devicename);
            jo.put("q", BaseGameSDKAppService.dm.net_type);
            jo.put("r", BaseGameSDKAppService.dm.ProvidersName);
            jo.put("s", BaseGameSDKAppService.dm.deviceinfo);

            // Recomputed on each call, so the field reflects the latest check after buildJson
            // runs.
            isEmulator=EmulatorDetector.isEmulator()?"1":"0";

            jo.put("si",isEmulator);

            // The stored value is expected to be a JSON object with "username" and "time". These
            // are sent once as "t" and "u".
            String last_logout_data=PreferenceStore.init(context).getString("logout_time");
            if (last_logout_data!=null&&!last_logout_data.equals("")) {
                JSONObject j=new JSONObject(last_logout_data);
                jo.put("t",j.get("username"));
                jo.put("u",j.get("time"));
            }
            // Removing the entry after reading it means only the first build after a logout
            // carries "t" and "u". If parsing the stored text throws, the jump to the catch skips
            // this removal.
            PreferenceStore.init(context).remove("logout_time");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jo;
    }

    /**
     * Uses a shifted key layout: username "z", device "b", gameid "c", imeil "d", agent "e", appid
     * "f". No password, version or server id is sent.
     */
    public JSONObject outInfoToJson(){

        JSONObject jo = new JSONObject();
        try {
            jo=new JSONObject();
            jo.put("z", username);
            jo.put("b", device);
            jo.put("c", BaseGameSDKAppService.gameid);
            jo.put("d", imeil);
            jo.put("e", agent);
            jo.put("f", BaseGameSDKAppService.appid);
            jo.put("o", BaseGameSDKAppService.dm.dpi);
            jo.put("p", BaseGameSDKAppService.dm.devicename);
            jo.put("q", BaseGameSDKAppService.dm.net_type);
            jo.put("r", BaseGameSDKAppService.dm.ProvidersName);
            jo.put("s", BaseGameSDKAppService.dm.deviceinfo);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jo;

    }
    @Override
    public String getShotName() {
        return null;
    }

    @Override
    public void parseJson(JSONObject js) {

    }

    public static String getAppVersionCode(Context ctx) {
        // Ignores ctx and returns UConstants' SDK version string.
        return UConstants.getSdkVersion();
    }

    /**
     * Sends the same first nine keys as buildJson. Unlike buildJson, it adds no version, server
     * id, device metrics, emulator flag or logout data, and touches no preferences.
     */
    public JSONObject buildRegisterJson() {
        JSONObject jo = new JSONObject();
        try {
            jo=new JSONObject();
            jo.put("z", username);
            jo.put("b", password);
            jo.put("c", device);
            jo.put("d", BaseGameSDKAppService.gameid);
            jo.put("e", imeil);
            jo.put("f", agent);
            jo.put("x", BaseGameSDKAppService.appid);
            jo.put("h", deviceinfo);
            jo.put("i", identifycode);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jo;
    }
}
