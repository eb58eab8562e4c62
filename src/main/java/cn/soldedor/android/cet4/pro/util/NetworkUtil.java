/*
 * Reports connectivity by asking the system ConnectivityManager, which is fetched from the
 * application singleton on every call. Nothing is cached, and each check returns false when the
 * service is unavailable.
 */
package cn.soldedor.android.cet4.pro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.soldedor.android.cet4.pro.app.DictApplication;

public final class NetworkUtil {
    public static boolean isAnyNetworkConnected() {
        final ConnectivityManager manager = (ConnectivityManager) DictApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        // Any network entry in the CONNECTED state is enough; the loop returns at the first match
        // and is false when the array is null or empty.
        final NetworkInfo[] network_info = manager.getAllNetworkInfo();
        if (network_info != null) {
            for (int i = 0; i < network_info.length; i++) {
                if (network_info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected() {
        final ConnectivityManager manager = (ConnectivityManager) DictApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        // The info is null when the device has no Wi-Fi network, and then the result is false.
        final NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }

        return false;
    }

    public static boolean isMobileConnected() {
        final ConnectivityManager manager = (ConnectivityManager) DictApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The info is null when the device has no mobile network, and then the result is false.
        final NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }

        return false;
    }
}
