package cn.soldedor.android.cet4.pro.service;

/**
 * 下载任务数据：一个正在进行的下载
 */
final class DownloadTask {
	/**
	 * 该任务所属的下载服务
	 */
	final DownloadService service;

	/**
	 * 下载项id
	 */
	int softId;

	/**
	 * 文件名（不含扩展名）
	 */
	String name;

	/**
	 * 下载地址
	 */
	String path;

	/**
	 * 扩展名
	 */
	String extension;

	/**
	 * 本地文件路径
	 */
	String filePath;

	/**
	 * 操作标志
	 */
	int flag;

	/**
	 * 开始位置（已下载的字节数）
	 */
	int startPos;

	/**
	 * 下载进度（百分比）
	 */
	int progress;

	/**
	 * 文件大小
	 */
	int size;

	/**
	 * 下载状态
	 */
	int status;

	/**
	 * Only service is set here. The other fields start at 0 or null and are filled in by the
	 * caller.
	 */
	DownloadTask(DownloadService service) {
		this.service = service;
	}
}
