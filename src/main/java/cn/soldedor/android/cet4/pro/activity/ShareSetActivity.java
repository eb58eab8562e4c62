/*
 * Runs the share-account screen: onCreate rebuilds the QQ, Weibo and Renren auth objects from
 * tokens kept in AppPreferences, then calls refreshBindState, which writes on or off into each
 * label using the same bound test that onClick uses. A tap on a bound account opens a confirm
 * dialog carrying option 0, 1 or 2. A tap on an unbound one starts that service's login with a
 * listener that holds this activity. The handler, the auth fields, refreshBindState and
 * clearLoginCookies are package-private, while the state labels are private.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renren.api.connect.android.RenrenSession;
import com.tencent.tauth.QqAuth;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuth;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;

/**
 * 分享设置
 * <p/>
 * Binds and unbinds the QQ, Sina Weibo and Renren accounts used for sharing, and shows their
 * bind state.
 */
public class ShareSetActivity extends Activity implements View.OnClickListener {

	Handler handler;
	QqAuth qqAuth;
	RenrenSession renrenAuth;
	Oauth2AccessToken sinaAuthInfo;

	private TextView qqStateView;
	private TextView sinaStateView;
	private TextView renrenStateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_set);
		// The handler is built with this activity, so it exists before any login listener in
		// onClick is created.
		handler = new ShareSetHandler(this);

		View content = findViewById(R.id.shareSetContentView);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		// The background is tiled in both directions, not stretched, and dithered.
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
		content.setBackgroundDrawable(bd);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.qqBindView).setOnClickListener(this);
		findViewById(R.id.sinaBindView).setOnClickListener(this);
		findViewById(R.id.renrenBindView).setOnClickListener(this);
		qqStateView = (TextView) findViewById(R.id.qqBindTV);
		sinaStateView = (TextView) findViewById(R.id.sinaBindTV);
		renrenStateView = (TextView) findViewById(R.id.renrenBindTV);

		// 读取已保存的授权
		AppPreferences preferences = AppPreferences.getInstance();
		// These three auth objects must be set before refreshBindState at the end of onCreate,
		// since each bound test reads them. The Renren session is built from this context rather
		// than from stored preference values.
		qqAuth = new QqAuth();
		qqAuth.a(preferences.getQqToken(), preferences.getQqExpiresIn());
		qqAuth.a(preferences.getQqOpenId());
		renrenAuth = new RenrenSession(this);
		sinaAuthInfo = new Oauth2AccessToken(preferences.getSinaToken(), preferences.getSinaExpiresIn());
		refreshBindState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
	}

	private boolean isQqBound() {
		return qqAuth.a();
	}

	private boolean isSinaBound() {
		// The null check matters because clearLoginCookies sets sinaAuthInfo to null. Without it
		// the Sina row would throw after an unbind instead of reading as unbound.
		return sinaAuthInfo != null && sinaAuthInfo.a();
	}

	private boolean isRenrenBound() {
		// Both calls on the session must return true for Renren to count as bound.
		return renrenAuth.b() && renrenAuth.a();
	}

	/**
	 * 刷新绑定状态
	 */
	final void refreshBindState() {
		qqStateView.setText(isQqBound() ? R.string.bind_state_on : R.string.bind_state_off);
		sinaStateView.setText(isSinaBound() ? R.string.bind_state_on : R.string.bind_state_off);
		renrenStateView.setText(isRenrenBound() ? R.string.bind_state_on : R.string.bind_state_off);
	}

	/**
	 * 清除新浪微博的登录信息
	 */
	final void clearLoginCookies() {
		AppPreferences preferences = AppPreferences.getInstance();
		// Only Sina's stored data is reset: the token and open id become empty and the expiry
		// becomes "0". QQ and Renren preferences are left as they are.
		preferences.setSinaToken("");
		preferences.setSinaExpiresIn("0");
		preferences.setSinaOpenId("");
		sinaAuthInfo = null;
	}

	// 解除绑定确认，option: 0 QQ, 1 新浪微博, 2 人人
	private void showUnbindDialog(int option) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.logout_tip_dialog, null);
		((TextView) view.findViewById(R.id.tip)).setText(R.string.unbind_confirm);
		// The confirm button's listener gets the dialog and the option number; the cancel listener
		// gets only the dialog.
		view.findViewById(R.id.sure).setOnClickListener(new ShareSetOptionClickListener(this, dialog, option));
		view.findViewById(R.id.cancel).setOnClickListener(new ShareSetCancelClickListener(this, dialog));
		dialog.show();
		dialog.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.qqBindView:
			if (isQqBound()) {
				showUnbindDialog(0);
			} else {
				qqAuth.login(this, new ShareSetQqAuthListener(this, (byte) 0));
			}
			break;
		case R.id.sinaBindView:
			if (isSinaBound()) {
				showUnbindDialog(1);
			} else {
				WeiboAuth.authorize(this, new ShareSetWeiboAuthListener(this, (byte) 0));
			}
			break;
		case R.id.renrenBindView:
			if (isRenrenBound()) {
				showUnbindDialog(2);
			} else {
				renrenAuth.authorize(this, new ShareSetRenrenAuthListener(this, (byte) 0));
			}
			break;
		}
	}
}
