package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Takes the clear-cache choice and opens the confirmation for it.
 */
final class SettingsConfirmClickListener
    implements android.view.View.OnClickListener
{
    final SettingsActivity activity;
    private final Dialog dialog;

    SettingsConfirmClickListener(SettingsActivity settingsactivity, Dialog dialog1)
    {
        activity = settingsactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        // The dialog is closed first, so it is gone before the clear-cache confirmation opens.
        dialog.dismiss();
        // Uses the position last stored by the item click listener; if no row was clicked, the
        // field's earlier value is used.
        SettingsActivity.confirmClearCache(activity, activity.clearCacheType);
    }
}
