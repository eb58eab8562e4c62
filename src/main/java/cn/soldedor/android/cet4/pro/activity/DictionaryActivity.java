/*
 * Runs the dictionary screen, whose ViewFlipper shows the home page as child 0, suggestions as
 * child 1, search history as child 2 and a word's detail as child 3. A query goes either to a
 * DictionaryLookupThread or, through SyncTask, to the network. Network replies come back to
 * onSuccess or onError with a request id: 3 suggestions, 4 word detail, 5 audio, 6 word book, 7
 * hot words. showWord then turns a WordResult into the header, tabs and ViewPager pages. Requests
 * 3 to 5 share the netTask slot, so starting one cancels the one in flight, while hot words use
 * their own hotWordTask. Playback reports back through the PlaybackCallback methods, which animate
 * the UK or US speaker icon chosen by playingSoundIndex, and the home page shows hot words, the
 * daily buttons and today's task score.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter2.CategoryChooserAdapter;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryViewBuilder;
import cn.soldedor.android.cet4.pro.dictionary.HistoryAdapter;
import cn.soldedor.android.cet4.pro.dictionary.HistoryItem;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.PaginationPageAdapter;
import cn.soldedor.android.cet4.pro.dictionary.SuggestionAdapter;
import cn.soldedor.android.cet4.pro.dictionary.SuggestionItem;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.model2.HotWord;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.parser.HotWordParser;
import cn.soldedor.android.cet4.pro.parser.ResponseFieldParser;
import cn.soldedor.android.cet4.pro.parser.SuggestionParser;
import cn.soldedor.android.cet4.pro.parser.WordParser;
import cn.soldedor.android.cet4.pro.task.TaskState;
import cn.soldedor.android.cet4.pro.util.AudioPlayer;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.PlaybackCallback;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;
import cn.soldedor.android.cet4.pro.view.ChildView;
import cn.soldedor.android.cet4.pro.view.FlowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DictionaryActivity extends Activity implements OnClickListener, SyncCallback, PlaybackCallback {

	private static final String TAG = "DictionaryActivity";

	ViewFlipper viewFlipper;

	private ListView suggestionList;

	SuggestionAdapter suggestionAdapter;

	private ListView historyList;

	HistoryAdapter historyAdapter;

	private View wordDetailView;

	private FlowLayout pronounceLayout;

	private TextView wordText;

	private ImageView levelIcon;

	ImageView addToWordBookBtn;

	private TextView cizuTab;

	private TextView sentenceTab;

	private TextView jiangjieTab;

	private TextView moreTab;

	private TextView defineTab;

	View downloadTipView;

	private TextView downloadTipText;

	private ImageView closeDownloadTipBtn;

	private LayoutInflater inflater;

	/**
	 * Which pronunciation icon is animating: 0 selects ukSoundIcon, 1 selects usSoundIcon, and -1
	 * means none. stopSound restores -1, and notifyPrepared and stopSound read it to pick the
	 * icon.
	 */
	int playingSoundIndex = -1;

	private AnimationDrawable soundAnimation;

	ImageView ukSoundIcon;

	ImageView usSoundIcon;

	ViewPager contentPager;

	PaginationPageAdapter pageAdapter;

	/**
	 * Maps a page index of a multi-type word (status -2) to whether its content was loaded.
	 * showWord sets it to null for every new word, then marks page 0 true and the rest false.
	 */
	HashMap<Integer, Boolean> pageLoaded;

	/**
	 * Index into tabViews of the highlighted tab; setupTabs resets it to 0 and highlightTab moves
	 * it.
	 */
	private int selectedTab;

	/**
	 * Upper bound for highlightTab; set from WordResult.getTypeCount() when a multi-type word is
	 * shown.
	 */
	private int tabCount;

	/**
	 * Tab views in the order of the type summary, so index i matches ViewPager page i. A slot
	 * stays null for a type name setupTabs does not know, and the whole array is null when there
	 * are no types.
	 */
	private TextView[] tabViews = null;

	private View waitView;

	private TextView waitTipText;

	private View defaultCenterView;

	private ImageView everydayBtn1;

	private ImageView everydayBtn2;

	private ImageView everydayBtn3;
	
	private View vocabularyView;

	private TextView vocabularyTitle;

	private TextView vocabularyContent;

	private View defaultLine;

	private View everydayLayout;

	DictionaryViewBuilder wordViewBuilder;

	/**
	 * Shared slot for the suggestion, word-detail and audio requests. Each starter cancels what it
	 * holds first, and the reply handlers set it to null when a request ends.
	 */
	SyncTask netTask = null; // 网络句柄

	/**
	 * Kept apart from netTask, so refreshing hot words neither cancels a word search nor is
	 * cancelled by one.
	 */
	private SyncTask hotWordTask = null; // 热点事件请求

	boolean searchEnabled = true; // 当前搜索按钮是否可用

	View searchInputView; // 输入框所在view

	View searchView;

	EditText searchText;

	private ImageView voiceBtn;

	private ProgressBar progressBar;

	private ImageView refreshBtn;

	private ImageView searchBtn;

	ImageView logoView;

	ImageView homeBtn;

	ImageView historyBtn;

	/**
	 * Raw list of HotWord objects, filled from the saved JSON, the bundled asset or a network
	 * reply; null until one of those parses.
	 */
	List hotWords;

	private TextView hotWord1Text;

	private TextView hotWord2Text;

	private TextView hotWord3Text;

	private TextView homeTaskText;

	Handler handler = new DictionaryHandler(this);

	/**
	 * Resolves images inside HTML text; showWord hands it to the word view builder.
	 */
	private ImageGetter imageGetter = new PronounceImageGetter(this);

	/**
	 * Given to the word view builder in showWord as its item tap handler.
	 */
	private OnClickListener itemClickListener = new DictionaryTagClickListener(this);

	/**
	 * Given to the word view builder in showWord as its sentence tap handler.
	 */
	private OnClickListener sentenceClickListener = new DictionaryTagSearchListener(this);

	/**
	 * Reads the bundled hot word file in 1024-byte chunks into memory, decodes it as UTF-8 and
	 * shows the parsed list. Any failure, including a missing asset or a parse error, is logged
	 * and leaves hotWords as it was. The stream is closed in the finally block either way.
	 */
	private void loadHotWordsFromAssets() {
		AssetManager am = getAssets();
		InputStream in = null;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			in = am.open("hotword.txt");
			int len;
			// read returns -1 at end of stream; only the len bytes actually read are copied, so a
			// short final chunk adds no stale bytes from the buffer.
			while ((len = in.read(buffer)) != -1) {
				content.write(buffer, 0, len);
			}
			hotWords = HotWordParser.parseHotWords(content.toString("utf-8"));
			// Passing true shows the progress bar in place of the refresh button. In onCreate a
			// network refresh follows, and its reply or its no-network path sets the bar back.
			showHotWords(true);
		} catch (Exception e) {
			LogUtil.error(TAG, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 播放单词发音：先找本地发音，再找缓存的mp3，都没有时从网络下载
	static void playSound(DictionaryActivity activity, String word, boolean isUs) {
		// A non-null path from DictionaryManager is played straight away; null falls through to
		// the mp3 cache and then to the network.
		String soundPath = DictionaryManager.saveVoice(word, isUs);
		if (soundPath == null) {
			// Without a storage root there is nowhere to find or cache the mp3, so the tap does
			// nothing.
			if (DataManager.getStorageRoot() != null) {
				// Example: word "apple" is looked up as the sound directory plus "apple.mp3". This
				// is the same name onSuccess writes for request 5, so a downloaded sound is found
				// here next time.
				String cachePath = DataManager.getSoundDir() + word + ".mp3";
				if (DataManager.fileExists(cachePath)) {
					AudioPlayer.playSecondary(cachePath, activity);
				} else if (!NetworkUtil.isAnyNetworkConnected()) {
					DialogManager.showToastById(activity, R.string.no_network, 1000);
				} else {
					// Any pending suggestion or word request in the shared slot is cancelled
					// before the audio request takes it.
					if (activity.netTask != null) {
						activity.netTask.cancelTask();
						activity.netTask = null;
					}
					activity.setWaitTip(R.string.sound_requesting);
					// Request id 5 carries the word as params[0], so onSuccess can name the saved
					// file after it.
					activity.netTask = new SyncTask(activity, 5, new Object[] { word });
					activity.netTask.execute(URLFactory.getAudioUrl(word));
				}
			}
		} else {
			AudioPlayer.playSecondary(soundPath, activity);
		}
	}

	/**
	 * Saves the word to the history table and mirrors the change in the adapter without reloading
	 * the list. Return 1 prepends a new item, and return 2 moves the matching item to the top with
	 * fresh content. Any other return value leaves the list unchanged.
	 */
	private void addToHistory(WordResult result) {
		// 把当前单词对象加入搜索历史
		int ret = DataBaseTool.saveHistory(result);
		HistoryItem item = new HistoryItem();
		item.setWord(result.getWord());
		// The first basic definition becomes the paraphrase; a word with no basic definitions gets
		// none.
		if (result.getBaseDefs() != null && result.getBaseDefs().size() > 0) {
			item.setParaphrase(result.getBaseDefs().get(0));
		}
		if (ret == 1) { // 1表示保存新记录
			historyAdapter.getItems().add(0, item);
			historyAdapter.notifyDataSetChanged();
		} else if (ret == 2) { // 2表示更新记录
			List<HistoryItem> items = historyAdapter.getItems();
			if (items != null) {
				// Matching is by exact word string, and the loop stops at the first match. When
				// none is found, the adapter is not touched.
				for (int i = 0; i < items.size(); i++) {
					HistoryItem entry = items.get(i);
					if (result.getWord().equals(entry.getWord())) {
						items.remove(i);
						items.add(0, item);
						historyAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Starts a word-detail request (id 4) whose reply reaches onSuccess with the word as
	 * params[0]. With no network, searchEnabled is set back to true here because search has
	 * already disabled it and no reply will arrive to restore it.
	 */
	void searchOnline(String word) {
		if (!NetworkUtil.isAnyNetworkConnected()) { // 判断网络状况
			searchEnabled = true;
			DialogManager.showToastById(this, R.string.no_network, 1000);
			return;
		}
		// A pending request in the shared slot is cancelled, so its reply cannot overwrite this
		// search's result.
		if (netTask != null) {
			netTask.cancel(true);
			netTask = null;
		}
		setWaitTip(R.string.net_requesting);
		netTask = new SyncTask(this, 4, new String[] { word });
		netTask.execute(URLFactory.getDictDetailUrl(word));
	}

	/**
	 * Hides all five tabs, then shows one per recognised type name in the order given. Each tab is
	 * tagged with its index, so a tap switches to the ViewPager page of the same index. The define
	 * tab is marked selected whenever present; any other tab is marked selected only when no
	 * earlier tab was. Example: "sentence" then "cizu" gives sentence tag 0 selected and cizu tag
	 * 1 unselected, while "define" then "foo" gives define tag 0 and leaves tabViews[1] null.
	 */
	private void setupTabs(String[] types) {
		defineTab.setVisibility(View.GONE);
		sentenceTab.setVisibility(View.GONE);
		cizuTab.setVisibility(View.GONE);
		jiangjieTab.setVisibility(View.GONE);
		moreTab.setVisibility(View.GONE);
		if (types != null && types.length > 0) {
			tabViews = new TextView[types.length];
			boolean nextTab = false;
			for (int i = 0; i < types.length; i++) {
				// Selected means disabled with the select colour. A disabled view ignores taps, so
				// tapping the current tab does nothing.
				if ("define".equals(types[i])) {// 总是第1个选中
					defineTab.setEnabled(false);
					defineTab.setTextColor(getResources().getColor(R.color.word_tab_select));
					defineTab.setClickable(true);
					defineTab.setVisibility(View.VISIBLE);
					defineTab.setTag(Integer.valueOf(i));
					tabViews[i] = defineTab;
					nextTab = true;
				} else if ("sentence".equals(types[i])) {
					// nextTab becomes true once some tab has been marked selected, so later tabs
					// get the unselected colour and stay tappable.
					sentenceTab.setEnabled(nextTab);
					if (!nextTab) {
						sentenceTab.setEnabled(false);
						sentenceTab.setTextColor(getResources().getColor(R.color.word_tab_select));
						nextTab = true;
					} else {
						sentenceTab.setEnabled(true);
						sentenceTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
					}
					sentenceTab.setClickable(true);
					sentenceTab.setTag(Integer.valueOf(i));
					sentenceTab.setVisibility(View.VISIBLE);
					tabViews[i] = sentenceTab;
				} else if ("cizu".equals(types[i])) {
					cizuTab.setEnabled(nextTab);
					if (!nextTab) {
						cizuTab.setEnabled(false);
						cizuTab.setTextColor(getResources().getColor(R.color.word_tab_select));
						nextTab = true;
					} else {
						cizuTab.setEnabled(true);
						cizuTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
					}
					cizuTab.setClickable(true);
					cizuTab.setTag(Integer.valueOf(i));
					cizuTab.setVisibility(View.VISIBLE);
					tabViews[i] = cizuTab;
				} else if ("jiangjie".equals(types[i])) {
					jiangjieTab.setEnabled(nextTab);
					if (!nextTab) {
						jiangjieTab.setEnabled(false);
						jiangjieTab.setTextColor(getResources().getColor(R.color.word_tab_select));
						nextTab = true;
					} else {
						jiangjieTab.setEnabled(true);
						jiangjieTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
					}
					jiangjieTab.setClickable(true);
					jiangjieTab.setTag(Integer.valueOf(i));
					jiangjieTab.setVisibility(View.VISIBLE);
					tabViews[i] = jiangjieTab;
				} else if ("more".equals(types[i])) {
					moreTab.setEnabled(nextTab);
					if (!nextTab) {
						moreTab.setEnabled(false);
						moreTab.setTextColor(getResources().getColor(R.color.word_tab_select));
						nextTab = true;
					} else {
						moreTab.setEnabled(true);
						moreTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
					}
					moreTab.setClickable(true);
					moreTab.setTag(Integer.valueOf(i));
					moreTab.setVisibility(View.VISIBLE);
					tabViews[i] = moreTab;
				}
			}
		} else {
			tabViews = null;
		}
		// Reset so highlightTab compares against index 0, which is the tab marked selected
		// whenever the first type name is recognised.
		selectedTab = 0;
	}

	/**
	 * Flipper child 1 holds the suggestion list; showHistory uses child 2, which holds the
	 * history list.
	 */
	final void showSuggestions() {
		viewFlipper.setDisplayedChild(1); // 切到显示联想词列表的页面
		suggestionList.setSelection(1);
		historyBtn.setImageResource(R.drawable.historybtn);
	}

	/**
	 * Makes the shared wait overlay visible if it is hidden and replaces its text; hideWaitView
	 * undoes both.
	 */
	private void setWaitTip(int resId) {
		if (waitView.getVisibility() == View.INVISIBLE) {
			waitView.setVisibility(View.VISIBLE);
		}
		waitTipText.setText(resId);
	}

	/**
	 * Static entry that searches the local dictionary by passing isGetNet false.
	 */
	static void searchWord(DictionaryActivity activity, String word) {
		activity.search(word, false);
	}

	/**
	 * Renders a WordResult onto the detail page: header word, star level, phonetics or pinyin,
	 * word-book button, tabs and ViewPager pages. It then switches the flipper to child 3 and
	 * re-enables search. A result with a null or empty word is not shown; only a toast appears and
	 * the previous page stays.
	 */
	void showWord(WordResult instance) {
		// 显示单词对象
		if (wordViewBuilder == null) {
			// The builder is created on the first word and reused. Its listeners route image
			// lookups, sentence taps, item taps and the online-definition button back to this
			// activity.
			wordViewBuilder = new DictionaryViewBuilder(this);
			wordViewBuilder.setImageGetter(imageGetter);
			wordViewBuilder.setSentenceClickListener(sentenceClickListener);
			wordViewBuilder.setItemClickListener(itemClickListener);
			wordViewBuilder.setNetDefClickListener(this);
		}
		// Old pages are removed before the adapter is replaced, so none of the previous word's
		// views remain in the pager.
		if (contentPager.getChildCount() > 0) {
			contentPager.removeAllViews(); // 把contentPager中原有的view都删除
		}
		// 释放原来单词详情中pageAdapter和pageLoaded
		pageAdapter = null;
		pageLoaded = null;
		if (instance.getWord() != null && instance.getWord().length() != 0) {
			{
				// 显示单词
				wordText.setText(instance.getWord());
			}
			{
				// 难度级别，按等级显示星星的图标
				int level = instance.getLevel();
				// Levels 1 to 5 pick a star drawable, and levels 2 and 3 share word_star3.
				// Example: level 3 shows word_star3, while 0 or 6 hides the icon.
				if (level > 0 && level <= 5) {
					int resId = -1;
					switch (level) {
					case 1:
						resId = R.drawable.word_star1;
						break;
					case 2:
					case 3:
						resId = R.drawable.word_star3;
						break;
					case 4:
						resId = R.drawable.word_star4;
						break;
					case 5:
						resId = R.drawable.word_star5;
						break;
					}
					// Resource ids are positive, so resId > 0 means a case above matched.
					if (resId > 0) {
						levelIcon.setImageResource(resId);
						levelIcon.setVisibility(View.VISIBLE);
					} else {
						levelIcon.setVisibility(View.GONE);
					}
				} else {
					levelIcon.setVisibility(View.GONE);
				}
			}

			{
				// 详情头部的音标与发音
				if (pronounceLayout.getChildCount() > 0) {
					pronounceLayout.removeAllViews();
				}
				// The phonetic row and the word-book button are filled only when isError() returns
				// true; otherwise the button is hidden. isEc() then chooses between English
				// phonetics and pinyin.
				if (instance.isError()) {
					if (instance.isEc()) {

						String text = null;
						{
							View pronounceView = getLayoutInflater().inflate(R.layout.pronounce, null);
							TextView pronounceText = (TextView) pronounceView.findViewById(R.id.pronTV);
							pronounceText.setTypeface(DictApplication.lucidaTypeface);

							// Example: a UK phonetic "ab" gives the symbol_en label followed by
							// "[ab]". With a sound but no phonetic, only the label is shown beside
							// the speaker icon.
							if (instance.getEnPhonetic() != null && instance.getEnPhonetic().length() > 0) {
								text = new StringBuilder().append(getString(R.string.symbol_en)).append("[").append(instance.getEnPhonetic()).append("]")
										.toString();
								pronounceText.setText(text);
							}
							if (instance.getEnSound() != null && instance.getEnSound().length() > 0) {
								ukSoundIcon = (ImageView) pronounceView.findViewById(R.id.soundIV);
								ukSoundIcon.setVisibility(View.VISIBLE);
								// Tapping the row plays the UK sound through
								// DictionaryUkSoundClickListener.
								pronounceView.setOnClickListener(new DictionaryUkSoundClickListener(this, instance));
								// 没有音标时只显示标签
								if (pronounceText.getText().toString().length() <= 0) {
									pronounceText.setText(R.string.symbol_en);
								}
							}
							// A row with neither phonetic nor sound has empty text and is not
							// added, so the header holds zero, one or two rows.
							if (pronounceText.getText().toString().length() > 0) {// 文字不为空才添加
								pronounceView.setPadding(0, 0, StringUtil.dpToPx(this, 18.0F), StringUtil.dpToPx(this, 4.0F));
								pronounceLayout.addView(pronounceView);
								pronounceLayout.requestLayout();
							}
						}

						{

							View pronounceView = getLayoutInflater().inflate(R.layout.pronounce, null);
							TextView pronounceText = (TextView) pronounceView.findViewById(R.id.pronTV);
							pronounceText.setTypeface(DictApplication.lucidaTypeface);
							if (instance.getAmPhonetic() != null && instance.getAmPhonetic().length() > 0) {
								text = new StringBuilder().append(getString(R.string.symbol_am)).append("[").append(instance.getAmPhonetic()).append("]")
										.toString();
								pronounceText.setText(text);
							}
							if (instance.getAmSound() != null && instance.getAmSound().length() > 0) {
								// Unlike the UK icon, the US icon also carries the sound name as
								// its tag.
								usSoundIcon = (ImageView) pronounceView.findViewById(R.id.soundIV);
								usSoundIcon.setVisibility(View.VISIBLE);
								usSoundIcon.setTag(instance.getAmSound());
								pronounceView.setOnClickListener(new DictionaryUsSoundClickListener(this, instance));
								// 没有音标时只显示标签
								if (pronounceText.getText().toString().length() <= 0) {
									pronounceText.setText(R.string.symbol_am);
								}
							}
							if (pronounceText.getText().toString().length() > 0) {// 文字不为空才添加
								pronounceView.setPadding(0, 0, StringUtil.dpToPx(this, 18.0F), StringUtil.dpToPx(this, 4.0F));
								pronounceLayout.addView(pronounceView);
								pronounceLayout.requestLayout();
							}
						}
					} else {// 汉字的拼音
						// Example: pinyin list ["hao3", "hao4"] builds "hao3,hao4,", and cutting
						// the trailing comma gives "[hao3,hao4]".
						List<String> list = instance.getPinyinList();
						if (list != null && list.size() > 0) {
							String py = "";
							for (int i = 0; i < list.size(); i++) {
								py += list.get(i) + ",";
							}
							if (py.length() > 0) {
								py = py.substring(0, py.length() - 1);
								View pronounceView = getLayoutInflater().inflate(R.layout.pinyin, null);
								TextView pronounceText = (TextView) pronounceView.findViewById(R.id.pingyinTV);
								pronounceText.setText("[" + py + "]");
								pronounceLayout.addView(pronounceView);
								pronounceLayout.requestLayout();
							}
						}
					}

					// The button image shows whether the word key is found in any category that
					// isInWordBook checks; onResume repeats this check.
					if (isInWordBook(instance.getWordKey())) {
						addToWordBookBtn.setImageResource(R.drawable.btn_addscb_added);
					} else {
						addToWordBookBtn.setImageResource(R.drawable.btn_addscb);
					}
					// The tag holds the WordResult that the addToScb click reads back.
					addToWordBookBtn.setTag(instance);
					addToWordBookBtn.setVisibility(View.VISIBLE);// 添加到单词本按钮显示
				} else {
					addToWordBookBtn.setTag(""); // 把原来的清一下，以免可能点到原来的
					addToWordBookBtn.setVisibility(View.GONE);
				}
			}
			// 释义项标签
			{
				// Type names are joined by colons. For example, "define:sentence" gives two tabs
				// and, for status -2, two pages.
				String typeSummary = instance.getTypeSummary();

				String[] types = typeSummary.split(":");
				setupTabs(types);
				// Status chooses the layout: -1 builds one definition page now, -2 builds one
				// lazily loaded page per type, -4 builds a not-found page, and -3 builds nothing
				// here.
				if (instance.getStatus() == -1) {// 单一释义类型
					List pages = new ArrayList();
					View wordView = wordViewBuilder.buildDefinitionView(instance, true);
					if (wordView != null) {
						// The definition is wrapped in a ChildView page inside its scroll view.
						// The page's own wait indicator is hidden because the content is already
						// there.
						ChildView childPageView = (ChildView) inflater.inflate(R.layout.childview, null);
						ScrollView sv = (ScrollView) childPageView.findViewById(R.id.myContentSV);
						View waitView = childPageView.findViewById(R.id.requestingWaitView);
						waitView.setVisibility(View.GONE);
						sv.addView(wordView);
						pages.add(0, childPageView);
					}
					pageAdapter = new PaginationPageAdapter();
					pageAdapter.setDetail(instance);
					contentPager.setAdapter(pageAdapter);
					pageAdapter.setPages(pages);
				} else if (instance.getStatus() == -2) {// 多种释义页面布局

					// Returning here skips the history save, the title bar changes and the switch
					// to child 3 below.
					if (types == null || types.length == 0) {
						return;
					}

					// Retaining as many off-screen pages as there are types keeps loaded pages
					// from being destroyed when the user swipes away.
					contentPager.setOffscreenPageLimit(types.length);
					pageAdapter = new PaginationPageAdapter();
					pageAdapter.setDetail(instance);
					contentPager.setAdapter(pageAdapter);

					// 只有第1页立即加载，其余页标记为未加载
					pageLoaded = new HashMap();
					List pages = new ArrayList();
					for (int k = 0; k < types.length; k++) {
						ChildView childPageView = (ChildView) inflater.inflate(R.layout.childview, null);
						// Each page records its creation time and tab name. The time is handed to
						// the loader thread together with the page index and type.
						childPageView.setAddTime(System.currentTimeMillis());
						childPageView.setTabName(types[k]);

						// Only page 0 is loaded now, by a WordLoaderThread; the other pages start
						// marked false in pageLoaded.
						if (k == 0) {
							new WordLoaderThread(this, 0, childPageView.getAddTime(), types[k], instance).start();
							pageLoaded.put(0, true);
						} else {
							pageLoaded.put(k, false);
						}
						pages.add(k, childPageView);
					}
					pageAdapter.setPages(pages);
					// tabCount is set only in this branch, and highlightTab uses it as its bound.
					tabCount = instance.getTypeCount();
				} else if (instance.getStatus() == -4) {
					List pages = new ArrayList();
					// A not-found view goes in directly as the single page, without a ChildView
					// wrapper.
					View wordView = wordViewBuilder.buildNotFoundView(instance);
					if (wordView != null) {
						pages.add(0, wordView);
					}
					pageAdapter = new PaginationPageAdapter();
					pageAdapter.setDetail(instance);
					contentPager.setAdapter(pageAdapter);
					pageAdapter.setPages(pages);
				} else if (instance.getStatus() == -3) {

				}
			}

			// History is saved only when isError() is true, the same condition that fills the
			// header.
			if (instance.isError()) {
				addToHistory(instance);
			}

			// Switches the title bar to its detail look: logo hidden, home button shown, no left
			// padding and title_bg2. showHomePage reverses these steps.
			if (logoView.getVisibility() == View.VISIBLE) {
				logoView.setVisibility(View.GONE);
			}
			homeBtn.setVisibility(View.VISIBLE);
			searchView.setPadding(0, 0, 0, 0);
			searchInputView.setBackgroundResource(R.drawable.title_bg2);
			historyBtn.setImageResource(R.drawable.historybtn);
			viewFlipper.setDisplayedChild(3); // 切到显示单词释义
			searchEnabled = true; // 单词释义返回后，查询按钮可用
		} else {

			DialogManager.showToastById(getApplicationContext(), R.string.net_requesting_error, 1000);
		}
	}

	/**
	 * Entry point for a query. It ignores null or blank input, normalises spaces, hides the
	 * keyboard, disables searching and puts the word in the box, then either goes online or starts
	 * a DictionaryLookupThread. searchEnabled stays false until showWord, a parse failure, a
	 * network error, a missing network or the back key sets it true.
	 */
	final void search(String word, boolean isGetNet) { // 查单词
		{ // 报活

			com.a.a.a.a(this, "search_word", "dictionary");
		}
		if (null == word || word.trim().length() <= 0) {
			return;
		}
		word = StringUtil.trimSpaces(word);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		searchEnabled = false; // 搜索时禁用搜索
		searchText.setText(word);
		searchText.selectAll();
		downloadTipView.setVisibility(View.GONE); // 先隐藏下词库提示
		// isGetNet is true from getNetDefBtn in onClick and false from searchBtn and searchWord.
		if (isGetNet) {
			searchOnline(word);
		} else {
			setWaitTip(R.string.parser_data);// 设置等待提示
			DictionaryLookupThread thread = new DictionaryLookupThread(this, word);
			thread.start();

		}
	}

	/**
	 * A word counts as in the word book when hasUnsyncedWord finds it in the table of any
	 * category. A non-empty uid queries the categories for that uid; otherwise all categories are
	 * checked. No categories means false.
	 */
	private static boolean isInWordBook(String sourceWord) {
		boolean contains = false;
		List<Category> categoryList;
		String uid = AppPreferences.getInstance().getUid();
		if (uid != null && uid.length() > 0) { // 登录
			categoryList = DataBaseTool.queryCategories(uid, false);
		} else {// 未登录
			categoryList = DataBaseTool.queryAllCategories();
		}
		if (categoryList == null || categoryList.size() <= 0) {
			return contains;
		}
		for (int i = 0; i < categoryList.size(); i++) {
			if (DataBaseTool.hasUnsyncedWord(categoryList.get(i).getTableName(), sourceWord)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Mirror of showSuggestions for child 2. The pressed history icon marks the open list, and
	 * onClick's historyBtn case uses the displayed child to toggle it.
	 */
	private void showHistory() {
		viewFlipper.setDisplayedChild(2); // 切到显示历史列表的页面
		historyList.setSelection(1);
		historyBtn.setImageResource(R.drawable.historybtn_press);
	}

	// 打开每日一句等界面
	private void openEveryDay(int flag) {
		// FLAG is the tag onResume set on the tapped daily button, and SELECT_DATE is today's date
		// string.
		Intent intent = new Intent(this, EveryDayEnglishActivity.class);
		intent.putExtra("FLAG", flag);
		intent.putExtra("SELECT_DATE", StringUtil.getCurrentDateString());
		intent.putExtra("INTENT_FROM", 0);
		startActivity(intent);
	}

	// 请求联想词
	static void requestSuggestions(DictionaryActivity activity, String word) {
		// Without a network nothing happens, and any pending request is kept. With a network the
		// pending request is cancelled first, and a null word leaves no request running.
		if (NetworkUtil.isAnyNetworkConnected()) {
			if (activity.netTask != null) {
				activity.netTask.cancelTask();
				activity.netTask = null;
			}
			if (word != null) {
				// Request id 3 carries no params. Its reply replaces the suggestion items and
				// shows child 1 when the list is non-empty.
				activity.netTask = new SyncTask(activity, 3);
				activity.netTask.execute(URLFactory.getDictQueryUrl(word));
			}
		}
	}

	/**
	 * Shows up to three hot word titles and toggles the loading state: true shows the progress bar
	 * and hides refresh, and false does the reverse. Titles are left as they were when the list is
	 * null or empty, but the loading state still changes.
	 */
	private void showHotWords(boolean flag) {
		if (hotWords != null && hotWords.size() > 0) {
			// The first label uses hotWords.get(0), which exists because the list is non-empty.
			hotWord1Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			hotWord2Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			hotWord3Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			hotWord1Text.getPaint().setAntiAlias(true);
			hotWord2Text.getPaint().setAntiAlias(true);
			hotWord3Text.getPaint().setAntiAlias(true);
			hotWord1Text.setText(((HotWord) hotWords.get(0)).title);
			// A shorter list leaves the labels it does not reach empty.
			hotWord2Text.setText(hotWords.size() > 2 ? ((HotWord) hotWords.get(2)).title : "");
			hotWord3Text.setText(hotWords.size() > 1 ? ((HotWord) hotWords.get(1)).title : "");
		}
		if (flag) {
			// 代表正在加载资源要把刷新按钮隐藏，加载等待动画显示
			progressBar.setVisibility(View.VISIBLE);
			refreshBtn.setVisibility(View.GONE);
		} else {
			// 代表资源加载完毕还原成原加载前状态，加载效果关闭，刷新按钮显示
			progressBar.setVisibility(View.GONE);
			refreshBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing while the overlay is hidden, so repeated calls from several reply paths have no
	 * further effect.
	 */
	final void hideWaitView() {
		if (waitView.getVisibility() == View.VISIBLE) {
			waitView.setVisibility(View.INVISIBLE);
			waitTipText.setText(null);
		}
	}

	// 热点单词
	private void openHotWord(int pos) {
		// pos is the list index chosen in onClick, and the HotWord is passed as a Serializable
		// extra. An empty label of a shorter list opens nothing.
		if (pos >= hotWords.size()) {
			return;
		}
		// The HotWord travels as a Serializable extra under "hot_word_key".
		Intent intent = new Intent(this, HotWordActivity.class);
		intent.putExtra("hot_word_key", (Serializable) hotWords.get(pos));
		startActivity(intent);
	}

	/**
	 * Fetches hot words as request id 7 in hotWordTask. With no network it restores the refresh
	 * button, which undoes the progress bar that loadHotWordsFromAssets showed just before this
	 * call in onCreate.
	 */
	private void refreshHotWords() {
		if (!NetworkUtil.isAnyNetworkConnected()) {
			progressBar.setVisibility(View.GONE);
			refreshBtn.setVisibility(View.VISIBLE);
			DialogManager.showToastById(this, R.string.no_network, 1000);
			return;
		}
		// Only one hot word request runs at a time; a new tap cancels the older one.
		if (hotWordTask != null) {
			hotWordTask.cancelTask();
			hotWordTask = null;
		}
		progressBar.setVisibility(View.VISIBLE);
		refreshBtn.setVisibility(View.GONE);
		hotWordTask = new SyncTask(this, 7);
		hotWordTask.execute("http://api.wordbook.example/api/article/hotwords_for_win8/3");
		// 资源加载的逻辑在onSuccess里
	}

	/**
	 * The pager moves to the page whose index the tapped tab carries as its tag, then the tab
	 * highlight follows.
	 */
	private void switchTab(int pos) {
		contentPager.setCurrentItem(pos);
		highlightTab(pos);
	}

	/**
	 * Sums today's task scores and renders a coloured HTML line in the home task text. A zero
	 * total shows the prompt strings; otherwise the total appears in red between two strings. Both
	 * forms end with a link-styled label. Example: scores 2 and 3 show 5.
	 */
	private void updateTaskTip() {
		List<TaskState> todayTaskList = DataBaseTool.getEverydayList();
		int score = 0;
		for (int i = 0; i < todayTaskList.size(); i++) {
			TaskState state = todayTaskList.get(i);

			score = score + state.getScore();
		}
		String info;
		// Zero covers both an empty task list and tasks that all score zero.
		if (score == 0) {
			info = "<font color='#777777'>" + getResources().getString(R.string.taskTip04) + "</font><font color='#777777'>"
					+ getResources().getString(R.string.taskTip05) + "</font>&nbsp;&nbsp;<font color='#236dee'><a href=''>"
					+ getResources().getString(R.string.taskTip03) + "</a></font>";
		} else {
			info = "<font color='#777777'>" + getResources().getString(R.string.taskTip01) + "</font><b><font color='#fa494a'>" + score
					+ "<font></b><font color='#777777'>" + getResources().getString(R.string.taskTip02)
					+ "</font>&nbsp;&nbsp;<font color='#236dee'><a href=''>" + getResources().getString(R.string.taskTip03) + "</a></font>";
		}
		homeTaskText.setText(Html.fromHtml(info));
	}

	/**
	 * Moves the selected look from the current tab to pos. Out-of-range positions are ignored:
	 * with tabCount 3, pos 3 or -1 returns with no change.
	 */
	final void highlightTab(int pos) { // 切换标签
		if (pos < 0 || pos > tabCount - 1) { // 标签不存在
			return;
		}

		// Nothing changes when pos is already selected, so repeated calls for the same page do no
		// work.
		if (selectedTab != pos) { // 如果切换标签，需要改变高亮
			tabViews[selectedTab].setEnabled(true);
			tabViews[selectedTab].setTextColor(getResources().getColor(R.color.word_tab_noselect));
			tabViews[pos].setEnabled(false);
			tabViews[pos].setTextColor(getResources().getColor(R.color.word_tab_select));
			selectedTab = pos;
		}
	}

	/**
	 * Stops any running speaker animation and restores the static icon of the row that was
	 * playing. With nothing playing it only resets the index.
	 */
	final void stopSound() {
		if (soundAnimation != null) {
			soundAnimation.stop();
			soundAnimation = null;
		}
		// The icon fields are set in showWord only for rows that have a sound; the index names
		// which one was animated.
		if (playingSoundIndex == 0) {
			ukSoundIcon.setBackgroundResource(R.drawable.voice1);
		} else if (playingSoundIndex == 1) {
			usSoundIcon.setBackgroundResource(R.drawable.voice1);
		}
		playingSoundIndex = -1;
	}

	// 回到首页
	static void showHomePage(DictionaryActivity activity) {
		// Restores the home look of the title bar (logo, no home button, 10 dp left padding,
		// title_bg1) and shows flipper child 0.
		if (activity.logoView.getVisibility() != View.VISIBLE) {
			activity.logoView.setVisibility(View.VISIBLE);
		}
		activity.homeBtn.setVisibility(View.GONE);
		activity.searchView.setPadding(StringUtil.dpToPx(activity, 10.0F), 0, 0, 0);
		activity.searchInputView.setBackgroundResource(R.drawable.title_bg1);
		activity.historyBtn.setImageResource(R.drawable.historybtn);
		activity.viewFlipper.setDisplayedChild(0);
	}

	@Override
	public final void onError(int requestId) {
		// A failure resets the state its request set up: 7 brings back the refresh button, and 4,
		// 5 and 6 hide the wait overlay, clear netTask and show a toast. A failed suggestion
		// request (3) changes nothing on screen.
		if (requestId == 7) { // 热点事件
			hotWordTask = null;
			refreshBtn.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		// Only a failed word lookup re-enables searching, because search is what disabled it.
		if (requestId == 4) { // 单词查询
			hideWaitView();
			netTask = null;
			DialogManager.showToastById(getApplicationContext(), R.string.net_requesting_error, 1000);
			searchEnabled = true;
		} else if (requestId == 6) { // 添加到单词本
			hideWaitView();
			netTask = null;
			DialogManager.showToastById(this, R.string.memo_addword_fail, 1000);
		} else if (requestId == 5) { // 音频文件
			hideWaitView();
			netTask = null;
			DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
		}
	}

	@Override
	public final void onSuccess(ByteArrayOutputStream bos, int requestId, Object[] params) {
		// Every reply but the hot words (7, in hotWordTask) clears the wait view and the shared
		// slot first. Each request id then handles its own payload.
		if (requestId != 7) {
			hideWaitView(); // 隐藏等待提示
			netTask = null; // 请求已结束
		}
		// An empty or unparsable suggestion list leaves the current page as it is.
		if (requestId == 3) { // 搜索联想词
			List<SuggestionItem> list = SuggestionParser.parseJsonSuggestions(bos.toString());
			if (list != null && list.size() > 0) {
				suggestionAdapter.setItems(list);
				showSuggestions();
			}
		} else if (requestId == 4) { // 单词释义
			WordResult instance = WordParser.parseJson(bos.toString());
			if (instance != null) {
				// The word from the request params replaces the one in the parsed result, so the
				// header shows the searched word.
				instance.setWord((String) params[0]);
				// When isError() is true, the raw reply bytes are stored under the word key and
				// version before the word is shown.
				if (instance.isError()) {
					DataBaseTool.saveWordContent(instance.getWordKey(), instance.getWord(), instance.getVersion(), bos.toByteArray());
				}
				showWord(instance);
			} else { // 解析失败
				DialogManager.showToastById(getApplicationContext(), R.string.parserdatafail, 1000);
				searchEnabled = true;
			}
		} else if (requestId == 5) { // 播放音频
			String word = (String) params[0];
			if (word != null && !"".equals(word)) {
				// Example: word "apple" is saved as the sound directory plus "apple.mp3", the file
				// playSound checks before going online. A failed write plays nothing.
				String soundPath = (DataManager.getSoundDir() + word) + ".mp3"; // 存为mp3，文件名采用单词名
				boolean result = DataManager.writeStream(soundPath, bos);
				if (result) {
					AudioPlayer.playSecondary(soundPath, this);
				}
			}
		} else if (requestId == 6) { // 添加到单词本
			// Only the status field of the reply is read. "ok" and "repeat" are matched
			// case-insensitively; any other value, including null, counts as failure.
			String status = ResponseFieldParser.getValue(bos.toString(), "status");
			if ("ok".equalsIgnoreCase(status)) {
				DialogManager.showToastById(this, R.string.memo_addword_success, 1000);
			} else if ("repeat".equalsIgnoreCase(status)) {
				DialogManager.showToastById(this, R.string.memo_addword_repeat, 1000);
			} else {
				DialogManager.showToastById(this, R.string.memo_addword_fail, 1000);
			}
		} else if (requestId == 7) { // 热点事件
			// Here hotWordTask is cleared, not netTask, which the check at the top leaves alone
			// for id 7.
			hotWordTask = null;
			List list = HotWordParser.parseHotWords(bos.toString());
			if (list != null && list.size() > 0) {
				hotWords = list;
				showHotWords(false);
				// Saving today's date together with hotword.json lets onCreate show this list on
				// later starts the same day without a request.
				AppPreferences.getInstance().setHotDate(StringUtil.formatDate(System.currentTimeMillis())); // 记录今天的日期
				DataManager.writeText(DataManager.getXmlDir() + "hotword.json", bos.toString());
			} else {
				// An empty reply keeps the current list and only ends the loading state.
				progressBar.setVisibility(View.GONE);
				refreshBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Request code 0 is the one voiceBtn passes to startActivityForResult.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// 取得语音的字符
			ArrayList<String> recognResults = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Each recognised phrase becomes a choice in a dialog, and WordChoiceDialogListener
			// receives the same array. An empty result shows the no-voice dialog instead.
			if (!recognResults.isEmpty()) {
				// 重新建立视窗显示
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.voice);
				String[] items = new String[recognResults.size()];
				for (int i = 0; i < items.length; i++) {
					items[i] = recognResults.get(i);
				}
				builder.setItems(items, new WordChoiceDialogListener(this, items));
				AlertDialog window = builder.create();
				window.show();
			} else {
				DialogManager.showNoVoiceDialog(this, new int[] { R.string.ok });
			}
		}
		// The superclass call runs for every request code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id. Several views carry their data in the view tag: the online
		// keyword, the daily flag, the tab index and the history word.
		switch (view.getId()) {
		case R.id.getNetDefBtn: {
			// The tag holds the keyword to fetch online, and passing true skips the local lookup.
			String keyword = (String) view.getTag();
			search(keyword, true);
			break;
		}
		case R.id.getNetDefBtn_textview: {
			Intent intent = new Intent(DictionaryActivity.this, DictionaryDownListActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.homeTaskTV:
			Intent intent = new Intent(this, TaskManageActivity.class);
			startActivity(intent);
			break;
		case R.id.gotoVocabularyView:
			Intent intent2 = new Intent(this, VocalbularyActivity.class);
			startActivity(intent2);
			break;
		// The tag read here is the integer onResume stored, and it becomes the FLAG extra.
		case R.id.everydayBtn1: {
			com.a.a.a.a(this, "everyday_sentencebtn");
			int flag = (Integer) view.getTag();
			openEveryDay(flag);
		}
			break;
		case R.id.everydayBtn2: {
			com.a.a.a.a(this, "everyday_listenerbtn");
			int flag = (Integer) view.getTag();
			openEveryDay(flag);
		}
			break;
		case R.id.everydayBtn3: {
			com.a.a.a.a(this, "everyday_testbtn");
			int flag = (Integer) view.getTag();
			openEveryDay(flag);
		}
			break;
		case R.id.refreash:
			refreshHotWords();
			break;
		// The second and third labels open indexes 2 and 1, matching the titles showHotWords
		// placed on them.
		case R.id.hotWord01:
			openHotWord(0);
			break;
		case R.id.hotWord02:
			openHotWord(2);
			break;
		case R.id.hotWord03:
			openHotWord(1);
			break;
		case R.id.homeBtn: {
			logoView.setVisibility(View.VISIBLE);
			searchText.setText(null);
			updateTaskTip();
			break;
		}
		case R.id.searchBtn: {
			search(searchText.getText().toString(), false);

		}
			break;
		// Asks the platform speech recogniser for free-form text; the reply arrives in
		// onActivityResult with request code 0.
		case R.id.voiceBtn:
			try {
				Intent voiceIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
				voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
				startActivityForResult(voiceIntent, 0);// 取得语音的字符
			} catch (ActivityNotFoundException e) {
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					AlertDialog alert = dialog.create();
					alert.setTitle(getString(R.string.tips));
					alert.setMessage(getString(R.string.voice_msg));
					alert.setButton(getString(R.string.yes), new VoiceSearchDownloadListener(this));
					alert.setButton2(getString(R.string.no), new NoOpDialogListener(this));
					alert.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		// Acts as a toggle. While history is shown it clears the search box; otherwise it loads
		// history from the database and opens it, or shows a toast when there is none.
		case R.id.historyBtn: {
			if (viewFlipper.getDisplayedChild() == 2) {// 正在显示历史列表时清空搜索框
				searchText.setText(null);
			} else {
				List list = DataBaseTool.queryHistory();
				if (list != null && list.size() > 0) {
					historyAdapter.setItems(list);// 更改adapter中的数据
					showHistory();
				} else {
					DialogManager.showToastById(this, R.string.nohistory, 1000);
				}
			}
		}
			break;
		// Only the database is cleared and the search box emptied; the adapter is not changed
		// here.
		case R.id.deleteAllBtn: {
			DataBaseTool.clearHistory();// 删除所有历史记录
			searchText.setText(null);
			break;
		}
		case R.id.deleteSingleIV: {
			
			
			// The history row's delete icon carries the word as its tag. After a successful delete
			// the list is reloaded, and when it comes back empty the search box is cleared
			// instead.
			if(DataBaseTool.deleteHistoryWord((String) view.getTag())){
				List list = DataBaseTool.queryHistory();
				if (list != null && list.size() > 0) {
					historyAdapter.setItems(list);// 更改adapter中的数据
					showHistory();
				} else {
					searchText.setText(null);
				}
			}
			break;
		}
		// Flips the stored preference, then redraws the suggestion rows.
		case R.id.showParaphraseIV: {
			boolean showParaphrase = AppPreferences.getInstance().isShowParaphrase();
			AppPreferences.getInstance().setShowParaphrase(!showParaphrase);
			suggestionAdapter.notifyDataSetChanged();
			break;
		}
		// Each tab's tag is the index setupTabs gave it, equal to its ViewPager page.
		case R.id.wordlable_define: {
			switchTab(((Integer) view.getTag()).intValue());
			break;
		}
		case R.id.wordlable_sentence: {
			switchTab(((Integer) view.getTag()).intValue());
			break;
		}
		case R.id.wordlable_cizu: {
			switchTab(((Integer) view.getTag()).intValue());
			break;
		}
		case R.id.wordlable_jiangjie: {
			switchTab(((Integer) view.getTag()).intValue());
			break;
		}
		case R.id.wordlable_more: {
			switchTab(((Integer) view.getTag()).intValue());
			break;
		}
		case R.id.cikuCloseBtn2_detail: {
			// 关闭词库下载的提示
			downloadTipView.setVisibility(View.GONE);
			// 不再提示词库下载
			AppPreferences.getInstance().hideCikuTip();
			break;
		}
		case R.id.cikuDownLoadTip2TV_detail: {
			// 词库下载
			Intent intent1 = new Intent(this, DictionaryDownListActivity.class);
			startActivity(intent1);
			break;
		}
		case R.id.addToScb: {
			// The tag is the WordResult that showWord set, read back to know which word to add.
			WordResult instance = (WordResult) addToWordBookBtn.getTag();
			if (instance != null) {
				List categoryList = null;
				String uid = AppPreferences.getInstance().getUid();
				if (uid != null && uid.length() > 0) { // 登录
					categoryList = DataBaseTool.queryCategories(uid, false);
				} else {
					categoryList = DataBaseTool.queryAllCategories();
				}
				// 如果分类为空，
				if (categoryList == null || categoryList.size() == 0) {
					// With no categories, the user is sent to the word book tab, reached through
					// the application's bottom tab bar.
					DictApplication.getInstance().getBottomTab().getMemoTabLayout().performClick(); // 跳转到我的单词本
				} else {
					// Otherwise a dialog lists the categories and marks those that already contain
					// the word key. The confirm button's AddWordClickListener gets the dialog, the
					// adapter and the word.
					final Dialog dialog = new Dialog(this, R.style.MyDialog);
					View layout = View.inflate(this, R.layout.recaterglory_dialog, null);
					TextView title = (TextView) layout.findViewById(R.id.title);
					title.setText(getString(R.string.memo_addword));
					ListView listView = (ListView) layout.findViewById(R.id.list);

					CategoryChooserAdapter categoryAdapter2 = new CategoryChooserAdapter(this);
					listView.setAdapter(categoryAdapter2);
					categoryAdapter2.enableExistMark();
					categoryAdapter2.setKeyword(instance.getWordKey());

					categoryAdapter2.setItems(categoryList);
					listView.setOnItemClickListener(new DictionaryCategoryClickListener(this, categoryAdapter2));
					// 确定
					Button sureButton = (Button) layout.findViewById(R.id.sure);
					sureButton.setOnClickListener(new AddWordClickListener(this, dialog, categoryAdapter2, instance));
					// 取消
					Button cancelButton = (Button) layout.findViewById(R.id.cancel);
					cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
					// The content view is set after show(), the same order used by the star level
					// dialog below.
					dialog.show();
					dialog.setContentView(layout);
				}
				break;
			}
			break;
		}
		// Tapping the star icon opens an explanatory dialog. Its HTML text puts a blank line
		// before each of the five level strings.
		case R.id.levelIV: {// 星级
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			View layout = View.inflate(this, R.layout.test_analyze, null);
			TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(R.string.star_level_title);

			TextView fromTV = (TextView) layout.findViewById(R.id.fromTV);
			fromTV.setVisibility(View.GONE);
			TextView sourceTV = (TextView) layout.findViewById(R.id.souceTV);
			String text = getString(R.string.star_level_tip) + "<br>" + "<br>" + getString(R.string.star_level1) + "<br>" + "<br>"
					+ getString(R.string.star_level2) + "<br>" + "<br>" + getString(R.string.star_level3) + "<br>" + "<br>"
					+ getString(R.string.star_level4) + "<br>" + "<br>" + getString(R.string.star_level5);
			sourceTV.setText(Html.fromHtml(text));

			Button sureButton = (Button) layout.findViewById(R.id.sure);
			sureButton.setOnClickListener(new DialogCloseListener(this, dialog));
			dialog.show();
			dialog.setContentView(layout);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds views and listeners, sets backgrounds and paddings, stores the inflater, then
		// loads hot words. The views bound here must exist before showWord or the hot word loaders
		// touch them.
		super.onCreate(savedInstanceState);
		// Hardware volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.dictionary);
		{
			searchInputView = findViewById(R.id.dictInputView);
			logoView = (ImageView) findViewById(R.id.dict_logo);
			voiceBtn = (ImageView) findViewById(R.id.voiceBtn);
			voiceBtn.setOnClickListener(this);
			{
				searchBtn = (ImageView) findViewById(R.id.searchBtn);
				searchBtn.setOnClickListener(this);
				searchText = (EditText) findViewById(R.id.searchText);
				searchText.setSelectAllOnFocus(true);
				searchText.setOnKeyListener(new SearchKeyListener(this));
				searchText.addTextChangedListener(new DictionarySearchTextWatcher(this));
				homeBtn = (ImageView) findViewById(R.id.homeBtn);
				homeBtn.setOnClickListener(this);
				homeBtn.setVisibility(View.INVISIBLE);
			}
		}
		{ // ListView
			viewFlipper = (ViewFlipper) findViewById(R.id.dictViewFlipper);
			historyBtn = (ImageView) findViewById(R.id.historyBtn);
			historyBtn.setOnClickListener(this);
			historyList = (ListView) findViewById(R.id.historyListView);
			historyList.setOnItemClickListener(new DictionaryHistoryClickListener(this));
			historyAdapter = new HistoryAdapter(this, this);
			historyList.setAdapter(historyAdapter);
			suggestionList = (ListView) findViewById(R.id.suggestionListView);
			suggestionList.setOnItemClickListener(new DictionarySuggestionClickListener(this));
			suggestionAdapter = new SuggestionAdapter(this, this);
			suggestionList.setAdapter(suggestionAdapter);
		}
		{
			wordDetailView = findViewById(R.id.wordDetailView);
			// The bitmap is wrapped in a drawable that repeats on both axes, so it tiles across
			// the detail view.
			Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
			BitmapDrawable drawable = new BitmapDrawable(bg);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			drawable.setDither(true);
			wordDetailView.setBackgroundDrawable(drawable);
		}
		{
			pronounceLayout = (FlowLayout) findViewById(R.id.dictPronView);
			addToWordBookBtn = (ImageView) findViewById(R.id.addToScb);
			addToWordBookBtn.setOnClickListener(this);
			wordText = (TextView) findViewById(R.id.wordTV);
			levelIcon = (ImageView) findViewById(R.id.levelIV);
			levelIcon.setOnClickListener(this);
			closeDownloadTipBtn = (ImageView) findViewById(R.id.cikuCloseBtn2_detail);
			closeDownloadTipBtn.setOnClickListener(this);
			downloadTipText = (TextView) findViewById(R.id.cikuDownLoadTip2TV_detail);
			downloadTipText.setOnClickListener(this);
			downloadTipView = findViewById(R.id.cikuDownLoadTip2View_detail);
			defineTab = (TextView) findViewById(R.id.wordlable_define);
			defineTab.setOnClickListener(this);
			sentenceTab = (TextView) findViewById(R.id.wordlable_sentence);
			sentenceTab.setOnClickListener(this);
			cizuTab = (TextView) findViewById(R.id.wordlable_cizu);
			cizuTab.setOnClickListener(this);
			jiangjieTab = (TextView) findViewById(R.id.wordlable_jiangjie);
			jiangjieTab.setOnClickListener(this);
			moreTab = (TextView) findViewById(R.id.wordlable_more);
			moreTab.setOnClickListener(this);
			contentPager = (ViewPager) findViewById(R.id.contentViewPager);
			// Page swipes reach DictionaryPageChangeListener; tab taps go through switchTab.
			contentPager.setOnPageChangeListener(new DictionaryPageChangeListener(this));
			waitView = findViewById(R.id.requstingWaitView);
			waitTipText = (TextView) findViewById(R.id.requstingWaitTips);
		}
		{
			homeTaskText = (TextView) findViewById(R.id.homeTaskTV);
			homeTaskText.setOnClickListener(this);
			// 左边距按屏幕三分之一宽度与图片宽度之差计算
			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_yj01);
			// Left padding is half the gap between a third of the screen width and the width of
			// home_yj01. Example: a 720 px wide screen and a 120 px bitmap give (240 - 120) / 2 =
			// 60 px.
			int onespace = (metric.widthPixels / 3 - bitmap.getWidth()) / 2;
			homeTaskText.setPadding(onespace, homeTaskText.getPaddingTop(), homeTaskText.getPaddingRight(),
					homeTaskText.getPaddingBottom());
		}
		{

			defaultCenterView = findViewById(R.id.defaultCenterView);
			everydayBtn1 = (ImageView) findViewById(R.id.everydayBtn1);
			everydayBtn1.setOnClickListener(this);
			everydayBtn2 = (ImageView) findViewById(R.id.everydayBtn2);
			everydayBtn2.setOnClickListener(this);
			everydayBtn3 = (ImageView) findViewById(R.id.everydayBtn3);
			everydayBtn3.setOnClickListener(this);
			vocabularyView = findViewById(R.id.gotoVocabularyView);
			vocabularyView.setOnClickListener(this);
			vocabularyTitle = (TextView) findViewById(R.id.default_vocabulary_title);
			vocabularyContent = (TextView) findViewById(R.id.default_vocabulary_content);
			defaultLine = findViewById(R.id.default_line);
			everydayLayout = findViewById(R.id.defalult_everyday);
			hotWord1Text = (TextView) findViewById(R.id.hotWord01);
			hotWord2Text = (TextView) findViewById(R.id.hotWord02);
			hotWord3Text = (TextView) findViewById(R.id.hotWord03);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			hotWord1Text.setOnClickListener(this);
			hotWord2Text.setOnClickListener(this);
			hotWord3Text.setOnClickListener(this);
			refreshBtn = (ImageView) findViewById(R.id.refreash);
			refreshBtn.setOnClickListener(this);
			// 按版本设置首页中部的样式
			if ("cet4".equals("cn")) {
				defaultCenterView.setBackgroundResource(R.drawable.define_title_nomarl);
				vocabularyView.setVisibility(View.GONE);
				defaultLine.setVisibility(View.GONE);
				everydayLayout.setPadding(0, 0, 0, 0);
			} else {
				defaultCenterView.setBackgroundResource(R.drawable.home_ervery_bg);
				vocabularyTitle.setText(R.string.vocabulary1);
				vocabularyContent.setText(R.string.vocabulary_tip1);
				defaultLine.setVisibility(View.VISIBLE);
				everydayLayout.setPadding(StringUtil.dpToPx(this, 10.0F), 0, StringUtil.dpToPx(this, 10.0F), StringUtil.dpToPx(this, 7.0F));
				vocabularyView.setVisibility(View.VISIBLE);
			}
		}
		{
			searchView = findViewById(R.id.searchView);
			searchView.setPadding(StringUtil.dpToPx(this, 10.0F), 0, 0, 0);
			// The home button starts GONE; showWord makes it visible and showHomePage hides it
			// again.
			homeBtn.setVisibility(View.GONE);
		}
		// inflater must be set before the first showWord, which inflates ChildView pages with it.
		inflater = getLayoutInflater();
		// 加载热点事件：今天已获取过则读本地保存的hotword.json，否则先读assets中的hotword.txt再向网络请求
		String hotdate = AppPreferences.getInstance().getHotDate();// 先取得之前保存的日期
		// If hot words were fetched today and the saved hotword.json parses to a non-empty list,
		// it is shown without a network call. Otherwise the bundled list is shown first and then
		// refreshed from the network.
		if (hotdate != null && (hotdate == null || hotdate.equals(StringUtil.formatDate(System.currentTimeMillis())))) {
			// The saved file lives in DataManager's XML directory and is written by onSuccess for
			// request 7.
			File fs = new File(DataManager.getXmlDir() + "hotword.json");
			if (fs.exists()) {
				hotWords = HotWordParser.parseHotWords(DataManager.readText(DataManager.getXmlDir() + "hotword.json"));
				if (hotWords != null && hotWords.size() > 0) {
					showHotWords(false);
				} else {// 读不出来，从网络获取
					loadHotWordsFromAssets();
					refreshHotWords();
				}
			} else {// 文件不存在，从网络获取
				loadHotWordsFromAssets();
				refreshHotWords();
			}
		} else {
			loadHotWordsFromAssets();
			refreshHotWords();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: cancel a pending request, then leave suggestions or
		// history by clearing the box, then leave word detail. Only on the home page does it ask
		// about logging out. The key is consumed in every case, so back never finishes the
		// activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancelling clears the shared slot and re-enables search, since no reply will come to
			// do it.
			if (waitView.getVisibility() == View.VISIBLE) {// 正在等待时，隐藏等待提示并取消请求
				waitView.setVisibility(View.INVISIBLE);
				waitTipText.setText(null);
				searchEnabled = true;
				if (netTask != null) {
					netTask.cancelTask();
					netTask = null;
				}
			} else if (viewFlipper.getDisplayedChild() == 1) {// 当前显示联想词列表
				searchText.setText(null);// 搜索框里为空
			} else if (viewFlipper.getDisplayedChild() == 2) {// 当前显示查词历史列表
				searchText.setText(null);
			} else if (wordDetailView.getVisibility() == View.VISIBLE) {// 单词详情页显示
				logoView.setVisibility(View.VISIBLE);
				searchText.setText(null);
			} else {
				// On the home page, back opens the logout dialog instead of closing the screen.
				DialogManager.getInstance().showLogoutDialog(this);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.a(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Reloads on each resume: daily button icons and tags from today's read flags, the task
		// tip, the word-book mark of the shown word and the history list.
		super.onResume();
		com.a.a.a.b(this);
		DictApplication.getInstance().setCurrentActivity(this); // 记录当前显示的Activity
		// 显示每日一句根据每日一句的阅读情况
		String result = DataBaseTool.getEverydayRead(StringUtil.getCurrentDateString());// 取得今天每日一句的阅读情况
		// 设置每日一句的标志在这里设置状态
		char ch_pressure;
		char yt_pressure;
		char yl_pressure;
		// The read-state string holds one character per daily item, where '0' means unread. Each
		// branch reads three positions and tags each button with the position it read, which
		// openEveryDay passes on as FLAG.
		if ("cet4".equals("kaoyan")) {
			ch_pressure = result.charAt(3);
			everydayBtn1.setTag(3);
			if ("0".equals(String.valueOf(ch_pressure))) {
				everydayBtn1.setImageResource(R.drawable.home_yj01);// 通过未读标记切换例句
			} else {
				everydayBtn1.setImageResource(R.drawable.home_yj02);// 通过已读标记切换例句
			}
			// 设置每日一听的标志在这里设置状态
			yt_pressure = result.charAt(4);
			everydayBtn2.setTag(4);
			if ("0".equals(String.valueOf(yt_pressure))) {
				everydayBtn2.setImageResource(R.drawable.home_yt01);// 通过未读标记切换听力
			} else {
				everydayBtn2.setImageResource(R.drawable.home_yt02);// 通过已读标记切换听力
			}
			// 设置每日一练的标志在这里设置状态
			yl_pressure = result.charAt(5);
			everydayBtn3.setTag(5);
			if ("0".equals(String.valueOf(yl_pressure))) {
				everydayBtn3.setImageResource(R.drawable.home_yl01);// 通过未读标记切换测试
			} else {
				everydayBtn3.setImageResource(R.drawable.home_yl02);// 通过已读标记切换测试
			}
		} else if ("cet4".equals("gaokao")) {
			ch_pressure = result.charAt(6);
			everydayBtn1.setTag(6);
			if ("0".equals(String.valueOf(ch_pressure))) {
				everydayBtn1.setImageResource(R.drawable.home_bx01);// 通过未读标记切换例句
			} else {
				everydayBtn1.setImageResource(R.drawable.home_bx02);// 通过已读标记切换例句
			}
			// 设置每日一听的标志在这里设置状态
			yt_pressure = result.charAt(1);
			everydayBtn2.setTag(1);
			if ("0".equals(String.valueOf(yt_pressure))) {
				everydayBtn2.setImageResource(R.drawable.home_yt01);// 通过未读标记切换听力
			} else {
				everydayBtn2.setImageResource(R.drawable.home_yt02);// 通过已读标记切换听力
			}
			// 设置每日一练的标志在这里设置状态
			yl_pressure = result.charAt(2);
			everydayBtn3.setTag(2);
			if ("0".equals(String.valueOf(yl_pressure))) {
				everydayBtn3.setImageResource(R.drawable.home_yl01);// 通过未读标记切换测试
			} else {
				everydayBtn3.setImageResource(R.drawable.home_yl02);// 通过已读标记切换测试
			}
		} else {

			// Example: a result starting "010" marks the sentence unread (home_yj01), the
			// listening item read (home_yt02) and the practice item unread (home_yl01).
			ch_pressure = result.charAt(0);
			everydayBtn1.setTag(0);
			if ("0".equals(String.valueOf(ch_pressure))) {
				everydayBtn1.setImageResource(R.drawable.home_yj01);// 通过未读标记切换例句
			} else {
				everydayBtn1.setImageResource(R.drawable.home_yj02);// 通过已读标记切换例句
			}
			// 设置每日一听的标志在这里设置状态
			yt_pressure = result.charAt(1);
			everydayBtn2.setTag(1);
			if ("0".equals(String.valueOf(yt_pressure))) {
				everydayBtn2.setImageResource(R.drawable.home_yt01);// 通过未读标记切换听力
			} else {
				everydayBtn2.setImageResource(R.drawable.home_yt02);// 通过已读标记切换听力
			}
			// 设置每日一练的标志在这里设置状态
			yl_pressure = result.charAt(2);
			everydayBtn3.setTag(2);
			if ("0".equals(String.valueOf(yl_pressure))) {
				everydayBtn3.setImageResource(R.drawable.home_yl01);// 通过未读标记切换测试
			} else {
				everydayBtn3.setImageResource(R.drawable.home_yl02);// 通过已读标记切换测试
			}
		}
		updateTaskTip();
		List history = DataBaseTool.queryHistory();
		// Only a visible word-book button has a WordResult tag to recheck; a hidden one holds an
		// empty string.
		if (addToWordBookBtn != null && addToWordBookBtn.getVisibility() == View.VISIBLE) {
			WordResult instance = (WordResult) addToWordBookBtn.getTag();
			if (instance != null) {
				if (isInWordBook(instance.getWordKey())) {
					addToWordBookBtn.setImageResource(R.drawable.btn_addscb_added);
				} else {
					addToWordBookBtn.setImageResource(R.drawable.btn_addscb);
				}
			}
		}
		historyAdapter.setItems(history);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void notifyError(String url, boolean streamHasError) {
		// A stream error only hides the wait tip. A play error stops the animation and deletes the
		// file, so the next play does not reuse it.
		if (streamHasError) { // 加载音频流发生错误
			hideWaitView();
			DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
		} else {
			stopSound();
			File file = new File(url); // 删除生成的音频文件
			file.delete();
		}
	}

	@Override
	public final void notifyPrepared(boolean primary) {
		// With primary true the wait tip is shown. Otherwise the speaker icon chosen by
		// playingSoundIndex switches to the animation drawable and starts it, and index -1 starts
		// nothing.
		if (primary) {
			setWaitTip(R.string.sound_requesting);
		} else {
			// getBackground returns the drawable just set, which the cast takes as an
			// AnimationDrawable.
			if (playingSoundIndex == 0) {
				ukSoundIcon.setBackgroundResource(R.drawable.pronouce_animation);
				soundAnimation = (AnimationDrawable) ukSoundIcon.getBackground();
			} else if (playingSoundIndex == 1) {
				usSoundIcon.setBackgroundResource(R.drawable.pronouce_animation);
				soundAnimation = (AnimationDrawable) usSoundIcon.getBackground();
			}
			if (soundAnimation != null) {
				soundAnimation.start();
			}
		}
	}

	@Override
	public final void notifyCompleted(boolean primary) {
		// Mirrors notifyPrepared: primary ends by hiding the wait tip; otherwise the icon
		// animation stops and the index resets.
		if (primary) {
			hideWaitView();
		} else {
			stopSound();
		}
	}
}
