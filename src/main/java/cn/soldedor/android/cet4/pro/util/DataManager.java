/*
 * Manages the app's files under a hidden .dict.cet4 folder on external storage, and uses /sdcard
 * instead when storage is not mounted or is not both readable and writable. The folder getters
 * build their paths from getStorageRoot, and the read and write helpers use those folders or take
 * full paths. The read, write and copy helpers catch their exceptions and report failure as a null
 * or false result. copyAssetsToStorage unpacks the bundled data assets into the base folder, and
 * checkDictFiles then recognises the copied dictionary pair by exact byte length.
 */
package cn.soldedor.android.cet4.pro.util;

import android.content.res.AssetManager;
import android.os.Environment;

import cn.soldedor.android.cet4.pro.app.DictApplication;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public final class DataManager
{
  /**
   * Returns null unless storage is mounted and its folder is both writable and readable; each
   * folder getter replaces that null with /sdcard.
   */
  public static String getStorageRoot()
  {
    if ((!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) || (!Environment.getExternalStorageDirectory().canWrite()) || (!Environment.getExternalStorageDirectory().canRead()))
      return null;
    return Environment.getExternalStorageDirectory().getPath();
  }

  /**
   * Stores bytes as a file called name in the sound folder, replacing any existing file, and
   * returns the full path. Null or empty bytes, or any exception, give null. The sound folder is
   * not created here, so createNewFile throws and null comes back if the folder is absent.
   */
  public static String writeBytes(String name, byte[] bytes)
  {
    FileOutputStream out = null;
    String result = null;
    if (bytes != null)
      try
      {
        if (bytes.length <= 0) {
          return result;
        }
        String path = getSoundDir() + name;
        File file = new File(path);
        if (file.exists()) 
          file.delete();
        file.createNewFile();
        out = new FileOutputStream(file);
        out.write(bytes);
        out.flush();
        // The path is set only after the write and flush succeed, so a failure part way through
        // returns null even if a partial file remains.
        result = path;
      }
      catch (Exception e) {
        LogUtil.logException("DataManager", e);
      }
      finally {
        if (out != null)
          try {
            out.close();
          } catch (IOException e1) {
            LogUtil.logException("DataManager", e1);
          }
      }
    return result;
  }

  /**
   * Deletes only the plain files directly inside the folder, so subfolders and their contents
   * stay; a missing path returns at once.
   */
  public static void deleteAllFiles(String path)
  {
    File file = new File(path);
    if (!file.exists()) {
      return;
    }
    for (File f : file.listFiles())
      if (f.isFile())
        f.delete();
  }

  /**
   * Copies the whole buffer to path, creating or truncating the file, and returns false only if
   * opening or writing throws. The buffer is closed in every case, which has no effect on a
   * ByteArrayOutputStream's contents.
   */
  public static boolean writeStream(String path, ByteArrayOutputStream data)
  {
    FileOutputStream out = null;
    try {
      File file = new File(path);
      out = new FileOutputStream(file);
      data.writeTo(out);
    } catch (Exception e) {
      LogUtil.logException("DataManager", e);
      return false;
    } finally {
      if (data != null)
        try {
          data.close();
        } catch (IOException e2) {
          LogUtil.logException("DataManager", e2);
        }
      if (out != null)
        try {
          out.close();
        } catch (IOException e2) {
          LogUtil.logException("DataManager", e2);
        }
    }
    return true;
  }

  /**
   * Replaces the file at path with data in the platform default charset; null data returns false
   * and leaves the file untouched.
   */
  public static boolean writeText(String path, String data)
  {
    if (data == null) {
      return false;
    }
    BufferedWriter buffWriter = null;
    try
    {
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
      FileWriter fileWriter = new FileWriter(path);
      buffWriter = new BufferedWriter(fileWriter);
      buffWriter.write(data);
    } catch (Exception e) {
      LogUtil.logException("DataManager", e);
      return false;
    } finally {
      // Closing the BufferedWriter flushes its buffered text; without this close, short text could
      // stay in the buffer and never reach the file.
      if (buffWriter != null)
        try {
          buffWriter.close();
        } catch (IOException e2) {
          LogUtil.logException("DataManager", e2);
        }
    }
    return true;
  }

  /**
   * Ends with a slash so callers can append file names directly; for example, a root of /sdcard
   * gives /sdcard/.dict.cet4/.
   */
  public static String getBaseDir()
  {
    String root = getStorageRoot();

    if (root == null) {
      root = "/sdcard";
    }
    return root + "/.dict.cet4/";
  }

  /**
   * Reads the whole file into a buffer sized to its length and decodes it with the default
   * charset; a missing file or any exception returns null.
   */
  public static String readText(String path)
  {
    String data = null;
    BufferedInputStream buff = null;
    try {
      File file = new File(path);
      if (!file.exists()) {
        return null;
      }
      byte[] buffer = new byte[(int)file.length()];
      buff = new BufferedInputStream(new FileInputStream(file));
      buff.read(buffer);
      data = new String(buffer);
    } catch (Exception e) {
      LogUtil.logException("DataManager", e);
    } finally {
      if (buff != null)
        try {
          buff.close();
        } catch (IOException e2) {
          LogUtil.logException("DataManager", e2);
        }
    }
    return data;
  }

  /**
   * Saves content as word.xml in the word folder, replacing any earlier file. It returns false
   * without writing when that folder does not exist. After a write error it deletes the file, so
   * no half-written entry stays behind.
   */
  public static boolean writeXml(String word, String content)
  {
    File xmlDir = new File(getWordDir());
    if (!xmlDir.exists()) {
      return false;
    }
    File xmlFile = new File(getWordDir() + word + ".xml");
    if (xmlFile.exists())
      xmlFile.delete();
    try
    {
      FileWriter fw = new FileWriter(xmlFile);
      fw.append(content);
      fw.close();
      return true;
    } catch (IOException e) {
      LogUtil.logException("DataManager", e);
      if (xmlFile.exists())
        xmlFile.delete();
    }
    return false;
  }

  /**
   * writeBytes stores its files here.
   */
  public static String getSoundDir()
  {
    String root = getStorageRoot();

    if (root == null) {
      root = "/sdcard";
    }
    return root + "/.dict.cet4/sound/";
  }

  public static boolean fileExists(String path)
  {
    File file = new File(path);
    return file.exists();
  }

  public static String getOfflineSoundDir()
  {
    String root = getStorageRoot();

    if (root == null) {
      root = "/sdcard";
    }
    return root + "/.dict.cet4/offlinesound/";
  }

  public static void deleteFile(String path)
  {
    File file = new File(path);
    if (file.exists())
      file.delete();
  }

  /**
   * writeXml writes here and refuses to write when this folder is missing, since nothing in this
   * class creates it.
   */
  public static String getWordDir()
  {
    String root = getStorageRoot();

    if (root == null) {
      root = "/sdcard";
    }
    return root + "/.dict.cet4/word/";
  }

  /**
   * Reads an asset fully as default-charset text and splits it into lines at CRLF; any exception
   * returns null.
   */
  public static String[] readAssetLines(String assetName)
  {
    String[] result = null;

    InputStream in = null;
    try {
      in = DictApplication.getInstance().getAssets().open(assetName);
      // The buffer is sized by available(); each read appends only the bytes it filled.
      byte[] buffer = new byte[in.available()];
      StringBuffer text = new StringBuffer();

      boolean reading = true;
      int len = 0;
      while (reading) {
        len = in.read(buffer);
        if (len == -1) {
          in.close();
          reading = false;
        } else {
          text.append(new String(buffer, 0, len));
        }
      }
      // Splitting only at CRLF means text with bare LF endings comes back as one element, and
      // split drops empty text at the end, so "a\r\nb\r\n" gives the two elements a and b.
      result = text.toString().split("\r\n");
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (in != null)
        try {
          in.close();
        } catch (IOException e2) {
          e2.printStackTrace();
        }
    }
    return result;
  }

  public static String getPictureDir()
  {
    String root = getStorageRoot();

    if (root == null) {
      root = "/sdcard";
    }
    return root + "/.dict.cet4/picture/";
  }

  public static String getDownloadDir()
  {
    String root = getStorageRoot();

    if (root == null) {
      root = "/sdcard";
    }
    return root + "/.dict.cet4/download/";
  }

  public static String getXmlDir()
  {
    String root = getStorageRoot();

    if (root == null) {
      root = "/sdcard";
    }
    return root + "/.dict.cet4/xml/";
  }

  // 0: the smaller known dictionary pair, 1: the larger known pair, -1: missing or unknown sizes
  public static int checkDictFiles()
  {
    // Both files must exist, and a pair counts only when both lengths match the same pair, so one
    // file from each pair gives -1.
    File ecDict = new File(getBaseDir() + "ec.dict");
    File ceDict = new File(getBaseDir() + "ce.dict");
    if ((ecDict.exists()) && (ceDict.exists()))
    {
      if (ecDict.length() == 3672397L && ceDict.length() == 1969229L) {
        return 0;
      }
      if (ecDict.length() == 23456231L && ceDict.length() == 13993348L) {
        return 1;
      }
      return -1;
    }
    return -1;
  }

  /**
   * Copies every entry listed under the data asset folder into the base folder in 1 KB chunks and
   * creates the base folder when it is missing. When storage is unavailable it returns false
   * before deleting anything, so existing files stay in place.
   */
  public static boolean copyAssetsToStorage()
  {
    String[] fileNames = null;
    InputStream in = null;
    FileOutputStream fout = null;
    try {
      String root = getStorageRoot();
      if (root == null) {
        return false;
      }
      String baseDir = getBaseDir();
      String sourceDir = "data";
      // Deleting the old dictionaries before copying means a copy that fails part way leaves
      // missing or short files, which checkDictFiles rejects with -1 instead of accepting stale
      // ones.
      deleteFile(baseDir + "ec.dict");
      deleteFile(baseDir + "ce.dict");
      deleteFile(baseDir + "ec1.dict");
      deleteFile(baseDir + "ce1.dict");
      AssetManager assetManager = DictApplication.getInstance().getApplicationContext().getAssets();
      fileNames = assetManager.list(sourceDir);
      File dictDir = new File(baseDir);
      if (!dictDir.exists()) {
        dictDir.mkdir();
      }
      int size = 0;
      while (size < fileNames.length) {
        in = assetManager.open(sourceDir + "/" + fileNames[size]);

        File file = new File(baseDir + fileNames[size]);
        if (!file.exists()) {
          // FileOutputStream truncates an existing file, so each copy starts empty whether or not
          // the file was just created.
          file.createNewFile();
        }
        // Each file's streams are closed before the next file is opened.
        fout = new FileOutputStream(file);
        byte[] bt = new byte[1024];
        int count;
        while ((count = in.read(bt)) > 0)
          fout.write(bt, 0, count);
        fout.flush();
        in.close();
        fout.close();
        size++;
      }
      in.close();
      fout.close();
      return true;
    } catch (Exception e) {
      LogUtil.logException("DataManager", e);
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (fout != null) {
          fout.close();
        }
      }
      catch (Exception e) {
        LogUtil.logException("DataManager", e);
      }

    }

    // Returns false when storage is missing or a copy fails.
    return false;
  }
}
