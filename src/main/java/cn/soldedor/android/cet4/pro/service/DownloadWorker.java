/*
 * Downloads one task's file over HTTP on an AsyncTask background thread and reports the result
 * through broadcasts and the download database table. doInBackground runs executeDownload.
 * executeDownload opens the connection through openConnection, which sets task.size and may reset
 * the resume offset. It then checks the size and the free storage, and streams 1 KB chunks into a
 * RandomAccessFile while publishing progress. onProgressUpdate and onPostExecute send
 * "dict.down.loadnumber" broadcasts, store the final status and dsize, and drop the task from the
 * service's downloadTasks map. pause clears running, which ends the read loop and suppresses
 * further reporting.
 */
package cn.soldedor.android.cet4.pro.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.StatFs;

import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载工作线程，处理多任务时使用的线程
 */
final class DownloadWorker extends AsyncTask<DownloadTask, DownloadTask, DownloadTask> {
	/**
	 * 下载任务对象
	 */
	DownloadTask task;

	/**
	 * 任务开始时时间
	 */
	public long startTime;

	/**
	 * 下载任务运行标志
	 */
	boolean running;

	/**
	 * 该下载线程对应的下载服务对象
	 */
	final DownloadService service;

	/**
	 * 下载的字节数
	 */
	private int downloaded;

	/**
	 * 远程数据源输入流
	 */
	InputStream input;

	/**
	 * 连接
	 */
	HttpURLConnection connection;

	/**
	 * 下载的本地文件
	 */
	RandomAccessFile file;

	/**
	 * 多任务下载时的线程
	 * 
	 * @param service
	 */
	public DownloadWorker(DownloadService service) {
		super();

		// pause() is the only place that clears this flag, and the read loop, onProgressUpdate and
		// onPostExecute all check it.
		this.running = true;
		this.downloaded = 0;
		this.input = null;
		this.connection = null;
		this.file = null;
		this.startTime = System.currentTimeMillis();

		this.service = service;
	}

	/**
	 * 使用多重网络连接尝试的下载，如果网络有问题多次连接，且网络有大小变更，下载失败
	 * 
	 * @param downloadTasks
	 */
	private DownloadTask executeDownload(DownloadTask... downloadTasks) {

		// Only the first task passed to execute is handled. It is kept in the field so that
		// openConnection and onPostExecute can reach it.
		task = downloadTasks[0];

		// 开始当前任务的处理
		try {
			// 重置已下载的字节数
			downloaded = task.startPos;
			// downloaded starts at the resume offset, so percentages count bytes already on disk.
			task.progress = 0;

			// 创建访问对象并验证结果是否合法
			URL serverFile = new URL(task.path);

			// 尝试三次连接
			for (int i = 0; i < 3; i++) {
				// 打开连接并生成数据流
				openConnection(serverFile);
				// 如果第一次打开连接即成功，则直接跳出尝试连接的循环
				if (connection != null) {
					break;
				}
			}

			// task.size here is the content length plus startPos, set by openConnection. With
			// startPos 0 and an unknown length of -1, size is -1 and the retry branch below runs.
			if (connection.getContentLength() >= 0 && task.size > 0) {
				// 当获取成功后，且大小大于0时，重新记录数据大小
				DataBaseTool.runStatement(new Object[] { task.size, task.softId },
						"update download set size=? where softId=?",
						service.database);
			} else if (connection.getContentLength() < 0 || task.size < 0) {
				// 如果首次获取连接没有得到有效数据，尝试重复获取，最多尝试三次，如果通过如果得到有效数据，写入数据库中
				for (int i = 0; i < 3; i++) {
					// Each retry disconnects the previous connection and recomputes task.size from
					// the new one.
					openConnection(serverFile);
					// 验证连接后，写入操作
					if (connection.getContentLength() > 0 && task.size > 0) {
						// 写入数据库
						DataBaseTool.runStatement(new Object[] { task.size,
								task.softId }, "update download set size=? where softId=?",
								service.database);

						break;
					}
				}

				// 如果经过多次尝试还是没有得到有效的文件大小，则强制停止继续下载
				if (connection.getContentLength() < 0 || task.size < 0) {
					// 将任务设置为文件大小错误状态
					task.status = 8;
					// Returns before any streaming, but the finally block still closes the
					// connection. onPostExecute then stores status 3 with progress 0, because only
					// status 7 maps to 100.
					return task;
				}
			}

			// 查询存储路径上的剩余空间
			long freespace = 0;
			String path = DataManager.getStorageRoot();
			if (path != null) {
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Free bytes are available blocks times block size; for example, 1000 blocks of
				// 4096 bytes give 4,096,000. If the storage root is null, freespace stays 0, so
				// any positive size fails with status 11.
				freespace = availableBlocks * blockSize;
			}
			// 如果剩余空间不足以放置要下载的文件，则失败
			if (freespace < task.size) {
				task.status = 11;
				return task;
			}

			// 更新初始任务状态至界面
			publishProgress(task);

			// 输入流
			input = connection.getInputStream();
			// 写为RandomAccessFile是因为可以通过seek功能跳过文件存储
			File filePath = new File(task.filePath);
			// Mode "rw" creates the file if it is missing and keeps the existing bytes that the
			// seek skips over.
			file = new RandomAccessFile(filePath, "rw");
			// Resumes writing at the offset the server resumes from, so earlier bytes stay and new
			// data is appended after them (a whole file from the server starts again at 0).
			file.seek(task.startPos);

			// 长度为1KB的数据流
			byte[] b = new byte[1024];
			int temp = 0;

			// 执行下载任务
			while (running && (temp = input.read(b)) != -1) {
				// 写文件
				file.write(b, 0, temp);

				downloaded += temp;
				// The float math avoids integer division. For example, 512,000 of 1,024,000 bytes
				// gives 50. The clamp on the next line caps the value at 100 if more bytes arrive
				// than size predicted.
				task.progress = (int) ((downloaded * 100.0f / task.size));
				task.progress = (task.progress > 100 ? 100 : task.progress);

				// 更新进度，并发送
				publishProgress(task);

				// 任务间隔时间
				Thread.sleep(10);
			}

			// Set both when the stream ends and when pause stops the loop early. A paused result
			// is never reported by onPostExecute.
			task.status = 7;
		} catch (Exception ex) {
			// 记录错误状态
			task.status = 6;
			// Any exception, including an interrupted sleep, marks the task with status 6.
			LogUtil.error("DownloadService", ex);

		} finally {
			// Runs after every exit path, including the early returns for size and space.
			closeStreams();
		}

		return task;
	}

