/*
 * Adapts two parallel lists to an expandable list: groupMaps holds one map per group with its
 * TaskState under "g", and childLists holds each group's list of maps with the row text under "c".
 * Group rows render the state's code, plain or as coloured HTML, and child rows show a pending or
 * completed tip taken from the group's TaskState flags. It also implements GroupHeaderAdapter,
 * keeping a per-group integer state and deriving header states from the list view's expansion and
 * the child position.
 */
package cn.soldedor.android.cet4.pro.task;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.view.GroupHeaderAdapter;
import cn.soldedor.android.cet4.pro.view.QQListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TaskListAdapter extends BaseExpandableListAdapter
  implements GroupHeaderAdapter
{

  public TaskListAdapter(Context context, QQListView listView, List groupMaps, List childLists)
  {
    // Filled only through setGroupState; a group never set reads back as 0.
    groupStates = new HashMap();
    this.context = context;
    this.listView = listView;
    this.childLists = childLists;
    this.groupMaps = groupMaps;
    inflater = LayoutInflater.from(context);
  }

  private Map getGroupMap(int groupPosition)
  {
    return (Map)groupMaps.get(groupPosition);
  }

  @Override
  public final int getGroupState(int groupNumber)
  {
    // Example: after setGroupState(2, 5), group 2 reads 5 and group 3 reads 0.
    return groupStates.containsKey(Integer.valueOf(groupNumber)) ? ((Integer)groupStates.get(Integer.valueOf(groupNumber)))
        .intValue() : 0;
  }

  // 2 for the group's last child, 0 for a collapsed group's header, otherwise 1.
  @Override
  public final int getHeaderState(int groupPosition, int childPosition)
  {
    // Checked first, so a group with no children gives 2 even for its header, since -1 equals 0 -
    // 1. With four children, child 3 gives 2, child 1 gives 1, and the header (-1) of a collapsed
    // group gives 0.
    if (childPosition == getChildrenCount(groupPosition) - 1)
      return 2;
    return childPosition != -1 || listView.isGroupExpanded(groupPosition) ? 1 : 0;
  }

  @Override
  public final void bindGroupView(View groupView, int groupNumber)
  {
    // Renders the same text as getGroupView, but into a given view, finding the label by id
    // instead of through a holder.
    TaskState state = (TaskState)((Map)groupMaps.get(groupNumber))
        .get("g");
    // The group's TaskState must carry a code, or endsWith throws.
    String code = state.getCode();
    // A code ending in ':' is split on ':'; for "a:b:" the first segment "a" shows grey and the
    // second, "b", bold red inside parentheses.
    if (code.endsWith(":"))
    {
      // "&#40" and "&#41" are the character references for "(" and ")".
      String fromHtml = (new StringBuilder("<font color='#666666'>"))
          .append(code.split(":")[0]).append("</font>").append("&#40")
          .append("<b><font color='#ff2424'>")
          .append(code.split(":")[1].substring(0, code.split(":")[1].length()))
          .append("<font>").append("</b>").append("&#41").toString();
      ((TextView)groupView.findViewById(R.id.groupto)).setText(Html
          .fromHtml(fromHtml));
    } else
    {
      ((TextView)groupView.findViewById(R.id.groupto)).setText(code);
    }
  }

  @Override
  public final void setGroupState(int groupNumber, int state)
  {
    groupStates.put(Integer.valueOf(groupNumber), Integer.valueOf(state));
  }

  public final Object getChild(int groupPosition, int childPosition)
  {
    // Returns the child's map, not its text.
    return ((List)childLists.get(groupPosition)).get(childPosition);
  }

  public final long getChildId(int groupPosition, int childPosition)
  {
    // Every child id is 0; hasStableIds returns false, so the list does not rely on these ids.
    return 0L;
  }

  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    TaskViewHolder holder;
    // Inflates only for a new view and keeps the two TextViews in a holder tag, so recycled views
    // skip findViewById.
    if (convertView == null)
    {
      holder = new TaskViewHolder(this);
      convertView = inflater.inflate(R.layout.child, null);
      holder.childText = (TextView)convertView.findViewById(R.id.childto);
      holder.readTip = (TextView)convertView.findViewById(R.id.read_tip);
      convertView.setTag(holder);
    } else
    {
      holder = (TaskViewHolder)convertView.getTag();
    }
    // The child's label is the "c" entry of its map.
    holder.childText.setText((CharSequence)((Map)((List)childLists
        .get(groupPosition)).get(childPosition)).get("c"));
    TaskState taskState = (TaskState)((Map)groupMaps
        .get(groupPosition)).get("g");
    // The group's TaskState rides on the tip view's tag and is read back below to pick the tip.
    holder.readTip.setTag(taskState);
    // Green text marks work still pending and grey text finished work; Html.fromHtml applies the
    // colours.
    String bussyTip = (new StringBuilder("<font color='#2e8c00'>"))
        .append(context.getString(
            R.string.state_task_none_complete)).append("<font>").toString();
    String finishTip = (new StringBuilder("<font color='#bbbbbb'>"))
        .append(context.getString(R.string.state_task_completed)).append("<font>")
        .toString();
    // Children 0 to 3 map to the sentence, listening, test and word review. A true flag shows the
    // "none complete" tip and false shows "completed". Positions past 3 keep whatever text the
    // recycled view had.
    if (childPosition == 0)
      if (((TaskState)holder.readTip.getTag())
          .isSentencePending())
      {
        holder.readTip.setText(Html.fromHtml(bussyTip));
      } else
      {
        holder.readTip.setText(Html
            .fromHtml(finishTip));
      }
    if (childPosition == 1)
      if (((TaskState)holder.readTip.getTag())
          .isListenPending())
      {
        holder.readTip.setText(Html.fromHtml(bussyTip));
      } else
      {
        holder.readTip.setText(Html
            .fromHtml(finishTip));
      }
    if (childPosition == 2)
      if (((TaskState)holder.readTip.getTag())
          .isTestPending())
      {
        holder.readTip.setText(Html.fromHtml(bussyTip));
      } else
      {
        holder.readTip.setText(Html
            .fromHtml(finishTip));
      }
    if (childPosition == 3)
      if (((TaskState)holder.readTip.getTag())
          .isReviewPending())
      {
        holder.readTip.setText(Html.fromHtml(bussyTip));
      } else
      {
        holder.readTip.setText(Html
            .fromHtml(finishTip));
      }
    return convertView;
  }

  public final int getChildrenCount(int groupPosition)
  {
    return ((List)childLists.get(groupPosition)).size();
  }

  public final Object getGroup(int groupPosition)
  {
    return getGroupMap(groupPosition);
  }

  public final int getGroupCount()
  {
    // The group count comes from childLists, so groupMaps needs at least as many entries, indexed
    // the same way.
    return childLists.size();
  }

  public final long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    TaskViewHolder holder;
    // Group rows fill only groupText in the holder; childText and readTip stay null.
    if (convertView == null)
    {
      holder = new TaskViewHolder(this);
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.group, null);
      holder.groupText = (TextView)convertView.findViewById(R.id.groupto);
      convertView.setTag(holder);
    } else
    {
      holder = (TaskViewHolder)convertView.getTag();
    }
    TaskState state = (TaskState)getGroupMap(groupPosition).get(
        "g");
    String code = state.getCode();
    // Same coloured rendering as bindGroupView, applied to a possibly recycled row.
    if (code.endsWith(":"))
    {
      String fromHtml = (new StringBuilder("<font color='#666666'>"))
          .append(code.split(":")[0]).append("</font>").append("&#40")
          .append("<b><font color='#ff2424'>")
          .append(code.split(":")[1].substring(0, code.split(":")[1].length()))
          .append("<font>").append("</b>").append("&#41").toString();
      holder.groupText.setText(Html.fromHtml(fromHtml));
    } else
    {
      holder.groupText.setText(code);
    }
    return convertView;
  }

  public final boolean hasStableIds()
  {
    return false;
  }

  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    // Every child row can be selected.
    return true;
  }

  private Context context;
  private List childLists;
  private List groupMaps;
  private LayoutInflater inflater;
  private QQListView listView;
  private HashMap groupStates;
}
