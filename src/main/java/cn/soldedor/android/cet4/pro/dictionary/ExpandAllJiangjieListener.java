/*
 * Expands all definition blocks under a container when clicked: each child with id define_item has
 * its content rows shown, its title icon tagged 0 and given the expand image, and its foot icon
 * made visible.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class ExpandAllJiangjieListener implements View.OnClickListener
{
	private final LinearLayout itemContainer;

	ExpandAllJiangjieListener(DictionaryViewBuilder adapter, LinearLayout itemContainer)
	{
		this.adapter = adapter;
		this.itemContainer = itemContainer;
	}

	final DictionaryViewBuilder adapter;

	public final void onClick(View view)
	{
		final int childCount = this.itemContainer.getChildCount();
		int defineId = 0;
		for (defineId = 0; defineId < childCount; ++defineId)
		{
			View defineView = itemContainer.getChildAt(defineId);
			// Any define_item child must hold the three views looked up below, the content view as
			// a LinearLayout and the title as an ImageView.
			if (defineView != null && defineView.getId() == R.id.define_item)// 如果是基本释义视图，则动态进行处理
			{
				LinearLayout defineContentView = (LinearLayout) defineView.findViewById(R.id.defineItemContentView);
				ImageView titleIcon = (ImageView) defineView.findViewById(R.id.defineItemTitleIV);
				View footIcon = defineView.findViewById(R.id.defineItemFootIV);
				int subcount = defineContentView.getChildCount();
				for (int j = 0; j < subcount; j++)
				{
					View contentView = defineContentView.getChildAt(j);
					if (contentView.getVisibility() != View.VISIBLE)
					{
						contentView.setVisibility(View.VISIBLE);
					}
				}
				// The tag goes on each block's title icon, with 0 as the expanded value.
				titleIcon.setTag(Integer.valueOf(0));
				titleIcon.setImageResource(R.drawable.btn_expand);
				footIcon.setVisibility(View.VISIBLE);
			}
		}
	}
}
