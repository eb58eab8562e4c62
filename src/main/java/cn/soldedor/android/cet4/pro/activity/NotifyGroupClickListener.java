/*
 * Group-click listener for the notification settings list that consumes every group click.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class NotifyGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final NotifySettingActivity activity;

    NotifyGroupClickListener(NotifySettingActivity notifySettingActivity) {
        this.activity = notifySettingActivity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
            long id) {
        // Returning true tells ExpandableListView the click is handled, so groups are never
        // expanded or collapsed by tapping.
        return true;
    }
}
