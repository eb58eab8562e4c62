package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

/**
 * Searches the word stored as the clicked view's tag in the word detail activity; the tag must be
 * a String, or the cast throws.
 */
final class WordDetailTagClickListener implements View.OnClickListener {

  private final WordDetailActivity activity;

  WordDetailTagClickListener(final WordDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    final String keyword = (String) v.getTag();
    WordDetailActivity.searchWord(activity, keyword);
  }
}
