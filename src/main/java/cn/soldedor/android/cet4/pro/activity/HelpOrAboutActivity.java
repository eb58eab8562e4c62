/*
 * Shows the about text when the intent's "type" extra is settings_about, and the help text
 * otherwise.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;

/**
 * 帮助或关于：SettingsActivity传入的"type"为settings_help或settings_about。
 */
public class HelpOrAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_about_layout);

		TextView titleView = (TextView) findViewById(R.id.title);
		TextView contentView = (TextView) findViewById(R.id.content);
		// Comparing from the literal side means a missing extra is not an error. It falls to the
		// help text, like any other value.
		if ("settings_about".equals(getIntent().getStringExtra("type"))) {
			titleView.setText(R.string.settings_about);
			contentView.setText(R.string.about_content);
		} else {
			titleView.setText(R.string.settings_help);
			contentView.setText(R.string.help_content);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
	}
}
