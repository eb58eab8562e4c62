/*
 * Click handler that searches the word stored in the clicked view's tag through
 * QuickSearchActivity.searchWord.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class QuickSearchTagClickListener implements View.OnClickListener {
    final QuickSearchActivity activity;

    QuickSearchTagClickListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void onClick(View v) {
        String text = (String) v.getTag();
        QuickSearchActivity.searchWord(activity, text);
    }
}
