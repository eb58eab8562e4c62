/*
 * Installs the downloaded dictionary archive. It unzips ciku.zip into a separate unzip directory
 * and deletes the existing dictionary files only when something was extracted. It then moves the
 * extracted files into the base directory, clears the unzip directory and stops the service.
 */
package cn.soldedor.android.cet4.pro.service;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.ZipUtils;

import java.io.File;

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
		// 先解压下载好的词库压缩包到单独的目录，解压失败时原有词库文件不动
		File unzipDir = new File(DataManager.getDownloadDir() + "unzip");
		File[] files = ZipUtils.unzip(DataManager.getDownloadDir() + "ciku.zip",
				unzipDir.getPath()) ? unzipDir.listFiles() : null;
		// A failed unzip or an unreadable directory both become an empty array. The old dictionary
		// files then stay and the move loop does nothing.
		if (files == null) {
			files = new File[0];
		}

		// 如果词库文件已存在，则删除
		if (files.length > 0 && DictionaryManager.getInstance().dictFilesExist()) {
			DictionaryManager.getInstance().deleteDictFiles();
		}

		// 把解压出的文件移到指定目录
		for (File file : files) {
			file.renameTo(new File(DataManager.getBaseDir() + file.getName()));
		}
		DataManager.deleteAllFiles(unzipDir.getPath());
		
		// 停止服务
		handler.service.stopSelf();
	}

}
