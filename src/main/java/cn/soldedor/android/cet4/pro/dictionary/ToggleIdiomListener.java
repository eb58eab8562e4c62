/*
 * Shows or hides the overflow rows of a LinearLayout each time it is clicked. The Integer tag on
 * tagView is the only state: 1 (collapsed) makes every child visible and sets 0, while 0
 * (expanded) hides every child from index 2 on and sets 1. The icon image is swapped and the
 * footer is shown or hidden to match.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class ToggleIdiomListener implements View.OnClickListener {
	private final View tagView;
	private final LinearLayout itemList;
	private final ImageView iconView;
	private final View footView;

	ToggleIdiomListener(DictionaryViewBuilder enclosingInstance,
			View tagView, LinearLayout itemList, ImageView iconView,
			View footView) {
		this.tagView = tagView;
		this.itemList = itemList;
		this.iconView = iconView;
		this.footView = footView;
	}

	@Override
	public final void onClick(View v) {
		int tag = ((Integer) this.tagView.getTag()).intValue();
		int childCount = this.itemList.getChildCount();

		if (tag == 1) {
			for (int i = 0; i < childCount; i++) {
				View subView = this.itemList.getChildAt(i);

				if (subView.getVisibility() != View.VISIBLE) {
					subView.setVisibility(View.VISIBLE);
				}

			}
			this.tagView.setTag(0);

			this.iconView.setImageResource(R.drawable.btn_expand);

			this.footView.setVisibility(View.VISIBLE);
		} else if (tag == 0) {
			for (int i = 0; i < childCount; i++) {
				View subView = this.itemList.getChildAt(i);

				// With two or fewer children nothing is hidden, yet the tag, icon and footer still
				// flip.
				if (i <= 1 || subView.getVisibility() != View.VISIBLE) {
					continue;
				}
				subView.setVisibility(View.GONE);
			}

			this.tagView.setTag(1);

			this.iconView.setImageResource(R.drawable.btn_collapse);

			this.footView.setVisibility(View.GONE);
		}
	}
}
