/*
 * Shows a list of HotWord items as rows of Chinese title, English title and time, recycling row
 * views through a ViewHolder stored as each view's tag. Every list element is cast to HotWord, so
 * any other type fails when its row is drawn.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.model2.HotWord;

import java.util.List;

public final class WordListAdapter extends BaseAdapter {
    private Context context;
    private List 	items;

    public WordListAdapter(Context context, List items) {
	this.context = context;
	this.items   = items;
    }

    @Override
    public final int getCount() {
	return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
	// With no items a fresh placeholder Object is returned rather than indexing the list.
	if (items != null && items.size() > 0)
	    return items.get(position);
	else
	    return new Object();
    }
    
    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
	if (items != null && items.size() > 0) {
	    ViewHolder viewHolder;
	    // A row is inflated only when no recycled view is passed in; the holder set as its tag is
	    // reused afterwards.
	    if (view == null) {
		viewHolder   = new ViewHolder(this);
		view         = View.inflate(context, R.layout.hot_word_item, null);
		viewHolder.chineseText = (TextView) view.findViewById(R.id.cn);
		viewHolder.englishText = (TextView) view.findViewById(R.id.en);
		viewHolder.timeText    = (TextView) view.findViewById(R.id.time);
		view.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) view.getTag();
	    }

	    viewHolder.chineseText.setText(((HotWord) items.get(position)).cnTitle);
	    viewHolder.englishText.setText(((HotWord) items.get(position)).enTitle);
	    // Only the first 11 characters of time are shown, so each time string needs at least 11
	    // characters or substring throws.
	    viewHolder.timeText.setText(((HotWord) items.get(position)).time.substring(0, 11));
	}

	return view;
    }
}
