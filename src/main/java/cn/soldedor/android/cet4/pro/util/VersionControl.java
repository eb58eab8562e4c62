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
		String name = "1.1.0";

		Context context = DictApplication.getInstance();
		PackageManager pm = context.getPackageManager();
		String str = context.getPackageName();

		try {
			PackageInfo info = pm.getPackageInfo(str, 0);
			name = String.valueOf(info.versionName);
		} catch (NameNotFoundException e) {
			LogUtil.logException("VersionControl", e);
		}

		return name;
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
		String str = context.getPackageName();

		try {
			PackageInfo info = pm.getPackageInfo(str, 0);
			code = info.versionCode;
		} catch (NameNotFoundException e) {
			LogUtil.logException("VersionControl", e);
		}

		return code;
	}

}
