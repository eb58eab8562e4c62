/*
 * Click handler for the cancel button of the logout dialog. It only dismisses its dialog, so none
 * of the logout cleanup runs and the activity keeps going.
 */
package cn.soldedor.android.cet4.pro.util;

import android.app.Dialog;
import android.view.View;

/**
 * 退出对话框的时候，显示取消按钮时需要
 * 
 */
final class QuitDialogCancelListener implements View.OnClickListener {
	final DialogManager dialogManager;

	private final Dialog dialog;

	QuitDialogCancelListener(DialogManager dialogManager, Dialog d) {
		this.dialogManager = dialogManager;
		dialog = d;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
