package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class TagClickListener2 implements
		View.OnClickListener {
	final DictionaryActivity activity;

	TagClickListener2(DictionaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view must carry a String tag, or the cast throws.
		String tag = (String) view.getTag();
		DictionaryActivity.searchWord(activity, tag);
	}
}
