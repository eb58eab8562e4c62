/*
 * List adapter that shows one WordDetail per row: its word, its explanation and a pronunciation
 * icon. setItems keeps the list by reference and refreshes the view. getView inflates a row once,
 * caches its views in a VocabularyHolder tag and rebinds them on reuse, and the shared click
 * listener goes on each row's sound icon.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.view.CategoryImageView;

import java.util.List;

public final class VocabularyAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private View.OnClickListener clickListener;
	
	public VocabularyAdapter(Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.items = null;
		this.clickListener = clickListener;
	}
	
	public final List getItems() {
		return this.items;
	}
	
	public final void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}
	public final Object getItem(int position) {
		// Returns null only for a null or empty list; a non-empty list is indexed directly.
		return this.items != null && this.items.size() > 0 ? this.items.get(position) : null;
	}
	 
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position hands back convertView unchanged, which may be null.
		if (this.items == null || position >= this.items.size())
		   return convertView; 
		WordDetail detail = (WordDetail)this.items.get(position);
		VocabularyHolder holder;
		View view;
		if (convertView == null) {
			holder = new VocabularyHolder(this);
			view = View.inflate(this.context, R.layout.vocabularyitem, null);
            holder.soundView = (CategoryImageView)view.findViewById(R.id.wordSoundIV);
            holder.keyView = (TextView)view.findViewById(R.id.vocabularyKeyTV);
            holder.defView = (TextView)view.findViewById(R.id.vocabularyDefTV);
            holder.soundView.setOnClickListener(this.clickListener);
            view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (VocabularyHolder)view.getTag();
		}
		String voice = detail.getSound();
		// Rows with a non-empty sound string show the icon at alpha 200, and rows without one dim
		// it to 30.
		if (voice != null && voice.length() > 0) {
			holder.soundView.setAlpha(200);
		}
		else {
			holder.soundView.setAlpha(30);
		}
		// The pronunciation is set even when empty, so a recycled row does not keep the previous
		// word's sound.
		holder.soundView.setPronunciation(voice);
		holder.soundView.setImageResource(R.drawable.memo_voice);
		holder.keyView.setText(detail.getWord());
		holder.defView.setText(detail.getExplanation());
		return view;
	}
}
