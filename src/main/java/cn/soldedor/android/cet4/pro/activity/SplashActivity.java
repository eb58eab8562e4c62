/*
 * Gets the app ready at launch and then leaves. It creates storage directories, requests the
 * client id, copies the bundled dictionary when the file check returns -1 and starts three loader
 * threads on the shared DictionaryManager. After 2000 ms it opens the user guide on first run, or
 * the tab screen otherwise, and finishes itself.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

/**
 * 启动页：准备存储目录和数据库，申请客户端id，在后台加载离线词库和发音包，
 * 然后进入新手引导（首次运行）或主界面。
 */
public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		DictApplication app = DictApplication.getInstance();
		app.createStorageDirs();
		app.fetchCid();

		// 词库文件不在或大小不对时，先从assets/data拷贝自带的词库
		if (DataManager.checkDictFiles() == -1) {
			LogUtil.log(TAG, "copy dictionary files");
			DataManager.copyAssetsToStorage();
		}

		// The loader threads report nothing back; lookups made before they finish go online.
		DictionaryManager dictionary = DictionaryManager.getInstance();
		new SplashDictLoadThread(this, dictionary).start();
		new SplashEnSoundThread(this, dictionary).start();
		new SplashAmSoundThread(this, dictionary).start();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				if (AppPreferences.getInstance().isFirstTime()) {
					intent.setClass(SplashActivity.this, UserGuidanceActivity.class);
				} else {
					intent.setClass(SplashActivity.this, BottomTabActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		}, 2000);
	}
}
