/*
 * Collects order details from the host activity's intent and starts a payment, either in
 * JZWebPayActivity or through a server-created order that is opened as a URI. loadIntent must run
 * first; it sets activity and context and the inherited amount, rate and currency fields that
 * onClick and submitOrder send. When the network is available, tapping moneyView passes the order
 * to JZWebPayActivity for a result under request code 200, while submitOrder asks
 * ApiClient.chargePigTreasure for a prepaid order and opens the returned data. The focus listener
 * and text watcher have empty bodies.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.PreferenceStore;

import java.util.Random;

public class JzChargeFragment extends ChargeFragment implements View.OnClickListener{
    public double price;// 点卡的金额
    public String roleId;
    public String serverId;
    public String payType;
    public String productName;
    public String productDesc;
    public String callbackUrl;
    public String extraParam;
    public String attach;
    /**
     * Defaults to 1.0 and is sent alongside price; this class never applies it to price itself.
     */
    public double discount = 1.0D;
    public Activity activity;

    @Override
    public void onClick(View v) {
        // nameView and moneyView ids are read without a null check, so both views must exist; only
        // a moneyView tap starts a payment.
        if(v.getId()==this.nameView.getId()){
            return;// 如果是名字的话，不处理.
        }else if(v.getId()==this.moneyView.getId()){
            Logger.msg("确定微信支付");
            // Without a network connection the user only sees the net_error string, and no
            // activity starts.
            if(!ApiClient.isNetworkAvailable(activity)){
                String msg =context.getString(MResource.getIdByName(context, "string", "net_error"));
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }else{
                Intent intent=new Intent(context,JZWebPayActivity.class);
                intent.putExtra("username",BaseGameSDKAppService.userinfo.username);
                intent.putExtra("productname",productName);
                intent.putExtra("price",price);
                intent.putExtra("discount",discount);
                // price goes out as price and amount as cost_price, so the pay activity gets both
                // the pay amount and the original money value.
                intent.putExtra("cost_price",amount);
                // The pay id is fixed at "29", and the callback URL is sent empty here, whereas
                // submitOrder sends callbackUrl.
                intent.putExtra("payid","29");
                intent.putExtra("serverid",serverId);
                intent.putExtra("roleid",roleId);
                intent.putExtra("productdesc",productDesc);
                intent.putExtra("fcallbackurl","");
                intent.putExtra("attach",attach);
                intent.putExtra("cid", currency);
                startActivityForResult(intent,200);
            }
        }

    }


    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 订单号: 当前时间戳 + 四位随机数
    public final String generateOrderId(){
        long orderId = System.currentTimeMillis();
        Random random=new Random();
        // nextInt(9999) gives 0 to 9998; modulo 9000 maps this to 0 to 8999, and adding 1000 gives
        // a four-digit suffix from 1000 to 9999. Example: 9500 % 9000 = 500, so the suffix is
        // 1500.
        int suffix=random.nextInt(9999)%9000+1000;
        // The parts are joined as text, not added: timestamp 123 with suffix 1500 gives "1231500".
        return ""+orderId+suffix;
    }

    // 初始化需要使用的信息.
    public void loadIntent(Activity hostActivity) {
        // The host activity is both the activity and the context used later for toasts, ApiClient
        // and starting activities.
        activity = hostActivity;
        context = hostActivity;
        // 获取传递的信息
        Intent intent = hostActivity.getIntent();
        this.roleId = intent.getStringExtra("roleid");
        this.serverId = intent.getStringExtra("serverid");
        this.amount = intent.getDoubleExtra("money", 0.0D);
        // When paymoney is missing, rate defaults to 1.0. price copies rate, so the price sent
        // is paymoney, while amount keeps the original money value.
        this.rate = intent.getDoubleExtra("paymoney", 1.0D);
        // discount and the f extra are stored for submitOrder; discount also goes to the web pay
        // activity.
        this.discount = intent.getDoubleExtra("discount", 1.0D);
        this.currency = intent.getStringExtra("cid");
        this.extraParam = intent.getStringExtra("f");
        price=rate;

        //额外添加的支付参数
        this.productName=intent.getStringExtra("productname");
        this.productDesc=intent.getStringExtra("productdesc");
        this.callbackUrl=intent.getStringExtra("fcallbackurl");//回调地址
        this.payType=intent.getStringExtra("type");// 支付类型, wx 为微信支付
        this.attach=intent.getStringExtra("attach");
    }

    /**
     * Requires loadIntent first: payType is compared with "wx" for the log line, so a missing type
     * extra throws NullPointerException here. Each call makes a new order id through
     * generateOrderId.
     */
    public void submitOrder() {
        Logger.msg(payType.equals("wx")?"确定微信支付":"确定支付宝支付");
        if (!ApiClient.isNetworkAvailable(activity)) {
            String msg = context.getString(MResource.getIdByName(activity, "string", "net_error"));
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }else{
            ApiClient.getInstance(activity).
                    chargePigTreasure(payType,
                            price,BaseGameSDKAppService.userinfo.username
                            ,BaseGameSDKAppService.userinfo.trumpetusername
                            ,roleId,serverId,discount,amount,
                            BaseGameSDKAppService.gameid,generateOrderId()
                            ,PreferenceStore.init(activity).getString("imei").equals("")?
                                    BaseGameSDKAppService.dm.imeil:PreferenceStore.init(activity).getString("imei")
                            ,BaseGameSDKAppService.appid,BaseGameSDKAppService.agentid,productName,productDesc,
                            callbackUrl,attach,currency,extraParam,
                            new ApiCallback<ResultCode>() {

                                @Override
                                public void OnSuccess(ResultCode result) {
                                    // Only code 1 goes on: the service is started with
                                    // "payResult", and result.data is opened as a URI in a viewer.
                                    if(result!=null&&result.code==1){
                                        Logger.msg("本地服务器返回数据：：：：："+result.msg);
                                        Intent service = new Intent(activity, BaseGameSDKAppService.class);
                                        service.putExtra("login_success", "payResult");
                                        activity.startService(service);
                                        Intent intent = new   Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(result.data);
                                        intent.setData(uri);
                                        activity.startActivityForResult(intent,200);
                                    }else{
                                        // Failures start nothing. They show result.msg, or a fixed
                                        // text when the result is null, as a message dialog when
                                        // the server sets isPopup and otherwise as a toast.
                                        String msg;
                                        boolean isPopup = false;
                                        if(result==null){
                                            msg = "本地服务器错误,生成预支付订单失败";
                                        }else{
                                            msg = result.msg;
                                        }
                                        if(result!=null){
                                            isPopup = result.isPopup;
                                        }
                                        if(isPopup){
                                            DialogHelper.showMessage(activity,msg);
                                        }else{
                                            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                                        }
                                        Logger.msg("chargeJZ 本地服务器错误,生成预支付订单失败");
                                    }
                                }

                                @Override
                                public void OnFailed(Exception e) {
                                    // A network failure always uses a toast, with the exception
                                    // message appended to the fixed text.
                                    String msg = "本地服务器错误,生成预支付订单失败 : " + e.getMessage();
                                    Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                                    Logger.msg("chargeJZ OnFailed : " + e.getMessage());
                                }
                            });
        }
    }
}
