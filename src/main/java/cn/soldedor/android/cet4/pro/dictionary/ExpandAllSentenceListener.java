/*
 * Expands each define_item block in a list on click, so every content row shows, the title icon
 * carries tag 0 with the expand image, and the foot icon is visible.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class ExpandAllSentenceListener implements View.OnClickListener {

	private final LinearLayout itemList;

	ExpandAllSentenceListener(DictionaryViewBuilder owner,
			LinearLayout itemList) {
		this.itemList = itemList;
	}

	@Override
	public final void onClick(View v) {
		int childCount = this.itemList.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View subView = this.itemList.getChildAt(i);

			// The null check comes before getId, so a null child is skipped rather than
			// dereferenced.
			if (subView == null || subView.getId() != R.id.define_item) {
				continue;
			}

			LinearLayout itemContentView = (LinearLayout) subView
					.findViewById(R.id.defineItemContentView);
			ImageView tagIconView = (ImageView) subView
					.findViewById(R.id.defineItemTitleIV);
			View footIconView = subView.findViewById(R.id.defineItemFootIV);

			for (int j = 0; j < itemContentView.getChildCount(); j++) {
				View view = itemContentView.getChildAt(j);

				if (view.getVisibility() != View.VISIBLE) {
					// Only rows not already visible change; in a block with rows 2 and 3 GONE,
					// just those two are set back.
					view.setVisibility(View.VISIBLE);
				}

			}

			tagIconView.setTag(0);
			tagIconView.setImageResource(R.drawable.btn_expand);
			footIconView.setVisibility(View.VISIBLE);
		}
	}

}
