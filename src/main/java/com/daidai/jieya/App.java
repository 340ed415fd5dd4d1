/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before then, and offers two methods that start the Umeng and Xiaomi SDKs only when called.
 */
package com.daidai.jieya;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

/**
 * 应用入口，提供SDK初始化
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     *  初始化友盟，AppKey与渠道从清单的meta-data读取
     */
    public void InitUMSDK() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     *  初始化小米SDK
     */
    public void InitXiaoMiSDK() {
        MiCommplatform.Init(this);
    }
}
