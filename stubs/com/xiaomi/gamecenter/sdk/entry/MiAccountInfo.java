// 替身：小米游戏SDK的账号信息，项目不读取其成员。
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Has no members in this stub, unlike the SDK class, which carries the logged-in account's
 * details.
 */
public class MiAccountInfo {
}
