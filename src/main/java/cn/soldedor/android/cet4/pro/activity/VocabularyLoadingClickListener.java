/*
 * Closes the dialog and, while the activity is still loading, shows a wait tip with the loading
 * text, plus progress counts when they are meaningful.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;

final class VocabularyLoadingClickListener implements View.OnClickListener {

  private final VocalbularyActivity activity;

  private final Dialog dialog;

  VocabularyLoadingClickListener(final VocalbularyActivity activity, final Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    dialog.dismiss();
    if (activity.isLoading) {
      String waitMsg = activity.getString(R.string.vocabulary_loading);
      // Progress is appended only when both counts are positive and loading is unfinished. For
      // example, 30 of 120 gives the text followed by "(30/120)", while 0 or 120 of 120 shows the
      // plain text.
      if (activity.loadTotal > 0 && activity.loadedCount > 0
          && activity.loadTotal > activity.loadedCount) {
        waitMsg = activity.getResources().getString(R.string.vocabulary_loading) + "("
            + activity.loadedCount + "/" + activity.loadTotal + ")";
      }
      activity.showWaitTip(waitMsg);
    }
  }
}
