/*
 * Handles messages on the looper of the thread that created it, turning message code 6 into an
 * oauth_fail toast shown for 1000; every other code is dropped.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.util.DialogManager;

final class ShareSetHandler extends Handler
{

    final ShareSetActivity activity;

    ShareSetHandler(ShareSetActivity sharesetactivity)
    {
        activity = sharesetactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 6:
            DialogManager.showToastById(activity, R.string.oauth_fail, 1000);
            break;
        }
    }
}
