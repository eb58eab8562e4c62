/*
 * Shows a list of recommended items, taken either from a cached XML file or from a network request
 * that returns with type 1. onCreate reads the stored update flag. If the flag is 0, it requests
 * the list. Otherwise it parses the cached file and falls back to a request when the file is
 * missing or does not parse. A successful response is parsed, written over the cache, and its
 * record id is stored as the flag. The requestTask field and the wait view are shared by the
 * request, the callbacks, the back button and the back key.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.recommend.RecommendAdapter;
import cn.soldedor.android.cet4.pro.recommend.RecommendItem;
import cn.soldedor.android.cet4.pro.parser.RecommendParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends Activity implements View.OnClickListener, SyncCallback{
	private ImageView backButton;
	private ListView recommendList = null;
	RecommendAdapter recommendAdapter = null;
	private View waitView;
	private TextView waitTips;
	/**
	 * Holds the one request in flight, or null; callbacks and cancel paths reset it so a finished
	 * task is never cancelled.
	 */
	private SyncTask requestTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		backButton = (ImageView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		
		recommendList = (ListView) findViewById(R.id.recommendLV);
		recommendList.setOnItemClickListener(new RecommendItemClickListener(this));
		recommendAdapter = new RecommendAdapter(this);
		recommendList.setAdapter(recommendAdapter);
		
		waitView = findViewById(R.id.requstingWaitView);
		waitTips = (TextView) findViewById(R.id.requstingWaitTips);
		
		// A flag of 0 means no cache is known to parse. Any other value is the record id stored by
		// onSuccess after a good download.
		if (AppPreferences.getInstance().getRecommendUpdateFlag() == 0) {
			requestRecommend();
		} else {
			File recommend = new File(DataManager.getXmlDir() + "recommend.xml");
			if (recommend.exists()) {
				String content = DataManager.readText(DataManager.getXmlDir() + "recommend.xml");
				List<RecommendItem> recommends = new ArrayList<RecommendItem>();
				RecommendParser parser = new RecommendParser();
				String err = parser.parseRecommend(content, recommends);
				
				if (err == null) {
					recommendAdapter.setItems(recommends);
				} else {
					// The flag goes back to 0 before requesting, so a failed or cancelled request
					// leaves the next launch requesting again rather than rereading a file that
					// failed to parse.
					AppPreferences.getInstance().setRecommendUpdateFlag(0);
					requestRecommend();
				}
			} else {
				AppPreferences.getInstance().setRecommendUpdateFlag(0);
				requestRecommend();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
	}
	
	//获取新的相关软件
	private void requestRecommend() {
		// Without a network, only a toast is shown and the wait view stays hidden, so with no
		// usable cache the list stays empty.
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogManager.showToastById(RecommendActivity.this, 
					R.string.no_network, 1000);
			return;
		}
		// Any earlier task is cancelled first, so only the newest request can fill the list.
		if (requestTask != null) {
			requestTask.cancelTask();
			requestTask = null;
		}
		if (waitView.getVisibility() == View.INVISIBLE) {
			waitView.setVisibility(View.VISIBLE);
		}
		waitTips.setText(R.string.net_requesting);
		// Type 1 comes back in onSuccess and onError, which act only on that type.
		requestTask = new SyncTask(this, 1);
		requestTask.execute(URLFactory.getRecommendUrl());
	}
	
	//点击推荐项：更多推荐打开链接，其余弹出下载详情框
	static void onRecommendItemClick(RecommendActivity activity, View view, int position) {
		if (view.getId() == R.id.recommendItem) {
			RecommendItem item = (RecommendItem) activity.recommendAdapter.getItem(position);
			if ("moreRecommend".equals(item.getVersion())) {
				Uri uri = Uri.parse(item.getUrl());
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Dialog dialog = new Dialog(activity, R.style.MyDialog);
				dialog.show();
				View contentView = View.inflate(activity, R.layout.recommend_down, null);
				ImageView iconView = (ImageView) contentView.findViewById(R.id.downIV);
				String iconPath = DataManager.getPictureDir() + item.getImageFile();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// decodeFile returns null when the icon file is absent or cannot be decoded, and
				// the placeholder drawable is used instead.
				Bitmap bitmap = BitmapFactory.decodeFile(iconPath, options);
				if (bitmap != null) {
					iconView.setImageBitmap(bitmap);
				} else {
					iconView.setImageResource(R.drawable.recommend_nopicture);
				}
				((TextView) contentView.findViewById(R.id.down_name))
						.setText(activity.getString(R.string.down_name) + item.getTitle() + item.getVersion());
				((TextView) contentView.findViewById(R.id.down_developer))
						.setText(activity.getString(R.string.down_developer) + item.getDeveloper());
				((TextView) contentView.findViewById(R.id.size))
						.setText(activity.getString(R.string.size) + item.getSize());
				((TextView) contentView.findViewById(R.id.down_detail)).setText(item.getDetail());
				((ImageView) contentView.findViewById(R.id.recommend_down))
						.setOnClickListener(new RecommendDownloadClickListener(activity, item, dialog));
				((ImageView) contentView.findViewById(R.id.recommend_cancel))
						.setOnClickListener(new RecommendDismissClickListener(activity, dialog));
				dialog.show();
				// The inflated content is attached only after the dialog has been shown.
				dialog.setContentView(contentView);
			}
		}
	}
	
	//隐藏请求提示等待框
	private void hideWaitView() {
		// Does nothing if the wait view is already hidden, so it is harmless on repeated
		// callbacks.
		if (waitView.getVisibility() == View.VISIBLE) {
			waitView.setVisibility(View.INVISIBLE);
			waitTips.setText(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.backBtn:
			if (requestTask != null) {
				requestTask.cancelTask();
				requestTask = null;
			}
			this.finish();
			break;
		}
	}

	//接口回调
	@Override
	public final void onError(int type) {
		hideWaitView();
		requestTask = null;
		if (type == 1) {
			DialogManager.showToastById(getApplicationContext(), 
					R.string.net_fail, 200);
		}
	}

	@Override
	public final void onSuccess(ByteArrayOutputStream data, int type, Object[] params) {
		hideWaitView();
		requestTask = null;
		if (type == 1) {
			List<RecommendItem> recommends = new ArrayList<RecommendItem>();
			RecommendParser parser = new RecommendParser();
			String err = parser.parseRecommend(data.toString(), recommends);
			
			if (err == null) {
				// The cache is overwritten only after the new data parsed without error, so
				// onCreate never receives a file that failed here.
				DataManager.writeText(DataManager.getXmlDir() + "recommend.xml", data.toString());
				// A nonzero record id makes the next onCreate read the cache instead of
				// requesting.
				AppPreferences.getInstance().setRecommendUpdateFlag(parser.getRecordId());
				recommendAdapter.setItems(recommends);
			} else {
				DialogManager.showToastById(getApplicationContext(), 
						R.string.net_fail, 200);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press while waiting hides the wait view and cancels the request. A
			// back press with no wait view finishes the activity. The key is consumed either way.
			if (waitView.getVisibility() == View.VISIBLE) {
				waitView.setVisibility(View.INVISIBLE);
				waitTips.setText(null);
				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
