/*
 * Click listener that opens all define_item blocks in a list, making each block's content rows
 * visible and resetting its title icon and foot icon to the expanded state.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class ExpandAllDefineListener implements View.OnClickListener {

	private final LinearLayout itemList;

	ExpandAllDefineListener(DictionaryViewBuilder owner, LinearLayout itemList) {
		this.itemList = itemList;
	}

	@Override
	public final void onClick(View v) {
		int childCount = this.itemList.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View subView = this.itemList.getChildAt(i);

			if (subView == null || subView.getId() != R.id.define_item) {
				continue;
			}

			LinearLayout itemContentView = (LinearLayout) subView
					.findViewById(R.id.defineItemContentView);
			ImageView tagIconView = (ImageView) subView
					.findViewById(R.id.defineItemTitleIV);
			View footIconView = subView.findViewById(R.id.defineItemFootIV);

			// Every row is shown here, including those past index 1 that a collapse hid; rows
			// already visible are left untouched.
			for (int j = 0; j < itemContentView.getChildCount(); j++) {
				View view = itemContentView.getChildAt(j);

				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}

			}

			// Tag 0 on the title icon is the value the toggle listeners read as expanded.
			tagIconView.setTag(0);
			tagIconView.setImageResource(R.drawable.btn_expand);
			footIconView.setVisibility(View.VISIBLE);
		}
	}

}
