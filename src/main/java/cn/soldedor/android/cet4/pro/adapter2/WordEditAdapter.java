/*
 * Binds WordDetail items to checkbox rows for editing a word list. Each checkbox gets its row
 * position as an Integer tag and shares the listener given to the constructor, so the listener can
 * find the clicked item by position. The checkbox state is taken from each item's selected flag on
 * every bind, so the model, not the view, holds the selection. A row is reused only when the
 * recycled view has the id wordEditItem; otherwise a new row is inflated.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.util.List;

public final class WordEditAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private List items;

    public WordEditAdapter(final Context context_, final View.OnClickListener listener) {
        context = context_;
        clickListener = listener;
        items = null;
    }

    public final void setItems(final List items_) {
        items = items_;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(final int position) {
        // Unlike the category adapter, out-of-range positions return null here.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView_, final ViewGroup parent) {
        View convertView = convertView_;
        if (items != null && position < items.size()) {
            final WordDetail item = (WordDetail) items.get(position);
            WordEditViewHolder holder = null;
            // Any recycled view without the wordEditItem id is not treated as this adapter's row
            // and is replaced by a freshly inflated one.
            if (convertView == null
                    || (convertView != null && convertView.getId() != R.id.wordEditItem)) {
                convertView = View.inflate(context, R.layout.edit_worditem, null);
                holder = new WordEditViewHolder(this);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.wordDelte);
                holder.wordView = (TextView) convertView.findViewById(R.id.memoKeyView);
                holder.pronView = (TextView) convertView.findViewById(R.id.memoPronView);
                holder.addTimeView = (TextView) convertView.findViewById(R.id.memoAddtimeView);
                convertView.setTag(holder);
            } else {
                holder = (WordEditViewHolder) convertView.getTag();
            }

            // Set on every bind because a recycled checkbox would otherwise keep the previous
            // row's state.
            holder.checkBox.setChecked(item.getSelected());
            // The tag is rewritten each bind since a recycled row moves to a new position; the
            // listener reads it to map a click to an item.
            holder.checkBox.setTag(Integer.valueOf(position));
            holder.checkBox.setOnClickListener(clickListener);

            holder.wordView.setText(item.getWord());
            // A phonetic such as "abc" shows as "[abc]"; null or empty clears the text so a
            // recycled row drops the old pronunciation.
            if (item.getPhonetic() != null && item.getPhonetic().length() > 0) {
                holder.pronView.setTypeface(DictApplication.lucidaTypeface);
                holder.pronView.setText("[" + item.getPhonetic() + "]");
            } else {
                holder.pronView.setText("");
            }
            holder.addTimeView.setText(StringUtil.formatRelativeTime(item.getCreatedTime(), context));
        }
        return convertView;
    }
}
