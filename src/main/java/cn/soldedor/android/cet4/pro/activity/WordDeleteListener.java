/*
 * Confirm button of the word-delete dialog. After dismissing the dialog, it collects the
 * WordDetail values in the activity's selectedWords map. It deletes them through
 * DataBaseTool.deleteWords from the current category's table. Success clears the selection and
 * refreshes the view. Failure only shows a toast and keeps the selection for a retry.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

final class WordDeleteListener implements android.view.View.OnClickListener {
    private final Dialog dialog;
    final EditWordActivity activity;

    WordDeleteListener(EditWordActivity editwordactivity,
                              Dialog dialog1) {
        super();
        activity = editwordactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Null values in the map are skipped, and the list is only created once a non-null
        // WordDetail is found.
        Object keys[] = activity.selectedWords.keySet().toArray();
        int i = keys.length;
        Object selected = null;
        for (int j = 0; j < i; j++) {
            Integer integer = (Integer) keys[j];
            WordDetail worddetail = (WordDetail) activity.selectedWords.get(integer);
            if (worddetail == null)
                continue;
            if (selected == null)
                selected = new ArrayList();
            ((List) (selected)).add(worddetail);
        }

        if (DataBaseTool.deleteWords(((List) (selected)), activity.currentCategory.getTableName())) {
            DialogManager.showToastById(activity, R.string.memo_delword_success, 1000);
            activity.selectedWords.clear();
            activity.refreshView();
        } else {
            DialogManager.showToastById(activity, R.string.memo_delword_fail, 1000);
        }
    }
}
