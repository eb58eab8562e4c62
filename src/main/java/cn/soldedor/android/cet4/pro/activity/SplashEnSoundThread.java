/*
 * Loads the English voice data away from the thread that calls start(). run() logs a start line,
 * calls the static DictionaryManager.loadEnglishVoice, and reports nothing back to the activity.
 */
package cn.soldedor.android.cet4.pro.activity;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class SplashEnSoundThread extends Thread {

    final SplashActivity activity;
    private final DictionaryManager dictionary;

    SplashEnSoundThread(SplashActivity splashactivity, DictionaryManager dictionarymanager) {
        activity = splashactivity;

        dictionary = dictionarymanager;
    }

    @Override
    public final void run() {
        LogUtil.info("SplashActivity", "loading EN sound start...");
        DictionaryManager.loadEnglishVoice();
    }
}
