/*
 * Runnable that fetches the app package: it deletes any earlier dictcn_cet4.apk in the .dict.cet4
 * folder under the storage root, then hands the service's URL and that folder to the service's
 * RangeFileDownloader.
 */
package cn.soldedor.android.cet4.pro.service;

import cn.soldedor.android.cet4.pro.app.RangeFileDownloader;
import cn.soldedor.android.cet4.pro.util.DataManager;

final class ApkDownloadRunnable implements Runnable
{

	ApkDownloadRunnable(DictService service)
	{
		this.service = service;
		downloader = service.downloader;
	}

	public final void run()
	{
		String filePath = (new StringBuilder(String.valueOf(DataManager.getStorageRoot()))).append("/.dict.cet4/dictcn_cet4.apk").toString();
		// The old package is removed first, so the downloader always writes a new file.
		DataManager.deleteFile(filePath);
		downloader.download(service.url,
				(new StringBuilder(String.valueOf(DataManager.getStorageRoot()))).append("/.dict.cet4/").toString(),
				"dictcn_cet4.apk");
	}

	final DictService service;
	final RangeFileDownloader downloader;
}
