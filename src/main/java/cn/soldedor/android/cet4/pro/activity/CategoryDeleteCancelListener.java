/*
 * Cancel button of the category-delete dialog. It only dismisses the dialog, so the activity's
 * selectedItems and the database stay as they were and the selection is there for another try.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class CategoryDeleteCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final EditCatergloryActivity activity;

    CategoryDeleteCancelListener(EditCatergloryActivity editcatergloryactivity, Dialog dialog1) {
        super();
        activity = editcatergloryactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
