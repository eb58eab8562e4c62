/*
 * Shows the crash toast from a new thread. Looper.prepare and loop give that thread the message
 * loop a Toast needs in order to display.
 */
package cn.soldedor.android.cet4.pro.app;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {
	final CrashHandler handler;

	CrashToastThread(final CrashHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉,青木词典四级版遇到点问题将要关闭", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
