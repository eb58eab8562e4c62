/*
 * On click, raises the static VocalbularyActivity.loadStopped flag, then closes the dialog and
 * finishes the activity. Because the flag is static, it outlives this activity instance.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class VocabularyExitClickListener implements View.OnClickListener {

  private final VocalbularyActivity activity;

  private final Dialog dialog;

  VocabularyExitClickListener(final VocalbularyActivity activity, final Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    VocalbularyActivity.loadStopped = true;
    dialog.dismiss();
    activity.finish();
  }
}
