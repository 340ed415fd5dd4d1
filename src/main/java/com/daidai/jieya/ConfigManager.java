/*
 * One eager singleton holding global flags; only IsOpenInter is volatile, for writes from other
 * threads.
 */
package com.daidai.jieya;

/**
 * 全局配置
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();
    public volatile boolean IsOpenInter;//是否开启插屏广告，由子线程的配置检测写入
    public boolean FirstLoad;//是否刚同意协议后首次进入

    public static ConfigManager getInstance() {
        return instance;
    }
}
