/*
 * Confirm button of the category-delete dialog. It dismisses the dialog, gathers the Category
 * values from the activity's selectedItems map into a list and passes them to
 * DataBaseTool.deleteCategories. On success the selection is cleared and the activity reloads its
 * categories. On failure only a toast is shown, and the selection is kept for a retry.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

final class CategoryDeleteListener implements View.OnClickListener {
    final EditCatergloryActivity activity;
    private final Dialog dialog;

    CategoryDeleteListener(EditCatergloryActivity editcatergloryactivity,
                           Dialog dialog1) {
        super();
        activity = editcatergloryactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The keys are copied to an array first. Entries whose value is null are skipped, and the
        // list is only created once the first real Category turns up.
        Object keys[] = activity.selectedItems.keySet().toArray();
        int i = keys.length;
        Object selected = null;
        for (int j = 0; j < i; j++) {
            Integer integer = (Integer) keys[j];
            Category wordinfo = (Category) activity.selectedItems.get(integer);
            if (wordinfo == null)
                continue;
            if (selected == null)
                selected = new ArrayList();
            ((List) (selected)).add(wordinfo);
        }

        if (DataBaseTool.deleteCategories(((List) (selected)))) {
            DialogManager.showToastById(activity, R.string.category_delete_success, 1000);
            activity.selectedItems.clear();
            activity.refreshCategories();
        } else {
            DialogManager.showToastById(activity, R.string.category_delete_fail, 1000);
        }
    }
}
