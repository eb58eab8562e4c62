/*
 * Click handler that only dismisses the dialog given to its constructor, used as the cancel button
 * of a dialog.
 */
package cn.soldedor.android.cet4.pro.receiver;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	DismissDialogClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
