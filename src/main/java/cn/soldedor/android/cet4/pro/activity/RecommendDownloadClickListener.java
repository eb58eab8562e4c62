/*
 * Handles the download button of a recommendation dialog. It passes the activity, a fixed label
 * and the item's title to com.a.a.a.a, opens the item's url through a VIEW intent, then closes the
 * dialog.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.soldedor.android.cet4.pro.recommend.RecommendItem;

final class RecommendDownloadClickListener
    implements android.view.View.OnClickListener
{

    final RecommendActivity activity;
    private final RecommendItem recommendInfo;
    private final Dialog dialog;

    RecommendDownloadClickListener(RecommendActivity recommendactivity, RecommendItem recommenditem, Dialog dialog1)
    {
        activity = recommendactivity;
        recommendInfo = recommenditem;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        com.a.a.a.a(activity, "recommend", recommendInfo.getTitle());
        // The url is used as the target URI, so it must hold a parseable link.
        Uri uri = Uri.parse(recommendInfo.getUrl());
        // An implicit VIEW intent leaves the choice of handler to the system, which picks an app
        // by the URI's scheme.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
