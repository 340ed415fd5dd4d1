/*
 * Non-cancelable alert asking the user to accept the agreement and privacy policy, handing
 * acceptance to the owning ProtocolActivity and finishing that activity on refusal.
 */
package com.evberio;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 隐私协议弹窗
 */
public class YinSiDialog extends AlertDialog {

    public YinSiDialog(final ProtocolActivity activity) {
        super(activity);
        setTitle("用户协议与隐私政策");
        setMessage("请阅读《用户协议》与《隐私政策》，点击同意即表示您已阅读并同意全部条款。");
        //不能取消，只能同意或不同意
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.handleAgreeProtocol();
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusal only finishes the activity and stores nothing, so the dialog is shown
                // again on the next launch.
                activity.finish();
            }
        });
    }
}
