/*
 * Runs every sign-in of the word book and account screens and the word-book sync that follows it.
 * A button click sets loginType and either opens the subclass's confirm dialog (own account) or
 * starts an SDK sign-in with a listener the subclass builds. Every request to the account server
 * goes through sendAccountRequest as a SyncTask that reports back to onSuccess or onError, which
 * route on the request type. A good register reply chains into a login, and a good login reply
 * saves the user, refreshes the subclass view and starts the sync. Subclasses must set handler and
 * call initAccount after setContentView before any of this runs.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renren.api.connect.android.RenrenSession;
import com.tencent.tauth.QqAuth;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuth;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.parser.ResponseFieldParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.ByteArrayOutputStream;

/**
 * 登录与同步：生词本和账号管理共用
 * <p/>
 * The sign-in shared by the word-book tab (MemoActivity) and the account manager: login and
 * register with an own account, QQ / Sina Weibo / Renren sign-in ending in the account server's
 * third-party login, the reply stored in AppPreferences, logout, and the word-book sync that
 * follows a login. Each screen hands in its own SDK callbacks and dialog buttons.
 */
abstract class AccountActivity extends Activity implements View.OnClickListener, SyncCallback {

	// 登录类型，0-2与URLFactory.getThirdPartyLoginUrl一致
	static final int LOGIN_QQ = 0;
	static final int LOGIN_SINA = 1;
	static final int LOGIN_RENREN = 2;
	/**
	 * Own-account login. It is stored with setLoginType like the others, and clearLoginData has no
	 * case for it, so only the shared user fields are cleared.
	 */
	static final int LOGIN_DICT = 3;

	// 请求类型
	static final int REQUEST_LOGIN = 20;
	/**
	 * Passed to SyncTask with each request and handed back to onSuccess and onError, which route
	 * on it. MemoActivity's sound download uses 5, which these handlers leave to that subclass.
	 */
	static final int REQUEST_REGISTER = 21;
	static final int REQUEST_THIRD_PARTY = 22;
	static final int REQUEST_SYNC = 23;

	/**
	 * Each subclass sets this in onCreate. Failed account replies send message 7 to it, so it must
	 * exist before any request can finish.
	 */
	Handler handler;
	/**
	 * The account type of the sign-in in progress, or the one loaded from preferences. onClick
	 * sets it before each SDK call, fetchThirdPartyUserInfo switches on it, and a good login reply
	 * stores it.
	 */
	int loginType;
	QqAuth qqAuth;
	RenrenSession renren;
	Oauth2AccessToken weiboOAuth;

	/**
	 * Holds at most one login, register or third-party request: sendAccountRequest cancels the old
	 * one before starting another.
	 */
	private SyncTask accountTask = null;
	/**
	 * Stays non-null while a sync runs, which makes startSync return at once. It is cleared in the
	 * sync branches of onSuccess and onError.
	 */
	private SyncTask syncTask = null;
	private View waitView;
	private TextView waitTipsView;
	private EditText nameEdit;
	private EditText passwordEdit;
	private EditText emailEdit;

	// the screen's own SDK callbacks
	abstract com.tencent.tauth.b newQqAuthListener();

	abstract com.tencent.tauth.a newQqInfoListener();

	abstract com.weibo.sdk.android.g newWeiboAuthListener();

	abstract com.weibo.sdk.android.net.g newWeiboInfoListener();

	abstract com.renren.api.connect.android.view.k newRenrenAuthListener();

	abstract com.renren.api.connect.android.common.a newRenrenInfoListener();

	// the screen's confirm dialogs for login and register
	abstract void confirmLogin(String username, String password);

	abstract void confirmRegister(String username, String password, String email);

	// login state changed: login, logout or sync done
	abstract void refreshAccountView();

