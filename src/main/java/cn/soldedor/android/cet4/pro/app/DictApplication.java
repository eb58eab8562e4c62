/*
 * Application object that keeps process-wide state. It holds a static handle to itself and shared
 * references to the current activity, bottom tab, database, download service, edited category,
 * search history and tab indexes. createStorageDirs prepares the storage folders, the two local
 * databases, the crash handler and the shared typeface. fetchCid and refreshSession start SyncTask
 * requests whose results return through onSuccess and onError. Request type 0 is the client id and
 * 10 is the app id, and both results are saved in AppPreferences.
 */
package cn.soldedor.android.cet4.pro.app;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.adapter2.CategoryInfo;
import cn.soldedor.android.cet4.pro.parser.ResponseParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class DictApplication extends Application implements SyncCallback {

	/**
	 * Set by createStorageDirs and null until that runs.
	 */
	public static Typeface lucidaTypeface;
	/**
	 * Assigned in onCreate; getInstance returns null before then.
	 */
	private static DictApplication instance = null;
	/**
	 * Each task field holds the running request and is reset to null when that request's callback
	 * arrives.
	 */
	private SyncTask cidTask = null;
	private SyncTask sessionTask = null;
	private Activity currentActivity = null;
	private CategoryInfo editingCategory;
	private List searchHistory;
	private SQLiteDatabase database = null;
	private DownloadService downloadService;
	private BottomTabActivity bottomTab;
	public int selectedTab = -1;
	public int previousTab = -1;

	public static DictApplication getInstance() {
		return instance;
	}

	// 创建存储目录
	public void createStorageDirs() {
		// When the storage root is unknown, /sdcard is used.
		String root = DataManager.getStorageRoot();
		if (root == null) {
			root = "/sdcard";
		}

		// 创建.dict目录
		boolean dictHomeCreated = false;
		File dictHome = new File(root + "/.dict.cet4/");
		if (!dictHome.exists()) {
			dictHomeCreated = dictHome.mkdir();
		} else {
			dictHomeCreated = true;
		}

		// Subfolders are made only when .dict.cet4 exists or was just made, since mkdir does not
		// create missing parent folders.
		if (dictHomeCreated == true) {
			// 创建sound目录
			File dirSound = new File(root + "/.dict.cet4/sound/");
			if (!dirSound.exists()) {
				dirSound.mkdir();
			}

			// 创建离线sound目录
			File offlineDirSound = new File(root + "/.dict.cet4/offlinesound/");
			if (!offlineDirSound.exists()) {
				offlineDirSound.mkdir();
			}

			// 创建word目录
			File dirWord = new File(root + "/.dict.cet4/word/");
			if (!dirWord.exists()) {
				dirWord.mkdir();
			}

			// 创建everyEnglish目录
			File dirEverydayEnglish = new File(root
					+ "/.dict.cet4/everyEnglish/");
			if (!dirEverydayEnglish.exists()) {
				dirEverydayEnglish.mkdir();
			}

			// 创建picture目录
			File dirDictPic = new File(root + "/.dict.cet4/picture/");
			if (!dirDictPic.exists()) {
				dirDictPic.mkdir();
			}

			// 创建download目录
			File dirDLService = new File(root + "/.dict.cet4/download/");
			if (!dirDLService.exists()) {
				dirDLService.mkdir();
			}

			// 创建xml目录
			File dirVersion = new File(root + "/.dict.cet4/xml/");
			if (!dirVersion.exists()) {
				dirVersion.mkdir();
			}
		}

		// 检查dictionary.ddb是否存在
		boolean dbCreated = DataBaseTool
				.createDatabase("dictionary.ddb");
		// createDatabase is also true for an existing file; createTable skips tables that already
		// exist, so existing data is never recreated.
		if (dbCreated) {
			DataBaseTool.createTables();
		}

		dbCreated = DataBaseTool.createDatabase("dict_download.ddb");
		if (dbCreated) {
			DataBaseTool.createDownloadTable();
		}

		// The crash handler gets the application context, which outlives any single activity.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// 加载luicdaTypeface
		DictApplication.lucidaTypeface = Typeface.createFromAsset(getAssets(),
				"Lucida.ttf");
	}

	@Override
	public void onError(int requestType) {
		// A failed request only drops its task reference, so a later call can start a new one.
		if (requestType == 0) {
			cidTask = null;
		} else if (requestType == 10) {
			sessionTask = null;
		}
	}

	// setter and getter...
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void setBottomTab(BottomTabActivity bottom) {
		bottomTab = bottom;
	}

	public void setEditingCategory(CategoryInfo editingCategory) {
		this.editingCategory = editingCategory;
	}

	public void setDownloadService(DownloadService downloadService) {
		this.downloadService = downloadService;
	}

	@Override
	public void onSuccess(ByteArrayOutputStream byteOutput, int requestType,
			Object[] args) {
		// Type 0 is the client id request. The id is saved only when the response parses and
		// contains one.
		if (requestType == 0) {
			cidTask = null;
			ResponseParser p = new ResponseParser();
			if (p.parse(byteOutput.toString())) {
				if (p.getClientId() != null) {
					LogUtil.log("获取客户端id成功：", p.getClientId());
					AppPreferences.getInstance().setClientId(p.getClientId());
				}
			}
		} else if (requestType == 10) {
			sessionTask = null;

			// Type 10 stores the extracted app id and the current time, and refreshSession uses
			// that time for its 30-minute check.
			String appId = StringUtil.extractValue(byteOutput.toString());

			AppPreferences ap = AppPreferences.getInstance();
			ap.setAppId(appId);
			ap.setLastAppidTime(System.currentTimeMillis());
		}
	}

	public void setSearchHistory(List values) {
		this.searchHistory = values;
	}

	public void fetchCid() {
		AppPreferences ap = AppPreferences.getInstance();
		String clientId = ap.getClientId();
		// A client id is requested only while none is stored, and any earlier task still held is
		// cancelled first.
		if (clientId == null) {
			if (cidTask != null) {
				cidTask.cancel(true);
				cidTask = null;
			}

			cidTask = new SyncTask(this, 0);
			// The literals differ, so the ref=n-cet4 URL is chosen.
			StringBuilder url = "cet4".equals("cn")
					? new StringBuilder("http://api.wordhub.example/getcid.php?ref=n-dict")
					: new StringBuilder("http://api.wordhub.example/getcid.php?ref=n-cet4");

			cidTask.execute(URLFactory.appendCommonParams(url));
		}
	}

	public void refreshSession() {
		AppPreferences ap = AppPreferences.getInstance();
		long lastTime = ap.getLastAppidTime();
		String appId = ap.getAppId();
		// Refreshes when no app id is stored, or when the last one is at least 1,800,000 ms (30
		// minutes) old. For example, a last time of 1,000,000 refreshes at 2,800,000 or later.
		if (appId == null
				|| (lastTime + 1800000L) <= System
						.currentTimeMillis()) {
			String url = URLFactory.getMicrosoftToolkitUrl();
			sessionTask = new SyncTask(this,
					10, new String[] {});
			sessionTask.execute(url);
		}

	}

	public BottomTabActivity getBottomTab() {
		return bottomTab;
	}

	public void hideBottomTab() {
		// bottomTab must be set through setBottomTab first, or this call and showBottomTab throw
		// NullPointerException.
		bottomTab.getRootLayout().setVisibility(View.GONE);
	}

	public void showBottomTab() {
		bottomTab.getRootLayout().setVisibility(View.VISIBLE);
	}

	public CategoryInfo getEditingCategory() {
		return editingCategory;
	}

	public List getSearchHistory() {
		return searchHistory;
	}

	// getter和setter...
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public DownloadService getDownloadService() {
		return downloadService;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	// Application初始化操作
	@Override
	public void onCreate() {
		LogUtil.log("DictApplication", "onCreate()");
		super.onCreate();
		com.a.a.a.d(this);
		// instance is set after super.onCreate, so getInstance returns this object from here on.
		instance = this;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.log("DictApplication", "onLowMemory()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogUtil.log("DictApplication", "onTerminate()");
	}
}
