/*
 * Handler of ThesaurusService that turns messages from ProgressPoller and ThesaurusListener into
 * "ciku.down.loadnumber" broadcasts, with the id taken from arg2 and the progress from arg1.
 * Message 0 reports progress and 1 reports a network failure, for which the listener sends
 * progress -1. Message 2 reports completion and also starts ThesaurusInstallTask on a new thread,
 * so unzipping stays off the handler's thread.
 */
package cn.soldedor.android.cet4.pro.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.util.LogUtil;

/**
 *  封装消息处理的Handler
 */
final class ThesaurusHandler extends Handler {
	
	final ThesaurusService service;

	ThesaurusHandler(ThesaurusService thesaurusService) {
		this.service = thesaurusService;
	}

	// 消息处理
	public final void handleMessage(Message message) {
		Intent intent = new Intent();
		intent.setAction("ciku.down.loadnumber");
		try {
			switch (message.what) {
			case 0: // 下载进度
				intent.putExtra("id", message.arg2);
				intent.putExtra("progress", message.arg1);
				service.sendBroadcast(intent);
				break;
			case 1: // 网络异常
				intent.putExtra("id", message.arg2);
				intent.putExtra("progress", message.arg1);
				service.sendBroadcast(intent);
				break;
			case 2: // 下载完成
				intent.putExtra("id", message.arg2);
				intent.putExtra("progress", message.arg1);
				service.sendBroadcast(intent);
				// 新线程安装词库资源
				new Thread(new ThesaurusInstallTask(this)).start();				
				break;
			}
		} catch (Exception e) {
			LogUtil.error("ThesaurusService", e);
		}
	}

}
