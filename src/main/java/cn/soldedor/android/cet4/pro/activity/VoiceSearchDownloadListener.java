/*
 * Dialog button that opens a fixed download address for a voice search package with an ACTION_VIEW
 * intent. Whatever app handles the link takes over. The button index is ignored.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class VoiceSearchDownloadListener implements DialogInterface.OnClickListener {
    final DictionaryActivity activity;

    VoiceSearchDownloadListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Uri uri = Uri.parse("http://wordsite.example/phone/files/Voice_Search.apk");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
