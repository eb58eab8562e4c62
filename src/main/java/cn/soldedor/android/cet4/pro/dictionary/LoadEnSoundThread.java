/*
 * A background thread that writes a start line to the adapter's log key and then loads the English
 * voice data through DictionaryManager's static method.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import cn.soldedor.android.cet4.pro.util.LogUtil;

final class LoadEnSoundThread extends Thread {
    private final DictionaryManager player;
    final CiKuListAdapter owner;

    LoadEnSoundThread(CiKuListAdapter adapter, DictionaryManager dictionaryManager) {
        owner = adapter;
        player = dictionaryManager;
    }

    @Override
    public final void run() {
        LogUtil.info(owner.downStatusKey, "loading EN sound start...");
        DictionaryManager.loadEnglishVoice();
    }
}
