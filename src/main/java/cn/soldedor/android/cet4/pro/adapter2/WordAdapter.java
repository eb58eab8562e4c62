/*
 * Fills a list view with WordDetail rows from the worditem layout, reusing rows through a
 * WordHolder in the tag. Each row shows the word, its phonetic in brackets and a relative update
 * time. It also shows a sound icon, dimmed when there is no pronunciation, and a familiarity icon
 * and background chosen by level. The definition panel is visible only for words whose checked
 * flag is set. The sound, familiarity and detail icons share one click listener; the familiarity
 * icon gets its row through setPosition and the detail icon through its tag.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.view.CategoryImageView;

import java.util.List;

/**
 * 单词适配器
 */
public final class WordAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Raw list of WordDetail objects, the same one given to setItems; null means zero rows.
	 */
	private List items;
	
	private View.OnClickListener clickListener;
	
	public WordAdapter(final Context context, final View.OnClickListener clickListener) {
		
		this.context = context;
		
		this.items = null;
		
		this.clickListener = clickListener;
	}
	
	/**
	 * 获取单词列表
	 * @return 单词列表
	 */
	public final List getItems() {
		return items;
	}
	
	/**
	 * 设置单词列表
	 * @param list 单词列表
	 */
	public final void setItems(final List list) {
		items = list;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		// Only a null or empty list yields null; otherwise the position goes straight to List.get,
		// so callers must keep it below getCount().
		return (items != null && items.size() > 0) ? items.get(position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		
		if(items != null && position < items.size()) {
		
			final WordDetail word = (WordDetail) items.get(position);
			
			WordHolder holder = null;
			
			if(convertView == null || convertView.getId() != R.id.wordItem) {
				
				convertView = View.inflate(context, R.layout.worditem, null);
				
				holder = new WordHolder(this);
				
				holder.basicView = convertView.findViewById(R.id.wordBasicView);
				holder.soundIcon = (CategoryImageView) convertView.findViewById(R.id.wordSoundIV);
				holder.familiarIcon = (CategoryImageView) convertView.findViewById(R.id.familiarIV);
				holder.keyText = (TextView) convertView.findViewById(R.id.memoKeyView);
				holder.pronText = (TextView) convertView.findViewById(R.id.memoPronView);
				holder.addTimeText = (TextView) convertView.findViewById(R.id.memoAddtimeView);
				
				holder.defineView = convertView.findViewById(R.id.wordDefineView);
				holder.defineText = (TextView) convertView.findViewById(R.id.wordDefineTV);
				holder.detailIcon = (ImageView) convertView.findViewById(R.id.lookWordDetailIV);
				
				convertView.setTag(holder);
				
			} else {
				holder =(WordHolder) convertView.getTag();
			}
			
			// 设置发音图标
			if(word.getSound() != null && word.getSound().length() > 0) {
				holder.soundIcon.setPronunciation(word.getSound());
				holder.soundIcon.setAlpha(200);
				holder.soundIcon.setOnClickListener(clickListener);
			} else {
				holder.soundIcon.setPronunciation(null);
				holder.soundIcon.setAlpha(30);
			}
			
			holder.keyText.setText(word.getWord());
			
			if(word.getPhonetic() != null && word.getPhonetic().length() > 0) {
				// The typeface is applied only when a phonetic is present; a phonetic p is shown
				// as [p], and an absent one blanks the text.
				holder.pronText.setTypeface(DictApplication.lucidaTypeface);
				holder.pronText.setText(new StringBuilder("[").append(word.getPhonetic()).append("]").toString());
			} else {
				holder.pronText.setText("");
			}
			
			holder.addTimeText.setText(StringUtil.formatRelativeTime(word.getUpdatedTime(), context));
			
			holder.familiarIcon.setOnClickListener(clickListener);
			// Set on every bind so a recycled row reports its current position to the shared
			// listener.
			holder.familiarIcon.setPosition(position);
			
			
			
			// 根据熟悉度设置图标和背景
			switch(word.getLevel()) {
				case 1:
					holder.familiarIcon.setImageResource(R.drawable.familiar01_right);
					holder.basicView.setBackgroundResource(R.drawable.familiar1_bg);
					break;
				case 2:
					holder.familiarIcon.setImageResource(R.drawable.familiar02_right);
					holder.basicView.setBackgroundResource(R.drawable.familiar2_bg);
					break;
				case 3:
					holder.familiarIcon.setImageResource(R.drawable.familiar03_right);
					holder.basicView.setBackgroundResource(R.drawable.familiar3_bg);
					break;
				case 4:
					holder.familiarIcon.setImageResource(R.drawable.familiar04_right);
					holder.basicView.setBackgroundResource(R.drawable.familiar4_bg);
					break;
				case 5:
					holder.familiarIcon.setImageResource(R.drawable.familiar05_right);
					holder.basicView.setBackgroundResource(R.drawable.familiar5_bg);
					break;
			}
			
			holder.defineText.setText(word.getExplanation());
			
			holder.detailIcon.setOnClickListener(clickListener);
			// The detail icon's tag holds the row position, refreshed on each bind.
			holder.detailIcon.setTag(position);
			
			// Both branches set the visibility, so an expanded recycled row does not stay open for
			// an unchecked word.
			if(word.isChecked()) {
				holder.defineView.setVisibility(View.VISIBLE);
			} else {
				holder.defineView.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}

}
