package cn.soldedor.android.cet4.pro.service;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.ZipUtils;

/**
 * 安装词库任务
 */
final class ThesaurusInstallTask implements Runnable {

	final ThesaurusHandler handler;
	
	ThesaurusInstallTask(ThesaurusHandler thesaurusHandler) {
		this.handler = thesaurusHandler;
	}
	
	@Override
	public final void run() {
		// 如果词库文件已存在，则删除
		if (DictionaryManager.getInstance().dictFilesExist()) {
			DictionaryManager.getInstance().deleteDictFiles();
		}

		// 解压下载好的词库压缩包到指定目录
		ZipUtils.unzip(DataManager.getDownloadDir() + "ciku.zip",
				DataManager.getBaseDir());
		
		// 停止服务
		handler.service.stopSelf();
	}

}
