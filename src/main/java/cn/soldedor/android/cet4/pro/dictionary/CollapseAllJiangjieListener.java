/*
 * Collapses all definition blocks under the container when clicked. Each define_item child hides
 * its visible content rows from index 2 on, then its title icon takes tag 1 and the collapse image
 * and its foot icon is hidden. The builder passed in is kept in the package-private adapter field.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseAllJiangjieListener implements View.OnClickListener
{
	private final LinearLayout itemContainer;

	CollapseAllJiangjieListener(DictionaryViewBuilder adapter, LinearLayout itemContainer)
	{
		this.adapter = adapter;
		this.itemContainer = itemContainer;
	}

	final DictionaryViewBuilder adapter;

	public final void onClick(View view)
	{

		// The child count is read once before the loop; the loop only changes visibility, so the
		// count stays valid.
		final int childCount = itemContainer.getChildCount();
		int defineId = 0;
		for (defineId = 0; defineId < childCount; ++defineId)
		{
			View defineView = itemContainer.getChildAt(defineId);
			if (defineView != null && defineView.getId() == R.id.define_item)// 如果是基本释义视图，则动态进行处理
			{
				LinearLayout defineContentView = (LinearLayout) defineView.findViewById(R.id.defineItemContentView);
				ImageView titleIcon = (ImageView) defineView.findViewById(R.id.defineItemTitleIV);
				View footIcon = defineView.findViewById(R.id.defineItemFootIV);
				int subcount = defineContentView.getChildCount();
				for (int j = 0; j < subcount; j++)
				{
					View contentView = defineContentView.getChildAt(j);
					if (j > 1 && contentView.getVisibility() == View.VISIBLE)
					{
						contentView.setVisibility(View.GONE);
					}
				}
				// The icon and foot are set even when a block had two rows or fewer, so every
				// block ends in the collapsed look.
				titleIcon.setTag(Integer.valueOf(1));
				titleIcon.setImageResource(R.drawable.btn_collapse);
				footIcon.setVisibility(View.GONE);
			}
		}
	}
}
