/*
 * Stops DictService when a broadcast carries an ID extra equal to dictService. The stop flag is
 * set in AppPreferences before stopService is called, and any other broadcast is ignored.
 */
package cn.soldedor.android.cet4.pro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.soldedor.android.cet4.pro.service.DictService;

/**
 * 收到ID为dictService的广播时，设置停止标志并停止DictService。
 */
public class DownLoadBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the literal keeps a missing ID extra from throwing.
		if ("dictService".equals(intent
				.getStringExtra("ID"))) {
			Intent service = new Intent(context,
					DictService.class);
			AppPreferences.getInstance().setDictStopFlag(
					true);// 设置停止标志
			context.stopService(service);
		}
	}
}
