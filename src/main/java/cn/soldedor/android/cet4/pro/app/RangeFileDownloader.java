/*
 * Downloads a URL into savePath plus saveName from its first byte, tracking a percentage for
 * getProgress, and stops early once cancel is called. No callback is made, so the caller learns
 * the outcome only through progress, and errors are only logged.
 */
package cn.soldedor.android.cet4.pro.app;

import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RangeFileDownloader {

	private int progress = 0;
	private volatile boolean cancelled = false;

	@SuppressWarnings("finally")
	private static long fetchContentLength(String urlString) {
		long size = -1;// 文件总长度
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "Internet Explorer");

			int responseCode = connection.getResponseCode();
			// 返回码>=400时认为下载文件不存在
			if (responseCode >= 400) {
				System.err.println("Error Code : " + responseCode);
				size = -2;
			} else {
				String key;
				for (int i = 1; (key = connection.getHeaderFieldKey(i)) != null; i++) {
					if (key.toLowerCase().equals("content-length")) {
						size = Integer.parseInt(connection.getHeaderField(key));
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.log("RangeFileDownloader", e);
		} finally {
			return size;
		}
	}

	public int getProgress() {
		return progress;
	}

	public void download(String urlString, String savePath, String saveName) {
		// Progress is reset on each call but cancelled is not, so after cancel, later calls on the
		// same instance stop before writing.
		progress = 0;

		// With no saveName, the text after the last slash becomes the name. savePath is joined
		// directly, so it needs its own trailing separator.
		int index = urlString.lastIndexOf("/");
		if (saveName == null) {
			saveName = urlString.substring(index + 1).trim();
		}
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			// The length comes from a separate request. A failure value of -1 or -2 makes start <
			// total false, so the loop ends before the first write and progress stays 0.
			long total = fetchContentLength(urlString);

			// 已下载的字节数
			long start = 0;

			RandomAccessFile threadFile = new RandomAccessFile(savePath + saveName, "rw");

			connection.setRequestProperty("User-Agent", "Internet Explorer");
			String tmpRange = "bytes=0-";
			connection.setRequestProperty("RANGE", tmpRange);

			InputStream inStream = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			// For example, 3072 of 4096 bytes gives a progress of 3072*100/4096 = 75.
			while (!cancelled && (len = inStream.read(buffer, 0, 1024)) > 0 && start < total) {
				threadFile.write(buffer, 0, len);
				start += len;
				progress = (int) (start * 100 / total);
			}
			connection.disconnect();
		} catch (Exception e) {
			LogUtil.log("RangeFileDownloader", e);
		}
	}

	public void cancel() {
		cancelled = true;
	}
}
