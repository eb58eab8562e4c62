/*
 * On click, expands every definition block in a list: each define_item child has all its content
 * rows made visible, its title icon tagged 0 with the expand image, and its foot icon shown.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class ExpandAllCizuListener implements View.OnClickListener {

	private final LinearLayout itemList;

	ExpandAllCizuListener(DictionaryViewBuilder enclosingInstance,
			LinearLayout itemList) {
		this.itemList = itemList;
	}

	@Override
	public final void onClick(View v) {
		int childCount = this.itemList.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View subView = this.itemList.getChildAt(i);

			// Skips null children and any child whose id is not define_item.
			if (subView == null || subView.getId() != R.id.define_item) {
				continue;
			}

			// Each block must contain these three ids; a missing content view would throw in the
			// loop below.
			LinearLayout itemContentView = (LinearLayout) subView
					.findViewById(R.id.defineItemContentView);
			ImageView tagIconView = (ImageView) subView
					.findViewById(R.id.defineItemTitleIV);
			View footIconView = subView.findViewById(R.id.defineItemFootIV);

			for (int j = 0; j < itemContentView.getChildCount(); j++) {
				View view = itemContentView.getChildAt(j);

				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}

			}

			tagIconView.setTag(0);
			tagIconView.setImageResource(R.drawable.btn_expand);
			footIconView.setVisibility(View.VISIBLE);
		}
	}

}
