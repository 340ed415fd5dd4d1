/*
 * Robolectric test that starts ProtocolActivity through create, start and resume, then prints the
 * title, message and both button labels of the latest alert dialog without asserting anything.
 */
package com.evberio;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动：Robolectric 作为宿主启动清单的启动页，并打印屏幕上显示的内容。
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // Sends android.util.Log output to the console so the activity's logs appear beside the
        // printed text.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(ProtocolActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("标题: " + shadowOf(dialog).getTitle());
        System.out.println("内容: " + shadowOf(dialog).getMessage());
        System.out.println("按钮: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + " / " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }
}
