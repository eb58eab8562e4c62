/*
 * Confirm-button handler for the logout dialog. On click it closes the dialog and clears the
 * remembered tabs and current activity in the application object. It stops the download service if
 * one is running. It then schedules a reminder broadcast when the current time lies inside the
 * saved notify window, and finally finishes the activity passed in as context.
 */
package cn.soldedor.android.cet4.pro.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.receiver.RemindReceiver;

/**
 * 退出后清理的时候
 * 
 * <p>
 * 如果存在下载线程，则结束下载服务
 * </p>
 * <p>
 * 如果Activity存在，则销毁
 * </p>
 * <p>
 * 如果存闹铃，则开启闹铃
 * </p>
 * 
 */
final class LogoutClickListener implements View.OnClickListener {
	private final Context context;

	final DialogManager dialogManager;

	private final Dialog dialog;

	LogoutClickListener(DialogManager dialogManager, Dialog d, Context context) {
		this.dialogManager = dialogManager;
		dialog = d;
		this.context = context;

	}

	public final void onClick(View v) {
		dialog.dismiss();
		// 清除标记最后一个界面的变量
		DictApplication.getInstance().previousTab = -1;
		DictApplication.getInstance().selectedTab = -1;
		DictApplication.getInstance().setCurrentActivity(null);
		// 如果有下载程序存在，则关闭下载服务
		if (DictApplication.getInstance().getDownloadService() != null) {
			DictApplication.getInstance().getDownloadService().stopSelf();
		}
		// 如果有使用闹铃，则需要重新设定闹铃
		Activity activity = (Activity) context;
		AlarmManager am = (AlarmManager) activity
				.getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(activity, RemindReceiver.class);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses any matching pending broadcast and
		// updates its extras rather than adding a second one.
		PendingIntent sendIntent = PendingIntent.getBroadcast(activity, 1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		intent.setAction("cn.soldedor.android.cet4.pro.notify");
		String notify = AppPreferences.getInstance().getSaveNotifyTime();
		
		// The saved notify value is split at the dash into a start and an end time. The alarm is
		// set only when the current time falls between their parsed millisecond values, bounds
		// included.
		String[] items = notify.split("-");
		String start = items[0];
		String end=items[1];
		try {
			// 得到notification发生的时间的毫秒数
			long startMills = StringUtil.parseDateTime(start);
			long endMills=StringUtil.parseDateTime(end);
			long nowMills = System.currentTimeMillis();
			// 只有在指定提示时间内才发生闹铃
			if (nowMills >= startMills && nowMills <= endMills) {
				am.set(AlarmManager.RTC_WAKEUP, nowMills + 10 * 1000, // 10秒之后发生
						sendIntent);
			}

		} catch (Exception e) {
			LogUtil.logException("NotificationTaskBusiness", e);
		}
		((Activity) context).finish();
	}
}
