/*
 * Reads the service's downloader progress every 200 ms and posts it to the service's handler as
 * message what 0 with the percent in arg1, until it reaches 100 or the service is stopped.
 */
package cn.soldedor.android.cet4.pro.service;

import android.os.Message;

import cn.soldedor.android.cet4.pro.app.RangeFileDownloader;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class ProgressPollRunnable implements Runnable
{

	ProgressPollRunnable(DictService service)
	{
		this.service = service;
		downloader = service.downloader;
	}

	public final void run()
	{
		int lastProgress = 0;
		int progress;
		do
		{
			progress = downloader.getProgress();
			try
			{
				Thread.sleep(200L);
			}
			catch (InterruptedException e)
			{
				LogUtil.log("DictService", e);
			}
			
			// Posts only jumps of more than 5 or the final 100: after 10, a 15 is skipped and a 16
			// sent; continue still checks the loop condition.
			if(lastProgress + 5 >= progress && progress != 100)
				continue; 
			
			lastProgress = progress;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = progress;
			service.handler.sendMessage(msg);
		} 
		while (progress < 100 && !service.stopped);
	}

	final DictService service;
	final RangeFileDownloader downloader;
}
