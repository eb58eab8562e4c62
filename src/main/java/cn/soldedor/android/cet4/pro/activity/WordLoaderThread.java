/*
 * Builds one section view of a dictionary result on its own thread and posts it to the activity's
 * handler. The category string picks the builder: define, sentence, cizu, jiangjie and more each
 * map to one wordViewBuilder call. An unknown category builds nothing and sends no message.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

final class WordLoaderThread extends Thread {
    private long addTime;
    private String category;
    private WordResult info;
    private int index;
    final DictionaryActivity activity;

    public WordLoaderThread(DictionaryActivity activity, int index, long addTime, String category, WordResult info) {
        super();
        this.activity = activity;
        this.index = index;
        this.addTime = addTime;
        this.category = category;
        this.info = info;
    }

    @Override
    public final void run() {
        View view = null;
        if ("define".equals(category))
            view = activity.wordViewBuilder.buildDefinitionView(info, Boolean.valueOf(true));
        else if ("sentence".equals(category))
            view = activity.wordViewBuilder.buildSentenceSection(info);
        else if ("cizu".equals(category))
            view = activity.wordViewBuilder.buildCizuSection(info);
        else if ("jiangjie".equals(category))
            view = activity.wordViewBuilder.buildJiangjieSection(info);
        else if ("more".equals(category))
            view = activity.wordViewBuilder.buildAbbrSection(info);
        if (view != null) {
            // Message what 0 carries the view in obj and addtime and index in its data bundle. The
            // receiver gets back the same addTime and index this thread was created with.
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putLong("addtime", addTime);
            bundle.putInt("index", index);
            message.setData(bundle);
            message.obj = view;
            activity.handler.sendMessage(message);
        }
    }
}
