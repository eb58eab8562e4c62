/*
 * Collapses every define_item block in the given list on click. In each block, content rows at
 * index 2 and above that are VISIBLE become GONE. The block's title icon then gets tag 1 and the
 * collapse image, and its foot icon is hidden. The builder argument is not stored.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseAllSentenceListener implements View.OnClickListener {
	private final LinearLayout itemList;

	CollapseAllSentenceListener(DictionaryViewBuilder enclosingInstance,
			LinearLayout itemList) {
		this.itemList = itemList;
	}

	@Override
	public final void onClick(View v) {
		int childCount = this.itemList.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View subView = this.itemList.getChildAt(i);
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
			// The foot icon is hidden for each block, even one with nothing left to hide.
			footIconView.setVisibility(View.GONE);
		}
	}
}
