/*
 * Confirm-button handler for the mobile-data prompt: for each saved DownloadItem it sends
 * DownloadService a start intent carrying the path, id, name, bytes already read and extension,
 * then dismisses the dialog.
 */
package cn.soldedor.android.cet4.pro.receiver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.DownloadItem;
import cn.soldedor.android.cet4.pro.service.DownloadService;

import java.util.ArrayList;

final class ResumeDownloadClickListener implements View.OnClickListener {
	private final Context context;
	private final ArrayList downloads;
	private final Dialog dialog;

	ResumeDownloadClickListener(Context context, ArrayList downloads, Dialog dialog) {
		this.context = context;
		this.downloads = downloads;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// One intent is reused; each loop pass overwrites the previous item's extras before
		// startService delivers the current values, and an empty list starts nothing but still
		// dismisses.
		Intent intent = new Intent(context, DownloadService.class);

		for (int i = 0; i < downloads.size(); i++) {
			intent.putExtra("path", ((DownloadItem)downloads.get(i)).path);
			intent.putExtra("softId", ((DownloadItem)downloads.get(i)).softId);
			intent.putExtra("name",
					((DownloadItem)downloads.get(i)).name);
			// downloadedSize comes from String.valueOf of an int, so parseInt reads it back unchanged.
			intent.putExtra("hasRead", Integer
					.parseInt(((DownloadItem)downloads.get(i)).downloadedSize));
			intent.putExtra("flag", 4);
			intent.putExtra("extension", ((DownloadItem)downloads.get(i)).extension);
			
			context.startService(intent);
		}
		
		dialog.dismiss();
	}
	
}
