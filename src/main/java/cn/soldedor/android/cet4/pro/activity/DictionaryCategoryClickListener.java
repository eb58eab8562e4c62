/*
 * Handles a tap in the category chooser list. It stores the tapped category's id as the default
 * category in AppPreferences and asks the adapter to redraw, so the list can show the new choice.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.adapter2.CategoryChooserAdapter;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.Category;

final class DictionaryCategoryClickListener implements
		AdapterView.OnItemClickListener {
	private final CategoryChooserAdapter adapter;
	final DictionaryActivity activity;

	DictionaryCategoryClickListener(final DictionaryActivity activity,
			CategoryChooserAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// position indexes the adapter's items, which must be Category objects for this cast to
		// succeed.
		Category wordhead = (Category) adapter.getItem(position);
		AppPreferences.getInstance()
				.setDefaultCategoryId(wordhead.getId());
		adapter.notifyDataSetChanged();
	}
}
