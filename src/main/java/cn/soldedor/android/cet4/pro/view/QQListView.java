package cn.soldedor.android.cet4.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at the top of the list pinned while
 * its children scroll under it; the next group's row pushes it up. The adapter must be a
 * GroupHeaderAdapter: it says when the header shows (getHeaderState) and fills it (bindGroupView).
 * The header view is one of the adapter's own group views. Tapping the header acts like tapping
 * that group's row, so the list's OnGroupClickListener still decides.
 */
public class QQListView extends ExpandableListView {
	private View headerView;
	private int headerGroup = -1;
	private int headerTop;
	private boolean headerVisible;
	private boolean headerTouched;

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter may build different group views, so the cached header is dropped and made
		// again on the next draw.
		headerView = null;
		headerGroup = -1;
	}

	/**
	 * Runs on every draw. headerVisible stays false when there is no GroupHeaderAdapter, no rows,
	 * or when the adapter answers state 0.
	 */
	private void configureHeader() {
		headerVisible = false;
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (!(adapter instanceof GroupHeaderAdapter) || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		GroupHeaderAdapter headerAdapter = (GroupHeaderAdapter) adapter;
		int state = headerAdapter.getHeaderState(group, child);
		if (state == 0) {
			return;
		}
		if (headerView == null) {
			// Built once with no convertView and reused for every group. bindGroupView refills it.
			headerView = adapter.getGroupView(group, true, null, this);
		}
		// Rebinding and measuring happen only when the group or the list width changes. The header
		// always spans the full width.
		if (group != headerGroup || headerView.getWidth() != getWidth()) {
			headerAdapter.bindGroupView(headerView, group);
			headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, getWidth(), headerView.getMeasuredHeight());
			headerGroup = group;
		}
		headerTop = 0;
		if (state == 2) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < headerView.getHeight()) {
				// The header slides up by the part the first row no longer covers. A 40 px header
				// over a row ending at 25 gives -15.
				headerTop = bottom - headerView.getHeight();
			}
		}
		headerVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first so the header paints over them.
		super.dispatchDraw(canvas);
		configureHeader();
		if (headerVisible) {
			canvas.save();
			canvas.translate(0, headerTop);
			headerView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Where ACTION_DOWN lands decides who gets the whole gesture. Later moves never switch it.
		boolean inHeader = headerVisible && ev.getY() < headerTop + headerView.getHeight();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			headerTouched = inHeader;
		}
		if (!headerTouched) {
			return super.dispatchTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			headerTouched = false;
			if (ev.getAction() == MotionEvent.ACTION_UP && inHeader) {
				int group = headerGroup;
				boolean expanded = isGroupExpanded(group);
				performItemClick(headerView, getFlatListPosition(getPackedPositionForGroup(group)),
						getExpandableListAdapter().getGroupId(group));
				// Only a real change of expansion is reported to the adapter and scrolls the list
				// to the group.
				if (expanded != isGroupExpanded(group)) {
					((GroupHeaderAdapter) getExpandableListAdapter()).setGroupState(group, expanded ? 0 : 1);
					setSelectedGroup(group);
				}
				invalidate();
			}
		}
		return true;
	}
}
