/*
 * Dialog button handler that opens a fixed download address for the voice search package in
 * whatever app handles ACTION_VIEW.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadVoiceSearchListener implements DialogInterface.OnClickListener {
    final QuickSearchActivity activity;

    DownloadVoiceSearchListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("http://wordbook.example/phone/files/Voice_Search.apk");
        // The dialog is not dismissed here, and the button index is ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
