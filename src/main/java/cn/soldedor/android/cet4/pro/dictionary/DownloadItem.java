package cn.soldedor.android.cet4.pro.dictionary;

/**
 * One row of the pack list and its download record (table download). status is the state code
 * as a string ("0" not downloaded, "2" downloading, "3" paused, "7" downloaded, "9" installed ...).
 */
public final class DownloadItem {
	/** column softId */
	public int softId;
	/** file base name, e.g. "bre"/"ame" for the voice packs; column _package */
	public String name;
	public String displayName;
	public String description;
	/**
	 * Sent to the download service along with path, softId and name when a status 8 broadcast
	 * resets the item.
	 */
	public String extension;
	public String version;
	public String md5;
	/** download URL; column durl */
	public String path;
	public String savePath;
	public String iconUrl;
	/** text shown while the pack installs */
	public String sourcePath;
	public String status;
	public String state;
	/**
	 * Percent from the progress broadcast; the receiver treats 100 or more as finished and only
	 * runs its timed refresh for values from 0 to 100.
	 */
	public int progress;
	/** bytes already downloaded; column dsize */
	public String downloadedSize;
	/** column size */
	public String size;
	/** total byte count from the pack list */
	public String totalSize;
	/** column ssize */
	public String sizeText;
}
