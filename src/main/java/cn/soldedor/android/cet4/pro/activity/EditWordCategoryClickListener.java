package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.adapter2.CategoryAdapter2;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.WordInfo;

final class EditWordCategoryClickListener implements AdapterView.OnItemClickListener {
    private final CategoryAdapter2 adapter;
    final EditWordActivity activity;

    EditWordCategoryClickListener(EditWordActivity editwordactivity, CategoryAdapter2 categoryadapter) {
        super();
        activity = editwordactivity;
        adapter = categoryadapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        WordInfo item = (WordInfo) adapter.getItem(i);
        AppPreferences.getInstance().setDefaultCategoryId(item.getId());
        adapter.notifyDataSetChanged();
    }
}
