/*
 * Starts a dictionary search for a tapped suggestion's word, taking the item from the activity's
 * suggestionAdapter.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.dictionary.SuggestionItem;

final class DictionarySuggestionClickListener implements AdapterView.OnItemClickListener {

  private final DictionaryActivity activity;

  DictionarySuggestionClickListener(final DictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    // The row position is used directly as the adapter index, so list rows must match the
    // adapter's item order.
    final SuggestionItem suggestion =
        (SuggestionItem) activity.suggestionAdapter.getItem(position);
    DictionaryActivity.searchWord(activity, suggestion.getWord());
  }
}
