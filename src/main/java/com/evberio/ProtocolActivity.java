/*
 * Gates app launch on the user accepting a protocol dialog, then starts the SDKs and hands off to
 * CusActivity. onCreate registers a connectivity receiver and calls initProtocol, which reads a
 * stored flag from SharedInfoService and either shows YinSiDialog or goes straight to enterSplash;
 * handleAgreeProtocol is the other way into enterSplash. enterSplash starts an asynchronous SDK
 * login, initialises more SDKs through App, and starts a background thread that fetches a remote
 * JSON config and sets ConfigManager.IsOpenInter. It then unregisters the receiver, launches
 * CusActivity and finishes, so the config thread and the login callback can complete after this
 * activity has finished.
 */
package com.evberio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.daidai.jieya.App;
import com.daidai.jieya.ConfigManager;
import com.daidai.jieya.CusActivity;
import com.daidai.jieya.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 启动页面
 */
public class ProtocolActivity extends Activity {

    /**
     * Set by NetWorkChangeReceiver on each connectivity broadcast, and true only when an active
     * network exists and reports itself available.
     */
    private boolean netActive;
    /**
     * Static, so it keeps the raw body of the last config response across instances; it is written
     * from the background thread in GetHttpResult.
     */
    private static String httpRes;
    private static String TAG = "打印";
    private NetWorkChangeReceiver mNetWorkChangeReceiver;//广播接收
    private IntentFilter mIntentFilter;//意图过滤器

    /**
     *初始化代码，调用初始化协议函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWorkChangeReceiver = new NetWorkChangeReceiver();
        registerReceiver(mNetWorkChangeReceiver,mIntentFilter);
        Log.d(TAG,"已进入");
        initProtocol();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkChangeReceiver != null) {
            unregisterReceiver(mNetWorkChangeReceiver);
        }
    }

    /**
     * 初始化协议函数，未同意协议时显示协议，否则直接进入
     */
    private void initProtocol() {
        SharedInfoService shareInfoService = SharedInfoService.getInstance(ProtocolActivity.this);
        if (!shareInfoService.IsDoNotTipAgain()) {
            showProtocol();
        } else{
            enterSplash();
        }
    }
    /**
     * Starts a new thread and returns at once, so callers see the ConfigManager flag change later,
     * not when this returns. If ignoreVersion is "1.0.0", IsOpenInter becomes false; any other
     * non-empty value, such as "1.0.1", makes it true; an empty value leaves it unchanged; any
     * exception makes it true.
     */
    private void GetHttpResult(String urlStr)
    {
        //这个不能运用在主线程中，因为这个是后台运行当中，所以在主线程中会出错。
        new Thread(new Runnable() {
            @Override
            public void run() {
                //子线程运行网络代码
                try{
                    URL url = new URL(urlStr);

                    HttpURLConnection connect=(HttpURLConnection) url.openConnection();
                    InputStream input=connect.getInputStream();
                    BufferedReader in=new BufferedReader(new InputStreamReader(input));
                    StringBuffer sb=new StringBuffer();
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string;
                    // JSON parsing still works because newlines between tokens are only
                    // whitespace.
                    while((line=in.readLine())!=null){
                        sb.append(line);
                    }

                    input.close();
                    in.close();

                    httpRes= sb.toString();
                    JSONObject jsonObject=new JSONObject(httpRes);
                    // getString throws JSONException when the key is absent, which lands in the
                    // catch block and turns the interstitial flag on.
                    String ignoreVersion=jsonObject.getString("ignoreVersion");
                    if(!ignoreVersion.isEmpty()){
                        if("1.0.0".equals(ignoreVersion)){
                            ConfigManager.getInstance().IsOpenInter=false;
                            connect.disconnect();
                            Log.d(TAG,"版本一致,不开启插屏广告");
                            // Returning here skips the final log line, which runs only for the
                            // other outcomes.
                            return;
                        }else{
                            Log.d(TAG,"版本不一致,开启插屏广告");
                            ConfigManager.getInstance().IsOpenInter=true;
                        }
                    }


                    connect.disconnect();

                }catch(Exception e){
                    // Network, I/O and parse failures all end here, with the flag set to true.
                    Log.d(TAG,"获取失败");
                    Log.w("Json", " Wrong:"+e.toString());
                    ConfigManager.getInstance().IsOpenInter=true;
                }
                Log.d(TAG,"通过检测假期模式开启");

            }
        }).start();
    }

