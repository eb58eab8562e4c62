package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Intent;
import android.os.Message;

import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.ZipUtils;

import java.io.File;

/**
 * Replaces the dictionary files with the unzipped package's files and reports the result like a
 * dictionary install: flag 9 and status "9" on success, flag 12 and status "7" on failure.
 */
final class DictZipInstallTask implements Runnable {
    private final String path;
    private final int softId;
    final CiKuListAdapter owner;

    DictZipInstallTask(CiKuListAdapter adapter, String path, int softId) {
        owner = adapter;
        this.path = path;
        this.softId = softId;
    }

    @Override
    public final void run() {
        // Extracts into a folder of its own first, so a corrupt or truncated package, or one that
        // holds no files, fails before the installed dictionary files are touched.
        File unzipDir = new File(DataManager.getDownloadDir() + "unzip");
        // A false unzip result skips listing, and listFiles may itself return null; both leave
        // unzipped false.
        File[] files = ZipUtils.unzip(path, unzipDir.getPath()) ? unzipDir.listFiles() : null;
        boolean unzipped = files != null && files.length > 0;
        // Old files are deleted before the new ones move in so stale files do not remain with new ones.
        if(unzipped && DictionaryManager.dictFilesExist())
        {
            DictionaryManager.deleteDictFiles();
        }
        // Moves the extracted files into the base data directory; on success the dictionaries are
        // reloaded before the service is told.
        if(unzipped)
        {
            for(File file : files)
            {
                // Each file keeps its name; the target path is built by plain concatenation, so
                // getBaseDir must end with a separator.
                file.renameTo(new File(DataManager.getBaseDir() + file.getName()));
            }
            // Reloading finishes before flag 9 is sent, so the service hears of success only once
            // the new files are loaded.
            DictionaryManager.loadDictionaries();
            Intent intent = new Intent(owner.context, DownloadService.class);
            intent.putExtra("softId", softId);
            intent.putExtra("flag", 9);
            owner.context.startService(intent);
            // A softId missing from itemsById makes this line throw after the files are already
            // moved; run has no catch.
            DownloadItem downloaditem = (DownloadItem)owner.itemsById.get(Integer.valueOf(softId));
            downloaditem.status = "9";
            Message message = new Message();
            message.what = 2;
            message.obj = downloaditem;
            owner.messageHandler.sendMessage(message);
        } else {
            // On failure only the unzip folder is cleared; installed files stay because deletion
            // runs only when unzipped is true.
            DataManager.deleteAllFiles(unzipDir.getPath());
            Intent i = new Intent(owner.context, DownloadService.class);
            i.putExtra("softId", softId);
            i.putExtra("flag", 12);
            owner.context.startService(i);
            DownloadItem downloaditem = (DownloadItem)owner.itemsById.get(Integer.valueOf(softId));
            downloaditem.status = "7";
            Message message = new Message();
            message.what = 4;
            message.obj = downloaditem;
            owner.messageHandler.sendMessage(message);
        }
    }
}
