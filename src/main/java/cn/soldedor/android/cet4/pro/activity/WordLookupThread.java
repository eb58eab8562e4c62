/*
 * Background thread that looks up the cached result for one word and always posts message 3 to the
 * activity's handler. The result goes in msg.obj, which may be null, and the word goes under "key"
 * so the handler can fall back to other sources.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Message;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;

final class WordLookupThread extends Thread {
    final QuickSearchActivity activity;
    private final String word;

    WordLookupThread(QuickSearchActivity quickSearchActivity, String word2) {
        this.activity = quickSearchActivity;
        this.word = word2;
    }

    @Override
    public void run() {
        WordResult wordResult = DictionaryManager.fetchCachedResult(word);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("key", word);
        msg.what = 3;
        // A null result is still sent, because the handler needs the key to decide between the
        // local dictionary and an online request.
        msg.obj = wordResult;
        msg.setData(bundle);
        activity.handler.sendMessage(msg);
    }
}
