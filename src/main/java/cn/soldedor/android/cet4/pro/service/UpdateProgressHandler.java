/*
 * Handler for DictService progress messages: for what 0 it moves the notification progress bar and
 * percent text to arg1 and reposts the notification. At 100 it marks the first-time preference,
 * opens the downloaded dictcn_cet4.apk with the package installer view intent, and stops the
 * service; other message codes are ignored.
 */
package cn.soldedor.android.cet4.pro.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.File;

final class UpdateProgressHandler extends
		Handler
{

	UpdateProgressHandler(DictService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
			try
			{
				service.notification.contentView.setProgressBar(R.id.notification_pb, 100,
						msg.arg1, false);
				service.notification.contentView.setTextViewText(R.id.notification_tv2,
						(new StringBuilder(String.valueOf(msg.arg1))).append("%").toString());
				// Reusing id 17 replaces the shown notification instead of adding a new one.
				service.notificationManager.notify(17, service.notification);
				if (msg.arg1 == 100)
				{
					AppPreferences.getInstance().setFirstTime(true);

					Intent it = new Intent("android.intent.action.VIEW");
					// A Service is not an Activity, so starting an activity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// This is the same path ApkDownloadRunnable downloads to.
					it.setDataAndType(Uri.fromFile(new File((new StringBuilder(String.valueOf(DataManager.getStorageRoot()))).append("/.dict.cet4/dictcn_cet4.apk").toString())), "application/vnd.android.package-archive");
					service.startActivity(it);
					service.stopSelf();
				}
			}
			catch (Exception e)
			{
				LogUtil.log("DictService", e);
			}
			break;
		}
	}

	final DictService service;

}
