/*
 * Loads the dictionaries on a separate thread. run() logs a start line, then calls the static
 * DictionaryManager.loadDictionaries, and sends no result or completion signal to the activity.
 */
package cn.soldedor.android.cet4.pro.activity;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class SplashDictLoadThread extends Thread {

    final SplashActivity activity;
    private final DictionaryManager dictionary;

    SplashDictLoadThread(SplashActivity splashactivity, DictionaryManager dictionarymanager) {
        activity = splashactivity;

        dictionary = dictionarymanager;
    }

    @Override
    public final void run() {
        LogUtil.info("SplashActivity", "loading ciku start...");
        DictionaryManager.loadDictionaries();
    }
}
