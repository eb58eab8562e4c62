/*
 * Turns login failure codes into feedback on the account screen. Code 6 shows the OAuth failure
 * toast and code 7 shows the other-login failure toast. Any other code is ignored.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.util.DialogManager;

final class AccountManagerHandler extends Handler {
    final AccountManagerActivity activity;

    AccountManagerHandler(AccountManagerActivity accountManagerActivity) {
        this.activity = accountManagerActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                DialogManager.showToastById(activity, R.string.oauth_fail, 1000);
                break;
            case 7:
                // Only the login failure path hides the waiting tip, and it does so before the
                // toast appears; case 6 leaves the tip as it is.
                activity.hideWaitingTip();
                DialogManager.showToastById(activity, R.string.other_login_fail, 1000);
                break;
        }
    }
}
