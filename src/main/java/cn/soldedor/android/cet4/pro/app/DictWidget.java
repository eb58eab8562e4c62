/*
 * Builds the home-screen widget's views on each update. Tapping the search box opens
 * QuickSearchActivity and tapping the entry icon opens SplashActivity, and the same RemoteViews is
 * applied to every widget id passed in.
 */
package cn.soldedor.android.cet4.pro.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.activity.QuickSearchActivity;
import cn.soldedor.android.cet4.pro.activity.SplashActivity;

/**
 * 快速搜索widget，可以实现从桌面直接跳到快速查询界面
 */

public class DictWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// 点击entryIcon跳到SplashActivity
		Intent appIntent = new Intent(context,
				SplashActivity.class);
		// Both PendingIntents use request code 0, but their intents name different activities, so
		// each keeps its own target.
		PendingIntent appPendingIntent = PendingIntent
				.getActivity(context, 0, appIntent, 0);
		// 点击widget查词框跳到查词界面
		Intent widgetIntent = new Intent(context,
				QuickSearchActivity.class);
		PendingIntent widgetPendingIntent = PendingIntent
				.getActivity(context, 0, widgetIntent, 0);

		RemoteViews updateViews = new RemoteViews(
				context.getPackageName(),
				R.layout.dictwidget);
		updateViews.setOnClickPendingIntent(
				R.id.widgetView, widgetPendingIntent);
		updateViews.setOnClickPendingIntent(
				R.id.entryIcon, appPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds,
				updateViews);
	}
}
