/*
 * The settings screen: each row either opens another activity, starts an update check, or opens a
 * clear-cache dialog. onResume refreshes the "new" badges, the task-score tip, the update icon and
 * the quick-search switch from AppPreferences and DataBaseTool, so changes made in other screens
 * show on return. An update check sends a type-2 SyncTask behind a modal wait dialog held in
 * updateDialog. Both callbacks dismiss that dialog first, then the success path compares the
 * parsed version and may show a download dialog. onDestroy and the back key cancel a pending
 * check.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter.ClearCacheAdapter;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.parser.UpdateXmlParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.service.ServiceUtils;
import cn.soldedor.android.cet4.pro.share.ShareActivity;
import cn.soldedor.android.cet4.pro.task.TaskState;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;
import cn.soldedor.android.cet4.pro.util.VersionControl;
import cn.soldedor.android.cet4.pro.view.SlipButton;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener, SyncCallback{
	private SlipButton quickSearchSwitch;
	private RelativeLayout aboutLayout;
	private RelativeLayout studyTaskLayout;
	private RelativeLayout shareSetLayout;
	private RelativeLayout feedbackLayout;
	private ImageView updateIcon;
	private ImageView cikuNewIcon;
	private ImageView notifyNewIcon;
	private RelativeLayout shareFriendLayout;
	private Button logoutButton;
	private RelativeLayout helpLayout;
	/**
	 * The wait dialog of a running update check, or null; dismissUpdateDialog both dismisses it
	 * and clears the field.
	 */
	private Dialog updateDialog;
	private TextView versionView;
	private TextView taskTipView;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout softRecommendLayout;
	private RelativeLayout accountManagerLayout;
	private RelativeLayout cikuDownloadLayout;
	private RelativeLayout updateCheckLayout;
	/**
	 * The pending update-check request, cleared by both callbacks so later cancels skip a finished
	 * task.
	 */
	private SyncTask updateRequestTask = null;
	private RelativeLayout notifySettingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		
		View scrollView = findViewById(R.id.scrollview);
		// The background bitmap is repeated on both axes, so it tiles to fill the whole scroll
		// view instead of stretching.
		Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(pic);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); 
		bitmapDrawable.setDither(true);
		scrollView.setBackgroundDrawable(bitmapDrawable);

		quickSearchSwitch = (SlipButton) findViewById(R.id.quick_search);
		// Also reset in onResume, so a change made outside this screen is shown when the user
		// returns.
		quickSearchSwitch.setChecked(AppPreferences.getInstance().isShowQuickSearch());
		quickSearchSwitch.setOnSwitchListener(new SettingsSwitchListener(this));

		aboutLayout = (RelativeLayout) findViewById(R.id.about);
		aboutLayout.setOnClickListener(this);
		
		taskTipView = (TextView) findViewById(R.id.task_tip);
		
		versionView = (TextView) findViewById(R.id.version);
		versionView.setText("V " + VersionControl.getVersionName());
		
		studyTaskLayout = (RelativeLayout) findViewById(R.id.study_task);
		studyTaskLayout.setOnClickListener(this);
		
		accountManagerLayout = (RelativeLayout) findViewById(R.id.account_manager);
		accountManagerLayout.setOnClickListener(this);
		
		shareSetLayout = (RelativeLayout) findViewById(R.id.share_set);
		shareSetLayout.setOnClickListener(this);
		
		notifySettingLayout = (RelativeLayout) findViewById(R.id.notify_setting);
		notifySettingLayout.setOnClickListener(this);
		
		helpLayout = (RelativeLayout) findViewById(R.id.help);
		helpLayout.setOnClickListener(this);
		
		shareFriendLayout = (RelativeLayout) findViewById(R.id.share_friend);
		shareFriendLayout.setOnClickListener(this);
		
		feedbackLayout = (RelativeLayout) findViewById(R.id.feed_back);
		feedbackLayout.setOnClickListener(this);
		
		softRecommendLayout = (RelativeLayout) findViewById(R.id.soft_recomment);
		softRecommendLayout.setOnClickListener(this);
		
		updateCheckLayout = (RelativeLayout) findViewById(R.id.update_check);
		updateCheckLayout.setOnClickListener(this);
		
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
		clearCacheLayout.setOnClickListener(this);
		
		cikuDownloadLayout = (RelativeLayout) findViewById(R.id.ciku_download);
		cikuDownloadLayout.setOnClickListener(this);
		
		logoutButton = (Button) findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		
		updateIcon = (ImageView) findViewById(R.id.update_icon);
		cikuNewIcon = (ImageView) findViewById(R.id.ciku_new_icon);
		notifyNewIcon = (ImageView) findViewById(R.id.notify_new_icon);
	}
	int spareCounter = 0;
	public int clearCacheType = 0;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The current activity is registered here only on restart, not on the first display after
		// onCreate.
		DictApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.b(this);
		
		//更新任务分数
		List<TaskState> taskLists = DataBaseTool.getEverydayList();
		int taskScore = 0;
		if(taskLists != null) {
			for(int i = 0; i < taskLists.size(); i++) {
				taskScore += taskLists.get(i).getScore();
			}
		}
		
		// Each badge stays visible until its row is tapped once, because onClick calls
		// markEnterCiku or markEnterNotify before opening the screen.
		if(AppPreferences.getInstance().isEnterCikuFlag()) {
			cikuNewIcon.setVisibility(View.GONE);
		} else {
			cikuNewIcon.setVisibility(View.VISIBLE);
		}
		
		if(AppPreferences.getInstance().isEnterNotifyFlag()) {
			notifyNewIcon.setVisibility(View.GONE);
		} else {
			notifyNewIcon.setVisibility(View.VISIBLE);
		}
		
		if(taskScore > 0) {
			StringBuilder tips = new StringBuilder();
			tips.append("<font color='#ff2424'>")
				.append(taskScore)
				.append("</font>")
				.append("<b>")
				.append("<font color='#222222'>")
				.append(getResources().getString(R.string.tip_task))
				.append("<font></b>");
			taskTipView.setText(Html.fromHtml(tips.toString()));
		} else {
			String tips = getResources().getString(R.string.tip_task_complete);
			taskTipView.setText(tips);
		}
		
		// The version flag is set when a check finds a newer version and cleared when the parser
		// reports an error.
		if (AppPreferences.getInstance().isVersionFlag()) {
			updateIcon.setVisibility(View.VISIBLE);
		} else {
			updateIcon.setVisibility(View.INVISIBLE);
		}
		quickSearchSwitch.setChecked(AppPreferences.getInstance().isShowQuickSearch());
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Any pending check is cancelled and the wait dialog dismissed before the activity is
		// destroyed.
		if (updateRequestTask != null) {
			updateRequestTask.cancelTask();
			updateRequestTask = null;
		}
		dismissUpdateDialog();
		super.onDestroy();
	}

	private void dismissUpdateDialog() {
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
	}
	
	//根据所选缓存类型弹出清除确认框
	static void confirmClearCache(SettingsActivity activity, int type) {
		int messageId = 0;
		switch (type) {
		case 0:
			messageId = R.string.clear_cache_sound;
			break;
		case 1:
			messageId = R.string.clear_cache_word;
			break;
		case 2:
			messageId = R.string.clear_cache_picture;
			break;
		case 3:
			messageId = R.string.clear_cache_history;
			break;
		case 4:
			messageId = R.string.clear_cache_all;
			break;
		default:
			break;
		}
		DialogManager.getInstance().showClearCacheDialog(activity, type, messageId);
	}
	
	//接口回调
	@Override
	public final void onError(int type) {
		// For every type, the task reference and the wait dialog are cleared first; only type 2
		// adds the error toast.
		updateRequestTask = null;
		dismissUpdateDialog();
		 if (type == 2) {
				DialogManager.showToastById(SettingsActivity.this, 
						R.string.set_check_update_error, 1000);
			}
	}

	@Override
	public final void onSuccess(ByteArrayOutputStream data, int type, Object[] params) {
		updateRequestTask = null;
		dismissUpdateDialog();
		if (type == 2) {
			UpdateXmlParser updateXmlParser = new UpdateXmlParser();
			updateXmlParser.parse(data.toString());

			// An error message counts only when non-empty. It clears the version flag, hides the
			// icon and is shown as a toast.
			if (updateXmlParser.getErrorMessage() != null && updateXmlParser.getErrorMessage().length() > 0) {
				AppPreferences.getInstance().setVersionFlag(false);
				updateIcon.setVisibility(View.INVISIBLE);
				DialogManager.showToast(SettingsActivity.this, updateXmlParser.getErrorMessage());
			} else {
				String latestVersionStr = updateXmlParser.getVersion();
				// When the version is missing or not newer, nothing more happens: the wait dialog
				// is already gone, no message is shown and the flag keeps its value.
				if (latestVersionStr != null && VersionControl.isNewerVersion(latestVersionStr)) {
					AppPreferences.getInstance().setVersionFlag(true);
					AppPreferences.getInstance().setLastUpdateTime(System.currentTimeMillis());
					
					String downloadUrl = null;
					//url地址为null时，处理方案
					if(updateXmlParser.getDownloadUrl() != null && updateXmlParser.getDownloadUrl().length() > 0) {
						downloadUrl = updateXmlParser.getDownloadUrl();
					} else {
						downloadUrl = "http://dl.wordbook.example/phone/files/app_cet4.apk";
					}
					List<String> updateContentList = updateXmlParser.getUpdateContents();
					
					try {
						// Builds HTML for the dialog: a header with the version, then numbered
						// changes, then the tip text and a link. Example: changes "a" and "b" give
						// "1:a<br>2:b<br>" after the update_content line.
						StringBuffer tip = new StringBuffer();
						//最新版本提示
						tip.append(getString(R.string.find_new_version)).append(latestVersionStr).append("<br>");
						//输出版本信息
						if (updateContentList != null && updateContentList.size() > 0) {
							tip.append(getString(R.string.update_content)).append("<br>");
							for (int i = 0; i < updateContentList.size(); i++) {
								tip.append(String.valueOf(i+1) + ":").append(updateContentList.get(i)).append("<br>");
							}
						}
						tip.append("<br>").append(getString(R.string.update_tip01))
							.append("<a href='http://m.wordbook.example'>http://m.wordbook.example</a>")
							.append("<br>").append(getString(R.string.update_tip02));

						// The text is converted to half-width before Html.fromHtml.
						// LinkMovementMethod is what makes the anchor clickable.
						String contentTips = StringUtil.toHalfWidth(tip.toString());
						Dialog dialog = new Dialog(SettingsActivity.this, R.style.MyDialog);
						View contentView = View.inflate(SettingsActivity.this, R.layout.update, null);
						TextView textView = (TextView) contentView.findViewById(R.id.tip);
						textView.setGravity(Gravity.LEFT);
						textView.setText(Html.fromHtml(contentTips));
						textView.setMovementMethod(LinkMovementMethod.getInstance());
						Button sure = (Button) contentView.findViewById(R.id.sure);
						// The confirm button gets the dialog and the chosen download URL; cancel
						// only gets the dialog.
						sure.setOnClickListener(new SettingsServiceClickListener
								(SettingsActivity.this, dialog, downloadUrl));
						Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
						cancelButton.setOnClickListener(new SettingsDismissClickListener
								(SettingsActivity.this, dialog));
						dialog.show();
						dialog.setContentView(contentView);
					} catch (Exception e) {
						LogUtil.error("SettingsActivity", e);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.study_task:
			startActivity(new Intent(this, TaskManageActivity.class));
			break;
		case R.id.account_manager:
			startActivity(new Intent(this, AccountManagerActivity.class));
			break;
		case R.id.share_set:
			startActivity(new Intent(this, ShareSetActivity.class));
			break;
		case R.id.ciku_download:
			AppPreferences.getInstance().markEnterCiku();
			startActivity(new Intent(this, DictionaryDownListActivity.class));
			break;
		case R.id.soft_recomment:
			startActivity(new Intent(this, RecommendActivity.class));
			break;
		case R.id.notify_setting:
			AppPreferences.getInstance().markEnterNotify();
			startActivity(new Intent(this, NotifySettingActivity.class));
			break;
		case R.id.share_friend:
			Intent shareIntent = new Intent(this, ShareActivity.class);
			shareIntent.putExtra("content", this.getString(R.string.recomment_friend));
			startActivity(shareIntent);
			break;
		case R.id.clear_cache:
			// This dialog is local and not stored, so onDestroy does not dismiss it. The same
			// adapter goes to the list and its item listener, so a tapped row is read from that
			// adapter.
			final Dialog dialog = new Dialog(SettingsActivity.this, R.style.MyDialog);
			View contentView = View.inflate(SettingsActivity.this, R.layout.recaterglory_dialog, null);
			TextView tv = (TextView) contentView.findViewById(R.id.title);
	        tv.setText(getString(R.string.clear_cache));
	        ListView lv = (ListView) contentView.findViewById(R.id.list);
	        ClearCacheAdapter clearCacheAdapter = new ClearCacheAdapter(this);
			lv.setAdapter(clearCacheAdapter);
			lv.setOnItemClickListener(new SettingsItemClickListener(this, clearCacheAdapter));
			Button sure = (Button) contentView.findViewById(R.id.sure);
			sure.setOnClickListener(new SettingsConfirmClickListener(this, dialog));
			Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new SettingsCancelClickListener(this, dialog));
			dialog.show();
			dialog.setContentView(contentView);
			break;
		case R.id.feed_back:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.update_check:
			// Three outcomes: with no network, a toast; while DictService runs, the
			// is_dict_downLoading toast and no request; otherwise a new check.
			if (!NetworkUtil.isAnyNetworkConnected()) {
				DialogManager.showToastById(this, R.string.no_network, 1000);
			}else if(!ServiceUtils.isServiceRunning(this, "cn.soldedor.android.cet4.pro.service.DictService")) {
				
				// Only one check runs at a time; an earlier one is cancelled before the new one
				// starts.
				if(updateRequestTask != null) {
					updateRequestTask.cancelTask();
					updateRequestTask = null;
				}
				
				updateDialog = new Dialog(SettingsActivity.this, R.style.MyDialog);
				View conView = View.inflate(SettingsActivity.this, R.layout.requestwait_update, null);
				View waitView = conView.findViewById(R.id.requstingWaitView);
				TextView waitTips = (TextView) waitView.findViewById(R.id.requstingWaitTips);
				
				if (waitView.getVisibility() == View.INVISIBLE) {
					waitView.setVisibility(View.VISIBLE);
				}
				waitTips.setText(R.string.checking_update);
				updateDialog.show();
				updateDialog.setContentView(conView);
				// Type 2 is the value both callbacks test before acting.
				updateRequestTask = new SyncTask(SettingsActivity.this, 2);
				updateRequestTask.execute(URLFactory.getUpdateUrl());
			} else {
				DialogManager.showToastById(this, R.string.is_dict_downLoading, 1000);
			}
			
			break;
		case R.id.help:
			Intent helpIntent = new Intent(this, HelpOrAboutActivity.class);
			helpIntent.putExtra("type", "settings_help");
			startActivity(helpIntent);
			break;
		case R.id.about:
			Intent aboutIntent = new Intent(this, HelpOrAboutActivity.class);
			aboutIntent.putExtra("type", "settings_about");
			startActivity(aboutIntent);
			break;
		case R.id.logout:
			DialogManager.getInstance().showLogoutDialog(this);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses a showing wait dialog and cancels its request. Otherwise it opens the
		// logout dialog instead of finishing. The key is always consumed.
		boolean returnFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (updateDialog != null && updateDialog.isShowing()) {
				updateDialog.dismiss();
				if (updateRequestTask != null) {
					updateRequestTask.cancelTask();
					updateRequestTask = null;
				}
			} else {
				DialogManager.getInstance().showLogoutDialog(this);
			}
			returnFlag = true;
		} else {
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}
}
