/*
 * Shows the login form or the current user, chosen by whether a uid is stored, and redraws that
 * choice through refreshAccountView after each login or logout. All sign-in steps come from
 * AccountActivity. This screen only supplies its dialog buttons and SDK listeners, sets the
 * handler, and binds its own back and logout buttons.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;

/**
 * 账号管理
 * <p/>
 * Settings' account screen: the login form (own account, QQ, Sina Weibo, Renren) while logged
 * out, the current user and logout while logged in.
 */
public class AccountManagerActivity extends AccountActivity {

	private View loginView;
	private View infoView;
	private TextView userView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager);
		// Set before initAccount so failed account replies always find a handler.
		handler = new AccountManagerHandler(this);

		View content = findViewById(R.id.accountContentView);
		// The background is a repeated, dithered tile of one bitmap rather than a stretched image.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
		content.setBackgroundDrawable(bd);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.logoutBtn).setOnClickListener(this);
		loginView = findViewById(R.id.accountLoginView);
		infoView = findViewById(R.id.accountInfoView);
		userView = (TextView) findViewById(R.id.accountUserTV);

		// initAccount must follow setContentView because it looks up the form's views.
		// refreshAccountView then picks the form or the user panel.
		initAccount();
		refreshAccountView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.logoutBtn:
			logout();
			break;
		// Login, register and SDK buttons go to AccountActivity's onClick.
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	final void refreshAccountView() {
		AppPreferences preferences = AppPreferences.getInstance();
		String uid = preferences.getUid();
		if (uid != null && uid.length() > 0) {
			// For third-party logins the stored username is the name the SDK returned.
			userView.setText(getString(R.string.account_current) + preferences.getUsername());
			infoView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
		} else {
			infoView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	final void confirmLogin(String username, String password) {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		showConfirmDialog(dialog, R.string.login_confirm, new AccountLoginClickListener(this, username, password, dialog),
				new AccountCancelClickListener(this, dialog));
	}

	@Override
	final void confirmRegister(String username, String password, String email) {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		showConfirmDialog(dialog, R.string.register_confirm,
				new AccountRegisterClickListener(this, username, password, email, dialog),
				new AccountDismissClickListener(this, dialog));
	}

	/**
	 * Each factory returns a fresh listener bound to this screen. AccountActivity calls one at
	 * each click or user-info fetch.
	 */
	@Override
	final com.tencent.tauth.b newQqAuthListener() {
		return new AccountQqAuthListener(this, (byte) 0);
	}

	@Override
	final com.tencent.tauth.a newQqInfoListener() {
		return new AccountQqInfoListener(this, (byte) 0);
	}

	@Override
	final com.weibo.sdk.android.g newWeiboAuthListener() {
		return new AccountWeiboAuthListener(this, (byte) 0);
	}

	@Override
	final com.weibo.sdk.android.net.g newWeiboInfoListener() {
		return new AccountWeiboInfoListener(this);
	}

	@Override
	final com.renren.api.connect.android.view.k newRenrenAuthListener() {
		return new AccountRenrenAuthListener(this, (byte) 0);
	}

	@Override
	final com.renren.api.connect.android.common.a newRenrenInfoListener() {
		return new AccountRenrenInfoListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides a pending login's wait view and cancels it. Only when nothing is
		// waiting does the screen close normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && cancelWaiting()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
