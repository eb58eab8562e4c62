/*
 * Backs a list of downloadable dictionary and audio packs, drawing each row from a DownloadItem
 * and turning button clicks into work for DownloadService. getView reads the partial file on disk
 * to choose the progress shown, and picks which download, pause, resume, install and cancel
 * controls appear from the item's status string. onClick sends Intents carrying a numeric "flag"
 * to DownloadService or messages to messageHandler, changes the item's status, and redraws with
 * notifyDataSetChanged. DownloadProgressReceiver is registered in the constructor and writes
 * broadcast status and progress back into the items it finds in itemsById. itemsById is filled
 * only as rows are drawn, and resumeUnfinishedDownloads unregisters the receiver, so that call
 * belongs at the end of the adapter's use.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.activity.DictionaryDownListActivity;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Raw List and HashMap are used throughout, so every read casts to DownloadItem or Integer at the
 * point of use.
 */
@SuppressWarnings("unchecked")
public final class CiKuListAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * getView and onClick cast this to DictionaryDownListActivity, so the adapter must be built
	 * with that activity as its context or those casts throw ClassCastException.
	 */
	Context context;

	/**
	 * DownloadItem objects in display order; a list position indexes straight into this list, and
	 * getItemId returns that same position.
	 */
	private List items;

	/**
	 * The receiver reads this and resets it each time it does a throttled refresh, so the
	 * two-second window is counted from the last refresh, not from construction.
	 */
	long startTime;

	/**
	 * Maps softId to the same DownloadItem objects held in items, so a status set through either
	 * one is seen by both. getView adds an entry each time a row is bound, so an item is only
	 * found here after its row has been drawn once.
	 */
	HashMap itemsById = new HashMap();

	DownloadService downloadService;

	/**
	 * Registers the progress receiver here, so from construction on, broadcasts can change item
	 * status and trigger redraws until resumeUnfinishedDownloads unregisters it.
	 */
	public CiKuListAdapter(Context context, List items, Handler handler) {
		super();
		this.context = context;
		this.items = items;
		callbackHandler = handler;
		progressReceiver = new DownloadProgressReceiver(this);
		downloadService = DictApplication.getInstance().getDownloadService();
		IntentFilter pf = new IntentFilter();
		// Only broadcasts with this action reach DownloadProgressReceiver.onReceive.
		pf.addAction("dict.down.loadnumber");
		context.registerReceiver(progressReceiver, pf);
		// Starting point for the two-second throttle on progress refreshes in DownloadProgressReceiver.
		startTime = System.currentTimeMillis();
	}

	/**
	 * Stores the size of the partly downloaded file as paused in the database
	 * and updates the item's progress from it.
	 */
	private static int syncDownloadProgress(final View view, int softId)
			throws IOException {
		// Only .dict, .zip and .audio with name "bre" or "ame" set a file. Any other extension or
		// audio name keeps the empty path, which names no file, so nothing counts as read.
		String extension = ((DownloadItem) view.getTag()).extension;
		String name = ((DownloadItem) view.getTag()).name;
		String path = "";
		File file = new File(path);
		if (extension.equals(".dict") | extension.equals(".zip")) {
			path = DataManager.getDownloadDir() + name + extension;
			file = new File(path);
		}
		if (extension.equals(".audio")) {
			if (name.equals("bre")) {
				path = DataManager.getOfflineSoundDir()
						+ "english_voice_pakage";
				file = new File(path);
			} else if (name.equals("ame")) {
				path = DataManager.getOfflineSoundDir()
						+ "amrican_voice_pakage";
				file = new File(path);
			}
		}
		// On a freshly opened FileInputStream over a local file, available() gives the file's
		// length, which is used here as the number of bytes already downloaded.
		int hasRead = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			hasRead = fis.available();
			fis.close();
		}
		// The total comes from the "size" column of the first download row for this softId; with
		// no database or no row it stays 0.
		SQLiteDatabase db = DictApplication.getInstance().getDatabase();
		int totalByte = 0;
		if (db != null) {
			Cursor cursor = db
					.rawQuery(
							"select * from download where softId=?",
							new String[] { softId+""});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				totalByte = cursor.getInt(cursor.getColumnIndex("size"));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Status 3 is the value getView draws as paused, and dsize records the bytes on disk, so
		// the database matches the paused row before any Intent goes out.
		Object[] args = { 3, hasRead, softId };
		String sql = "update download set status=?, dsize=? where softId=?";
		DataBaseTool.runStatement(args, sql, db);
		// Integer percent. For example, 300 of 1200 bytes gives 300*100/1200 = 25, worked out in
		// long so files over about 21 MB do not overflow. With no known total, progress falls back
		// to 0.
		if (totalByte > 0) {
			((DownloadItem) view.getTag()).progress=(int) (hasRead * 100L / totalByte);
		} else {
			((DownloadItem) view.getTag()).progress=0;
		}
		// Returned so the resume click can pass it to the service as the "hasRead" extra.
		return hasRead;
	}

	/**
	 * Sends flag 13 to DownloadService for each drawn item whose status is 1, 2 or 4 and whose
	 * totalSize is positive, then stops listening for progress. Items never bound in getView are
	 * not in itemsById and are skipped.
	 */
	public void resumeUnfinishedDownloads() {
		Set set = itemsById.keySet();
		Iterator iterator = set.iterator();
		int id;
		DownloadItem downloadItem;
		Intent intent;
		while (iterator.hasNext()) {
			id = (Integer) iterator.next();
			downloadItem = (DownloadItem) itemsById.get(id);
			// Items with no size, or a size of zero or less, are skipped. A totalSize that is not
			// a number makes parseInt throw NumberFormatException and ends the loop.
			if (downloadItem.totalSize == null
					|| Integer.parseInt(downloadItem.totalSize) == 0
					|| Integer.parseInt(downloadItem.totalSize) <= 0)
				continue;
			if (downloadItem.status.equals("2")
					|| downloadItem.status.equals("1")
					|| downloadItem.status.equals("4")) {
				intent = new Intent(context, DownloadService.class);
				intent.putExtra("softId", downloadItem.softId);
				intent.putExtra("path", downloadItem.path);
				intent.putExtra("name", downloadItem.name);
				intent.putExtra("flag", 13);
				intent.putExtra("extension", downloadItem.extension);
				context.startService(intent);
			}
		}
		// After this the adapter no longer gets progress updates. A second call throws
		// IllegalArgumentException, because the receiver is no longer registered.
		context.unregisterReceiver(progressReceiver);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		int count = 0;
		if (items != null) {
			count = items.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// With an empty or null list a new placeholder Object is returned. An index outside a
		// non-empty list still throws from List.get.
		Object obj = new Object();

		if (items != null && items.size() > 0) {
			obj = items.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (items != null && items.size() > 0) {
			// A new row looks its views up once and keeps them in an ItemViewHolder stored as the
			// row's tag; recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ItemViewHolder(this);
				convertView = View.inflate(context, R.layout.ciku_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.ciku_name);
				holder.descriptionView = (TextView) convertView
						.findViewById(R.id.instrument);
				holder.stateView = (TextView) convertView
						.findViewById(R.id.state);
				holder.freeView = (TextView) convertView
						.findViewById(R.id.isfree);
				holder.percentView = (TextView) convertView
						.findViewById(R.id.num_progress);
				holder.downloadSizeView = (TextView) convertView
						.findViewById(R.id.downed_tip);
				holder.dataSizeView = (TextView) convertView
						.findViewById(R.id.dataSize);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.sb_progress);
				holder.downloadButton = (ImageButton) convertView
						.findViewById(R.id.downloadBtn);
				holder.stopButton = (ImageButton) convertView
						.findViewById(R.id.downStopBtn);
				// onClick switches on the layout ids, not on these fields.
				holder.pauseButton = (ImageButton) convertView
						.findViewById(R.id.downPauseBtn);
				holder.resumeButton = (ImageButton) convertView
						.findViewById(R.id.downPlayBtn);
				holder.installButton = (ImageButton) convertView
						.findViewById(R.id.install);
				holder.installingLayout = (LinearLayout) convertView
						.findViewById(R.id.installing);
				holder.footLayout = (LinearLayout) convertView
						.findViewById(R.id.Expand);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.tip);
				holder.cancelView = (TextView) convertView
						.findViewById(R.id.cancle_down_btn);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			DownloadItem di = (DownloadItem) items.get(position);
			// Tags are reset on every bind so that onClick reads the item now shown in the row,
			// not the item the recycled view was first made for.
			holder.downloadButton.setTag(di);
			holder.pauseButton.setTag(di);
			holder.resumeButton.setTag(di);
			holder.installButton.setTag(di);
			holder.installingLayout.setTag(di);
			holder.footLayout.setTag(di);
			// Registers the item by softId so that onClick and the receiver can find it.
			itemsById.put(di.softId, di);
			holder.nameView.setText(di.displayName);
			holder.dataSizeView.setText(di.sizeText);
			// The status string must be numeric; a non-numeric value makes parseInt throw here.
			int status = Integer.parseInt(di.status);
			int hasRead = 0;
			LogUtil.debug("DownloadService", "id=" + di.softId + ",status=" + status);
			File file = null;
			// An .audio pack maps by its name to a fixed file in the offline sound directory.
			// Every other extension maps to name plus extension in the download directory.
			if (di.extension.equals(".audio")) {
				if (di.name.equals("bre")) {
					file = new File(DataManager.getOfflineSoundDir()
							+ "english_voice_pakage");
				} else if (di.name.equals("ame")) {
					file = new File(DataManager.getOfflineSoundDir()
							+ "amrican_voice_pakage");
				}
			} else {
				file = new File(DataManager.getDownloadDir() + di.name + di.extension);
			}
			if (file.exists()) { // 带入存在哪部分已经下载的文件
				try {
					FileInputStream fis = new FileInputStream(file);
					hasRead = fis.available();
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The expanded footer with the cancel/delete control shows only for the activity's
			// selected position. An installed item (status 9) whose file is gone keeps it hidden.
			if (((DictionaryDownListActivity) context).selectedPosition == position
					&& (file.exists() || !(di.status.equals("9")))) {
				holder.footLayout.setVisibility(View.VISIBLE);
			} else {
				holder.footLayout.setVisibility(View.GONE);
			}
			// Statuses 1, 2 and 4 are all drawn as downloading, with pause and stop shown and the
			// install controls hidden.
			if (status == 2
					|| status == 1
					|| status == 4) {// 下载中
				holder.freeView.setVisibility(View.GONE);
				holder.dataSizeView.setVisibility(View.GONE);
				holder.stateView.setVisibility(View.GONE);
				holder.percentView.setVisibility(View.VISIBLE);
				holder.downloadSizeView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.installButton.setVisibility(View.GONE);
				holder.installingLayout.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(R.string.ciku_downing);
				// Progress is computed from the file only when totalSize is positive; otherwise
				// the item's stored progress is used.
				if (di.totalSize != null && Integer.parseInt(di.totalSize) != 0
						&& Integer.parseInt(di.totalSize) > 0) {
					// The larger of the stored progress and the on-disk percent is shown, so the
					// bar does not move backwards. For example, with totalSize "2000" and 500
					// bytes on disk the file gives 25: stored progress 20 shows 25%, while stored
					// progress 30 shows 30%.
					if (di.progress <= (int) (hasRead * (float) 100 / Integer
							.parseInt(di.totalSize))) {
						int tempProgress = (int) (hasRead * (float) 100 / Integer
								.parseInt(di.totalSize));
						holder.progressBar.setProgress(tempProgress);
						holder.percentView.setText(tempProgress + "%");
						holder.downloadSizeView.setText(di.sizeText);

					} else {
						holder.progressBar.setProgress(di.progress);
						holder.percentView.setText(di.progress + "%");
						holder.downloadSizeView.setText(di.sizeText);
					}
				} else {
					holder.progressBar.setProgress(di.progress);
					holder.percentView.setText(di.progress + "%");
					holder.downloadSizeView.setText(di.sizeText);
				}
				holder.pauseButton.setVisibility(View.VISIBLE);
				holder.resumeButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.stopButton.setVisibility(View.VISIBLE);
				holder.cancelView.setText(R.string.download_cancel);
			} else if (status == 3) {
				if (di.totalSize != null && Integer.parseInt(di.totalSize) != 0
						&& Integer.parseInt(di.totalSize) > 0) {
					if (di.progress <= (int) (hasRead * (float) 100 / Integer
							.parseInt(di.totalSize))) {
						int tempProgress = (int) (hasRead * (float) 100 / Integer
								.parseInt(di.totalSize));
						holder.progressBar.setProgress(tempProgress);
						holder.percentView.setText(tempProgress + "%");
						holder.downloadSizeView.setText(di.sizeText);

					} else {
						holder.progressBar.setProgress(di.progress);
						holder.percentView.setText(di.progress + "%");
						holder.downloadSizeView.setText(di.sizeText);
					}
				} else {
					holder.progressBar.setProgress(di.progress);
					holder.percentView.setText(di.progress + "%");
					holder.downloadSizeView.setText(di.sizeText);
				}
				holder.cancelView.setText(R.string.download_cancel);
				holder.freeView.setVisibility(View.GONE);
				holder.dataSizeView.setVisibility(View.GONE);
				holder.stateView.setVisibility(View.GONE);
				holder.percentView.setVisibility(View.VISIBLE);
				holder.downloadSizeView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.installButton.setVisibility(View.GONE);
				holder.installingLayout.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(R.string.ciku_pause);
				holder.pauseButton.setVisibility(View.GONE);
				holder.stopButton.setVisibility(View.GONE);
				holder.resumeButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
			} else if (status == 7) {// 完成
				if (file.exists() && di.extension.equals(".dict")
						| di.extension.equals(".zip")) {
					holder.freeView.setVisibility(View.VISIBLE);
					holder.dataSizeView.setVisibility(View.VISIBLE);
					holder.stateView.setVisibility(View.VISIBLE);
					holder.stateView.setText(R.string.ciku_downed);
					holder.stateView.setTextColor(context
							.getResources().getColor(
									R.color.category_item_tip02));
					holder.percentView.setVisibility(View.GONE);
					holder.downloadSizeView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.installButton.setVisibility(View.VISIBLE);
					holder.installingLayout.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText(R.string.ciku_install);
					holder.cancelView.setText(R.string.category_delete);
					holder.pauseButton.setVisibility(View.GONE);
					holder.resumeButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.GONE);
				} else if (file.exists() && di.extension.equals(".audio")) {
					// A new load thread starts every time this row is bound while it is finished
					// and its audio file exists, including on redraws caused by other rows.
					DictionaryManager dictionaryManager = DictionaryManager.getInstance();
					if (di.name.equals("bre")) {
						(new LoadEnSoundThread(this, dictionaryManager)).start();
					} else if (di.name.equals("ame")) {
						(new LoadAmSoundThread(this, dictionaryManager)).start();
					}
					holder.freeView.setVisibility(View.VISIBLE);
					holder.dataSizeView.setVisibility(View.VISIBLE);
					holder.percentView.setVisibility(View.GONE);
					holder.downloadSizeView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.installButton.setVisibility(View.GONE);
					holder.installingLayout.setVisibility(View.GONE);
					holder.stateView.setVisibility(View.VISIBLE);
					holder.cancelView.setText(R.string.category_delete);
					holder.stateView.setText(R.string.ciku_installed);
					holder.stateView.setTextColor(context
							.getResources().getColor(
									R.color.category_item_tip02));
					holder.statusView.setVisibility(View.GONE);
					holder.pauseButton.setVisibility(View.GONE);
					holder.resumeButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.GONE);
				} else {
					holder.freeView.setVisibility(View.VISIBLE);
					holder.dataSizeView.setVisibility(View.VISIBLE);
					holder.stateView.setVisibility(View.VISIBLE);
					holder.stateView.setText(R.string.ciku_undown);
					holder.stateView.setTextColor(context
							.getResources().getColor(
									R.color.category_item_tip01));
					holder.percentView.setVisibility(View.GONE);
					holder.downloadSizeView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.installButton.setVisibility(View.GONE);
					holder.installingLayout.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText(R.string.ciku_down);
					holder.pauseButton.setVisibility(View.GONE);
					holder.resumeButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.stopButton.setVisibility(View.GONE);
				}
			} else if (status == 9) {
				holder.freeView.setVisibility(View.VISIBLE);
				holder.dataSizeView.setVisibility(View.VISIBLE);
				holder.percentView.setVisibility(View.GONE);
				holder.downloadSizeView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.installButton.setVisibility(View.GONE);
				holder.installingLayout.setVisibility(View.GONE);
				holder.stateView.setVisibility(View.VISIBLE);
				holder.stateView.setText(R.string.ciku_installed);
				holder.cancelView.setText(R.string.category_delete);
				holder.stateView.setTextColor(context
						.getResources().getColor(
								R.color.category_item_tip02));
				holder.statusView.setVisibility(View.GONE);
				holder.pauseButton.setVisibility(View.GONE);
				holder.resumeButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.stopButton.setVisibility(View.GONE);
			} else {
				holder.freeView.setVisibility(View.VISIBLE);
				holder.dataSizeView.setVisibility(View.VISIBLE);
				holder.stateView.setVisibility(View.VISIBLE);
				holder.stateView.setText(R.string.ciku_undown);
				holder.stateView.setTextColor(context
						.getResources().getColor(
								R.color.category_item_tip01));
				holder.percentView.setVisibility(View.GONE);
				holder.downloadSizeView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.installButton.setVisibility(View.GONE);
				holder.installingLayout.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(R.string.ciku_down);
				holder.pauseButton.setVisibility(View.GONE);
				holder.resumeButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.stopButton.setVisibility(View.GONE);
			}
			holder.descriptionView.setText(di.description);
			holder.descriptionView.setVisibility(View.VISIBLE);
			// This one adapter handles every row's clicks; onClick tells them apart by view id and
			// gets the item from the tag set above.
			holder.downloadButton.setOnClickListener(this);
			holder.stopButton.setOnClickListener(this);
			holder.pauseButton.setOnClickListener(this);
			holder.resumeButton.setOnClickListener(this);
			holder.installButton.setOnClickListener(this);
			holder.footLayout.setOnClickListener(this);
		}
		return convertView;
	}

	/**
	 * Created and registered in the constructor and unregistered in resumeUnfinishedDownloads.
	 */
	DownloadProgressReceiver progressReceiver;

	Handler callbackHandler;

	String downStatusKey = "downStatus";

	/**
	 * Receives what=1 with the item to start a download and what=3 with the item after a missing
	 * install file; both are sent from onClick.
	 */
	final Handler messageHandler = new DownloadHandler(this);

	@Override
	public void onClick(View v) {
		String name;
		String extension;
		int softId;
		String path = "";
		File file = null;
		switch (v.getId()) {
		case R.id.downloadBtn:
			// Checks run in order (network, storage, queue), and the first one that fails shows a
			// toast and does nothing more.
			if (!NetworkUtil.isAnyNetworkConnected()) {
				DialogManager.showToastById(context, R.string.no_network, 1000);
				break;
			}
			if (DataManager.getStorageRoot()==null) {
				DialogManager.showToastById(context, R.string.sdcard_none, 1000);
				break;
			}
			// The download is refused once the service already holds three or more tasks.
			if(DictApplication.getInstance().getDownloadService()!=null
					&&DictApplication.getInstance().getDownloadService().downloadTasks.size()>2){
				DialogManager.showToastById(context, R.string.list_full, 1000);
				break;
			}
			softId = ((DownloadItem) v.getTag()).softId;
			// The item is looked up again by softId, which returns the same object that getView
			// put in the tag.
			DownloadItem item=(DownloadItem)itemsById.get(softId);
			// Resetting progress lets getView's larger-of rule start from the bytes on disk rather
			// than from a stale value.
			item.progress=0;
			if (item.extension.equals(".dict")
					| item.extension.equals(".zip")
					| item.extension.equals(".audio")) {
				// Without Wi-Fi, a confirmation dialog is shown; its sure and cancel listeners
				// receive the item and the dialog, and no message is sent here.
				if(!NetworkUtil.isWifiConnected()){
					final Dialog dialog = new Dialog(context,R.style.MyDialog);
					View view = View.inflate(context, R.layout.down_tip_dialog, null);
					TextView tipView=(TextView)view.findViewById(R.id.tip);
					tipView.setText(R.string.wifi_tip);
					Button sureButton= (Button)view.findViewById(R.id.sure);
					sureButton.setOnClickListener(new ConfirmDownloadListener(this, dialog, item));
					Button cancle=(Button)view.findViewById(R.id.cancel);
					cancle.setOnClickListener(new CancelDownloadListener(this, dialog, item));
					dialog.show();
					dialog.setContentView(view);
				}else{
					// On Wi-Fi, the start goes through messageHandler with what=1. Setting status
					// "2" right away makes the row draw as downloading before any broadcast
					// arrives.
					Message msg = new Message();
					msg.what = 1;
					msg.obj =item;
					messageHandler.sendMessage(msg);
					item.status = "2";
				}
				notifyDataSetChanged();
			} else {
				DialogManager.showToastById(context, R.string.down_erro, 1000);
			}
			break;
		case R.id.downPauseBtn:
			// Flag 3 goes to the service once the paused size has been stored.
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("path", ((DownloadItem) v.getTag()).path);
			intent.putExtra("softId", ((DownloadItem) v.getTag()).softId);
			intent.putExtra("name", ((DownloadItem) v.getTag()).name);
			intent.putExtra("flag", 3);
			intent.putExtra("extension", ((DownloadItem) v.getTag()).extension);
			try {
				// The paused status and size go to the database before the Intent is sent. File or
				// database errors are only logged, so the pause still goes ahead.
				syncDownloadProgress(v, ((DownloadItem) v.getTag()).softId);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			((DownloadItem) v.getTag()).status = "3";
			context.startService(intent);
			notifyDataSetChanged();
			break;
		case R.id.downPlayBtn:
			// Resume repeats the network and queue checks but not the storage check.
			if (!NetworkUtil.isAnyNetworkConnected()) {
				DialogManager.showToastById(context, R.string.no_network, 1000);
				break;
			}
			if(DictApplication.getInstance().getDownloadService()!=null
					&&DictApplication.getInstance().getDownloadService().downloadTasks.size()>2){
				DialogManager.showToastById(context, R.string.list_full, 1000);
				break;
			}
			try {
				softId = ((DownloadItem) v.getTag()).softId;
				intent = new Intent(context, DownloadService.class);
				intent.putExtra("path", ((DownloadItem) v.getTag()).path);
				intent.putExtra("softId", softId);
				intent.putExtra("name", ((DownloadItem) v.getTag()).name);
				// syncDownloadProgress writes status 3 to the database and returns the bytes on
				// disk, which the service gets as the offset; the item is then set to 4 locally.
				intent.putExtra("hasRead",syncDownloadProgress(v, softId));
				intent.putExtra("flag", 4);
				intent.putExtra("extension", ((DownloadItem) v.getTag()).extension);
				((DownloadItem) v.getTag()).status = "4";
				context.startService(intent);
				notifyDataSetChanged();
			} catch (Exception e) {
				((DownloadItem) v.getTag()).status = "0";
				notifyDataSetChanged();
				DialogManager.showToastById(context, R.string.down_erro, 1000);
				break;
			}
			break;
		case R.id.install:
			name = ((DownloadItem) v.getTag()).name;
			softId = ((DownloadItem) v.getTag()).softId;
			extension = ((DownloadItem) v.getTag()).extension;
			path = DataManager.getDownloadDir() + name
					+ ((DownloadItem) v.getTag()).extension;
			// An existing .dict or .zip file shows the install progress and then runs its install
			// task on a new thread; any other extension does nothing. The path is always built in
			// the download directory.
			if (DictionaryManager.fileExists(path)) {
				if (extension.equals(".dict")) {
					((DictionaryDownListActivity) context)
							.showInstallProgress(context
											.getString(R.string.vocabulary_file));
					(new Thread(new DictPackInstallTask(this, softId, path))).start();
				} else if (extension.equals(".zip")) {
					((DictionaryDownListActivity) context)
							.showInstallProgress(context
									.getString(R.string.ciku_file));
					(new Thread(new DictZipInstallTask(this, path, softId))).start();
				}
			} else {
				// When the file is missing, the service gets flag 5, and messageHandler gets
				// what=3 with the item.
				intent = new Intent(context, DownloadService.class);
				intent.putExtra("path", ((DownloadItem) v.getTag()).path);
				intent.putExtra("softId", ((DownloadItem) v.getTag()).softId);
				intent.putExtra("name", ((DownloadItem) v.getTag()).name);
				intent.putExtra("flag", 5);
				intent.putExtra("extension", ((DownloadItem) v.getTag()).extension);
				Message messge = new Message();
				messge.what = 3;
				messge.obj = v.getTag();
				context.startService(intent);
				messageHandler.sendMessage(messge);
			}
			break;
		// The footer works as cancel or delete. It first collapses the selection, then either
		// sends flag 5 for an active or paused download or deletes the file on disk, and in most
		// cases sets status "5", which getView draws as not downloaded.
		case R.id.Expand:
			extension = ((DownloadItem) v.getTag()).extension;
			name = ((DownloadItem) v.getTag()).name;
			softId = ((DownloadItem) v.getTag()).softId;
			String downStatus=((DownloadItem)itemsById.get(softId)).status;
			((DictionaryDownListActivity)context).selectedPosition=-1;
			// Statuses 1 to 4 mean a transfer exists, so the service is told with flag 5 instead
			// of deleting a file here.
			if (downStatus.equals("2")
					|| downStatus.equals("1")
					|| downStatus.equals("4")
					|| downStatus.equals("3")) {
				intent = new Intent(context, DownloadService.class);
				intent.putExtra("path", ((DownloadItem) v.getTag()).path);
				intent.putExtra("softId", softId);
				intent.putExtra("name", name);
				intent.putExtra("flag", 5);
				intent.putExtra("extension", extension);
				context.startService(intent);
				((DownloadItem)itemsById.get(softId)).status="5";
			} else {
				if (extension.equals(".dict")) {
					file = new File(DataManager.getDownloadDir() + name
							+ extension);
					// An installed .dict or .zip item keeps status 9 after its file is deleted,
					// while an .audio item always becomes 5.
					if(!((DownloadItem)itemsById.get(softId)).status.equals("9")){
						((DownloadItem)itemsById.get(softId)).status="5";
					}				
				} else if (extension.equals(".zip")) {
					file = new File(DataManager.getDownloadDir() + name
							+ extension);
					if(!((DownloadItem)itemsById.get(softId)).status.equals("9")){
						((DownloadItem)itemsById.get(softId)).status="5";
					}
				} else if (extension.equals(".audio")) {
					if (name.equals("bre")) {
						file = new File(DataManager.getOfflineSoundDir()
								+ "english_voice_pakage");
					} else if (name.equals("ame")) {
						file = new File(DataManager.getOfflineSoundDir()
								+ "amrican_voice_pakage");
					}
					((DownloadItem)itemsById.get(softId)).status="5";
				}
				if (file.exists()) {
					file.delete();
				}
			}
			notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

}