    /**
     *  显示协议界面
     */
    private void showProtocol() {
        YinSiDialog dialog = new YinSiDialog(this);
        dialog.show();
    }

    /**
     *  进入闪屏界面，同步初始化SDK
     */
    private void enterSplash(){
        // The login result arrives later in a callback; this method does not wait for it before
        // moving on to CusActivity.
        InitXiaoMiLianYunSdk();
        App.getInstance().InitUMSDK();
        App.getInstance().InitXiaoMiSDK();
        GetHttpResult("https://config.example/app/config.json");

        // The receiver is registered in onCreate and unregistered here, or in onDestroy if this never runs.
        unregisterReceiver(mNetWorkChangeReceiver);
        // Clearing the field is what stops the null check in onDestroy from unregistering the same
        // receiver a second time.
        mNetWorkChangeReceiver = null;
        Intent intent = new Intent(this, CusActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     *  同意协议
     */
    public void handleAgreeProtocol() {
        // Agreement is reported to the SDK before it is stored locally and before enterSplash
        // starts the login.
        MiCommplatform.getInstance().onUserAgreed(this);
        SharedInfoService.getInstance(ProtocolActivity.this).setIsAgreeProtocl(true);
        // FirstLoad is set only on this path, so it marks a launch in which the user has just
        // accepted the protocol.
        ConfigManager.getInstance().FirstLoad=true;
        enterSplash();
    }

    /**
     *  小米账号登录
     */

    private void InitXiaoMiLianYunSdk(){
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Codes 0 and -18006 are accepted. Any other code shows an alert whose button
                // retries the login, unless this activity is already finishing.
                switch (code) {//除以下返回码外均提示重新登录
                    case 0:
                    case -18006:
                        break;
                    default:
                        // Passing true makes the button call InitXiaoMiLianYunSdk again instead of
                        // enterSplash.
                        showAlert("","账号登录有误，请重新登录","确定",true);
                        break;
                }
            }
        });

    }

    /**
     * Builds a dialog with one positive button; isInitLianYun chooses whether that button retries
     * the login or calls enterSplash. Once finish() has run, as it has after enterSplash,
     * isFinishing is true and nothing is shown.
     */
    private void showAlert(String title ,String msg,String sure,final boolean isInitLianYun) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Back presses and outside taps cannot dismiss it, so the button is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(sure, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isInitLianYun){
                    InitXiaoMiLianYunSdk();
                }else{
                    enterSplash();
                }
            }
        });

        // show() has to come before getButton, because the buttons exist only after the dialog has
        // been created.
        AlertDialog alertDialog = builder.show();
        Button pos_button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pos_button.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.white));
        pos_button.setTextColor(ContextCompat.getColor(getBaseContext(),R.color.black));
        Button neg_button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        //未设置取消按钮时为空
        if (neg_button != null) {
            neg_button.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.white));
            neg_button.setTextColor(ContextCompat.getColor(getBaseContext(),R.color.black));
        }
    }


    //使用默认配置，不跟随系统设置变动
    @Override
    public Resources getResources() {
        // The shared Resources object is reset to a default Configuration on every call, so system
        // settings such as font scale are not applied to this activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    //广播接收，监听网络状态
    class NetWorkChangeReceiver extends BroadcastReceiver {
        //检测手机的网络状态
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager=(ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which counts as
            // unavailable.
            NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
            if(networkInfo!=null&& networkInfo.isAvailable())
            {

                netActive=true;
            }else{
                netActive=false;
            }
        }
    }
}
