/*
 * Turns a tap on a history row into a new dictionary search for that row's word, looking the item
 * up in the activity's historyAdapter by position.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.dictionary.HistoryItem;

final class DictionaryHistoryClickListener implements AdapterView.OnItemClickListener {

  private final DictionaryActivity activity;

  DictionaryHistoryClickListener(final DictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    final HistoryItem item = (HistoryItem) activity.historyAdapter.getItem(position);
    // A null item at the tapped position is ignored and not searched.
    if (item != null) {
      DictionaryActivity.searchWord(activity, item.getWord());
    }
  }
}
