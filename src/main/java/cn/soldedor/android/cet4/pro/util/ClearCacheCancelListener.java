/*
 * Click handler for the cancel button of the clear-cache dialog. It only dismisses the dialog it
 * was built with and leaves every cache untouched.
 */
package cn.soldedor.android.cet4.pro.util;

import android.app.Dialog;
import android.view.View;

/**
 * 清除缓存对话框中，单击取消按钮时的取消对话框
 */
final class ClearCacheCancelListener implements View.OnClickListener {
	final DialogManager dialogManager;

	private final Dialog dialog;

	ClearCacheCancelListener(DialogManager dialogManager, Dialog d) {
		this.dialogManager = dialogManager;
		dialog = d;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
