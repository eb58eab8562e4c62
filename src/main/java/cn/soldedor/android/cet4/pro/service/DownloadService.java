/*
 * Keeps a map of running DownloadWorker tasks keyed by softId and one row per download in the
 * download table, and drives both from start intents whose flag extra picks the action: start,
 * pause, resume, delete, store the size on disk, or set a status for flags 9 and 12. Pause, resume
 * and shutdown send a dict.down.loadnumber broadcast carrying id, status and progress. The SQLite
 * connection is shared through DictApplication: onCreate reuses or opens it, and onDestroy stops
 * every worker, records its size, closes the connection and clears both shared references.
 */
package cn.soldedor.android.cet4.pro.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DownloadItem;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service
{
	/**
	 * Maps softId, boxed as Integer, to its DownloadWorker; an entry is added on start or resume
	 * and removed on pause or delete, and onDestroy sets the whole map to null.
	 */
	public Map downloadTasks = null;
	/**
	 * The same connection is stored in DictApplication; onDestroy closes it and clears that
	 * reference.
	 */
	public SQLiteDatabase database = null;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// Binding is not offered; every request arrives as a start intent handled by onStart.
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// Registers this instance with the application; onDestroy clears it again.
		DictApplication.getInstance().setDownloadService(this);
		
		database = DictApplication.getInstance().getDatabase();
		// With no shared connection, as after an earlier onDestroy cleared it, dict_download.ddb
		// is opened and stored for others to reuse.
		if (database == null)
		{
			database = DataBaseTool.openDatabase("dict_download.ddb");
			DictApplication.getInstance().setDatabase(database);
		}
		
		downloadTasks = new HashMap();
	}
	
	@Override
    public void onDestroy() 
    {
		try 
		{
			// Each registered worker is stopped and its row gets status 3, the value the pause
			// request (flag 3) stores.
			Set keys = downloadTasks.keySet();
	        for(Iterator iterator = keys.iterator(); iterator.hasNext();)
	        {
	        	Integer key = (Integer)iterator.next();
	        	
	        	DownloadWorker downloadTask = (DownloadWorker)downloadTasks.get(key);
	        	if(downloadTask != null)
	        	{
	        		Log.i("DownloadService", "DownloadService onDestroy()+ key =" + key.intValue());
	        		downloadTask.pause();
	        		downloadTask.cancel(true);
	        		
					Intent intent = new Intent();
					intent.setAction("dict.down.loadnumber");
					intent.putExtra("id", key.intValue());
					intent.putExtra("status", 3);
					String filePath = null;
					int fileSize = 0;
					if(downloadTask.task != null)
					{
						// Progress comes from the task's own progress field; without a task the
						// broadcast carries 0 and no file is measured.
						fileSize = downloadTask.task.progress;
						filePath = downloadTask.task.filePath;
					}
					intent.putExtra("progress", fileSize);
					sendBroadcast(intent);
					
					int size = 0;
					if(filePath != null)
					{
						File tempFile = new File(filePath);
						if (tempFile.exists())
						{
							FileInputStream is = new FileInputStream(tempFile);
							// available() on a fresh stream is taken as the number of bytes
							// already written; a missing file records 0.
							size = is.available();
						}
					}
					DataBaseTool.runStatement(new Object[] {3, size, key.intValue()}, "update download set status=?, dsize=? where softId=?", database);
	        	}
	        }
	        // An exception anywhere above is logged and skips the remaining steps, closing the
	        // database included.
	        downloadTasks = null;
	        
	        if (database != null)
	        {
	        	database.close();
	        	// Clearing the shared reference makes the next onCreate open a new connection.
	        	DictApplication.getInstance().setDatabase(null);
	        }
	        DictApplication.getInstance().setDownloadService(null);
		}
		catch (Exception e) 
		{
			LogUtil.log("DownloadService", e);
		}
    }
	
	@Override
    public void onStart(Intent intent, int startId) 
    {
		try 
		{
			// A restart without an intent carries no request, so nothing is done.
			if (intent == null)
				return;
			
			String path = intent.getStringExtra("path");
			String name = intent.getStringExtra("name");
			String extension = intent.getStringExtra("extension");
			int softId = intent.getIntExtra("softId", -1);
			int flag = intent.getIntExtra("flag", -1);
			// Flags 9 and 12 only write a status (9 stores 9, 12 stores 7); no worker or file is
			// touched.
			if (flag == 9)
			{
				DataBaseTool.runStatement(new Object[] {9, softId}, "update download set status=? where softId=?", database);
			}
			else if (flag == 12)
			{
				DataBaseTool.runStatement(new Object[] {7, softId}, "update download set status=? where softId=?", database);
			}
			else
			{
				// total is the expected size and hasRead the bytes already fetched, both 0 when
				// absent.
				int total = intent.getIntExtra("total", 0);
				int hasReadCount = intent.getIntExtra("hasRead", 0);

				DownloadTask task = new DownloadTask(this);
				task.name = name;
				task.path = path;
				task.softId = softId;
				task.startPos = hasReadCount;
				task.flag = flag;
				task.extension = extension;
				// A null extension builds the task but runs no action for any flag; an absent flag
				// (-1) also matches none of the branches.
				if (extension != null)
				{
					if (extension.equals(".dict") | extension.equals(".zip"))
					{
						String downloadDir = DataManager.getDownloadDir();
						// The download folder is joined directly with name and extension, so a
						// name such as ../x resolves outside it, fails the check, and the request
						// is dropped.
						String candidatePath = downloadDir + name + extension;
						if (!isInsideDir(downloadDir, candidatePath))
							return;
						task.filePath = candidatePath;
					}
					else if (extension.equals(".audio"))
					{
						// Only the names bre and ame get a fixed file in the offline sound folder;
						// other audio names leave filePath as DownloadTask sets it.
						if (task.name.equals("bre"))
							task.filePath = DataManager.getOfflineSoundDir() + "english_voice_pakage";
						else if (task.name.equals("ame"))
							task.filePath = DataManager.getOfflineSoundDir() + "amrican_voice_pakage";
					}
					// start a new download
					if (flag == 1) 
					{
						try 
						{
							// a download already running keeps its row and its file
							boolean haveTask = false;
							// The key is task.softId autoboxed to Integer, matching the Integer
							// cast in onDestroy.
							if (downloadTasks.get(task.softId) != null)
								haveTask = true;
							if (!haveTask)
							{
								DownloadItem downloadItem = new DownloadItem();
								downloadItem.name = task.name;
								downloadItem.softId = task.softId;
								downloadItem.extension = task.extension;
								downloadItem.path = task.path;
								downloadItem.size = String.valueOf(total);
								downloadItem.downloadedSize = String.valueOf(task.startPos);
								// The new row stores total as its size and the intent's hasRead as
								// the downloaded size.
								DataBaseTool.saveDownload(downloadItem, database);
								
								File tempFile = new File(task.filePath);
								if (tempFile.exists())
									tempFile.delete();
								
								DownloadWorker downloadTask = new DownloadWorker(this);
								downloadTasks.put(task.softId, downloadTask);
								downloadTask.execute(new DownloadTask[] {task});
							}
						}
						catch (Exception ex) 
						{
							LogUtil.log("DownloadService", ex);
						}
					}
					// pause a running download
					else if (flag == 3) 
					{
						// The intent's total is the fallback when no row exists for this softId.
						int maxSize = total;

						FileInputStream inStream = null;
						try 
						{
							// A softId with no running worker gets no broadcast and no database
							// write.
							DownloadWorker downloadTask = (DownloadWorker)downloadTasks.get(task.softId);
							if(downloadTask != null)
							{
								downloadTask.pause();
								downloadTask.cancel(true);
								
								Intent statusIntent = new Intent();
								statusIntent.setAction("dict.down.loadnumber");
								statusIntent.putExtra("id", task.softId);
								statusIntent.putExtra("status", 3);

								Cursor cursor = database.rawQuery("select * from download where softId=?", new String[] {task.softId+""});
								if (cursor != null && cursor.getCount() > 0)
								{
									cursor.moveToFirst();
									// The row's size column overrides the intent's total.
									maxSize = cursor.getInt(cursor.getColumnIndex("size"));
									cursor.close();
								}
								
								int tempSize = 0;
								File tempFile = new File(task.filePath);
								if (tempFile.exists())
								{
									inStream = new FileInputStream(tempFile);
									tempSize = inStream.available();
								}
								// Long arithmetic keeps large files in range: 30,000,000 bytes
								// times 100 exceeds int, while 2,500,000 of 10,000,000 gives 25; a
								// size of 0 reports 0 instead of dividing by zero.
								if(maxSize > 0)
									statusIntent.putExtra("progress", (int)(tempSize*100L/maxSize));
								else
									statusIntent.putExtra("progress", 0);
								
								sendBroadcast(statusIntent);
								// dsize stores the bytes on disk; the worker then leaves the map,
								// so a later resume creates a new one.
								DataBaseTool.runStatement(new Object[] {3, tempSize, task.softId}, "update download set status=?, dsize=? where softId=?", database);
								downloadTasks.remove(task.softId);
							}
						}
						catch (Exception ex) 
						{
							LogUtil.log("DownloadService", ex);
						}
						finally 
						{
							if (inStream != null)
							{
								try 
								{
									inStream.close();
								} 
								catch (IOException e) 
								{
									LogUtil.log("DownloadService", e);
								}
							}
						}
					}
					// resume a paused download
					else if (flag == 4)
					{
						// hasRead defaults to 0, so only an explicit negative value skips the
						// resume.
						if (hasReadCount >= 0)
						{
							int totalSize = total;

							FileInputStream inStream = null;
							try 
							{
								Cursor cursor = database.rawQuery("select * from download where softId=?", new String[] {task.softId+""});
								if (cursor != null && cursor.getCount() > 0)
								{
									cursor.moveToFirst();
									totalSize = cursor.getInt(cursor.getColumnIndex("size"));
									cursor.close();
								}
								
								int tempSize = 0;
								File tempFile = new File(task.filePath);
								if (tempFile.exists())
								{
									inStream = new FileInputStream(tempFile);
									tempSize = inStream.available();
								}
								// The row gets status 4 and the size from the row itself or,
								// without a row, from the intent.
								DataBaseTool.runStatement(new Object[] {4, totalSize, tempSize, task.softId}, "update download set status=?, size=? , dsize=? where softId=?", database);
								
								Intent statusIntent = new Intent();
								statusIntent.setAction("dict.down.loadnumber");
								statusIntent.putExtra("id", softId);
								statusIntent.putExtra("status", 4);
								if(totalSize > 0)
									statusIntent.putExtra("progress", (int)(tempSize*100L/totalSize));
								else
									statusIntent.putExtra("progress", 0);
								sendBroadcast(statusIntent);
								
								DownloadWorker downloadTask = new DownloadWorker(this);
								if(downloadTasks.get(task.softId) != null)
								{
									// the task still running for this download stops before the new one writes
									((DownloadWorker)downloadTasks.get(task.softId)).pause();
									((DownloadWorker)downloadTasks.get(task.softId)).cancel(true);
									downloadTasks.remove(task.softId);
								}
								downloadTasks.put(task.softId, downloadTask);
								// The new worker starts at the bytes already on disk, not at the
								// intent's hasRead.
								task.startPos = tempSize;
								downloadTask.execute(new DownloadTask[] {task});
							} 
							catch (Exception ex)
							{
								LogUtil.log("DownloadService", ex);
							}
							finally 
							{
								if (inStream != null)
								{
									try 
									{
										inStream.close();
									} 
									catch (IOException e) 
									{
										LogUtil.log("DownloadService", e);
									}
								}
							}
						}
					}
					// delete a download and its file
					else if (flag == 5) 
					{
						try 
						{
							// The file and the row are removed whether or not a worker was
							// running.
							DownloadWorker downloadTask = (DownloadWorker)downloadTasks.get(task.softId);
							if(downloadTask != null)
							{
								downloadTask.pause();
								downloadTask.cancel(true);
								downloadTasks.remove(task.softId);
							}

							File tempFile = new File(task.filePath);
							if (tempFile.exists())
								tempFile.delete();
							
							DataBaseTool.runStatement(new Object[] {task.softId}, "delete from download where softId=?", database);
						}
						catch (Exception ex) 
						{
							LogUtil.log("DownloadService", ex);
						}
					}
					// store the size already written to disk
					else if (flag == 13) 
					{
						FileInputStream in = null;
						try 
						{
							// Only dsize changes; status and map entry stay as they are, and a
							// missing file stores 0.
							int tempSize = 0;
							File tempFile = new File(task.filePath);
							if (tempFile.exists())
							{
								in = new FileInputStream(tempFile);
								tempSize = in.available();
							}
							
							DataBaseTool.runStatement(new Object[] {tempSize, task.softId}, "update download set dsize=? where softId=?", database);
						} 
						catch (Exception ex)
						{
							LogUtil.log("DownloadService", ex);
						}
						finally 
						{
							if (in != null)
							{
								try 
								{
									in.close();
								} 
								catch (IOException e)
								{
									LogUtil.log("DownloadService", e);
								}
							}
							
						}
					}
				}
			}
		} 
		catch (Throwable t) 
		{
			// Exceptions caught inside the flag branches are only logged; anything else, such as
			// an IOException from isInsideDir or a failing status update for flags 9 and 12,
			// reaches here and is rethrown unchanged.
			throw sneakyThrow(t);
		}
    }

	// Tells whether the given file path resolves to a location inside the given folder.
	private static boolean isInsideDir(String dir, String filePath) throws IOException
	{
		// Canonical paths resolve . and .. segments and symbolic links before the comparison.
		String base = new File(String.valueOf(dir)).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// A separator is appended so /a/dl does not accept /a/dl2/x; a path equal to the folder
		// itself is rejected too.
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is erased, so the cast checks nothing and the throwable propagates as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
