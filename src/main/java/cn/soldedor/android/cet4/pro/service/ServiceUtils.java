/*
 * Checks whether a service with a given fully qualified class name is currently running, by
 * comparing it against the ActivityManager's running-service list.
 */
package cn.soldedor.android.cet4.pro.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具类
 */
public final class ServiceUtils {

	/**
	 * 检测服务是否已经开启
	 * @param context 应用上下文
	 * @param serviceClassName 服务类名全称
	 * @return 是否运行
	 */
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		// 从ActivityManager中获取所有正在运行的服务
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are returned, so a service outside that list is reported as
		// not running.
		List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);

		for (int i = 0; i < runningServices.size(); i++) {
			// 逐个比较服务名称判断该服务是否运行
			if (serviceClassName.equals(runningServices.get(i).service.getClassName())) {
				return true;
			}
		}

		return false;
	}

}
