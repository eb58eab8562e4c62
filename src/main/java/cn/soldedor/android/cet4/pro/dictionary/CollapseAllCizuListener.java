/*
 * Folds every definition block in the list at once. Each direct child with id define_item keeps
 * its first two content rows visible and has any later visible rows set GONE. Its title icon then
 * gets tag 1 and the collapse image, and its foot icon is hidden.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseAllCizuListener implements View.OnClickListener {
	private final LinearLayout itemList;

	CollapseAllCizuListener(DictionaryViewBuilder enclosingInstance,
			LinearLayout itemList) {
		this.itemList = itemList;
	}

	@Override
	public final void onClick(View v) {
		int childCount = this.itemList.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View subView = this.itemList.getChildAt(i);
			// Null children and views with any other id are skipped, so other rows in the list
			// stay as they are.
			if ((subView == null) || (subView.getId() != R.id.define_item))
				continue;
			LinearLayout itemContentView = (LinearLayout) subView
					.findViewById(R.id.defineItemContentView);
			ImageView tagIconView = (ImageView) subView
					.findViewById(R.id.defineItemTitleIV);
			View footIconView = subView.findViewById(R.id.defineItemFootIV);

			for (int j = 0; j < itemContentView.getChildCount(); j++) {
				View view = itemContentView.getChildAt(j);
				if ((j > 1) && (view.getVisibility() == View.VISIBLE)) {
					view.setVisibility(View.GONE);
				}
			}

			tagIconView.setTag(1);
			tagIconView.setImageResource(R.drawable.btn_collapse);
			footIconView.setVisibility(View.GONE);
		}
	}
}
