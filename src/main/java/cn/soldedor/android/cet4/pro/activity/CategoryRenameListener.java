/*
 * Confirm button of the category-rename dialog. It checks the trimmed input and then looks for a
 * name clash among categories with the same auth. It writes the new name through
 * DataBaseTool.updateCategory and, on success, copies the change into the list row and the
 * in-memory Category. If validation fails, the dialog stays open so the user can edit. Once the
 * name passes validation, the dialog closes whether the update succeeds or fails.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter2.CategoryEditHolder;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.StringUtil;

final class CategoryRenameListener implements View.OnClickListener {
    final EditCatergloryActivity activity;
    private final Category category;
    private final EditText input;
    private final CategoryEditHolder viewHolder;
    private final Dialog dialog;

    CategoryRenameListener(EditCatergloryActivity activity, EditText input, Category category,
                           CategoryEditHolder viewHolder, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.category = category;
        this.viewHolder = viewHolder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String s = StringUtil.trimSpaces(input.getText().toString());
        if (s == null || s.length() == 0) {
            DialogManager.showToastById(activity, R.string.category_add_cateName_isNull, 1000);
        } else if (s.getBytes().length > 24) {
            DialogManager.showToastById(activity, R.string.category_add_cateName_maxLength, 1000);
        } else if (s.equals(category.getName())) {
            DialogManager.showToastById(activity, R.string.category_cateName_same, 1000);
        } else {
            if (DataBaseTool.hasCategory(category.getAuth(), s)) {
                DialogManager.showToastById(activity, R.string.category_exists, 1000);
            } else {
                // Status is 2 unless the category's auth is "0", which gives 1. The same value
                // goes to the database and to the Category, so both stay in step.
                int status = 2;
                if ("0".equals(category.getAuth()))
                    status = 1;
                if (DataBaseTool.updateCategory(category.getNum(), status, s)) {
                    DialogManager.showToastById(activity, R.string.category_rename_success, 1000);
                    viewHolder.nameText.setText(s);
                    category.setName(s);
                    category.setTimestamp(StringUtil.getServerTime());
                    category.setStatus(status);
                } else {
                    DialogManager.showToastById(activity, R.string.category_rename_fail, 1000);
                }
            }
            dialog.dismiss();
        }
    }
}
