package cn.soldedor.android.cet4.pro.view;

import android.view.View;

/**
 * What a QQListView asks of its adapter to draw the pinned group header.
 * Header states: 0 = no header, 1 = header pinned at the top, 2 = header pushed up by the next
 * group (the first visible row is the group's last child).
 */
public interface GroupHeaderAdapter {
	/** childPosition is -1 when the first visible row is the group row itself. */
	int getHeaderState(int groupPosition, int childPosition);

	/** Fills the header view with the given group's content. */
	void bindGroupView(View header, int groupPosition);

	/**
	 * QQListView sets 0 after a header tap collapses the group and 1 after a header tap expands
	 * it.
	 */
	int getGroupState(int groupPosition);

	void setGroupState(int groupPosition, int state);
}
