/*
 * Opens the daily-English screen for the chosen day and item of the task list. The group picks the
 * day as an offset from today (0, -1, -2, -3), the child picks the FLAG extra (0, 1, 2), and the
 * formatted date goes in SELECT_DATE. The group and child positions are first written to the
 * shared DictApplication fields selectedTab and previousTab. Each handled click finishes this
 * activity first, while positions outside these cases change only those two fields.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.util.StringUtil;

final class TaskManageChildClickListener
    implements android.widget.ExpandableListView.OnChildClickListener
{
    final TaskManageActivity activity;

    TaskManageChildClickListener(TaskManageActivity taskmanageactivity)
    {
        activity = taskmanageactivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int groupPosition, int childPosition, long l)
    {
        // Today's date is used as is by group 0 and overwritten by the earlier offsets in groups 1
        // to 3.
        String currentDate = StringUtil.offsetDate(System.currentTimeMillis(), 0);
        Intent intent = new Intent(activity, EveryDayEnglishActivity.class);
        // Every launch from here carries INTENT_FROM 1, set once for all branches.
        intent.putExtra("INTENT_FROM", 1);
        DictApplication.getInstance().selectedTab = groupPosition;
        DictApplication.getInstance().previousTab = childPosition;
        // each group is a day, counted back from today
        switch(groupPosition)
        {
        case 0:
            switch(childPosition)
            {
            case 0:
                // finish() only marks this activity to close; startActivity still runs afterwards
                // with this activity as the intent's context.
                activity.finish();
                intent.putExtra("FLAG", 0);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 1:
                activity.finish();
                intent.putExtra("FLAG", 1);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 2:
                activity.finish();
                intent.putExtra("FLAG", 2);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            // Child 3 (review the word book) appears only in today's group. It starts no activity
            // and instead clicks the word-book tab button.
            case 3:
                activity.finish();
                DictApplication.getInstance().getBottomTab().getMemoTabLayout().performClick();
                break;

            // Any other child in today's group does nothing beyond the tab fields set above.
            default:
                break;
            }
            break;

        case 1:
            // Example: group 1, child 2 gives SELECT_DATE from offsetDate(now, -1) and FLAG 2.
            currentDate = StringUtil.offsetDate(System.currentTimeMillis(), -1);
            switch(childPosition)
            {
            case 0:
                activity.finish();
                intent.putExtra("FLAG", 0);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 1:
                activity.finish();
                intent.putExtra("FLAG", 1);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 2:
                activity.finish();
                intent.putExtra("FLAG", 2);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            default:
                break;
            }
            break;

        case 2:
            // Two days back; children 0 to 2 here and in group 3 map to FLAG exactly as in group
            // 0.
            currentDate = StringUtil.offsetDate(System.currentTimeMillis(), -2);
            switch(childPosition)
            {
            case 0:
                activity.finish();
                intent.putExtra("FLAG", 0);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 1:
                activity.finish();
                intent.putExtra("FLAG", 1);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 2:
                activity.finish();
                intent.putExtra("FLAG", 2);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            default:
                break;
            }
            break;

        case 3:
            // Three days back is the oldest group handled; group 4 or higher falls to the default
            // and launches nothing.
            currentDate = StringUtil.offsetDate(System.currentTimeMillis(), -3);
            switch(childPosition)
            {
            case 0:
                activity.finish();
                intent.putExtra("FLAG", 0);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 1:
                activity.finish();
                intent.putExtra("FLAG", 1);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            case 2:
                activity.finish();
                intent.putExtra("FLAG", 2);
                intent.putExtra("SELECT_DATE", currentDate);
                activity.startActivity(intent);
                break;

            default:
                break;
            }
            break;

        // Groups outside 0 to 3 build the intent but never start it.
        default:
            break;
        }
        // false tells the ExpandableListView the click was not consumed.
        return false;
    }
}
