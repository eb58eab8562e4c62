/*
 * Runs on a worker thread to install a downloaded dictionary pack for one softId. It flags the
 * activity as installing, opens the pack through OfflineDictInstaller, then tells DownloadService
 * the result and posts a message to the adapter's handler. Success sends flag 9, status "9" and
 * message 2, which hides the wait views; failure sends flag 12, status "7" and message 4, which
 * also shows an install-failed toast. The owner's context must be a DictionaryDownListActivity,
 * and itemsById must hold an item for softId.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import cn.soldedor.android.cet4.pro.activity.DictionaryDownListActivity;
import cn.soldedor.android.cet4.pro.parser.OfflineDictInstaller;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class DictPackInstallTask implements Runnable {
    private final String path;
    private final int softId;
    final CiKuListAdapter owner;

    DictPackInstallTask(CiKuListAdapter adapter, int softId, String path) {
        owner = adapter;
        this.softId = softId;
        this.path = path;
    }

    @Override
    public final void run() {
        // Gives this thread a Looper so that code it calls can create Handlers here;
        // Looper.prepare throws if the thread already has one, and this call is outside the try.
        Looper.prepare();
        try
        {
            ((DictionaryDownListActivity)owner.context).vocabularyInstalling = true;
            // An installer that cannot be created or opened is logged and reported below like a
            // failed install.
            boolean opened = false;
            try
            {
                // The installer is built from the source path of the item stored under softId; if
                // no item is stored, the lookup throws here and the run counts as a failed open.
                OfflineDictInstaller offlinedictinstaller = OfflineDictInstaller.create(owner.context, owner.callbackHandler, ((DownloadItem)owner.itemsById.get(Integer.valueOf(softId))).sourcePath);
                opened = offlinedictinstaller.open(path);
            }
            catch(Exception exception)
            {
                LogUtil.logException(owner.downStatusKey, exception);
            }
            // Only the failure branch clears vocabularyInstalling and dialogShown; after success
            // the installing flag stays true.
            if(opened)
            {
                Intent downloadservice = new Intent(owner.context, DownloadService.class);
                downloadservice.putExtra("softId", softId);
                downloadservice.putExtra("flag", 9);
                owner.context.startService(downloadservice);
                DownloadItem downloaditem = (DownloadItem)owner.itemsById.get(Integer.valueOf(softId));
                downloaditem.status = "9";
                Message message = new Message();
                message.what = 2;
                message.obj = downloaditem;
                owner.messageHandler.sendMessage(message);

            } else
            {
                ((DictionaryDownListActivity)owner.context).dialogShown = false;
                ((DictionaryDownListActivity)owner.context).vocabularyInstalling = false;
                Intent downloadservice = new Intent(owner.context, DownloadService.class);
                downloadservice.putExtra("softId", softId);
                downloadservice.putExtra("flag", 12);
                owner.context.startService(downloadservice);
                DownloadItem downloaditem = (DownloadItem)owner.itemsById.get(Integer.valueOf(softId));
                downloaditem.status = "7";
                Message message = new Message();
                message.what = 4;
                message.obj = downloaditem;
                owner.messageHandler.sendMessage(message);

            }
        }
        catch(Exception exception)
        {
            // An exception while the result is reported is only logged.
            LogUtil.logException(owner.downStatusKey, exception);
        }
    }
}
