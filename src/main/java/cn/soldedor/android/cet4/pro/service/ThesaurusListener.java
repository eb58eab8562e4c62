/*
 * Download callback for the thesaurus service that shows a toast when the download completes or
 * fails. On failure it also sends message 1 with progress -1 to the handler and stops the service.
 */
package cn.soldedor.android.cet4.pro.service;

import android.os.Looper;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.app.DownloadCallback;
import cn.soldedor.android.cet4.pro.util.DialogManager;

/**
 * 数据更新回调接口
 */
final class ThesaurusListener implements DownloadCallback {
	final ThesaurusService service;

	ThesaurusListener(ThesaurusService thesaurusService) {
		this.service = thesaurusService;
	}

	@Override
	public final void onDownloadComplete() {
		// Prepares a looper so the toast can be shown from the calling thread. Looper.loop then
		// blocks that thread to process its queue.
		Looper.prepare();
		DialogManager.showToastById(
				DictApplication.getInstance(), R.string.download_complete, 1000);
		Looper.loop();
	}

	@Override
	public final void onDownloadFailed() {
		Looper.prepare();
		DialogManager.showToastById(
				DictApplication.getInstance(), R.string.no_network, 1000);
		Message msg = new Message();
		msg.what = 1;
		msg.arg2 = 1;
		msg.arg1 = -1;
		service.handler.sendMessage(msg);
		service.stopSelf();
		Looper.loop();
	}
}
