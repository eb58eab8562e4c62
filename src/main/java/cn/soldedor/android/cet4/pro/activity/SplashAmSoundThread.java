/*
 * Loads the American voice data away from the thread that calls start(). run() logs a start line,
 * calls the static DictionaryManager.loadAmericanVoice, and sends no result or completion signal
 * to the activity.
 */
package cn.soldedor.android.cet4.pro.activity;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class SplashAmSoundThread extends Thread {

    final SplashActivity activity;
    private final DictionaryManager dictionary;

    SplashAmSoundThread(SplashActivity splashactivity, DictionaryManager dictionarymanager) {
        activity = splashactivity;

        dictionary = dictionarymanager;
    }

    @Override
    public final void run() {
        LogUtil.info("SplashActivity", "loading AM sound start...");
        DictionaryManager.loadAmericanVoice();
    }
}
