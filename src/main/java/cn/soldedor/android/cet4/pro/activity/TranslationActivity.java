/*
 * Translates typed text online. onClick checks the input and network, reads the direction, cancels
 * any request still tracked, opens a wait dialog and starts a SyncTask with this activity as
 * callback. The task's type number, 2 with an appid and 0 without, comes back in onSuccess and
 * goes to TranslationParser as the engine. The parsed translation fills the result view, or the
 * parser's message is toasted. onSuccess and onError both clear translateTask and close the wait
 * dialog, and Back opens the logout dialog instead of leaving.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.parser.TranslationParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.ByteArrayOutputStream;

/**
 * 翻译：英译中或中译英。有微软翻译的appid时用微软翻译（请求类型2），否则用有道翻译（请求类型0）；
 * 请求类型即TranslationParser的引擎号。
 */
public class TranslationActivity extends Activity implements View.OnClickListener, SyncCallback {
	View editBackground;
	private EditText inputText;
	private RadioGroup directionGroup;
	private TextView resultText;
	private Dialog waitDialog;
	private SyncTask translateTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translation_layout);

		editBackground = findViewById(R.id.editBackground);
		inputText = (EditText) findViewById(R.id.translateET);
		inputText.setOnFocusChangeListener(new TranslationFocusListener(this));
		directionGroup = (RadioGroup) findViewById(R.id.directionGroup);
		resultText = (TextView) findViewById(R.id.translateResultTV);
		Button translateButton = (Button) findViewById(R.id.translateBtn);
		translateButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.b(this);
		DictApplication.getInstance().setCurrentActivity(this);
		// 微软翻译的appid超过30分钟后重新获取
		DictApplication.getInstance().refreshSession();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.a(this);
	}

	private void dismissWaitDialog() {
		// The null check makes a second call harmless, and nulling the field keeps a closed dialog
		// from being dismissed again.
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.translateBtn) {
			return;
		}
		// Text is trimmed first, so input of only spaces gets the empty-content toast.
		String text = inputText.getText().toString().trim();
		if (text.length() == 0) {
			DialogManager.showToastById(this, R.string.translate_content_isnull, 1000);
			return;
		}
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogManager.showToastById(this, R.string.no_network, 1000);
			return;
		}
		// 0英译中，1中译英
		int direction = directionGroup.getCheckedRadioButtonId() == R.id.cn2en ? 1 : 0;
		String appId = AppPreferences.getInstance().getAppId();

		// Only one request is tracked; a new click cancels the one still pending before starting
		// another.
		if (translateTask != null) {
			translateTask.cancelTask();
			translateTask = null;
		}
		waitDialog = new Dialog(this, R.style.MyDialog);
		View conView = View.inflate(this, R.layout.requestwait_update, null);
		View waitView = conView.findViewById(R.id.requstingWaitView);
		TextView waitTips = (TextView) waitView.findViewById(R.id.requstingWaitTips);
		// The wait view is forced visible in case the inflated layout left it INVISIBLE.
		if (waitView.getVisibility() == View.INVISIBLE) {
			waitView.setVisibility(View.VISIBLE);
		}
		waitTips.setText(R.string.net_requesting);
		waitDialog.show();
		waitDialog.setContentView(conView);

		// A null or empty appid falls back to engine 0, whose URL is built from the text and
		// direction alone.
		if (appId != null && appId.length() > 0) {
			translateTask = new SyncTask(this, 2);
			translateTask.execute(URLFactory.getMicrosoftTranslateUrl(text, direction, appId));
		} else {
			translateTask = new SyncTask(this, 0);
			translateTask.execute(URLFactory.getYoudaoTranslateUrl(text, direction));
		}
	}

	@Override
	public final void onError(int type) {
		// Clearing the field first means the next click does not cancel a task that has already
		// finished.
		translateTask = null;
		dismissWaitDialog();
		DialogManager.showToastById(this, R.string.net_requesting_error, 1000);
	}

	@Override
	public final void onSuccess(ByteArrayOutputStream data, int type, Object[] params) {
		translateTask = null;
		dismissWaitDialog();
		TranslationParser parser = new TranslationParser();
		parser.translate(data.toString(), type);
		// A result needs error code 0 and a non-null translation. Otherwise the parser's message
		// is shown if it has one, else the generic parse-failure toast; for example, code 0 with a
		// null translation and no message gets the generic toast.
		if (parser.getErrorCode() == 0 && parser.getTranslation() != null) {
			resultText.setText(parser.getTranslation());
		} else if (parser.getErrorMessage() != null) {
			DialogManager.showToast(this, parser.getErrorMessage());
		} else {
			DialogManager.showToastById(this, R.string.parserdatafail, 1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogManager.getInstance().showLogoutDialog(this);
			// Returning true consumes Back, so the default handling does not finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
