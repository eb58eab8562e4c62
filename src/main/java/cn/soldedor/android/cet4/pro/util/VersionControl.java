/*
 * Reads the app's version name and code from the package manager, using the application instance
 * as context, and compares a given version name against the installed one. Both readers log the
 * error and fall back to a default when the package cannot be found.
 */
package cn.soldedor.android.cet4.pro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import cn.soldedor.android.cet4.pro.app.DictApplication;

/**
 * 版本控制
 * 
 */
public final class VersionControl {

	/**
	 * 得到程序版本名
	 * 
	 * @return 返回的是版本名
	 */
	public static String getVersionName() {
		// Returned when the package lookup fails. String.valueOf turns a missing versionName into
		// the text null.
		String name = "1.1.0";

		Context context = DictApplication.getInstance();
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();

		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			name = String.valueOf(info.versionName);
		} catch (NameNotFoundException e) {
			LogUtil.logException("VersionControl", e);
		}

		return name;
	}

	/**
	 * 版本名是否比程序版本新：逐段比较，数字段按数值比较（1.10.0 比 1.9.0 新）
	 * 
	 * @param version 版本名，如 1.2.0
	 * @return 比程序版本新时返回 true
	 */
	public static boolean isNewerVersion(String version) {
		String[] latest = version.split("\\.");
		String[] current = getVersionName().split("\\.");
		// Segments are compared pairwise, with a missing one counting as 0, so 1.2 against 1.2.0
		// is equal and gives false. Only parts of 1 to 9 digits are compared as numbers, which
		// keeps parseInt from overflowing. Otherwise compareTo orders them as text, so 2b against
		// 10 gives true.
		for (int i = 0; i < latest.length || i < current.length; i++) {
			String a = i < latest.length ? latest[i] : "0";
			String b = i < current.length ? current[i] : "0";
			int diff = a.matches("\\d{1,9}") && b.matches("\\d{1,9}")
					? Integer.parseInt(a) - Integer.parseInt(b) : a.compareTo(b);
			if (diff != 0) {
				return diff > 0;
			}
		}
		return false;
	}

	/**
	 * 得到客户端信息：机型、系统版本和程序版本
	 * 
	 * @return 逗号分隔的客户端信息
	 */
	public static String getClientInfo() {
		return Build.MODEL + "," + Build.VERSION.RELEASE + "," + getVersionName();
	}

	/**
	 * 得到程序版本号
	 * 
	 * @return 返回的是版本号
	 */
	public static int getVersionCode() {
		int code = 0;

		Context context = DictApplication.getInstance();
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();

		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			code = info.versionCode;
		} catch (NameNotFoundException e) {
			LogUtil.logException("VersionControl", e);
		}

		return code;
	}

}
