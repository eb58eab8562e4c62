/*
 * Writes the new state of a toggle straight into the app preferences as the show-quick-search
 * setting, with no other effect on the settings screen.
 */
package cn.soldedor.android.cet4.pro.activity;

import cn.soldedor.android.cet4.pro.app.AppPreferences;

final class SettingsSwitchListener
    implements cn.soldedor.android.cet4.pro.view.OnToggleListener
{
    final SettingsActivity activity;

    SettingsSwitchListener(SettingsActivity settingsactivity)
    {
        activity = settingsactivity;
    }

    @Override
    public final void onToggle(boolean flag)
    {
        AppPreferences.getInstance().setShowQuickSearch(flag);
    }
}
