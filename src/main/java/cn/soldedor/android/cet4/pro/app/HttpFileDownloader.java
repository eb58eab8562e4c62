/*
 * Downloads one URL into a local file, resuming after the bytes already in that file. download
 * first asks the server for the content length. It then requests the rest with a Range header,
 * writes it at the matching file offset, and updates a percentage that getProgress reports. The
 * result goes to the DownloadCallback. cancel sets a volatile flag that the copy loop checks
 * before each read, so it can be called from another thread.
 */
package cn.soldedor.android.cet4.pro.app;

import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支持断点续传的下载器
 */
public final class HttpFileDownloader {

	private long totalBytes = 0L;
	private long downloadedBytes = 0L;
	private DownloadCallback listener;
	private int progress = 0;// 下载完成的百分比
	private String path;// 文件路径
	private volatile boolean cancelled = false;// 标记下载是否被取消

	public HttpFileDownloader(DownloadCallback listener) {
		this.listener = listener;
	}

	@SuppressWarnings("finally")
	private static long fetchContentLength(String urlString) {
		// The result is -1 when no length header is found or the request throws, and -2 when the
		// server answers 400 or higher; download treats both as failure.
		long size = -1;// 文件总长度
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "Internet Explorer");

			int responseCode = connection.getResponseCode();
			// 返回码>=400时认为下载文件不存在
			if (responseCode >= 400) {
				size = -2;
			} else {
				String key;
				// Header keys are scanned from index 1, since index 0 is the status line and has
				// no key; the match ignores case.
				for (int i = 1; (key = connection.getHeaderFieldKey(i)) != null; i++) {
					if (key.toLowerCase().equals("content-length")) {
						size = Integer.parseInt(connection.getHeaderField(key));
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.log("HttpFileDownloader", e);
		} finally {
			return size;
		}
	}

	public int getProgress() {
		return progress;
	}

	public void download(String urlString, String path) {
		try {
			this.path = path;

			File f = new File(path);
			// The existing file's size becomes the resume offset; with no file, downloadedBytes
			// keeps its current value.
			if (f.exists()) {
				FileInputStream is = new FileInputStream(f);
				downloadedBytes = is.available();
				is.close();
			}

			totalBytes = fetchContentLength(urlString);

			// 返回的长度大于零才进行下载工作，否则认为下载失败
			if (totalBytes > 0L) {
				// 连接指定的资源
				URL url = new URL(urlString);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				RandomAccessFile threadFile = new RandomAccessFile(path, "rw");
				threadFile.seek(downloadedBytes); // 设置本线程未下载的文件位置
				connection.setRequestProperty("User-Agent", "Internet Explorer");

				// For example, with 512 bytes already on disk the header is bytes=512- and writing
				// starts at offset 512.
				String tmpRange = "bytes=" + downloadedBytes + "-";
				connection.setRequestProperty("RANGE", tmpRange);

				connection.setConnectTimeout(10000);
				InputStream inStream = connection.getInputStream();
				// A server that ignores the range answers 200 with the whole file, written from byte 0.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloadedBytes = 0;
					threadFile.seek(0);
				}
				byte[] buffer = new byte[1024];
				int len = -1;
				// Stops on cancel, at end of stream, or once downloadedBytes reaches totalBytes.
				// For example, 512 of 2048 bytes gives a progress of 100*512/2048 = 25.
				while (!cancelled && (len = inStream.read(buffer, 0, 1024)) > 0 && downloadedBytes < totalBytes) {
					threadFile.write(buffer, 0, len);
					downloadedBytes += len;
					progress = (int) (100 * downloadedBytes / totalBytes);
				}
				inStream.close();
				threadFile.close();
				connection.disconnect();
				// A short download fails; a cancelled one calls neither callback, as its owner
				// cancels it when it ends or starts over.
				if (downloadedBytes == totalBytes) {
					listener.onDownloadComplete();
				} else if (!cancelled) {
					listener.onDownloadFailed();
				}
			} else {
				listener.onDownloadFailed();
			}
		} catch (Exception e) {
			listener.onDownloadFailed();
			LogUtil.log("HttpFileDownloader", e);
		}
	}

	public void cancel() {
		cancelled = true;
	}
}
