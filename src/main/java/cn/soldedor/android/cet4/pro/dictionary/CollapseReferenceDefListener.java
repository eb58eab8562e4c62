/*
 * Hides all but the first two rows of a list when clicked and records that folded state in a tag,
 * with matching icon changes.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseReferenceDefListener implements View.OnClickListener {
	private final LinearLayout itemList;
	private final View tagView;
	private final ImageView iconView;
	private final View footView;

	CollapseReferenceDefListener(DictionaryViewBuilder enclosingInstance,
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

		// Tag 1 is set even when nothing was hidden, for example on a list of two rows, so the
		// recorded state does not depend on row count.
		tagView.setTag(1);
		this.iconView.setImageResource(R.drawable.btn_collapse);
		this.footView.setVisibility(View.GONE);
	}

}
