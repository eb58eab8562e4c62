/*
 * Confirm button of the word-move dialog. It dismisses the dialog and gathers the WordDetail
 * values from the activity's selectedWords map. It then asks DataBaseTool.moveWords to move them
 * from the current category to the one selected in the chooser adapter. Only a result of 1 counts
 * as success, which clears the selection and refreshes the view. Any other result shows the
 * failure toast and keeps the selection.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter2.CategoryChooserAdapter;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

final class WordMoveListener implements View.OnClickListener {
    private final Dialog dialog;
    private final CategoryChooserAdapter adapter;
    final EditWordActivity activity;

    WordMoveListener(EditWordActivity editwordactivity, Dialog dialog1, CategoryChooserAdapter categoryadapter) {
        super();
        activity = editwordactivity;
        dialog = dialog1;
        adapter = categoryadapter;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Null map values are skipped, and the list is created at the first non-null entry.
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

        // The target category is read from the adapter's own selection state after the dialog has
        // been dismissed.
        Category wordinfo = adapter.getSelectedItem();

        int result = DataBaseTool.moveWords(((List) (selected)), activity.currentCategory, wordinfo);
        if (result == 1) {
            DialogManager.showToastById(activity, R.string.move_word_success, 1000);
            activity.selectedWords.clear();
            activity.refreshView();
        } else {
            DialogManager.showToastById(activity, R.string.move_word_fail, 1000);
        }
    }
}
