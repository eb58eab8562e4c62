/*
 * Consumes every group click by returning true, so tapping a group header neither expands nor
 * collapses it through the list's default handling.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class TaskManageGroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {

    final TaskManageActivity activity;

    TaskManageGroupClickListener(TaskManageActivity taskmanageactivity) {
        activity = taskmanageactivity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
        return true;
    }
}
