/*
 * Caches the child views of one word row, looked up once when WordAdapter inflates it and then
 * read back from the row's tag; outer is that adapter.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.view.CategoryImageView;

public final class WordHolder {
	
	final WordAdapter outer;
	
	public WordHolder(WordAdapter outer) {
		this.outer = outer;
	}
	
	public View basicView;
	public CategoryImageView soundIcon;
	public CategoryImageView familiarIcon;
	public TextView keyText;
	public TextView pronText;
	public TextView addTimeText;
	public View defineView;

	public TextView defineText;
	public ImageView detailIcon;
	
}
