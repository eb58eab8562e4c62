/*
 * Turns login failure codes into user feedback for MemoActivity. What 6 shows the oauth_fail
 * toast. What 7 hides the waiting tip and then shows the other_login_fail toast. Other codes are
 * dropped.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.util.DialogManager;

final class MemoHandler extends Handler {
    final MemoActivity activity;

    MemoHandler(MemoActivity memoactivity) {
        super();
        activity = memoactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 6:
                DialogManager.showToastById(activity, R.string.oauth_fail, 1000);
                break;
            case 7:
                activity.hideWaitingTip();
                DialogManager.showToastById(activity, R.string.other_login_fail, 1000);
                break;
        }
    }
}
