/*
 * Robolectric tests that pin down what ProtocolActivity does on launch: showing the consent
 * dialog, storing consent and opening CusActivity, skipping the dialog once consent is stored,
 * setting IsOpenInter from a remote config, handling failed Xiaomi logins, tracking connectivity
 * and ignoring font scale. A static URL handler fakes every https request, so the config check
 * reads the static body field instead of the network. Each test seeds stored consent through
 * launch, and reset restores the static login code and FirstLoad before each test.
 */
package com.evberio;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.daidai.jieya.ConfigManager;
import com.daidai.jieya.CusActivity;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    //配置检测的响应体，null 表示主机不可达
    static volatile String body;

    static {
        // The JVM accepts this factory only once, throwing an Error on a second call; returning
        // null for other protocols keeps their default handlers, while every https URL gets the
        // fake connection below.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    public InputStream getInputStream() throws IOException {
                        // A null body makes reading throw UnknownHostException like an unreachable
                        // host; otherwise the body's bytes in the platform default charset are
                        // returned.
                        if (body == null) throw new UnknownHostException(u.getHost());
                        return new ByteArrayInputStream(body.getBytes());
                    }
                    // connect and disconnect do nothing, so no socket is ever opened.
                    public void connect() {}
                    public void disconnect() {}
                    public boolean usingProxy() { return false; }
                };
            }
        });
    }

    @Before
    public void reset() {
        MiCommplatform.loginCode = 0;
        ConfigManager.getInstance().FirstLoad = false;
    }

    /**
     * Stores the consent flag before building the activity, since setup runs create, start and
     * resume and the activity acts on that flag during them.
     */
    private ProtocolActivity launch(boolean agreed) {
        SharedInfoService.getInstance(RuntimeEnvironment.getApplication()).setIsAgreeProtocl(agreed);
        return Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    }

    private AlertDialog dialog() {
        // Returns null when no dialog has been shown in the current test, which the skip and login
        // tests rely on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog alert, int which) {
        // AlertDialog delivers button clicks through a main-thread Handler message, so the looper
        // is idled before the listener has run.
        alert.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    /**
     * getNextStartedActivity also removes that intent from the shadow's queue, so it can be
     * checked once per launch.
     */
    private void assertEnteredGame(ProtocolActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(CusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void firstLaunchShowsProtocol() {
        launch(false);
        assertTrue(dialog() instanceof YinSiDialog && dialog().isShowing());
        // Exactly one receiver is registered while the dialog is open; assertEnteredGame later
        // expects none.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void agreeStoresAndEntersGame() {
        // Clearing isInit first means getInitStatus can only pass if agreeing started Umeng.
        UMConfigure.isInit = false;
        ProtocolActivity activity = launch(false);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(logged("MiCommplatform", "onUserAgreed") && logged("MiCommplatform", "miLogin 0"));
        assertTrue(SharedInfoService.getInstance(activity).IsDoNotTipAgain());
        assertTrue(ConfigManager.getInstance().FirstLoad);
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(logged("MiCommplatform", "Init"));
        assertEnteredGame(activity);
    }

    @Test
    public void declineFinishesWithoutStoring() {
        ProtocolActivity activity = launch(false);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(SharedInfoService.getInstance(activity).IsDoNotTipAgain());
        // Null means no activity was started, so the game is not entered.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchSkipsProtocol() {
        ProtocolActivity activity = launch(true);
        assertNull(dialog());
        // FirstLoad stays at the false set by reset when consent was already stored.
        assertFalse(ConfigManager.getInstance().FirstLoad);
        assertEnteredGame(activity);
    }

    //启动后等待配置检测子线程结束，返回 IsOpenInter
    private boolean configAfter(String response, boolean before) throws InterruptedException {
        // Clearing logs keeps a result line from an earlier call in the same test from ending the
        // wait at once.
        ShadowLog.clear();
        ConfigManager.getInstance().IsOpenInter = before;
        body = response;
        launch(true);
        // The check runs on a background thread, so this polls the log every 10 ms for either
        // result message and fails after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!logged("打印", "通过检测假期模式开启") && !logged("打印", "版本一致,不开启插屏广告")) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        return ConfigManager.getInstance().IsOpenInter;
    }

    @Test
    public void configCheckSetsIsOpenInter() throws InterruptedException {
        // Expected: ignoreVersion 1.0.0 clears the flag, 1.0.1 sets it, an empty value leaves it
        // false, and an unreachable host, a non-JSON body or a missing key all set it true.
        assertFalse(configAfter("{\"ignoreVersion\":\"1.0.0\"}", true));
        assertTrue(configAfter("{\"ignoreVersion\":\"1.0.1\"}", false));
        assertFalse(configAfter("{\"ignoreVersion\":\"\"}", false));
        assertTrue(configAfter(null, false));
        assertTrue(configAfter("not json", false));
        assertTrue(configAfter("{}", false));
    }

    @Test
    public void badLoginAlertRetries() {
        MiCommplatform.loginCode = -18006;
        // Code -18006 must show no alert, while -1 below shows the relogin alert.
        launch(true);
        assertNull(dialog());
        MiCommplatform.loginCode = -1;
        launch(true);
        AlertDialog alert = dialog();
        assertEquals("账号登录有误，请重新登录", shadowOf(alert).getMessage());
        Button sure = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("确定", sure.getText());
        // The OK button is expected to have a white ColorDrawable background and black text.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) sure.getBackground()).getColor());
        assertEquals(0xFF000000, sure.getCurrentTextColor());
        //活动已结束，重试失败不再弹窗
        ShadowLog.clear();
        click(alert, AlertDialog.BUTTON_POSITIVE);
        // The click retries miLogin with the same -1 code, yet the latest dialog is still this
        // alert, so no new one appeared.
        assertTrue(logged("MiCommplatform", "miLogin -1"));
        assertSame(alert, dialog());
    }

    @Test
    public void receiverTracksNetwork() throws Exception {
        ProtocolActivity activity = launch(false);
        // netActive is private, so it is read through reflection.
        Field netActive = ProtocolActivity.class.getDeclaredField("netActive");
        netActive.setAccessible(true);
        // Robolectric's default active network is connected, so this broadcast should set
        // netActive true.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(netActive.getBoolean(activity));
        // Removing the active network makes the next broadcast report no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(netActive.getBoolean(activity));
    }

    @Test
    public void resourcesIgnoreFontScale() {
        RuntimeEnvironment.setFontScale(2f);
        assertEquals(1f, launch(false).getResources().getConfiguration().fontScale, 0f);
    }
}
