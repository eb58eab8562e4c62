/*
 * Runnable that asks the DictionaryManager singleton to load the dictionaries when run, so the
 * loading can be handed to a worker thread.
 */
package cn.soldedor.android.cet4.pro.service;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;

/**
 * 加载词库任务
 */
final class DictionaryResetTask implements Runnable {
	final ThesaurusService service;

	DictionaryResetTask(ThesaurusService thesaurusService) {
		this.service = thesaurusService;
	}

	public final void run() {
		DictionaryManager.getInstance().loadDictionaries();
	}
}
