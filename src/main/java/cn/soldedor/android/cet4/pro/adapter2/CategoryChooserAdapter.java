/*
 * Feeds a list of Category rows to an Android list and keeps the category whose id equals the
 * stored default id at the top, drawn as selected. setItems moves that item to index 0, or stores
 * the first item's id as the new default when none matches, so getSelectedItem and getView read
 * the same preference afterwards. getView reuses rows through a CategoryViewHolder kept in the
 * view tag. After enableExistMark, it also shows an extra label on each row where
 * DataBaseTool.hasUnsyncedWord returns true for the row's table name and the keyword from
 * setKeyword.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;

import java.util.List;

public final class CategoryChooserAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private String keyword;
    private boolean existMark;

    public CategoryChooserAdapter(final Context context_) {
        context = context_;
        items = null;
        keyword = null;
        existMark = false;
    }

    /**
     * Returns the item whose id equals the stored default id, else the first item; null when the
     * list is null or empty, so callers must check.
     */
    public final Category getSelectedItem() {
        if (items != null && items.size() > 0) {
            final int id = AppPreferences.getInstance().getDefaultCategoryId();
            for (int i = 0; i < items.size(); i++) {
                final Category item = (Category) items.get(i);
                if (id == item.getId()) {
                    return item;
                }
            }
            return (Category) items.get(0);
        }
        return null;
    }

    public final void setKeyword(final String value) {
        keyword = value;
    }

    /**
     * The caller's list is reordered in place and then kept as the adapter's list. For example,
     * with default id 7 and ids [3, 5, 7], the list becomes [7, 3, 5]. A null or empty list skips
     * the search and leaves the stored default unchanged.
     */
    public final void setItems(final List items_) {
        if (items_ != null && items_.size() > 0) {
            final int id = AppPreferences.getInstance().getDefaultCategoryId();
            boolean found = false;
            for (int i = 0; i < items_.size(); i++) {
                final Category item = (Category) items_.get(i);
                if (id == item.getId()) {
                    // Removing and reinserting at 0 shifts the earlier items down by one, so the
                    // loop must stop here rather than keep indexing the changed list.
                    items_.remove(i);
                    items_.add(0, item);
                    found = true;
                    break;
                }
            }
            // No item matched, so the first item becomes the default and is drawn as selected.
            if (!found) {
                AppPreferences.getInstance().setDefaultCategoryId(((Category) items_.get(0)).getId());
            }
        }
        items = items_;
        notifyDataSetChanged();
    }

    public final void enableExistMark() {
        existMark = true;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(final int position) {
        // A null list or a position past the end gives a fresh Object, not null.
        return items != null && position < items.size() ? items.get(position) : new Object();
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView_, final ViewGroup parent) {
        View convertView = convertView_;
        if (items != null && position < items.size()) {
            final Category item = (Category) items.get(position);
            CategoryViewHolder holder = null;
            if (convertView == null) {
                holder = new CategoryViewHolder(this);
                convertView = View.inflate(context, R.layout.recaterglory_list_item, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.existView = (TextView) convertView.findViewById(R.id.existTV);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            // The preference is read on every bind, so after the default changes,
            // notifyDataSetChanged is enough to move the selection mark.
            final int id = AppPreferences.getInstance().getDefaultCategoryId();
            if (id == item.getId()) {
                holder.selectView.setBackgroundResource(R.drawable.list_choose_p);
            } else {
                holder.selectView.setBackgroundResource(R.drawable.list_choose_n);
            }
            holder.nameView.setText(item.getName());

            // Reset first because a recycled row may still show the label from the row it held
            // before.
            holder.existView.setVisibility(View.GONE);
            if (existMark && DataBaseTool.hasUnsyncedWord(item.getTableName(), keyword)) {
                holder.existView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
