/*
 * Cancel button for a dialog in EveryDayEnglishActivity. It only dismisses the dialog it was given
 * and changes nothing else in the activity.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class EveryDayCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final EveryDayEnglishActivity activity;

    EveryDayCancelListener(EveryDayEnglishActivity everydayenglishactivity,
                                  Dialog dialog1) {
        super();
        activity = everydayenglishactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
