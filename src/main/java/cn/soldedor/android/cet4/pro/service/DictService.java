/*
 * Service that downloads the dictionary APK from the URL passed in its start intent while showing
 * progress in notification 17. Each start builds that notification, whose body and cancel button
 * send the same DownLoadBroadcastReceiver broadcast tagged dictService, replaces the
 * RangeFileDownloader and launches ApkDownloadRunnable and ProgressPollRunnable on new threads,
 * both given this service. onDestroy sets the stopped flag, cancels the downloader and removes the
 * notification, and when the stop preference is set it deletes the APK file and clears the flag.
 */
package cn.soldedor.android.cet4.pro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.RangeFileDownloader;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

/**
 * 词典apk下载服务
 */
public class DictService extends Service{

	String url;

	NotificationManager notificationManager = null;
	
	Notification notification = null;

	/**
	 * Set false on each start and true in onDestroy; package-private so the runnables holding this
	 * service can read it.
	 */
	boolean stopped;
	
	RangeFileDownloader downloader = null;
	
	final Handler handler = new UpdateProgressHandler(this);
	
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log("DictService", "onDestroy()");
		
		this.stopped = true;
		
		AppPreferences prefs = AppPreferences.getInstance();
		// When the stop flag is set, the APK under the storage root's .dict.cet4 folder is deleted
		// and the flag reset to false.
		if (prefs.isDictStopFlag()) {
			prefs.setDictStopFlag(false);
			DataManager.deleteFile(DataManager.getStorageRoot()
						+ "/.dict.cet4/dictcn_cet4.apk");
		}
		
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		
		notificationManager.cancel(17);
		notificationManager = null;
		notification = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// A restart by the system after the process was killed brings no request: nothing to resume.
		if (intent == null) {
			stopSelf();
			return;
		}

		// getStringExtra gives null when the caller set no "URL" extra.
		this.url = intent.getStringExtra("URL");
		this.stopped = false;
		
		notification = new Notification(R.drawable.down, "开始下载", System.currentTimeMillis());
		notification.icon = R.drawable.down;
		// FLAG_NO_CLEAR keeps the progress notification from being swiped away; onDestroy removes
		// it by its id 17.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		
		RemoteViews contentView = new RemoteViews(getApplication().getPackageName(),
				R.layout.dict_download_view);
		notification.contentView = contentView;
		notification.contentView.setProgressBar(R.id.notification_pb, 100,
				0, false);
		notification.contentView.setTextViewText(R.id.notification_tv1, "单词助手");
		// The bar starts at 0 of a maximum of 100, matching the "0%" label.
		notification.contentView.setTextViewText(R.id.notification_tv2, "0%");

		Intent it = new Intent("cn.soldedor.android.cet4.pro.app.DownLoadBroadcastReceiver");
		it.putExtra("ID", "dictService");
		PendingIntent cancelIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, it, 0);
		notification.contentView.setOnClickPendingIntent(R.id.cancel_down,
				cancelIntent);
		
		// Tapping the body sends the same broadcast as the cancel button, with the same request
		// code 0.
		PendingIntent i = PendingIntent.getBroadcast(getApplicationContext(), 0, it, 0);
		notification.contentIntent = i;
		
		notificationManager.notify(17, notification);
		
		// A new downloader is created on each start; an earlier one is cancelled first. Each
		// worker thread keeps the downloader it was started with.
		if (downloader != null)
			downloader.cancel();
		downloader = new RangeFileDownloader();
		
		// Both threads start after the downloader is assigned, so they see the new instance.
		Thread t1 = new Thread(new ApkDownloadRunnable(this));
		t1.start();
		
		Thread t2 = new Thread(new ProgressPollRunnable(this));
		t2.start();
	}
	
}
