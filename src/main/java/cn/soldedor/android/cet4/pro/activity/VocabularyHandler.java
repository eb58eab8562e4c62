/*
 * Applies the vocabulary loader's progress and results to the screen on this handler's thread,
 * using fields of the activity. Code 1 ends a load, code 2 shows a list handed over in obj, and
 * code 3 updates the waiting tip; other codes are ignored.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;

import java.util.List;

final class VocabularyHandler extends Handler
{

    final VocalbularyActivity activity;

    VocabularyHandler(VocalbularyActivity vocalbularyactivity)
    {
        activity = vocalbularyactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        List list;
        switch(message.what)
        {
        default:
            break;

        case 1:
            // arg1 0 means success: the list is re-read from the database rather than taken from
            // the message, then shown with a done toast. Any other value only hides the wait view
            // and shows a failure toast.
            if(message.arg1 == 0)
            {
                List list1 = DataBaseTool.queryVocabulary(null);
                activity.wordAdapter.setItems(list1);
                activity.updateSortTabs();
                activity.hideWaitView();
                DialogManager.showToastById(activity, R.string.vocabulary_loading_over, 1000);
            } else
            {
                activity.hideWaitView();
                DialogManager.showToastById(activity, R.string.vocabulary_loading_fail, 1000);
            }
            break;

        case 2:
            list = (List)message.obj;
            activity.wordAdapter.setItems(list);
            activity.updateSortTabs();
            activity.hideWaitView();
            break;

        case 3:
            String loadingText;
            // Counts appear only mid-load. For example, 120 of 500 adds "(120/500)" after the
            // loading text, while 500/500 or a zero count uses the plain text.
            if(activity.loadTotal > 0 && activity.loadedCount > 0 && activity.loadTotal > activity.loadedCount)
                loadingText = (new StringBuilder()).append(activity.getResources().getString(R.string.vocabulary_loading)).append("(").append(activity.loadedCount).append("/").append(activity.loadTotal).append(")").toString();
            else
                loadingText = activity.getString(R.string.vocabulary_loading);
            activity.showWaitTip(loadingText);
            break;
        }
    }
}
