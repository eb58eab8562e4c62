/*
 * List adapter for word suggestions. setItems takes the caller's list and puts a header row in
 * front when it holds six or more entries. getView draws each SuggestionItem either as that
 * header, whose toggle image shows the paraphrase preference, or as a word row whose paraphrase
 * line shows or hides by the same preference. Rows are recycled through a SuggestionHolder kept in
 * the view tag, and the constructor's click listener goes only on the toggle image.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;

import java.util.List;

public final class SuggestionAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private boolean showHeader;
	private View.OnClickListener clickListener;
	
	public SuggestionAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.items = null;
		this.showHeader = true;
		this.clickListener = listener;
	}
	
	public final void setItems(List items) {
		// The header is inserted at index 0 of the caller's own list, which grows by one; e.g. 6
		// words become 7 rows with the header first, while 5 words get no header.
		if(items != null && items.size() >= 6) {
			SuggestionItem header = new SuggestionItem();
			header.setHeader(true);
			items.add(0, header);
		}
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public final int getCount() {
		if (this.items != null) {
			return this.items.size();
		}
		else {
			return 0;
		}
	}
	
	public final Object getItem(int position) {
		// Positions past the end return null rather than reaching List.get.
		if(items == null || position >= items.size()) {
			return null;
		}
		else {
			return items.get(position);
		}
	}
	
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position hands back convertView unchanged, which may be null.
		if(this.items == null || items.size() <= position) {
			return convertView;
		}
		View view;
		SuggestionHolder holder;
		if (convertView == null) {
			holder = new SuggestionHolder(this);
			view = View.inflate(this.context, R.layout.suggestionitem, null);
            holder.headerView = view.findViewById(R.id.suggestionChild1);
            holder.toggleView = (ImageView)view.findViewById(R.id.showParaphraseIV);
            // The listener is attached once, at inflation; recycled rows keep it.
            holder.toggleView.setOnClickListener(this.clickListener);
            holder.contentView = view.findViewById(R.id.suggestionChild2);
            holder.wordView = (TextView)view.findViewById(R.id.suggestionWordTV);
            holder.paraphraseView = (TextView)view.findViewById(R.id.suggestionParaphraseTV);
            view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (SuggestionHolder)view.getTag();
		}
		SuggestionItem item = (SuggestionItem)items.get(position);
		// The preference is read on every bind, so after it changes, notifyDataSetChanged redraws
		// all rows in the new state.
		Boolean isShowParaphrase = AppPreferences.getInstance().isShowParaphrase();
		// Each branch sets both container visibilities, so a recycled row that was a header can
		// safely become a word row, and the reverse.
		if(item.isHeader()) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
			if(isShowParaphrase) {
				holder.toggleView.setImageResource(R.drawable.checked);
			}
			else {
				holder.toggleView.setImageResource(R.drawable.unchecked);
			}
		}
		else {
			holder.headerView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			holder.wordView.setText(item.getWord());
			holder.paraphraseView.setText(item.getParaphrase());
			if(isShowParaphrase) {
				holder.paraphraseView.setVisibility(View.VISIBLE);
			}
			else {
				holder.paraphraseView.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
