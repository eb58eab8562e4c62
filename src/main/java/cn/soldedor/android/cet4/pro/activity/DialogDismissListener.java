/*
 * Click listener that closes the dialog passed to it when its view is clicked. Nothing else
 * happens on click.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	final DictionaryActivity activity;
	private final Dialog dialog;

	DialogDismissListener(final DictionaryActivity activity,
			final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
