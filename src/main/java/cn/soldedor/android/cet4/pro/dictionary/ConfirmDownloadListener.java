/*
 * Confirms a download from a prompt. It closes the dialog and posts message 1 with the item to the
 * adapter's handler, which starts the download service. It then marks the item's status as "2".
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

final class ConfirmDownloadListener implements View.OnClickListener {
    private final Dialog dialog;
    final CiKuListAdapter owner;
    private final DownloadItem item;

    ConfirmDownloadListener(CiKuListAdapter adapter, Dialog dialog1, DownloadItem downloaditem) {
        owner = adapter;
        dialog = dialog1;
        item = downloaditem;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        Message message = new Message();
        message.what = 1;
        message.obj = item;
        owner.messageHandler.sendMessage(message);
        item.status = "2";
    }
}
