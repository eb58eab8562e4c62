/*
 * Dismisses the dialog passed to the constructor on each click of its view, and touches nothing
 * else on the settings screen.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class SettingsDismissClickListener
    implements android.view.View.OnClickListener
{
    final SettingsActivity activity;
    private final Dialog dialog;

    SettingsDismissClickListener(SettingsActivity settingsactivity, Dialog dialog1)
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
