/*
 * Service that downloads a file from the downUrl given in each start intent. Every start cancels
 * the previous HttpFileDownloader, creates a new one reporting to a ThesaurusListener, and starts
 * two threads: ThesaurusDownloadTask with the URL and ProgressPoller with the intent's id.
 * onDestroy sets destroyed, starts a DictionaryResetTask thread and cancels the current worker.
 */
package cn.soldedor.android.cet4.pro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.app.HttpFileDownloader;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

public class ThesaurusService extends Service
{
	/**
	 * Messages sent from here, such as the missing-storage error, are handled by ThesaurusHandler.
	 */
	final Handler handler = new ThesaurusHandler(this);
	HttpFileDownloader worker;
	boolean destroyed;

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		LogUtil.log("ThesaurusService", "onDestroy()");
		destroyed = true;
		// The reset thread is started before the worker is cancelled and cleared.
		new Thread(new DictionaryResetTask(this)).start();
		if(worker != null)
		{
			worker.cancel();
			worker = null;
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);

		// A restart by the system after the process was killed brings no request: nothing to resume.
		if (intent == null)
		{
			stopSelf();
			return;
		}

		String downUrl = intent.getExtras().getString("downUrl");
		int id = intent.getExtras().getInt("id");
		destroyed = false;
		// an earlier download is cancelled; each worker thread keeps the downloader it was started with
		if (worker != null)
			worker.cancel();
		worker = new HttpFileDownloader(new ThesaurusListener(this));
		
		// Without a storage root no thread starts: message what 1 with arg1 -1 and arg2 1 goes to
		// the handler, the service stops, and a toast is shown.
		if (DataManager.getStorageRoot() == null)
		{
			Message msg = new Message();
			msg.what = 1;
			msg.arg2 = 1;
			msg.arg1 = -1;
			handler.sendMessage(msg);
			
			stopSelf();
			DialogManager.showToastById(DictApplication.getInstance(), R.string.sdcard_none, 1000);
		}
		else
		{
			new Thread(new ThesaurusDownloadTask(this, downUrl)).start();
			new Thread(new ProgressPoller(this, id)).start();
		}
	}
}