	/**
	 * 在多个数据流中尝试关闭
	 */
	private void closeStreams() {
		// Each resource is closed in its own try, so a failure on one still lets the others close.
		// The connection is set to null so that a later openConnection does not disconnect it
		// again.
		try {
			// 关闭输入流
			if (input != null)
				input.close();
		} catch (Exception ex) {
			// 错误记录
			LogUtil.error("DownloadService", ex);
		}

		try {
			// 关闭文件输出流
			if (file != null)
				file.close();
		} catch (Exception ex) {
			// 错误记录
			LogUtil.error("DownloadService", ex);
		}

		try {
			// 断开连接
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		} catch (Exception ex) {
			LogUtil.error("DownloadService", ex);
		}
	}

	// 打开连接，并做中断任务的续传处理
	private void openConnection(URL serverFile) throws IOException {
		if (connection != null)
			connection.disconnect();
		connection = (HttpURLConnection) serverFile.openConnection();
		connection.setConnectTimeout(10000);
		// Requests an open-ended range from startPos. For example, startPos 2000 with a 206 answer
		// of 8000 bytes gives task.size 10000.
		connection.setRequestProperty("RANGE", "bytes=" + task.startPos + "-");
		// A server that ignores the range answers 200 with the whole file, which is then written
		// from byte 0.
		if (task.startPos > 0 && connection.getContentLength() >= 0
				&& connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			downloaded = task.startPos = 0;
		// 保存原数据大小
		task.size = (connection.getContentLength() + task.startPos);
	}

	// 暂停：下载循环在下一次读取前结束
	final void pause() {
		running = false;
	}

	// 后台工作
	protected final DownloadTask doInBackground(
			DownloadTask... tasks) {
		return executeDownload(tasks);
	}

	// 取消
	protected final void onCancelled() {
		super.cancel(true);
	}

	// 进度
	protected final void onProgressUpdate(DownloadTask... tasks) {
		// Progress queued after pause is dropped. Every progress broadcast carries status 2.
		if (!running)
			return;
		DownloadTask downloadTask = tasks[0];

		Intent intent = new Intent();
		intent.setAction("dict.down.loadnumber");
		intent.putExtra("id", downloadTask.softId);
		intent.putExtra("progress", downloadTask.progress);
		intent.putExtra("status", 2);
		// 发送更新下载进度的广播
		service.sendBroadcast(intent);
	}

	// 完成后任务
	protected final void onPostExecute(DownloadTask result) {
		// A paused task is only removed from the map, with no broadcast and no database update.
		if (!running) {
			if (service.downloadTasks != null
					&& service.downloadTasks.get(result.softId) != null) {
				service.downloadTasks.remove(java.lang.Integer
						.valueOf(result.softId));
			}
			return;
		}

		// 更新状态不在运行状态
		running = false;
		// 设置完成
		int status = result.status;
		// Status 7 stores 7 with progress 100, and every other result stores 3 with progress 0.
		// The broadcast carries the raw result status.
		int statusDesc = 0;
		int progress = 0;
		switch (result.status) {
		case 7: {
			statusDesc = 7;
			progress = 100;
			break;
		}
		default: {
			statusDesc = 3;
			progress = 0;
			break;
		}

		}

		Intent intent = new Intent();
		intent.setAction("dict.down.loadnumber");
		intent.putExtra("id", task.softId);
		intent.putExtra("progress", progress);
		intent.putExtra("status", status);

		// 发送更新下载进度的广播
		service.sendBroadcast(intent);
		// 下载完毕后变更数据库记录中的下载状态字段值
		FileInputStream inputStream = null;
		try {
			// 获取文件的大小
			inputStream = null;
			int fileLength = 0;

			File filePath = new File(task.filePath);
			if (filePath.exists()) {
				inputStream = new FileInputStream(filePath);
				// available() on a freshly opened file is used as its length for dsize. A missing
				// file leaves dsize at 0.
				fileLength = inputStream.available();
			}

			DataBaseTool.runStatement(new Object[] { statusDesc,
					fileLength, result.softId },
					"update download set status=?, dsize=? where softId=?",
					service.database);
		} catch (Exception ex) {
			LogUtil.error("DownloadService", ex);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.error("DownloadService", e);
				}
			}
		}

		if (service.downloadTasks != null
				&& service.downloadTasks.get(result.softId) != null) {
			service.downloadTasks.remove(java.lang.Integer.valueOf(result.softId));
		}
	}
}
