/*
 * Applies download broadcasts to the adapter's items by reading the progress, id and status extras
 * and storing them on the DownloadItem with that softId; ids the adapter has not drawn are
 * ignored. Completion, error, storage-full, status 8 and pause redraw the list at once, while
 * other updates redraw at most once every two seconds.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

public class DownloadProgressReceiver extends BroadcastReceiver {

	final CiKuListAdapter adapter;

	public DownloadProgressReceiver(CiKuListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0, so a broadcast without an id only matches an item whose
		// softId is 0.
		int progress = intent.getIntExtra("progress", 0);
		int id = intent.getIntExtra(
				"id",0);
		int downStatus = intent.getIntExtra(
				"status", 0);
		DownloadItem item=(DownloadItem) adapter.itemsById.get(id);
		if(item!=null){
			item.status=downStatus+"";
			item.progress=progress;
			LogUtil.debug("DownloadService", "progress="+progress+",id=" + id + ",status=" + downStatus);
			// Progress of 100 or more becomes status 7 whatever status was broadcast.
			if (item.progress >= 100) {
				item.status = "7";
				adapter.notifyDataSetChanged();
			} else if (downStatus == 6) {
				item.status = "3";
				adapter.notifyDataSetChanged();
				DialogManager.showToastById(context, R.string.down_erro, 1000);
			} else if (downStatus == 11) {
				item.status = "3";
				adapter.notifyDataSetChanged();
				DialogManager.showToastById(context, R.string.sdcard_full, 1000);
			} else if (downStatus == 8) {
				// Status 8 resets the item to not downloaded and sends the service flag 5 for it.
				item.status = "0";
				Intent downIntent = new Intent(context, DownloadService.class);
				downIntent.putExtra("path",item.path);
				downIntent.putExtra("softId",item.softId);
				downIntent.putExtra("name",item.name);
				downIntent.putExtra("flag", 5);
				downIntent.putExtra("extension",item.extension);
				context.startService(downIntent);
				DialogManager.showToastById(context, R.string.down_erro1, 1000);
				adapter.notifyDataSetChanged();
			} else if(downStatus==3){
				adapter.notifyDataSetChanged();
			} else if (System.currentTimeMillis() - adapter.startTime > 2000
					&& item.progress <= 100 && item.progress >= 0) {
				// refresh the list at most every two seconds while progress changes
				adapter.notifyDataSetChanged();
				// For example, broadcasts 2.1 s and 3 s after the last refresh: the first redraws
				// and resets the clock, the second waits.
				adapter.startTime = System.currentTimeMillis();
			}
		}	
	}

}
