package cn.soldedor.android.cet4.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A sort tab of the vocabulary screen: remembers whether it is the selected tab and whether its
 * order is descending.
 */
public class MyTextView extends TextView {
	/**
	 * These are plain flags for the caller. The setters neither redraw nor restyle the tab.
	 */
	private boolean tabSelected;
	private boolean descending;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean isTabSelected() {
		return this.tabSelected;
	}

	public final void setTabSelected(boolean tabSelected) {
		this.tabSelected = tabSelected;
	}

	public final boolean isDescending() {
		return this.descending;
	}

	public final void setDescending(boolean descending) {
		this.descending = descending;
	}
}
