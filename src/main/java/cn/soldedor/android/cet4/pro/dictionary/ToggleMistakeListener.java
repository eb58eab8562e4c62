/*
 * Click listener that toggles a LinearLayout between expanded and collapsed, storing the state as
 * an Integer in tagView's tag so it survives between clicks. Tag 1 means collapsed, so a click
 * reveals all children. Tag 0 means expanded, so a click hides all but the first two. Each branch
 * then writes the opposite tag and updates the title icon and the footer.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class ToggleMistakeListener implements View.OnClickListener
{
	private final ImageView titleIcon;
	private final View footIcon;
	private final LinearLayout itemContainer;
	private final View tagView;

	ToggleMistakeListener(DictionaryViewBuilder adapter, View tagView, LinearLayout itemContainer, ImageView titleIcon, View footIcon)
	{
		this.adapter = adapter;
		this.tagView = tagView;
		this.itemContainer = itemContainer;
		this.titleIcon = titleIcon;
		this.footIcon = footIcon;
	}

	final DictionaryViewBuilder adapter;

	public final void onClick(View view)
	{
		int tag = ((Integer) tagView.getTag()).intValue();
		int count = this.itemContainer.getChildCount();
		if (tag == 1)
		{
			for (int i = 0; i < count; i++)
			{
				View v = itemContainer.getChildAt(i);
				// Expanding also reveals children 0 and 1 if something else had hidden them.
				if (v.getVisibility() != View.VISIBLE)
				{
					v.setVisibility(View.VISIBLE);
				}
			}

			// switch toggle button's image
			tagView.setTag(Integer.valueOf(0));
			titleIcon.setImageResource(R.drawable.btn_expand);
			footIcon.setVisibility(View.VISIBLE);

		}
		else if (tag == 0)
		{
			for (int i = 0; i < count; i++)
			{
				View v = itemContainer.getChildAt(i);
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
}
