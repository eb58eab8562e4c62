/*
 * Lets the user edit text and post it through the checked share accounts. onCreate builds the
 * views and account objects once. onResume reloads the stored tokens from AppPreferences each time
 * the screen comes back, then enables and ticks only the bound accounts. The share button posts
 * through every ticked account in turn and closes the screen only when every post succeeds.
 */
package cn.soldedor.android.cet4.pro.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renren.api.connect.android.RenrenSession;
import com.tencent.tauth.QqAuth;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuth;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.util.DialogManager;

/**
 * 分享
 * <p/>
 * Shows the text to share (extra "content") and posts it through the accounts bound in the share
 * settings (QQ, Sina Weibo, Renren).
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private EditText contentView;
	private CheckBox qqCheck;
	private CheckBox sinaCheck;
	private CheckBox renrenCheck;
	private QqAuth qqAuth;
	private RenrenSession renren;
	private Oauth2AccessToken sinaToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		contentView = (EditText) findViewById(R.id.shareContentET);
		contentView.setText(getIntent().getStringExtra("content"));
		qqCheck = (CheckBox) findViewById(R.id.shareQqCB);
		sinaCheck = (CheckBox) findViewById(R.id.shareSinaCB);
		renrenCheck = (CheckBox) findViewById(R.id.shareRenrenCB);
		qqAuth = new QqAuth();
		renren = new RenrenSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
		// 绑定状态可能在分享设置中改变
		AppPreferences preferences = AppPreferences.getInstance();
		qqAuth.a(preferences.getQqToken(), preferences.getQqExpiresIn());
		qqAuth.a(preferences.getQqOpenId());
		sinaToken = new Oauth2AccessToken(preferences.getSinaToken(), preferences.getSinaExpiresIn());
		showAccount(qqCheck, qqAuth.a());
		showAccount(sinaCheck, sinaToken.a());
		showAccount(renrenCheck, renren.b() && renren.a());
	}

	// 只有已绑定的账号可选
	private void showAccount(CheckBox check, boolean bound) {
		check.setEnabled(bound);
		// Bound accounts start ticked, so pressing share without changing anything posts to all of
		// them.
		check.setChecked(bound);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.shareBtn:
			// Trimmed first, so text made only of spaces counts as empty.
			String text = contentView.getText().toString().trim();
			if (text.length() == 0) {
				DialogManager.showToastById(this, R.string.share_empty, 1000);
			} else if (!qqCheck.isChecked() && !sinaCheck.isChecked() && !renrenCheck.isChecked()) {
				DialogManager.showToastById(this, R.string.share_no_account, 1000);
			} else {
				// ok starts true and is ANDed with each result. The non-short-circuit &= still
				// runs the later posts after one fails, and earlier posts are not undone. A single
				// failure makes ok false, so the failure toast shows and the screen stays open.
				boolean ok = true;
				if (qqCheck.isChecked()) {
					ok &= qqAuth.share(text);
				}
				if (sinaCheck.isChecked()) {
					ok &= WeiboAuth.update(sinaToken, text);
				}
				if (renrenCheck.isChecked()) {
					ok &= renren.publish(text);
				}
				DialogManager.showToastById(this, ok ? R.string.share_success : R.string.share_fail, 1000);
				if (ok) {
					finish();
				}
			}
			break;
		}
	}
}
