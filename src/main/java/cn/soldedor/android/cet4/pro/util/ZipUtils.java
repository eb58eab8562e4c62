/*
 * Extracts every entry of a zip archive into a target directory, creating folders as needed. It
 * records the outcome in the shared lastMessage field, as OK or the exception message.
 */
package cn.soldedor.android.cet4.pro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩工具类，目前仅实现解压功能
 */
public final class ZipUtils {

	/**
	 * Overwritten by each unzip call: OK on success, otherwise the message of the exception that
	 * stopped extraction.
	 */
	public static String lastMessage;

	/**
	 * 解压缩功能. 将zipFile文件解压到folderPath目录下.
	 * 
	 * @param zipFile
	 *            待解压缩的文件
	 * @param folderPath
	 *            指定解压到的文件夹路径
	 * @return 解压结果 true-成功,false-失败
	 */
	public static boolean unzip(String zipFile, String folderPath) {
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}

		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			FileInputStream fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(fis);
			ZipEntry ze = null;
			byte[] buffer = new byte[1024];
			// basePath is canonical and ends with the separator, so a sibling such as /data/out2
			// cannot match the prefix /data/out/.
			String basePath = new File(folderPath).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			while ((ze = zis.getNextEntry()) != null) {
				File f = new File(folderPath + ze.getName());
				// 跳过会解压到目标目录之外的条目
				if (!f.getCanonicalPath().startsWith(basePath)) {
					// An entry that resolves to the target directory itself is skipped too,
					// because its canonical path lacks the trailing separator.
					zis.closeEntry();
					continue;
				}
				File fParentDir = new File(f.getParentFile().getPath());
				if (ze.isDirectory()) {
					if (!f.exists()) {
						f.mkdirs();
					}

					zis.closeEntry();
				} else {
					if (!fParentDir.exists()) {
						fParentDir.mkdirs();
					}

					// Each file entry gets its own stream, closed after the copy. The finally
					// block closes fos again in case a write failed midway.
					fos = new FileOutputStream(f);
					int bytes;
					while ((bytes = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, bytes);
					}
					zis.closeEntry();
					fos.close();
				}
			}
			fis.close();
			zis.close();
			lastMessage = "OK";
			LogUtil.log("unzip", lastMessage);
			return true;
		} catch (Exception e) {
			LogUtil.logException("ZipUtils", e);
			lastMessage = e.getMessage();
			// Any exception, even one midway through, returns false. Files already written stay on
			// disk.
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (zis != null) {
					zis.close();
				}
			} catch (Exception e) {
				LogUtil.logException("ZipUtils", e);
			}
		}
	}

}
