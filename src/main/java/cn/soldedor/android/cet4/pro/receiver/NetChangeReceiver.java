/*
 * Reacts to connectivity broadcasts by stopping, and sometimes offering to resume, the app's
 * download service. It reads the unfinished rows (status 1, 2 or 4) from the service's download
 * table into DownloadItem objects. If mobile data is on while an activity is showing, it stops the
 * service and shows a prompt whose confirm button hands that list to ResumeDownloadClickListener.
 * When neither mobile nor Wi-Fi is connected, or the broadcast reports no connectivity, the
 * service is only stopped.
 */
package cn.soldedor.android.cet4.pro.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DownloadItem;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;

import java.util.ArrayList;

public class NetChangeReceiver extends BroadcastReceiver {

	private DownloadService downloadService;

	public void onReceive(final Context context, Intent intent) {
		ArrayList<DownloadItem> downloads;

	    downloadService = DictApplication.getInstance().getDownloadService();
		// Without a live service instance there is no database to query, so the whole broadcast is
		// ignored.
		if (downloadService != null) {

			downloads = new ArrayList<DownloadItem>();
			Cursor cursor = downloadService.database.rawQuery(
					"select * from download where status in ('2','1','4')",
					null);

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					DownloadItem item = new DownloadItem();
					item.path = cursor.getString(cursor.getColumnIndex("durl"));
					item.softId = cursor.getInt(cursor.getColumnIndex("softId"));
					item.name = cursor.getString(cursor
							.getColumnIndex("_package"));
					// Sizes and status are read as ints and kept as strings;
					// ResumeDownloadClickListener later parses downloadedSize back into an int.
					item.downloadedSize = String.valueOf(cursor.getInt(cursor
							.getColumnIndex("dsize")));
					item.status = String.valueOf(cursor.getInt(cursor
							.getColumnIndex("status")));
					item.size = cursor.getString(cursor
							.getColumnIndex("size"));
					item.extension = cursor.getString(cursor
							.getColumnIndex("extension"));

					downloads.add(item);

				}
			}

			// The cursor is closed before any dialog is built, so the list holds copies and not
			// live cursor data.
			if(cursor != null)
				cursor.close();
			
			// The no-connectivity extra defaults to false, so only a broadcast that reports no
			// network at all stops the service through the else branch.
			if (!intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				if(DictApplication.getInstance().getCurrentActivity() != null && NetworkUtil.isMobileConnected()){
					if(downloads.size()>0){
						// The service is stopped before the user answers, so the listed downloads
						// stay paused until the confirm button starts them again.
						context.stopService(new Intent(context, DownloadService.class));
						final Dialog retryDialog = new Dialog(DictApplication.getInstance().getCurrentActivity(), R.style.MyDialog);
						View view = View.inflate(DictApplication.getInstance().getCurrentActivity(), R.layout.logout_tip_dialog, null);
		
						((TextView)view.findViewById(R.id.tip)).setText(R.string.wifi_tip);
						
						((Button)view.findViewById(R.id.sure)).setOnClickListener(new ResumeDownloadClickListener(context, downloads, retryDialog));
						((Button)view.findViewById(R.id.cancel)).setOnClickListener(new DismissDialogClickListener(retryDialog));
						// The dialog needs the current activity as its context, which is why the
						// branch above requires one.
						retryDialog.show();
						retryDialog.setContentView(view);
					}
				}else if(!NetworkUtil.isMobileConnected() && !NetworkUtil.isWifiConnected()){
					context.stopService(new Intent(context, DownloadService.class));
				}
				
			}else{
				context.stopService(new Intent(context, DownloadService.class));
			}
		}

	}

	
}
