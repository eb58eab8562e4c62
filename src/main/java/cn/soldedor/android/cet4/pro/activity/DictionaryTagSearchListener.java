/*
 * Searches for the word stored as the clicked view's tag, stopping any sound that is playing
 * first. Views with a null or empty tag are ignored.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class DictionaryTagSearchListener implements View.OnClickListener {
    final DictionaryActivity activity;

    DictionaryTagSearchListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String s = (String) view.getTag();
        if (s != null && s.length() > 0) {
            activity.stopSound();
            activity.search(s, false);
        }
    }
}