	/**
	 * Call after setContentView: restores the stored third-party sessions and binds the login form
	 * (accountLoginView) and the wait view.
	 */
	final void initAccount() {
		AppPreferences preferences = AppPreferences.getInstance();
		loginType = preferences.getLoginType();
		// The QQ, Renren and Weibo sessions are built from the tokens, expiry and open id saved by
		// an earlier login.
		qqAuth = new QqAuth();
		qqAuth.a(preferences.getQqToken(), preferences.getQqExpiresIn());
		qqAuth.a(preferences.getQqOpenId());
		renren = new RenrenSession(this);
		weiboOAuth = new Oauth2AccessToken(preferences.getSinaToken(), preferences.getSinaExpiresIn());

		waitView = findViewById(R.id.requstingWaitView);
		waitTipsView = (TextView) findViewById(R.id.requstingWaitTips);
		nameEdit = (EditText) findViewById(R.id.accountNameET);
		passwordEdit = (EditText) findViewById(R.id.accountPasswordET);
		emailEdit = (EditText) findViewById(R.id.accountEmailET);
		// These clicks reach this class's onClick, so a subclass overriding onClick must pass ids
		// it doesn't handle to super.onClick, as both subclasses do in their default case.
		findViewById(R.id.accountLoginBtn).setOnClickListener(this);
		findViewById(R.id.accountRegisterBtn).setOnClickListener(this);
		findViewById(R.id.qqLoginBtn).setOnClickListener(this);
		findViewById(R.id.sinaLoginBtn).setOnClickListener(this);
		findViewById(R.id.renrenLoginBtn).setOnClickListener(this);
	}

	final void showWaitingTip(int resId) {
		// The view is switched only from INVISIBLE, but the tip text changes every time, so a
		// second request just swaps the text.
		if (waitView.getVisibility() == View.INVISIBLE) {
			waitView.setVisibility(View.VISIBLE);
		}
		waitTipsView.setText(resId);
	}

	final void hideWaitingTip() {
		if (waitView.getVisibility() == View.VISIBLE) {
			waitView.setVisibility(View.INVISIBLE);
			// The text is cleared only when the view was showing, so hiding twice does nothing.
			waitTipsView.setText(null);
		}
	}

	/**
	 * Back while the wait view shows: hides it and drops a pending login request (a running sync
	 * goes on). Returns false when nothing was showing.
	 */
	final boolean cancelWaiting() {
		if (waitView.getVisibility() != View.VISIBLE) {
			return false;
		}
		hideWaitingTip();
		// Only the account request is cancelled. syncTask stays set, so startSync keeps refusing
		// until the sync's own reply clears it.
		if (accountTask != null) {
			accountTask.cancelTask();
			accountTask = null;
		}
		return true;
	}

	/** A dialog with a tip and two buttons (the logout_tip_dialog layout). */
	final void showConfirmDialog(Dialog dialog, int tipId, View.OnClickListener sure,
			View.OnClickListener cancel) {
		View view = View.inflate(this, R.layout.logout_tip_dialog, null);
		((TextView) view.findViewById(R.id.tip)).setText(tipId);
		view.findViewById(R.id.sure).setOnClickListener(sure);
		view.findViewById(R.id.cancel).setOnClickListener(cancel);
		dialog.show();
		dialog.setContentView(view);
	}

	/**
	 * Marks the login as own-account first, so a good reply stores LOGIN_DICT. The username and
	 * password travel as params so onSuccess can save them.
	 */
	static void loginWithAccount(AccountActivity activity, String username, String password) {
		activity.loginType = LOGIN_DICT;
		activity.sendAccountRequest(REQUEST_LOGIN, URLFactory.getLoginUrl(username, password),
				new Object[] { username, password });
	}

	/**
	 * The qq value goes only into the register URL. params carries just the username and password,
	 * which onSuccess reuses to log in after a good register.
	 */
	final void registerAccount(String username, String password, String email, String qq) {
		loginType = LOGIN_DICT;
		sendAccountRequest(REQUEST_REGISTER, URLFactory.getRegisterUrl(username, password, email, qq),
				new Object[] { username, password });
	}

