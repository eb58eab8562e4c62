/*
 * On a click, closes its dialog and then starts DictService with an intent whose "URL" extra
 * carries the string given at construction.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.soldedor.android.cet4.pro.service.DictService;

final class SettingsServiceClickListener
    implements android.view.View.OnClickListener
{

    final SettingsActivity activity;
    private final String url;
    private final Dialog dialog;

    SettingsServiceClickListener(SettingsActivity settingsactivity, Dialog dialog1, String url)
    {
        activity = settingsactivity;
        dialog = dialog1;
        this.url = url;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();

        Intent intent = new Intent(activity, DictService.class);
        intent.putExtra("URL", url);
        // startService returns at once, so the service's work does not run inside this click.
        activity.startService(intent);
    }
}
