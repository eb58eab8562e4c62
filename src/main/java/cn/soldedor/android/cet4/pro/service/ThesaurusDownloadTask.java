/*
 * Runnable that downloads the given URL with the service's shared HttpFileDownloader into ciku.zip
 * under the download directory. ThesaurusInstallTask later unzips that same file.
 */
package cn.soldedor.android.cet4.pro.service;

import cn.soldedor.android.cet4.pro.app.HttpFileDownloader;
import cn.soldedor.android.cet4.pro.util.DataManager;

/**
 * 词库下载任务
 */
final class ThesaurusDownloadTask implements Runnable {

	private final String url;
	final ThesaurusService service;
	private final HttpFileDownloader worker;

	ThesaurusDownloadTask(ThesaurusService thesaurusService, String url) {
		this.service = thesaurusService;
		this.url = url;
		this.worker = thesaurusService.worker;
	}

	@Override
	public final void run() {
		worker.download(this.url, DataManager.getDownloadDir()
				+ "ciku.zip");
	}

}
