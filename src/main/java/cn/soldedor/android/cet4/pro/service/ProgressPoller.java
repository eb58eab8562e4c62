/*
 * Polls the service's shared HttpFileDownloader every 200 ms and forwards its progress to the
 * service's handler. A rise of more than 5 points since the last sent value is sent as what 0, and
 * reaching 100 is sent as what 2. The loop ends at 100 or once the service's destroyed flag is
 * set.
 */
package cn.soldedor.android.cet4.pro.service;

import android.os.Message;

import cn.soldedor.android.cet4.pro.app.HttpFileDownloader;
import cn.soldedor.android.cet4.pro.util.LogUtil;

/**
 * 进度轮询任务
 */
final class ProgressPoller implements Runnable {

	private final int taskId;
	final ThesaurusService service;
	private final HttpFileDownloader worker;

	ProgressPoller(ThesaurusService thesaurusService, int id) {
		this.service = thesaurusService;
		this.taskId = id;
		this.worker = thesaurusService.worker;
	}

	@Override
	public final void run() {
		int prev = 0; // 记录上一次下载进度
		while (true) {
			int progress = worker.getProgress();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				LogUtil.error("ThesaurusService", e);
			}

			if (progress == 100) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg2 = taskId;
				msg.arg1 = progress;
				service.handler.sendMessage(msg);
			} else {
				// 进度增加超过5%才发送
				Message msg = new Message();
				msg.what = 0;
				// The rise must be strictly more than 5. With prev at 10, 15 is not sent but 16
				// is, and 16 becomes the new prev.
				if (prev + 5 < progress) {
					msg.arg1 = progress;
					msg.arg2 = taskId;
					service.handler.sendMessage(msg);
					prev = progress;
				}
			}

			// 如果下载完了
			if (progress >= 100) {
				break;
			}

			if (service.destroyed) {
				break;
			}
		}
	}
}
