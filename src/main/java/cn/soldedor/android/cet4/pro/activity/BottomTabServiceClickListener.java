/*
 * On click, closes the dialog and starts DictService with the stored URL as the "URL" extra. The
 * service therefore starts only after this button is pressed.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.soldedor.android.cet4.pro.service.DictService;

final class BottomTabServiceClickListener implements View.OnClickListener {

  private final String url;

  private final Dialog dialog;

  private final BottomTabActivity activity;

  BottomTabServiceClickListener(final BottomTabActivity activity, final Dialog dialog,
      final String url) {
    this.activity = activity;
    this.dialog = dialog;
    this.url = url;
  }

  @Override
  public final void onClick(final View v) {
    dialog.dismiss();
    final Intent mIntent = new Intent(activity, DictService.class);
    mIntent.putExtra("URL", url);
    activity.startService(mIntent);
  }
}
