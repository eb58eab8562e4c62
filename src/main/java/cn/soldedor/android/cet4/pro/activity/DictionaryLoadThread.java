/*
 * Background thread that calls DictionaryManager.loadDictionaries() once so dictionary loading
 * stays off the UI thread.
 */
package cn.soldedor.android.cet4.pro.activity;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;

final class DictionaryLoadThread extends Thread {
    final QuickSearchActivity activity;

    DictionaryLoadThread(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void run() {
        DictionaryManager.loadDictionaries();
    }
}
