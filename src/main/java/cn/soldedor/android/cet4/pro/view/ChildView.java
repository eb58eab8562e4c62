package cn.soldedor.android.cet4.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One page of the result pager (root of the childview layout). It remembers when it was made and
 * which tab it shows, so a loader's reply is put only into the page that asked for it.
 */
public class ChildView extends LinearLayout {
	/**
	 * Both stay at their defaults, 0 and null, until the setters run. The view never sets them
	 * itself.
	 */
	private long addTime;
	private String tabName;

	public ChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final long getAddTime() {
		return this.addTime;
	}

	public final void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public final String getTabName() {
		return this.tabName;
	}

	public final void setTabName(String tabName) {
		this.tabName = tabName;
	}
}
