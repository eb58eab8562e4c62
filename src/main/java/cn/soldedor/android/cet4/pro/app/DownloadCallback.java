/*
 * Callback through which a downloader reports whether a file download finished or failed.
 */
package cn.soldedor.android.cet4.pro.app;

public interface DownloadCallback {
	void onDownloadComplete();

	void onDownloadFailed();
}
