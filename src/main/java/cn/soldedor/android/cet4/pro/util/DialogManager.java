/*
 * Builds the app's simple dialogs and toasts. The static helpers need only a Context. The logout
 * and clear-cache dialogs are instance methods: each inflates the shared logout_tip_dialog layout,
 * fills its tip text, and wires its sure and cancel buttons to listener objects that hold the
 * dialog and dismiss it. Callers reach those methods through getInstance.
 */
package cn.soldedor.android.cet4.pro.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldedor.android.cet4.pro.R;

/**
 * 简单对话框管理类
 * 
 */
public final class DialogManager {

	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static DialogManager instance = null;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * 根据Id显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            要显示文字的Id
	 * @param time
	 *            显示的时间
	 */
	public static void showToastById(Context context, int resId, int time) {
		Toast toast = Toast
				.makeText(context, context.getString(resId), time);
		toast.show();
	}

	/**
	 * 显示吐丝
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            要显示的文字
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 无发音时提示对话框
	 * 
	 * 
	 * @param con
	 *            上下文
	 * @param buttons
	 *            按钮文字id
	 */
	public static void showNoVoiceDialog(Context con, int... buttons) {
		String message = con.getString(R.string.novoicedata);
		String title = con.getString(R.string.voice);
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(title);
		builder.setMessage(message);
		AlertDialog dialog = builder.create();
		// Button ids fill the positive, negative and neutral slots in that order, and each button
		// just closes the dialog because no listener is attached. A fourth id reaches default,
		// which sets i to the length and ends the loop, so any extra ids are ignored. With no ids,
		// the dialog has no buttons.
		for (int i = 0; i < buttons.length; i++) {
			switch (i) {
			case 0:
				dialog.setButton(con.getString(buttons[i]),
						(DialogInterface.OnClickListener) null);
				break;
			case 1:
				dialog.setButton2(con.getString(buttons[i]),
						(DialogInterface.OnClickListener) null);
				break;
			case 2:
				dialog.setButton3(con.getString(buttons[i]),
						(DialogInterface.OnClickListener) null);
				break;
			default:
				i = buttons.length;
				break;
			}
		}
		dialog.show();
	}

	/**
	 * 显示登出提示对话框
	 * 
	 * @param context
	 *            上下文
	 */
	public final void showLogoutDialog(final Context context) {
		final Dialog d = new Dialog(context, R.style.MyDialog);
		String tip = context.getString(R.string.quit_confirmation);
		View view = View.inflate(context, R.layout.logout_tip_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.tip);
		textView.setText(tip);
		Button btnSure = (Button) view.findViewById(R.id.sure);
		// The sure listener runs the logout cleanup and finishes the activity, so context must be
		// an Activity.
		btnSure.setOnClickListener(new LogoutClickListener(this, d, context));

		Button btnCancel = (Button) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new QuitDialogCancelListener(this, d));

		d.show();
		d.setContentView(view);
	}

	/**
	 * 显示清除缓存对话框
	 * 
	 * @param context
	 *            上下文
	 * @param action
	 *            清除缓存动作
	 * @param resId
	 *            提示信息id
	 */

	public final void showClearCacheDialog(final Context context,
			final int action, final int resId) {

		final Dialog d = new Dialog(context, R.style.MyDialog);
		View view = View.inflate(context, R.layout.logout_tip_dialog, null);

		TextView textView = (TextView) view.findViewById(R.id.tip);
		textView.setText(context.getString(resId));
		// action is forwarded unchanged to ClearCacheClickListener, which maps codes 0 to 4 onto
		// the caches to clear. resId only sets the prompt text.
		Button btnSure = (Button) view.findViewById(R.id.sure);
		btnSure.setOnClickListener(new ClearCacheClickListener(this, d, action,
				context));

		Button btnCancel = (Button) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new ClearCacheCancelListener(this, d));

		d.show();
		d.setContentView(view);
	}
}
