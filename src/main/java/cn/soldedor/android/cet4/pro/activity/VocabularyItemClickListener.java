/*
 * Opens WordDetailActivity for a tapped vocabulary row, passing the row position as "INDEX" and a
 * title string. The whole current word list is handed to DictApplication's search history, not
 * just the tapped word.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;

import java.util.List;

final class VocabularyItemClickListener implements AdapterView.OnItemClickListener {

  private final VocalbularyActivity activity;

  VocabularyItemClickListener(final VocalbularyActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    final List worditems = activity.wordAdapter.getItems();
    // A null or empty list means the tap is ignored and no screen opens.
    if (worditems != null && worditems.size() > 0) {
      final Intent intent = new Intent(activity, WordDetailActivity.class);
      intent.putExtra("INDEX", position);
      intent.putExtra("TITLE", activity.getString(R.string.vocabulary_tip1));
      DictApplication.getInstance().setSearchHistory(worditems);
      activity.startActivity(intent);
    }
  }
}
