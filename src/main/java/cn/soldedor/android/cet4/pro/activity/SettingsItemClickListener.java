/*
 * Stores the position of the tapped clear-cache row in the activity's clearCacheType field, which
 * SettingsConfirmClickListener reads later, then asks the adapter to redraw its rows.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.adapter.ClearCacheAdapter;

final class SettingsItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final SettingsActivity activity;
    private final ClearCacheAdapter adapter;

    SettingsItemClickListener(SettingsActivity settingsactivity, ClearCacheAdapter clearcacheadapter)
    {
        activity = settingsactivity;
        adapter = clearcacheadapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The position is stored as it arrives, with no range check.
        activity.clearCacheType = i;
        adapter.notifyDataSetChanged();
    }
}
