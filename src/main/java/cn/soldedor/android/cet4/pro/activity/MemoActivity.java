/*
 * Shows one of three states on a single screen: the category list, one category's words, or the
 * login form. updateView derives the visible state from currentCategory and the login view.
 * refreshMemoView reloads categories and words from DataBaseTool on every resume and after account
 * changes, re-finding the open category by number. Word-row icons call back into onClick for
 * sound, familiarity and details. The sound download is a SyncTask with request type 5, handled
 * here before AccountActivity's handlers.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter2.CategoryAdapter;
import cn.soldedor.android.cet4.pro.adapter2.CategoryInfo;
import cn.soldedor.android.cet4.pro.adapter2.WordAdapter;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.util.AudioPlayer;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.PlaybackCallback;
import cn.soldedor.android.cet4.pro.util.URLFactory;
import cn.soldedor.android.cet4.pro.view.CategoryImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 生词本
 * <p/>
 * The word-book tab: the categories (with the last sync time and an "add" row), the words of the
 * chosen category with their sound and familiarity level, the login form and the sync.
 */
public class MemoActivity extends AccountActivity implements AdapterView.OnItemClickListener, PlaybackCallback {

	// 熟悉度选择
	View familiarBtnsView;

	private TextView titleView;
	private View backButton;
	private Button loginButton;
	private View editButton;
	private View emptyView;
	private View loginView;
	private ListView categoryListView;
	private ListView wordListView;
	private CategoryAdapter categoryAdapter;
	private WordAdapter wordAdapter;
	// 当前分类，显示分类列表时为null
	private Category currentCategory = null;
	// 正在设置熟悉度的单词
	private int familiarIndex = -1;
	/**
	 * The single running sound download. A new one cancels it, and Back or its reply clears it.
	 */
	private SyncTask soundTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys control the music stream, which the word sounds use, while this screen is in
		// front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.memo);
		// Set before initAccount, since AccountActivity's failed requests send messages to it.
		handler = new MemoHandler(this);

		View content = findViewById(R.id.memoContentView);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
		content.setBackgroundDrawable(bd);

