/*
 * Posts the daily study reminder when this receiver fires. For every TaskState returned by
 * DataBaseTool.getEverydayList it adds the task score minus the pending items whose own reminder
 * is switched off. Notification 100, which opens BottomTabActivity, is posted only when that total
 * is positive, notifications are enabled, no activity is current and nothing has been posted yet
 * for the current formatted date. Saving that date in AppPreferences after posting keeps it to one
 * reminder per date.
 */
package cn.soldedor.android.cet4.pro.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.task.TaskState;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.util.List;

/**
 * 实现等级考试助手离线推送功能
 */
public class RemindReceiver extends BroadcastReceiver {	
	
	public void onReceive(Context context, Intent intent) {
		int notifyIndex = 0;
		
		List<TaskState> taskState = DataBaseTool.getEverydayList();
		if(taskState != null){
			for(int k=0; k<taskState.size(); k++){
				// 未完成但未开启提醒的项不计入
				int remainItem = 0;
				remainItem += (!AppPreferences.getInstance().isWordReviewNotify() && taskState.get(k).isReviewPending()) ? 1 : 0;
				remainItem += (!AppPreferences.getInstance().isEverydayListenNotify() && taskState.get(k).isListenPending()) ? 1 : 0;
				remainItem += (!AppPreferences.getInstance().isEverydayTestNotify() && taskState.get(k).isTestPending()) ? 1 : 0;
				remainItem += (!AppPreferences.getInstance().isEverydaySentenceNotify() && taskState.get(k).isSentencePending()) ? 1 : 0;
				
				// For example, a score of 3 with review still pending and the review reminder off
				// adds 3 - 1 = 2 to the total.
				notifyIndex += (taskState.get(k).getScore() - remainItem);
			}
		}
		
		// The total is carried in a new TaskState's group index, which later supplies the number
		// shown in the ticker and text.
		TaskState everydayTask = new TaskState();
		everydayTask.setGroupIndex(notifyIndex);
		
		// The count is worked out first, but nothing is shown while an activity of the app is
		// current.
		if(DictApplication.getInstance().getCurrentActivity() != null)
			return;
		
		final String date = StringUtil.formatDate(System.currentTimeMillis());
		if(everydayTask.getGroupIndex() > 0){
			if(AppPreferences.getInstance().isOpenNotify()){
				if(!AppPreferences.getInstance().getNotifyTime().equals(date)){
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					// Cancelling id 100 first removes an earlier reminder before the new one is
					// posted under the same id.
					notificationManager.cancel(100);
					Intent tabIntent = new Intent(context, BottomTabActivity.class);
					tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, tabIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.bee_icon)
							.setTicker(context.getString(R.string.notify_prefix)+everydayTask.getGroupIndex()+context.getString(R.string.notify_refix))
							.setWhen(System.currentTimeMillis()).setContentTitle(context.getString(R.string.notify_title))
							.setContentText(context.getString(R.string.notify_prefix)+everydayTask.getGroupIndex()+context.getString(R.string.notify_refix))
							.setContentIntent(contentIntent).build();
					
					// The pattern waits 0 ms and vibrates 1000 ms; FLAG_AUTO_CANCEL removes the
					// notification once it is tapped.
					notification.vibrate = new long[] {0, 1000};
					notification.defaults = Notification.DEFAULT_SOUND;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(100, notification);
					
					AppPreferences.getInstance().setNotifyTime(date);
				}
			}
		}
		
	}
}
