/*
 * Wraps the static Singular SDK. The constructor initialises the SDK once from an API key and
 * secret. Each method then sends one named event. Simple events use Singular.event, and events
 * with attributes pack them into a JSONObject and use Singular.eventJSON. Every method catches its
 * exceptions and logs them instead of passing them to the caller.
 */
package games.h365.sdk.dataanalyst;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import games.h365.sdk.dataanalyst.Singular.SingularCustomConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SingularManager {
    private Context context;
    private static final String TAG = "SingularManager";
    private SingularCustomConfig singularCustomConfig;

    /**
     * appId and appVersionName are used only in the log line, and the secret is masked there. Any
     * exception from building the config or from init is caught and logged. The object is still
     * constructed, and later methods call Singular regardless.
     */
    public SingularManager(String apiKey, String secret, Context context){
        this.context = context;
        String appId = this.context.getPackageName();
        String appVersionName="";
        try {
            appVersionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        try {
            SingularConfig singularConfig = new SingularConfig(apiKey, secret)
                    .b()
                    .a();
            Singular.init(context, singularConfig);
            Log.i(TAG, "Singular Config :\napiKey : " + singularConfig.apiKey + "\nsecret : ***" + "\nappId : " + appId + "\nappVersionName : " + appVersionName);
        } catch (Exception e){
            Log.e(TAG, "Exception in init Singular : " + e.getMessage());
        }
    }

    /**
     * The platform name becomes the registration_method attribute of the Registration event.
     */
    public void completedRegistrationEvent(String platform){
        try {
            Singular.event("Registration", "registration_method", platform);
            Log.i(TAG, "Registration");
        } catch (Exception e){
            Log.e(TAG, "Exception in send completedRegistrationEvent : " + e.getMessage());
        }
    }

    public SingularCustomConfig getSingularCustomConfig() {
        return singularCustomConfig;
    }

    /**
     * The keys here use snake_case, so they differ from the itemId and itemName keys in
     * DataAnalystManager's custom record. A NaN or infinite price throws JSONException, which is
     * logged, and no event is sent.
     */
    public void initiatedCheckoutEvent(String productId, String product, double price, String currency, int quantity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("product_id", productId);
            jsonObject.put("product", product);
            jsonObject.put("quantity", quantity);
            jsonObject.put("price", price);
            jsonObject.put("currency", currency);

            Singular.eventJSON("Initiated_Checkout", jsonObject);
            Log.i(TAG, "Initiated Checkout - " + jsonObject.toString());
        } catch (JSONException e){
            Log.e(TAG, "JSON Exception in initiated checkout : " + e.getMessage());
        }

    }

    /**
     * Sent as Level_Achieved with int level and score attributes.
     */
    public void levelAchievedEvent(int levelNumber, int score) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", levelNumber);
            jsonObject.put("score", score);
            Singular.eventJSON("Level_Achieved", jsonObject);
            Log.i(TAG, "Level Achieved - " + jsonObject.toString());
        }catch (JSONException e){
            Log.e(TAG, "JSON Exception in level achieved : " + e.getMessage());
        }
    }

    public void loginEvent() {
        try{
            Singular.event("Login");
            Log.i(TAG, "Login");
        }catch (Exception e){
            Log.e(TAG,"Exception in send loginEvent : " + e.getMessage());
        }

    }

    /**
     * The same id is set as both the custom user id and the device custom user id.
     */
    public void setCustomerUserId(String userId) {
        try {
            Singular.setCustomUserId(userId);
            Singular.setDeviceCustomUserId(userId);
            Log.i(TAG, "SetCustomUserId : " + userId);
        } catch (Exception e){
            Log.e(TAG, "Exception in setCustomerUserId : " + e.getMessage());
        }

    }

    public void showAdsEvent() {
        try{
            Singular.event("Show_Ads");
            Log.i(TAG, "Show Ads");
        }catch (Exception e){
            Log.e(TAG,"Exception in send showAdsEvent : " + e.getMessage());
        }
    }

    /**
     * Only JSONException is caught here, while the plain event methods catch any Exception.
     */
    public void stepCompletionEvent(String stepId, String stepContent, boolean success) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("step_id", stepId);
            jsonObject.put("step_content", stepContent);
            jsonObject.put("success", success);

            Singular.eventJSON("Step_Completion", jsonObject);
            Log.i(TAG, "Step Completion - " + jsonObject.toString());
        } catch (JSONException e){
            Log.e(TAG, "JSON Exception in step completion : " + e.getMessage());
        }

    }

    /**
     * A null tutorialId or tutorialContent removes that key from the attributes before sending.
     */
    public void tutorialCompletionEvent(String tutorialId, String tutorialContent) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tutorial_id", tutorialId);
            jsonObject.put("tutorial_content", tutorialContent);

            Singular.eventJSON("Tutorial_Completion", jsonObject);
            Log.i(TAG, "Tutorial Completion - " + jsonObject.toString());
        } catch (JSONException e){
            Log.e(TAG, "JSON Exception in tutorial completion : " + e.getMessage());
        }

    }
}
