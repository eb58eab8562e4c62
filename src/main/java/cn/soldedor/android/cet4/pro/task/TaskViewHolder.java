/*
 * Caches a row's TextViews; group rows set only groupText, child rows childText and readTip.
 */
package cn.soldedor.android.cet4.pro.task;

import android.widget.TextView;

final class TaskViewHolder
{

  TaskViewHolder(TaskListAdapter adapter)
  {
    super();
    owner = adapter;
  }

  TextView groupText;
  TextView childText;
  TextView readTip;
  final TaskListAdapter owner;
}