	/** The account server's login for a third-party user (created there on first use). */
	static void loginWithThirdParty(AccountActivity activity, int loginType, String openId, String name) {
		// loginType is not set here and keeps the value onClick gave it. params holds the SDK name
		// and a null password, so those are what a good reply saves as username and password.
		activity.sendAccountRequest(REQUEST_THIRD_PARTY, URLFactory.getThirdPartyLoginUrl(loginType, openId, name),
				new Object[] { name, null });
	}

	/** After the sign-in of loginType: asks its SDK for the user's name. */
	static void fetchThirdPartyUserInfo(AccountActivity activity, String openId) {
		// LOGIN_DICT has no case, so for an own account nothing happens. Only the Weibo branch
		// uses openId.
		switch (activity.loginType) {
		case LOGIN_QQ:
			activity.qqAuth.getUserInfo(activity.newQqInfoListener());
			break;
		case LOGIN_SINA:
			WeiboAuth.showUser(activity.weiboOAuth, openId, activity.newWeiboInfoListener());
			break;
		case LOGIN_RENREN:
			activity.renren.getUsersInfo(activity.newRenrenInfoListener());
			break;
		}
	}

	private void sendAccountRequest(int requestType, String url, Object[] params) {
		// Without a network, only a toast shows: no wait view and no task.
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogManager.showToastById(this, R.string.no_network, 1000);
			return;
		}
		// A newer account request replaces the old one, so only the latest reply reaches
		// onSuccess.
		if (accountTask != null) {
			accountTask.cancelTask();
		}
		showWaitingTip(R.string.logining);
		accountTask = new SyncTask(this, requestType, params);
		accountTask.execute(url);
	}

	/** Syncs the logged-in user's word book (SyncTask in its sync mode). */
	final void startSync() {
		String uid = AppPreferences.getInstance().getUid();
		// An empty uid means nobody is logged in. A non-null syncTask means a sync is already
		// running, so repeated presses start nothing.
		if (uid == null || uid.length() == 0 || syncTask != null) {
			return;
		}
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogManager.showToastById(this, R.string.no_network, 1000);
			return;
		}
		showWaitingTip(R.string.syncing);
		syncTask = new SyncTask(this, REQUEST_SYNC);
		syncTask.markRunning();
		// the sync mode posts to its own URL; the argument is not read
		syncTask.execute(new String[] { "" });
	}

	/** Clears what the login stored: the user, and the tokens of the account type it used. */
	final void clearLoginData() {
		AppPreferences preferences = AppPreferences.getInstance();
		// The empty uid is what every login check here tests for. A login type of -1 matches none
		// of the LOGIN_ constants.
		preferences.setUid("");
		preferences.setAuth("");
		preferences.setUsername(null);
		preferences.setPassword(null);
		preferences.setLoginType(-1);
		// Switches on the field rather than the stored type. logout reloads the field first, while
		// the failed third-party path uses the type set at the click.
		switch (loginType) {
		case LOGIN_QQ:
			preferences.setQqToken("");
			preferences.setQqExpiresIn("0");
			preferences.setQqOpenId("");
			qqAuth.a(this);
			break;
		case LOGIN_SINA:
			preferences.setSinaToken("");
			preferences.setSinaExpiresIn("0");
			preferences.setSinaOpenId("");
			weiboOAuth = null;
			break;
		case LOGIN_RENREN:
			renren.b(this);
			break;
		}
	}

	final void logout() {
		// The field may still hold a type from a third-party button whose sign-in never finished,
		// so the stored type decides which tokens are cleared.
		loginType = AppPreferences.getInstance().getLoginType();
		clearLoginData();
		DialogManager.showToastById(this, R.string.logout_success, 1000);
		refreshAccountView();
	}

	@Override
	public void onClick(View v) {
		// Both fields are read for every click, including the SDK buttons that never use them.
		// Only the name is trimmed.
		String username = nameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		switch (v.getId()) {
		case R.id.accountLoginBtn:
			if (username.length() == 0 || password.length() == 0) {
				DialogManager.showToastById(this, R.string.account_input_empty, 1000);
			} else {
				confirmLogin(username, password);
			}
			break;
		case R.id.accountRegisterBtn:
			// Email may be empty. Only the name and password are required, as for login.
			String email = emailEdit.getText().toString().trim();
			if (username.length() == 0 || password.length() == 0) {
				DialogManager.showToastById(this, R.string.account_input_empty, 1000);
			} else {
				confirmRegister(username, password, email);
			}
			break;
		case R.id.qqLoginBtn:
			// Set before the SDK call so the listener's later steps and fetchThirdPartyUserInfo
			// see the right type.
			loginType = LOGIN_QQ;
			qqAuth.login(this, newQqAuthListener());
			break;
		case R.id.sinaLoginBtn:
			loginType = LOGIN_SINA;
			WeiboAuth.authorize(this, newWeiboAuthListener());
			break;
		case R.id.renrenLoginBtn:
			loginType = LOGIN_RENREN;
			renren.authorize(this, newRenrenAuthListener());
			break;
		}
	}

	@Override
	public void onError(int requestType) {
		// Clearing syncTask lets the next startSync try again.
		if (requestType == REQUEST_SYNC) {
			syncTask = null;
			hideWaitingTip();
			DialogManager.showToastById(this, R.string.sync_fail, 1000);
		} else if (requestType == REQUEST_LOGIN || requestType == REQUEST_REGISTER
				|| requestType == REQUEST_THIRD_PARTY) {
			accountTask = null;
			// Account failures are not shown here. Message 7 goes to the subclass's handler
			// instead.
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onSuccess(ByteArrayOutputStream output, int requestType, Object[] params) {
		if (requestType == REQUEST_SYNC) {
			syncTask = null;
			hideWaitingTip();
			DialogManager.showToastById(this, R.string.sync_success, 1000);
			refreshAccountView();
		} else if (requestType == REQUEST_LOGIN || requestType == REQUEST_REGISTER
				|| requestType == REQUEST_THIRD_PARTY) {
			accountTask = null;
			hideWaitingTip();
			String reply = output.toString();
			// The status field is trimmed and compared ignoring case, so a status of " ok " counts
			// as success.
			boolean ok = "OK".equalsIgnoreCase(ResponseFieldParser.getValue(reply, "status").trim());
			if (requestType == REQUEST_REGISTER) {
				if (ok) {
					DialogManager.showToastById(this, R.string.register_success, 1000);
					// A good register logs in with the same name and password. The reply comes
					// back here as REQUEST_LOGIN and takes the login branch.
					loginWithAccount(this, (String) params[0], (String) params[1]);
				} else {
					DialogManager.showToastById(this, R.string.register_fail, 1000);
				}
			} else if (ok) {
				// Shared by own-account and third-party logins. For third-party logins params[1]
				// is null, so the saved password is null.
				AppPreferences preferences = AppPreferences.getInstance();
				preferences.setUid(ResponseFieldParser.getValue(reply, "uid"));
				preferences.setAuth(ResponseFieldParser.getValue(reply, "auth"));
				preferences.setUsername((String) params[0]);
				preferences.setPassword((String) params[1]);
				preferences.setLoginType(loginType);
				DialogManager.showToastById(this, R.string.login_success, 1000);
				refreshAccountView();
				// The view is refreshed before the sync starts, so the screen already shows the
				// logged-in state while the sync's wait tip is up.
				startSync();
			} else if (requestType == REQUEST_LOGIN) {
				// A rejected own-account login only shows a toast, and nothing stored is touched.
				DialogManager.showToastById(this, R.string.login_fail, 1000);
			} else {
				// A rejected third-party login also drops that account type's saved tokens before
				// notifying the handler.
				clearLoginData();
				handler.sendEmptyMessage(7);
			}
		}
	}
}
