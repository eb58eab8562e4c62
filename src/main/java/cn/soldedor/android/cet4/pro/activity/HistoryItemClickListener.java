/*
 * Starts a new search for the word in the tapped history row, read from the activity's history
 * adapter at that position.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.dictionary.HistoryItem;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final QuickSearchActivity activity;

    HistoryItemClickListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryItem item = (HistoryItem) activity.historyAdapter.getItem(position);
        // A null item at that position is skipped, so nothing is searched.
        if (item != null) {
            QuickSearchActivity.searchWord(activity, item.getWord());
        }
    }
}
