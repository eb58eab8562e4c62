/*
 * Cancel button of the category-rename dialog. Dismissing the dialog is its only effect, so the
 * stored name and the row's text stay as they were.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class CategoryRenameCancelListener
        implements android.view.View.OnClickListener {
    private final Dialog dialog;
    final EditCatergloryActivity activity;

    CategoryRenameCancelListener(EditCatergloryActivity activity, Dialog dialog1) {
        this.activity = activity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
