/*
 * Handles the adapter's messages on the thread that owns this Handler. Message 1 starts
 * DownloadService with the item's path, softId, name, extension and flag 1. Message 2 hides the
 * activity's wait views, 3 sets the item's status to "2", and 4 shows an install-failed toast and
 * hides the wait views.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.activity.DictionaryDownListActivity;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.DialogManager;

final class DownloadHandler extends Handler {
    final CiKuListAdapter owner;

    DownloadHandler(CiKuListAdapter ciklilistadapter) {
        owner = ciklilistadapter;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what)
        {
            // Unknown codes return without refreshing the list.
            default:
                return;

            // Posted by ConfirmDownloadListener once the user confirms a download.
            case 1:
                DownloadItem downloaditem = (DownloadItem)message.obj;
                downloaditem.state = "0";
                Intent intent = new Intent(owner.context, DownloadService.class);
                intent.putExtra("path", downloaditem.path);
                intent.putExtra("softId", downloaditem.softId);
                intent.putExtra("name", downloaditem.name);
                intent.putExtra("flag", 1);
                intent.putExtra("extension", downloaditem.extension);
                owner.context.startService(intent);
                return;

            // Posted by the install tasks after a successful install.
            case 2:
                ((DictionaryDownListActivity)owner.context).hideWaitViews();
                owner.notifyDataSetChanged();
                return;

            case 3:
                ((DownloadItem)message.obj).status = "2";
                owner.notifyDataSetChanged();
                return;

            case 4:
                DialogManager.showToastById(owner.context, R.string.install_fail, 1000);
                ((DictionaryDownListActivity)owner.context).hideWaitViews();
                // Only case 4 breaks out to the shared refresh below; the other handled cases
                // refresh and return on their own.
                break;
        }
        owner.notifyDataSetChanged();
    }
}
