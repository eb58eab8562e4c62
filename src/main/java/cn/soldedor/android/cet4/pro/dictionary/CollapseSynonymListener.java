/*
 * Collapses an item container to its first two rows on click and sets its tag view, title icon and
 * foot icon to the folded state.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseSynonymListener implements View.OnClickListener
{

	CollapseSynonymListener(DictionaryViewBuilder adapter, LinearLayout itemContainer, View tagView, ImageView titleIcon,
			View footIcon)
	{
		this.adapter = adapter;
		this.itemContainer = itemContainer;
		this.tagView = tagView;
		this.titleIcon = titleIcon;
		this.footIcon = footIcon;
	}

	final DictionaryViewBuilder adapter;
	private final LinearLayout itemContainer;
	private final View tagView;
	private final ImageView titleIcon;
	private final View footIcon;

	public final void onClick(View view)
	{
		int count = this.itemContainer.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = itemContainer.getChildAt(i);
			// Only visible rows at index 2 or above change; with 3 children just row 2 is hidden,
			// and with 0 to 2 children none are.
			if (i > 1 && v.getVisibility() == View.VISIBLE)
			{
				v.setVisibility(View.GONE);
			}
		}
		tagView.setTag(Integer.valueOf(1));
		titleIcon.setImageResource(R.drawable.btn_collapse);
		footIcon.setVisibility(View.GONE);
	}
}
