/*
 * Searches the clicked view's String tag in the word detail activity, and ignores null or empty
 * tags.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class WordDetailTagSearchListener implements View.OnClickListener {

  private final WordDetailActivity activity;

  WordDetailTagSearchListener(final WordDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    final String keyword = (String) v.getTag();
    if (keyword != null && keyword.length() > 0) {
      // Any playing sound is stopped before the new search starts.
      activity.stopSound();
      WordDetailActivity.searchWord(activity, keyword);
    }
  }
}
