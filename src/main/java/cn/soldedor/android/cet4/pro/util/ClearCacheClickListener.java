/*
 * Confirm-button handler for the clear-cache dialog. It first dismisses the dialog. It then uses
 * the action code chosen when the dialog was built to delete the matching cache directories or the
 * lookup history, and shows a success toast for that action.
 */
package cn.soldedor.android.cet4.pro.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;

/**
 * 清除缓存的时候的按钮监听类
 * 
 * <p>
 * 根据清除动作清除对应类型的缓存：
 * <ul>
 * <li>清除发音缓存</li>
 * <li>清除查词缓存</li>
 * <li>清除图片缓存</li>
 * <li>清除查词历史</li>
 * <li>清除全部缓存</li>
 * </ul>
 * </p>
 * 
 */
final class ClearCacheClickListener implements View.OnClickListener {
	final DialogManager dialogManager;

	private final Dialog dialog;

	/**
	 * Action code passed in from DialogManager.showClearCacheDialog: 0 sound, 1 word, 2 picture, 3
	 * history, 4 everything. Any other value clears nothing.
	 */
	private final int cacheType;

	private final Context context;

	ClearCacheClickListener(DialogManager dialogManager, Dialog d,
			int cacheType, Context context) {
		this.dialogManager = dialogManager;
		dialog = d;
		this.cacheType = cacheType;
		this.context = context;
	}

	public final void onClick(View v) {
		dialog.dismiss();

		switch (cacheType) {
		case 0:
			DataManager.deleteAllFiles(DataManager.getSoundDir());
			DialogManager.showToastById(context,
					R.string.clear_cache_sound_success, 1000);
			break;
		case 1:
			DataManager.deleteAllFiles(DataManager.getWordDir());
			DialogManager.showToastById(context,
					R.string.clear_cache_word_success, 1000);
			break;
		case 2:
			DataManager.deleteAllFiles(DataManager.getPictureDir());
			DialogManager.showToastById(context,
					R.string.clear_cache_pic_success, 1000);
			break;
		case 3:
			DataBaseTool.clearHistory();
			DialogManager.showToastById(context,
					R.string.clear_cache_history_success, 1000);
			break;
		// Clearing everything also empties the XML directory, which none of the single-type
		// actions touch.
		case 4:
			DataManager.deleteAllFiles(DataManager.getSoundDir());
			DataBaseTool.clearHistory();
			DataManager.deleteAllFiles(DataManager.getWordDir());
			DataManager.deleteAllFiles(DataManager.getPictureDir());
			DataManager.deleteAllFiles(DataManager.getXmlDir());
			DialogManager.showToastById(context,
					R.string.clear_cache_all_success, 1000);
			break;
		// An unknown code still closes the dialog, because dismiss runs before the switch, but no
		// toast is shown.
		default:
			break;
		}
	}
}
