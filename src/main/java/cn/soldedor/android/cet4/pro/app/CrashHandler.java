/*
 * Once init is called with a context, installs itself as the process-wide handler for uncaught
 * exceptions. On a crash it shows a toast on a separate thread and builds a report in its log
 * buffer from channel, device and package details plus the stack traces. It sends that report
 * through a SyncTask to the error report URL, waits briefly and then ends the process. It is also
 * that task's callback, and both callback methods do nothing.
 */
package cn.soldedor.android.cet4.pro.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements SyncCallback, Thread.UncaughtExceptionHandler {
	/**
	 * Report text shared by uncaughtException and appendStackTrace; nothing clears it.
	 */
	private StringBuffer log = new StringBuffer();
	Context context;
	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private SyncTask uploadTask = null;

	private CrashHandler() {

	}

	/**
	 * Lazily creates one shared instance. init must run on it before a crash so context is set for
	 * the toast and the package lookup.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private void appendStackTrace(Throwable th) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The do-while writes the given throwable's trace first, then the trace of each cause down
		// the chain.
		do {
			th.printStackTrace(pw);
			th = th.getCause();
		} while (th != null);
		String errorMsg = sw.toString();
		log.append(errorMsg);
		pw.close();
	}

	public void init(Context context) {
		this.context = context;
		// The previous default handler is kept before this object replaces it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void onError(int requestType) {

	}

	@Override
	public void onSuccess(ByteArrayOutputStream byteOutput, int requestType, Object[] args) {

	}

	@Override
	public void uncaughtException(Thread thread, Throwable th) {
		try {
			new CrashToastThread(this).start();
			Context context = this.context;
			try {
				String channel = null;
				// The two literals differ, so the else branch runs and the prefix is C-CET4-,
				// followed by the client channel.
				if ("cet4".equals("cn")) {
					channel = "C-" + "D-";
				} else {
					channel = "C-" + "cet4".toUpperCase() + "-";
				}
				String client = StringUtil.getChannel();
				log.append("CLIENT: " + client + "\n");
				log.append("CHANNEL: " + channel + client + "\n");
				log.append("MANUFACTURER: " + Build.MANUFACTURER + "\n");
				log.append("MODEL: " + Build.MODEL + "\n");
				log.append("ANDROID SYSTEM VERSION: " + Build.VERSION.RELEASE + "\n");
				// If the package name cannot be found, only the package lines are skipped; the
				// stack trace and upload still follow.
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					log.append("PACKAGE_NAME: " + pi.packageName + "\n");
					log.append("DICT VERSION: " + pi.versionName + "\n");
					log.append("FLAG: 青木词典\n");
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.log("CrashHandler", e);
			}

			appendStackTrace(th);
			// Cancels any earlier upload task still held, so only one report task runs.
			if (uploadTask != null) {
				uploadTask.cancel(true);
				uploadTask = null;
			}
			uploadTask = new SyncTask(this, 1);
			uploadTask.execute(URLFactory.getErrorReportUrl(log.toString()));

			// The 1.5 second pause gives the toast thread and the upload task time to run before
			// the process is killed.
			Thread.sleep(1500L);

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		} catch (Exception e) {
			LogUtil.log("CrashHandler", e);
		}

	}

}
