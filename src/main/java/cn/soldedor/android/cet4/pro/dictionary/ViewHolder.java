/*
 * Caches one row's three TextViews so WordListAdapter.getView skips findViewById on recycled rows.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.widget.TextView;

public final class ViewHolder {
    public TextView chineseText;
    public TextView englishText;
    public TextView timeText;
    final WordListAdapter adapter;

    public ViewHolder(WordListAdapter adapter) {
	this.adapter = adapter;
    }
}
