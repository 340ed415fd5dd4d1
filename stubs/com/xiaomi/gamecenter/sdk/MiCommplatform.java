// 替身：小米游戏SDK（登录服务）没有可用的仓库包，此处只有项目调用的成员。
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {

    //登录回调的返回码，只由测试改写
    public static int loginCode = 0;
    private static final MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Application application) {
        Log.d("MiCommplatform", "Init");
    }

    public void onUserAgreed(Activity activity) {
        Log.d("MiCommplatform", "onUserAgreed");
    }

    /**
     * Answers at once with loginCode, skipping the account login the real SDK performs.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.d("MiCommplatform", "miLogin " + loginCode);
        listener.finishLoginProcess(loginCode, new MiAccountInfo());
    }
}
