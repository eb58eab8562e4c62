/*
 * Starts a new dictionary search for the word stored as the tapped view's tag, so the tag must be
 * a String.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class DictionaryTagClickListener implements
		View.OnClickListener {
	final DictionaryActivity activity;

	DictionaryTagClickListener(DictionaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String tag = (String) view.getTag();
		DictionaryActivity.searchWord(activity, tag);
	}
}
