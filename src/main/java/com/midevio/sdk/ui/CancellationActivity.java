/*
 * Screen for cancelling the logged-in account. onCreate wires up the layout: submit button,
 * username label, password field, disclaimer link, back button and agreement toggle. Submit checks
 * the agreed flag, then checks for a non-empty password. sendCancellation posts the password
 * through ApiClient.cancelAccount. A JSON reply with code 1 sets result 200 and finishes; any
 * other code shows the server's msg. All views are found by resource name through MResource, so
 * those ids must exist in "activity_cancellation".
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CancellationActivity extends Activity {

    public TextView usernameView;
    public EditText passwordInput;
    public ImageView agreeIcon ;
    /**
     * Starts true, so submit works without touching the icon; the icon's first image comes from
     * the layout and must show the agreed state to match.
     */
    public boolean agreed = true;

    /**
     * The caller has already made sure psw is non-empty. A network failure is only logged, so the
     * user gets no feedback in that case.
     */
    public final void sendCancellation(String psw){
        ApiClient.getInstance(this).cancelAccount(psw, new ApiCallback<String>() {
            @Override
            public void OnFailed(Exception ex) {
                Logger.msg("CancellaionSumbit OnFailed : "+ex.getMessage());
            }

            @Override
            public void OnSuccess(String response) {
                // A response that StringUtils.isEmpty reports as empty is ignored without any
                // message.
                if (!StringUtils.isEmpty(response)){
                    try {
                        JSONObject json = new JSONObject(response);
                        // getInt throws JSONException when "code" is missing; the catch below only
                        // logs it.
                        int code = json.getInt("code");
                        // Code 1 uses the local resource "account_cancellation_toast2". Any other
                        // code uses the server's "msg", and a missing "msg" also ends in the
                        // JSONException catch.
                        String msg =code==1? SdkUtils.getStringResource(CancellationActivity.this,"account_cancellation_toast2"):json.getString("msg");
                        if (code==1){
                            // The caller sees result 200 only when the server returns code 1;
                            // every other path leaves the default result.
                            setResult(200);
                            finish();
                        }
                        // The Toast is shown in both cases, after finish() on success.
                        Toast.makeText(CancellationActivity.this,msg,Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Logger.msg("CancellaionSumbit error : "+ e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_cancellation"));
        // The listener is attached before passwordInput is assigned; this is fine because clicks
        // can only arrive after onCreate returns.
        findViewById(MResource.getIdByName(this, "id", "sumbit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes first, so an unchecked box blocks submission even with
                // a password entered.
                if (!agreed){
                    Toast.makeText(CancellationActivity.this, SdkUtils.getStringResource(CancellationActivity.this,"account_cancellation_toast1"),Toast.LENGTH_SHORT).show();
                    return;
                }
                if (passwordInput.getText().toString().equals("")){
                    // The field's hint is reused as the prompt. Only an exactly empty string is
                    // rejected; whitespace passes.
                    Toast.makeText(CancellationActivity.this,passwordInput.getHint(),Toast.LENGTH_SHORT).show();
                } else {
                    sendCancellation(passwordInput.getText().toString());
                }
            }
        });
        usernameView = (TextView) findViewById(MResource.getIdByName(CancellationActivity.this, "id", "username"));
        // "account_cancellation_hint3" needs one format placeholder for the username.
        // BaseGameSDKAppService.userinfo must be non-null, so a user must be logged in.
        usernameView.setText(String.format(SdkUtils.getStringResource(this,"account_cancellation_hint3"), BaseGameSDKAppService.userinfo.username));
        passwordInput = (EditText) findViewById(MResource.getIdByName(CancellationActivity.this, "id", "psw"));
        findViewById(MResource.getIdByName(CancellationActivity.this, "id", "web_jump")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CancellationActivity.this,FloatWebActivity.class);
                intent.putExtra("title",SdkUtils.getStringResource(CancellationActivity.this,"account_cancellation_disclaimer"));
                // The disclaimer page URL is the client's current base URL plus a fixed path, so
                // it follows whichever server ApiClient is using.
                intent.putExtra("url", ApiClient.getInstance(CancellationActivity.this).getCurrentBaseUrl()+"/sdkapicoupon/agreement/rule");
                startActivity(intent);
            }
        });
        findViewById(MResource.getIdByName(CancellationActivity.this, "id", "back_image")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agreeIcon = (ImageView) findViewById(MResource.getIdByName(CancellationActivity.this, "id", "iv_agree"));
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag. The "wancms_corner_square" drawable marks not agreed and
                // "wancms_crossout" marks agreed.
                if (agreed){
                    agreed = false;
                    agreeIcon.setImageResource(MResource.getIdByName(CancellationActivity.this,"drawable","wancms_corner_square"));
                } else {
                    agreed = true;
                    agreeIcon.setImageResource(MResource.getIdByName(CancellationActivity.this,"drawable","wancms_crossout"));
                }
            }
        });
    }

}
