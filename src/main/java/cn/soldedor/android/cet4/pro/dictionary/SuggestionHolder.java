/*
 * View cache for one suggestion row. SuggestionAdapter fills it when it inflates the row and
 * stores it in the row's tag, so later binds skip findViewById.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SuggestionHolder {
	/**
	 * Adapter that created this holder, set once at construction.
	 */
	final SuggestionAdapter owner;
    public View headerView;
    public ImageView toggleView;
    public View contentView;
    public TextView wordView;
    public TextView paraphraseView;

    public SuggestionHolder(SuggestionAdapter suggestionAdapter) {
    	this.owner = suggestionAdapter;
    }
}
