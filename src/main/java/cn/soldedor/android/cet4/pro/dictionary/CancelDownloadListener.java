/*
 * Handles a click on the cancel button of a download prompt. It closes the dialog it was given and
 * sets the item's status to "0", sending no message to the adapter.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.app.Dialog;
import android.view.View;

final class CancelDownloadListener implements View.OnClickListener {
    private final Dialog dialog;
    final CiKuListAdapter owner;
    private final DownloadItem item;

    CancelDownloadListener(CiKuListAdapter adapter, Dialog dialog1, DownloadItem downloaditem) {
        owner = adapter;
        dialog = dialog1;
        item = downloaditem;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        item.status = "0";
    }
}
