/*
 * Applies install messages to DictionaryDownListActivity on the handler's thread. What 1 refreshes
 * the progress text from installCount and statusCode. What 2 ends the install by clearing
 * vocabularyInstalling and dialogShown and hiding the wait views. Any other code is ignored.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;

final class DownListHandler extends Handler {
    final DictionaryDownListActivity activity;

    DownListHandler(DictionaryDownListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            String s = "";
            // show the progress as a percentage when both counts are known
            if (activity.statusCode > 0 && activity.installCount > 0 && activity.statusCode > activity.installCount) {
                // The percent is truncated integer division: 1 of 3 gives 33, and the text is just
                // that number.
                int j = (int) ((100F * (float) activity.installCount) / (float) activity.statusCode);
                s = (new StringBuilder()).append(s).append(j).toString();
            } else {
                s = activity.getString(R.string.vocabulary_file);
            }
            activity.showInstallProgress(s);
            break;
        case 2:
            activity.vocabularyInstalling = false;
            activity.dialogShown = false;
            activity.hideWaitViews();
            break;
        default:
            break;
        }
    }
}
