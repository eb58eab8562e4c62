/*
 * Closes the dialog given at construction when its view is clicked; the click makes no other
 * change to the settings screen.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class SettingsCancelClickListener
    implements android.view.View.OnClickListener
{
    final SettingsActivity activity;
    private final Dialog dialog;

    SettingsCancelClickListener(SettingsActivity settingsactivity, Dialog dialog1)
    {
        activity = settingsactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
