/*
 * Hosts four screens as tabs of a TabActivity, switched by a custom bottom bar of clickable
 * layouts whose icons and backgrounds are restyled on each switch. When a network is connected,
 * onCreate starts background SyncTasks: a status request, a cmd5 request and, if the named service
 * is not running, an update request. Each result comes back through the SyncCallback methods,
 * keyed by the type code the task was built with (1 update, 2 status, 3 cmd5). Those methods clear
 * the matching task field and record results in the AppPreferences singleton. The update reply can
 * store a server clock offset and open an update dialog at most once per 12 hours, and onDestroy
 * may post a notification that opens QuickSearchActivity.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.parser.ResponseFieldParser;
import cn.soldedor.android.cet4.pro.parser.UpdateXmlParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.service.ServiceUtils;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;
import cn.soldedor.android.cet4.pro.util.VersionControl;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BottomTabActivity extends TabActivity implements View.OnClickListener,
		SyncCallback {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static String TAG = "BottomTabActivity";

	/**
	 * Launch intents for the four tab contents; each is handed to createTab in onCreate.
	 */
	private Intent dictIntent;
	private Intent memoIntent;
	private Intent translationIntent;
	private Intent settingsIntent;

	private TabHost tabHost;

	private RelativeLayout rootLayout;
	private RelativeLayout dictTabLayout;
	private RelativeLayout memoTabLayout;
	private RelativeLayout translationTabLayout;
	private RelativeLayout settingsTabLayout;

	private ImageView dictTabIcon;
	private ImageView memoTabIcon;
	private ImageView translationTabIcon;
	private ImageView settingsTabIcon;

	/**
	 * In-flight background requests, one per type code; onSuccess and onError set the matching
	 * field back to null when its reply arrives.
	 */
	private SyncTask updateTask = null;
	private SyncTask statusTask = null;
	private SyncTask cmd5Task = null;

	/**
	 * Wall-clock millis taken just before the update request starts; onSuccess uses it to estimate
	 * the request's network delay.
	 */
	private long requestStartTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottomtab);

		// Client info is stored before any request is built, so the URLFactory calls below can run
		// after it.
		AppPreferences appPreferences = AppPreferences.getInstance();
		appPreferences.setClientInfo(VersionControl.getClientInfo());

		dictIntent = new Intent(this, DictionaryActivity.class);
		memoIntent = new Intent(this, MemoActivity.class);
		translationIntent = new Intent(this, TranslationActivity.class);
		settingsIntent = new Intent(this, SettingsActivity.class);

		// The status and cmd5 requests run only with a connection; any earlier task in the field
		// is cancelled first so at most one of each kind is pending.
		if (NetworkUtil.isAnyNetworkConnected()) {
			if (statusTask != null) {
				statusTask.cancel(true);
				statusTask = null;
			}
			statusTask = new SyncTask(this, 2);
			statusTask.execute(URLFactory.getStatusUrl());
		}
		if (NetworkUtil.isAnyNetworkConnected()) {
			if (cmd5Task != null) {
				cmd5Task.cancel(true);
				cmd5Task = null;
			}
			cmd5Task = new SyncTask(this, 3);
			cmd5Task.execute(URLFactory.getCikubaoUrl());
		}
		// Tabs are added in the order dict, memo, translation, settings; the tag strings must
		// match the ones onClick passes to setCurrentTabByTag.
		tabHost = getTabHost();

		tabHost.addTab(createTab("tab_tag_dict",
				R.string.dictionary, R.drawable.radio_dictionary_n,
				dictIntent));
		tabHost.addTab(createTab("tab_tag_memo",
				R.string.memo, R.drawable.radio_memo_n, memoIntent));
		tabHost.addTab(createTab("tab_tag_trans",
				R.string.translation, R.drawable.radio_translation_n,
				translationIntent));
		tabHost.addTab(createTab("tab_tag_set",
				R.string.setting, R.drawable.radio_set_n, settingsIntent));

		// The bottom bar layouts receive clicks through this activity's onClick, which is why the
		// class implements View.OnClickListener.
		rootLayout = (RelativeLayout) findViewById(R.id.root);

		dictTabLayout = (RelativeLayout) findViewById(R.id.layout1);
		dictTabLayout.setOnClickListener(this);

		memoTabLayout = (RelativeLayout) findViewById(R.id.layout2);
		memoTabLayout.setOnClickListener(this);

		translationTabLayout = (RelativeLayout) findViewById(R.id.layout3);
		translationTabLayout.setOnClickListener(this);

		settingsTabLayout = (RelativeLayout) findViewById(R.id.layout4);
		settingsTabLayout.setOnClickListener(this);

		dictTabIcon = (ImageView) findViewById(R.id.tab1);
		memoTabIcon = (ImageView) findViewById(R.id.tab2);
		translationTabIcon = (ImageView) findViewById(R.id.tab3);
		settingsTabIcon = (ImageView) findViewById(R.id.tab4);

		AppPreferences prefs = AppPreferences.getInstance();
		long lastUpdateTime = prefs.getLastUpdateTime();
		// On first run, the stored update time is written back unchanged and the first-run flag is
		// cleared.
		if (prefs.isFirstTime()) {
			prefs.setLastUpdateTime(lastUpdateTime);
			prefs.setFirstTime(false);
		}

		// The update check is skipped while the service with this class name is running, and also
		// with no connection; requestStartTime is set right before execute so the later delay
		// estimate covers only the request.
		if (!ServiceUtils.isServiceRunning(this, "cn.soldedor.android.cet4.pro.service.DictService")
				&& NetworkUtil.isAnyNetworkConnected()) {
			if (updateTask != null) {
				updateTask.cancel(true);
				updateTask = null;
			}
			updateTask = new SyncTask(this, 1);
			requestStartTime = System.currentTimeMillis();
			updateTask.execute(URLFactory.getUpdateUrl());
		}
		// Passes this activity to the application object; onResume does the same again each time
		// the activity returns to the foreground.
		DictApplication.getInstance().setBottomTab(this);
	}

	/**
	 * Builds a tab spec whose indicator uses the string and drawable resources given by id and
	 * whose content is the given intent.
	 */
	private TabHost.TabSpec createTab(String tag, int titleID, int iconID,
			Intent content) {
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(titleID), getResources().getDrawable(iconID))
				.setContent(content);
	}

	/**
	 * Switches to the clicked tab and restyles the bar: the chosen tab gets its "_p" icon and the
	 * select background, the other three get "_n" icons and the default background. Clicks from
	 * other views fall to default and change nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			tabHost.setCurrentTabByTag("tab_tag_dict");
			dictTabIcon.setImageResource(R.drawable.radio_dictionary_p);
			memoTabIcon.setImageResource(R.drawable.radio_memo_n);
			translationTabIcon.setImageResource(R.drawable.radio_translation_n);
			settingsTabIcon.setImageResource(R.drawable.radio_set_n);
			dictTabLayout.setBackgroundResource(R.drawable.bottomtab_select);
			memoTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			translationTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			settingsTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			break;
		case R.id.layout2:
			tabHost.setCurrentTabByTag("tab_tag_memo");
			dictTabIcon.setImageResource(R.drawable.radio_dictionary_n);
			memoTabIcon.setImageResource(R.drawable.radio_memo_p);
			translationTabIcon.setImageResource(R.drawable.radio_translation_n);
			settingsTabIcon.setImageResource(R.drawable.radio_set_n);
			dictTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			memoTabLayout.setBackgroundResource(R.drawable.bottomtab_select);
			translationTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			settingsTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			break;
		case R.id.layout3:
			tabHost.setCurrentTabByTag("tab_tag_trans");
			dictTabIcon.setImageResource(R.drawable.radio_dictionary_n);
			memoTabIcon.setImageResource(R.drawable.radio_memo_n);
			translationTabIcon.setImageResource(R.drawable.radio_translation_p);
			settingsTabIcon.setImageResource(R.drawable.radio_set_n);
			dictTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			memoTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			translationTabLayout.setBackgroundResource(R.drawable.bottomtab_select);
			settingsTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			break;
		case R.id.layout4:
			tabHost.setCurrentTabByTag("tab_tag_set");
			dictTabIcon.setImageResource(R.drawable.radio_dictionary_n);
			memoTabIcon.setImageResource(R.drawable.radio_memo_n);
			translationTabIcon.setImageResource(R.drawable.radio_translation_n);
			settingsTabIcon.setImageResource(R.drawable.radio_set_p);
			dictTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			memoTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			translationTabLayout.setBackgroundResource(R.drawable.bottomtab_default);
			settingsTabLayout.setBackgroundResource(R.drawable.bottomtab_select);
			break;
		default:
			break;
		}

	}

	/**
	 * Accessors expose the bar layouts and root layout to other code; they are null until onCreate
	 * has run.
	 */
	public final RelativeLayout getDictTabLayout() {
		return dictTabLayout;
	}

	public final RelativeLayout getMemoTabLayout() {
		return memoTabLayout;
	}

	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		DictApplication.getInstance().setBottomTab(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// After teardown, if the quick-search preference is on, a notification is posted whose tap
		// opens QuickSearchActivity.
		super.onDestroy();
		LogUtil.debug(TAG, "onDestroy()");
		if (AppPreferences.getInstance().isShowQuickSearch()) {
			Context context = getApplicationContext();
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				int icon = R.drawable.bee_icon;
				CharSequence tickerText = context.getString(R.string.app_name);
				long when = System.currentTimeMillis();

				CharSequence contentTitle = context.getString(R.string.app_info);

				Intent notificationIntent = new Intent(context,
						QuickSearchActivity.class);
				// Request code 0 with flags 0 builds a pending intent that starts
				// QuickSearchActivity from the application context.
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, notificationIntent, 0);
				CharSequence contentText = context.getString(R.string.app_info_tip);

				Notification notification = new Notification.Builder(context).setSmallIcon(icon)
						.setTicker(tickerText).setWhen(when).setContentTitle(contentTitle)
						.setContentText(contentText).setContentIntent(contentIntent).build();

				// A fixed notification id means each later post with the same id replaces this
				// notification. Any exception while building or posting is only logged.
				manager.notify(19, notification);
			} catch (Exception e) {
				LogUtil.error(TAG, e);
			}
		}

	}

	/**
	 * Builds an HTML message and shows it in a custom dialog with confirm and cancel buttons; the
	 * confirm listener receives the download URL. For two update items "a" and "b" the list part
	 * reads "1:a<br>2:b<br>". Failures are logged and no dialog appears.
	 */
	private void showUpdateDialog(String version, String downloadUrl, List updateContents) {
		try {
			StringBuffer tip = new StringBuffer();
			tip.append(getString(R.string.find_new_version)).append(
					version).append("<br>");
			// With a null or empty list, the list heading is left out and only the version line
			// and footer tips are shown.
			if ((updateContents != null) && (updateContents.size() > 0)) {
				tip.append(getString(R.string.update_content))
						.append("<br>");
				for (int j = 0; j < updateContents.size(); j++) {
					tip.append(new StringBuilder(String.valueOf(j + 1))
							.append(":").toString()).append((String) updateContents.get(j)).append(
							"<br>");
				}
			}
			tip.append("<br>").append(getString(R.string.update_tip01))
					.append("<a href='http://mobile.example'>http://mobile.example</a>")
					.append("<br>").append(getString(R.string.update_tip02));

			String contentTips = StringUtil.toHalfWidth(tip.toString());
			Dialog dialog = new Dialog(this, R.style.MyDialog);
			View contentView = View.inflate(this, R.layout.update, null);
			TextView textView = (TextView) contentView.findViewById(R.id.tip);
			textView.setGravity(Gravity.LEFT);
			// Html.fromHtml turns the br and anchor tags into line breaks and a link;
			// LinkMovementMethod makes that link respond to taps.
			textView.setText(Html.fromHtml(contentTips));
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			((Button) contentView.findViewById(R.id.sure)).setOnClickListener(new BottomTabServiceClickListener(this,
					dialog,
					downloadUrl));
			((Button) contentView.findViewById(R.id.cancel)).setOnClickListener(new BottomTabDismissClickListener(this,
					dialog));
			dialog.show();
			dialog.setContentView(contentView);
		} catch (Exception e) {
			LogUtil.error(TAG, e);
		}
	}

	@Override
	public void onError(int taskType) {
		if (taskType == 1) {
			updateTask = null;
		} else if (taskType == 3) {
			cmd5Task = null;
		} else if (taskType == 2) {
			statusTask = null;
		}
	}

	@Override
	public void onSuccess(ByteArrayOutputStream outputStream, int taskType, Object[] taskExtras) {
		if (taskType == 1) {
			updateTask = null;
			AppPreferences appPreferences = AppPreferences.getInstance();

			UpdateXmlParser updateXmlParser = new UpdateXmlParser();

			updateXmlParser.parse(outputStream.toString());

			// The offset is stored only when the reply carries a positive server time.
			if (updateXmlParser.getServerTime() > 0) {
				// Offset between server clock and local clock, in seconds
				long requestTime = (System.currentTimeMillis() - requestStartTime) / 2000;
				long localTime = System.currentTimeMillis() / 1000;

				long timeGap = updateXmlParser.getServerTime() - localTime + requestTime;
				appPreferences.setTimeGap(timeGap);
				LogUtil.debug(TAG, "requesTime=" + requestTime + ",serverTime="
						+ updateXmlParser.getServerTime() + ",localTime=" + localTime + ",timeGap=" + timeGap);
			}
			// An error message in the reply clears the version flag; otherwise the flag is set
			// only when the remote version is newer.
			if ((updateXmlParser.getErrorMessage() != null)
					&& (updateXmlParser.getErrorMessage().length() > 0)) {
				appPreferences.setVersionFlag(false);
			} else {
				String remote = updateXmlParser.getVersion();
				if ((remote != null) && VersionControl.isNewerVersion(remote)) {
					appPreferences.setVersionFlag(true);
					long lastTime = appPreferences.getLastUpdateTime();
					// Prompt at most once every 12 hours
					if (lastTime + 43200000L < System
							.currentTimeMillis()) {
						appPreferences.setLastUpdateTime(System.currentTimeMillis());
						// When the reply has no download URL or an empty one, the fixed fallback
						// URL is passed instead.
						showUpdateDialog(remote,
								(updateXmlParser.getDownloadUrl() != null)
										&& (updateXmlParser.getDownloadUrl().length() > 0) ? updateXmlParser
										.getDownloadUrl()
										: "http://downloads.example/phone/files/app_cet4.apk",
								updateXmlParser.getUpdateContents());
					}
				}
			}
		} else if (taskType == 3) {
			cmd5Task = null;
			// The update flag becomes 1 when the returned cmd5 equals the stored one and 0 when
			// nothing is stored or the values differ.
			String cmd5 = ResponseFieldParser.getValue(outputStream.toString(), "cmd5");
			if ((AppPreferences.getInstance().getCmd5() != null)
					&& (AppPreferences.getInstance().getCmd5().equals(cmd5))) {
				AppPreferences.getInstance().setCikuUpdateFlag(1);
				AppPreferences.getInstance().setCmd5(cmd5);
			} else if ((AppPreferences.getInstance().getCmd5() == null)
					|| (!AppPreferences.getInstance().getCmd5().equals(cmd5))) {
				AppPreferences.getInstance().setCikuUpdateFlag(0);
			}
		} else if (taskType == 2) {
			statusTask = null;
			String status = ResponseFieldParser.getValue(
					outputStream.toString(), "status");
			// The sync status is reset to 0 only on an exact "OK"; any other value, or none,
			// leaves it unchanged.
			if ("OK".equals(status)) {
				AppPreferences.getInstance().setSyncStatus(0);
			}
		}
	}

}
