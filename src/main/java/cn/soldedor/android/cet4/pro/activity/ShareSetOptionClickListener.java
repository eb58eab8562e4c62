/*
 * Handles the chosen entry of a bind-management dialog. It closes the dialog, acts on the option
 * index fixed at construction, then always asks the activity to refresh its bind state, even for
 * an index outside 0 to 2.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

import cn.soldedor.android.cet4.pro.app.AppPreferences;

final class ShareSetOptionClickListener
    implements android.view.View.OnClickListener
{

    final ShareSetActivity activity;
    private final int option;
    private final Dialog dialog;

    ShareSetOptionClickListener(ShareSetActivity sharesetactivity, Dialog dialog1, int i)
    {
        activity = sharesetactivity;
        dialog = dialog1;
        option = i;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        switch(option)
        {
        // Option 0 blanks the stored QQ token and open id and sets the expiry to "0" before
        // calling qqAuth.a with the activity.
        case 0:
            AppPreferences appPrefs = AppPreferences.getInstance();
            appPrefs.setQqExpiresIn("0");
            appPrefs.setQqOpenId("");
            appPrefs.setQqToken("");
            activity.qqAuth.a(activity);
            break;
        case 1:
            activity.clearLoginCookies();
            break;
        case 2:
            activity.renrenAuth.b(activity);
            break;
        }
        activity.refreshBindState();
    }
}