		titleView = (TextView) findViewById(R.id.memoTitleTV);
		backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.memoLoginBtn);
		loginButton.setOnClickListener(this);
		editButton = findViewById(R.id.memoEditBtn);
		editButton.setOnClickListener(this);
		emptyView = findViewById(R.id.memoEmptyView);
		// onClick also treats addScbBtn02 as "add category", though it is not bound here.
		findViewById(R.id.addScbBtn01).setOnClickListener(this);
		loginView = findViewById(R.id.accountLoginView);

		categoryListView = (ListView) findViewById(R.id.categoryListView);
		categoryAdapter = new CategoryAdapter(this, this);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(this);

		wordListView = (ListView) findViewById(R.id.wordListView);
		wordAdapter = new WordAdapter(this, this);
		wordListView.setAdapter(wordAdapter);
		wordListView.setOnItemClickListener(this);
		wordListView.setOnTouchListener(new MemoTouchListener(this));

		familiarBtnsView = findViewById(R.id.memoFamiliarView);
		findViewById(R.id.familiarBtn1).setOnClickListener(this);
		findViewById(R.id.familiarBtn2).setOnClickListener(this);
		findViewById(R.id.familiarBtn3).setOnClickListener(this);
		findViewById(R.id.familiarBtn4).setOnClickListener(this);
		findViewById(R.id.familiarBtn5).setOnClickListener(this);

		// Called last, after setContentView, so the login form and wait view it looks up exist.
		initAccount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.b(this);
		DictApplication.getInstance().setCurrentActivity(this);
		// Reloads from the database every time the tab comes back.
		refreshMemoView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.a(this);
	}

	/**
	 * 刷新生词本：重新读取分类，当前分类仍在时重新读取它的单词
	 */
	final void refreshMemoView() {
		// The popup is closed first because familiarIndex points at a position in the old word
		// list.
		hideFamiliarPopup();
		String uid = AppPreferences.getInstance().getUid();
		boolean loggedIn = uid != null && uid.length() > 0;
		loginButton.setText(loggedIn ? R.string.memo_sync : R.string.memo_login);
		// Logged-in users see their own categories, anyone else those created without a login.
		List categories = loggedIn ? DataBaseTool.queryCategories(uid, false) : DataBaseTool.queryAllCategories();
		categoryAdapter.setItems(categories);
		if (currentCategory != null) {
			Category category = null;
			// The last row is the adapter's "add" row.
			for (int i = 0; categories != null && i < categories.size() - 1; i++) {
				if (((Category) categories.get(i)).getNum() == currentCategory.getNum()) {
					category = (Category) categories.get(i);
				}
			}
			// If the open category is gone, this is null and the screen falls back to the category
			// list.
			currentCategory = category;
		}
		if (currentCategory != null) {
			// The same table, auth, id, sort key 1 and descending flag are handed to
			// EditWordActivity by the edit button.
			wordAdapter.setItems(DataBaseTool.queryWordList(currentCategory.getTableName(),
					currentCategory.getAuth(), currentCategory.getId(), 1, true));
		}
		updateView();
	}

	// 根据当前状态显示分类、单词或登录
	private void updateView() {
		// A visible login form overrides both list states.
		boolean login = loginView.getVisibility() == View.VISIBLE;
		boolean words = !login && currentCategory != null;
		boolean categories = !login && currentCategory == null;
		// Empty means the adapter has no rows at all. Then the empty view replaces the list and
		// the edit button is hidden.
		boolean empty = categoryAdapter.getCount() == 0;
		categoryListView.setVisibility(categories && !empty ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(categories && empty ? View.VISIBLE : View.GONE);
		wordListView.setVisibility(words ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the title bar's layout from shifting.
		backButton.setVisibility(categories ? View.INVISIBLE : View.VISIBLE);
		editButton.setVisibility(login || (categories && empty) ? View.INVISIBLE : View.VISIBLE);
		loginButton.setVisibility(login ? View.INVISIBLE : View.VISIBLE);
		if (login) {
			titleView.setText(R.string.memo_login);
		} else if (words) {
			titleView.setText(currentCategory.getName());
		} else {
			String uid = AppPreferences.getInstance().getUid();
			String userName = AppPreferences.getInstance().getUsername();
			// The username is used only while logged in; otherwise the plain word-book title
			// shows.
			if (uid != null && uid.length() > 0 && userName != null && userName.length() > 0) {
				titleView.setText(userName);
			} else {
				titleView.setText(R.string.memo);
			}
		}
	}

	final void hideFamiliarPopup() {
		familiarBtnsView.setVisibility(View.GONE);
		// -1 marks that no word is waiting for a level.
		familiarIndex = -1;
	}

	private void openCategory(Category category) {
		currentCategory = category;
		// 清除新加单词数
		DataBaseTool.resetAddCount(category.getNum());
		// The refresh re-finds the category by number, so currentCategory ends up as the freshly
		// loaded object.
		refreshMemoView();
	}

	private void showAddCategoryDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.rename_dialog, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.memo_category_add);
		EditText input = (EditText) view.findViewById(R.id.categoryNameET);
		view.findViewById(R.id.sure).setOnClickListener(new CategoryAddClickListener(this, input, dialog));
		view.findViewById(R.id.cancel).setOnClickListener(new CancelDialogListener(this, dialog));
		// The view is set as content only after show, as in showConfirmDialog.
		dialog.show();
		dialog.setContentView(view);
	}

	private void setFamiliar(int level) {
		// familiarIndex is the row position taken from the familiarity icon when the popup opened.
		WordDetail word = (WordDetail) wordAdapter.getItem(familiarIndex);
		// The level is stored under the auth of the word's category, for the next sync.
		if (word != null && DataBaseTool.saveFamiliar(word.getAuth(), word.getUwid(), level)) {
			word.setLevel(level);
			wordAdapter.notifyDataSetChanged();
		}
		hideFamiliarPopup();
	}

	// 播放单词发音：先找本地发音，再找缓存的mp3，都没有时下载
	private void playSound(View view) {
		// The sound icon's getWord holds the sound URL. The word used as the file key comes from
		// the adapter row. A negative position means the view is no longer in the list.
		String soundUrl = ((CategoryImageView) view).getWord();
		int position = wordListView.getPositionForView(view);
		if (soundUrl == null || soundUrl.length() == 0 || position < 0) {
			return;
		}
		String key = ((WordDetail) wordAdapter.getItem(position)).getWord();
		String fileName = DictionaryManager.saveVoice(key, true);
		if (fileName != null) {
			AudioPlayer.release();
			AudioPlayer.playSecondary(fileName, this);
		} else if (DataManager.getStorageRoot() != null) {
			// For the word "apple", the cached file is the sound directory followed by
			// "apple.mp3", the same name onSuccess writes after a download.
			String fullFileName = DataManager.getSoundDir() + key + ".mp3";
			if (DataManager.fileExists(fullFileName)) {
				AudioPlayer.release();
				AudioPlayer.playSecondary(fullFileName, this);
			} else if (!NetworkUtil.isAnyNetworkConnected()) {
				DialogManager.showToastById(this, R.string.no_network, 1000);
			} else {
				if (soundTask != null) {
					soundTask.cancelTask();
				}
				showWaitingTip(R.string.sound_requesting);
				// The word travels as params[0] so onSuccess can name the downloaded file.
				soundTask = new SyncTask(this, 5, new Object[] { key });
				soundTask.execute(URLFactory.getAudioUrl(soundUrl));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			hideFamiliarPopup();
			// Back leaves both the login form and a category's words for the category list.
			loginView.setVisibility(View.GONE);
			currentCategory = null;
			updateView();
			break;
		case R.id.memoLoginBtn: {
			String uid = AppPreferences.getInstance().getUid();
			// The same button logs in while logged out and syncs while logged in, matching the
			// label refreshMemoView sets.
			if (uid != null && uid.length() > 0) {
				startSync();
			} else {
				hideFamiliarPopup();
				loginView.setVisibility(View.VISIBLE);
				updateView();
			}
			break;
		}
		case R.id.memoEditBtn:
			if (currentCategory == null) {
				startActivity(new Intent(this, EditCatergloryActivity.class));
			} else {
				// 编辑当前分类的单词
				CategoryInfo info = new CategoryInfo();
				info.setTableName(currentCategory.getTableName());
				info.setAuth(currentCategory.getAuth());
				info.setCategoryId(currentCategory.getId());
				info.setTitle(currentCategory.getName());
				info.setSortKey(1);
				info.setDescending(true);
				// The category to edit is handed over through the application object, not the
				// intent.
				DictApplication.getInstance().setEditingCategory(info);
				startActivity(new Intent(this, EditWordActivity.class));
			}
			break;
		case R.id.addScbBtn01:
		case R.id.addScbBtn02:
			showAddCategoryDialog();
			break;
		case R.id.wordSoundIV:
			playSound(v);
			break;
		case R.id.familiarIV:
			// The icon carries its row position, which setFamiliar later reads.
			familiarIndex = ((CategoryImageView) v).getPosition();
			familiarBtnsView.setVisibility(View.VISIBLE);
			break;
		case R.id.lookWordDetailIV: {
			List words = wordAdapter.getItems();
			if (words != null && words.size() > 0) {
				Intent intent = new Intent(this, WordDetailActivity.class);
				// The tag holds the tapped row's index, and the whole current word list is handed
				// over through setSearchHistory.
				intent.putExtra("INDEX", ((Integer) v.getTag()).intValue());
				intent.putExtra("TITLE", currentCategory.getName());
				DictApplication.getInstance().setSearchHistory(words);
				startActivity(intent);
			}
			break;
		}
		case R.id.familiarBtn1:
			setFamiliar(1);
			break;
		case R.id.familiarBtn2:
			setFamiliar(2);
			break;
		case R.id.familiarBtn3:
			setFamiliar(3);
			break;
		case R.id.familiarBtn4:
			setFamiliar(4);
			break;
		case R.id.familiarBtn5:
			setFamiliar(5);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == categoryListView) {
			// The last row is the "add" row, which only its button answers.
			if (position < categoryAdapter.getCount() - 1) {
				openCategory((Category) categoryAdapter.getItem(position));
			}
		} else {
			// 展开或收起释义
			WordDetail word = (WordDetail) wordAdapter.getItem(position);
			if (word != null) {
				// Tapping a word flips its checked flag, and the adapter redraws the row.
				word.setChecked(!word.isChecked());
				wordAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSuccess(ByteArrayOutputStream output, int requestType, Object[] params) {
		// Request type 5 is the sound download. All other types go to AccountActivity.
		if (requestType == 5) {
			soundTask = null;
			hideWaitingTip();
			String fullFileName = DataManager.getSoundDir() + params[0] + ".mp3";
			// The sound plays only if the file was written.
			if (DataManager.writeStream(fullFileName, output)) {
				AudioPlayer.playSecondary(fullFileName, this);
			}
		} else {
			super.onSuccess(output, requestType, params);
		}
	}

	@Override
	public void onError(int requestType) {
		if (requestType == 5) {
			soundTask = null;
			hideWaitingTip();
			DialogManager.showToastById(this, R.string.sound_fail, 1000);
		} else {
			super.onError(requestType);
		}
	}

	@Override
	final void refreshAccountView() {
		String uid = AppPreferences.getInstance().getUid();
		// A login hides the form. After a logout the form's visibility is left as it was.
		if (uid != null && uid.length() > 0) {
			loginView.setVisibility(View.GONE);
		}
		refreshMemoView();
	}

	@Override
	final void confirmLogin(String username, String password) {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		showConfirmDialog(dialog, R.string.login_confirm, new MemoLoginClickListener(this, username, password, dialog),
				new DismissDialogListener(this, dialog));
	}

	@Override
	final void confirmRegister(String username, String password, String email) {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		showConfirmDialog(dialog, R.string.register_confirm,
				new MemoRegisterClickListener(this, username, password, email, dialog),
				new MemoDialogCancelListener(this, dialog));
	}

	@Override
	final com.tencent.tauth.b newQqAuthListener() {
		return new QqAuthUiListener(this);
	}

	@Override
	final com.tencent.tauth.a newQqInfoListener() {
		return new MemoQqInfoListener(this);
	}

	@Override
	final com.weibo.sdk.android.g newWeiboAuthListener() {
		return new WeiboAuthListener(this);
	}

	@Override
	final com.weibo.sdk.android.net.g newWeiboInfoListener() {
		return new MemoWeiboInfoListener(this);
	}

	@Override
	final com.renren.api.connect.android.view.k newRenrenAuthListener() {
		return new RenrenAuthListener(this);
	}

	@Override
	final com.renren.api.connect.android.common.a newRenrenInfoListener() {
		return new MemoRenrenInfoListener(this);
	}

	@Override
	public final void notifyPrepared(boolean primary) {}

	@Override
	public final void notifyCompleted(boolean primary) {}

	@Override
	public final void notifyError(String path, boolean primary) {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back works in this order: a pending request, the familiarity popup, the login form
			// or open category, and last the logout dialog. The sound task is cancelled here
			// because cancelWaiting only cancels the account request.
			if (cancelWaiting()) {
				if (soundTask != null) {
					soundTask.cancelTask();
					soundTask = null;
				}
			} else if (familiarBtnsView.getVisibility() == View.VISIBLE) {
				hideFamiliarPopup();
			} else if (loginView.getVisibility() == View.VISIBLE || currentCategory != null) {
				// Reuses the back button's handling to return to the category list.
				onClick(backButton);
			} else {
				DialogManager.getInstance().showLogoutDialog(this);
			}
			// Back is always consumed, so this screen never closes through the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
