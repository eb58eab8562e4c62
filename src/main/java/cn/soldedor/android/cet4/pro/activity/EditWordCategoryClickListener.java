/*
 * Saves the tapped chooser row as the default category. The Category at the clicked position has
 * its id stored through AppPreferences.setDefaultCategoryId. The adapter is then told its data
 * changed so every visible row is bound again.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.adapter2.CategoryChooserAdapter;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.Category;

final class EditWordCategoryClickListener implements AdapterView.OnItemClickListener {
    private final CategoryChooserAdapter adapter;
    final EditWordActivity activity;

    EditWordCategoryClickListener(EditWordActivity editwordactivity, CategoryChooserAdapter categoryadapter) {
        super();
        activity = editwordactivity;
        adapter = categoryadapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Category item = (Category) adapter.getItem(i);
        AppPreferences.getInstance().setDefaultCategoryId(item.getId());
        adapter.notifyDataSetChanged();
    }
}
