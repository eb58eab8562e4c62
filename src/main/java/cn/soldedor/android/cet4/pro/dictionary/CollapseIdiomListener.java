/*
 * Collapse handler for a list of item views: rows from index 2 on are hidden and the header icon,
 * footer icon and tag are set to the folded state.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseIdiomListener implements View.OnClickListener {
	private final LinearLayout itemList;
	private final View tagView;
	private final ImageView iconView;
	private final View footView;

	CollapseIdiomListener(DictionaryViewBuilder dictionaryViewBuilder,
			LinearLayout itemList, View tagView, ImageView iconView,
			View footView) {
		this.itemList = itemList;
		this.tagView = tagView;
		this.iconView = iconView;
		this.footView = footView;
	}

	@Override
	public final void onClick(View v) {
		int childCount = this.itemList.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View subView = this.itemList.getChildAt(i);

			if (i <= 1 || subView.getVisibility() != View.VISIBLE) {
				continue;
			}

			subView.setVisibility(View.GONE);
		}

		// Autoboxed to Integer 1; the toggle listeners unbox this tag and treat 1 as collapsed.
		this.tagView.setTag(1);

		this.iconView.setImageResource(R.drawable.btn_collapse);

		this.footView.setVisibility(View.GONE);
	}

}
