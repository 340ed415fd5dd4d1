/*
 * Stores whether the user accepted the protocol as one boolean in the private "SharedInfo"
 * preferences file.
 */
package com.evberio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，记录是否已同意协议
 */
public class SharedInfoService {

    private static final String KEY_AGREE = "IsAgreeProtocl";
    private SharedPreferences sp;

    private SharedInfoService(Context context) {
        sp = context.getSharedPreferences("SharedInfo", Context.MODE_PRIVATE);
    }

    /**
     * Creates a new wrapper on each call; all of them read the same preferences file, so each sees
     * the others' writes.
     */
    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    //已同意协议时不再提示
    public boolean IsDoNotTipAgain() {
        return sp.getBoolean(KEY_AGREE, false);
    }

    public void setIsAgreeProtocl(boolean isAgree) {
        sp.edit().putBoolean(KEY_AGREE, isAgree).apply();
    }
}
