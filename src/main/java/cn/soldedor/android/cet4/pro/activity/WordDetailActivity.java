/*
 * Shows one dictionary entry taken from the application's search history and lets the user step
 * left and right through that list. A lookup runs on WordDetailLookupThread, and showWord then
 * rebuilds the star level, pronunciation rows, tab headers and pager pages from the resulting
 * WordResult. Online lookups (request type 4) and sound downloads (type 5) run through SyncTask,
 * and the results come back to onSuccess or onError; starting a new SyncTask cancels the pending
 * one, so requestTask holds at most one request. wordIndex changes only when a word really
 * displays, by the pending navDirection, and sound playback state moves through playingIndex and
 * the PlaybackCallback methods that animate the speaker icons.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.PaginationPageAdapter;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryViewBuilder;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.parser.WordParser;
import cn.soldedor.android.cet4.pro.util.AudioPlayer;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.PlaybackCallback;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;
import cn.soldedor.android.cet4.pro.view.ChildView;
import cn.soldedor.android.cet4.pro.view.FlowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 释义详情界面
public class WordDetailActivity extends Activity implements View.OnClickListener, SyncCallback,
        PlaybackCallback {
    ImageView amSoundView;
    private int navDirection;
    private TextView jiangjieTab;
    private TextView sentenceTab;
    private RelativeLayout downloadTipView;
    private FlowLayout pronFlowLayout;
    private LayoutInflater inflater;
    private TextView[] tabViews;
    /**
     * Position in wordList of the entry on screen; the left and right buttons read neighbours
     * relative to it.
     */
    private int wordIndex;
    ViewPager contentPager;
    /**
     * Index into tabViews of the tab drawn as selected; highlightTab swaps styles from this index
     * to the new one.
     */
    private int currentTab;
    PaginationPageAdapter pageAdapter;
    ImageView enSoundView;
    /**
     * Search history from DictApplication, read in onCreate; each element is cast to WordDetail
     * when it is used.
     */
    private List wordList;
    SyncTask requestTask;
    /**
     * Built only for status -2 results: page index mapped to whether its content thread has been
     * started. Page 0 is true once it is built, and the other pages are false.
     */
    HashMap<Integer, Boolean> pageLoadedMap;
    private ImageView closeBtn;
    private TextView titleTV;
    private ImageView leftNavBtn;
    private ImageView rightNavBtn;
    private View wordDetailView;
    private ImageView addToScbBtn;
    private TextView wordTV;
    private ImageView levelIV;
    /**
     * Set from getTypeCount only when a status -2 result is shown; highlightTab ignores any page
     * outside 0 to pageCount - 1.
     */
    private int pageCount;
    private TextView defineTab;
    private TextView cizuTab;
    private TextView moreTab;
    /**
     * 0 means the English speaker icon is active, 1 the American one, -1 none; stopSound resets it
     * to -1.
     */
    int playingIndex;
    private View requestWaitView;
    private TextView requestWaitTips;
    DictionaryViewBuilder wordViewBuilder;
    Handler handler;
    private android.graphics.drawable.AnimationDrawable soundAnimation;
    private android.view.View.OnClickListener itemClickListener;
    private android.view.View.OnClickListener sentenceClickListener;
    private android.text.Html.ImageGetter imageGetter;

    /**
     * Every listener and helper gets this activity, so they can reach its fields and its static
     * accessors.
     */
    public WordDetailActivity() {
        playingIndex = -1;
        tabViews = null;
        requestTask = null;
        wordIndex = 0;
        handler = new WordDetailHandler(this);
        imageGetter = new PronounceImageGetter(this);
        itemClickListener = new WordDetailTagClickListener(this);
        sentenceClickListener = new WordDetailTagSearchListener(this);
    }

    /**
     * Clears the wait text only when the overlay was visible, so calling this repeatedly is
     * harmless.
     */
    final void hideWaitView() {
        if (requestWaitView.getVisibility() == View.VISIBLE) {
            requestWaitView.setVisibility(View.INVISIBLE);
            requestWaitTips.setText(null);
        }
    }

    /**
     * Static entry point so helper classes in this package can hand a WordResult to the private
     * showWord.
     */
    static void showWord(WordDetailActivity activity, WordResult wordResult) {
        activity.showWord(wordResult);
    }

    /**
     * With no network only a toast is shown and requestTask is left untouched. Otherwise any
     * pending request is cancelled first. The word is passed as the task's extra argument, and
     * onSuccess reads it back as array[0] for request type 4.
     */
    static void searchOnline(WordDetailActivity activity, String word) {
        if (!NetworkUtil.isAnyNetworkConnected()) {
            DialogManager.showToastById(activity, R.string.no_network, 1000);
        } else {
            if (activity.requestTask != null) {
                activity.requestTask.cancelTask();
                activity.requestTask = null;
            }
            activity.showWaitMessage(activity.getString(R.string.net_requesting));
            activity.requestTask = new SyncTask(activity, 4, new String[]{word});
            activity.requestTask.execute(new String[]{URLFactory.getDictDetailUrl(word)});
        }
    }

    // 优先播放本地发音文件，否则联网下载
    static void playSound(WordDetailActivity activity, String word, boolean american) {
        // A null result means no stored voice exists for this word and accent, so the cached-file
        // and download paths below are tried.
        String soundPath = DictionaryManager.saveVoice(word, american);
        if (soundPath == null) {
            // Without a storage root nothing happens at all: no toast and no request.
            if (DataManager.getStorageRoot() != null) {
                // Cache path is the sound directory plus word plus ".mp3", for example
                // "apple.mp3"; onSuccess writes downloads for type 5 to the same path, so the next
                // play of that word finds the file.
                String filePath = new StringBuilder(String.valueOf(DataManager.getSoundDir())).append(word).append(".mp3")
                        .toString();
                if (DataManager.fileExists(filePath)) {
                    AudioPlayer.playSecondary(filePath, activity);
                } else if (!NetworkUtil.isAnyNetworkConnected()) {
                    DialogManager.showToastById(activity, R.string.no_network, 1000);
                } else {
                    if (activity.requestTask != null) {
                        activity.requestTask.cancelTask();
                        activity.requestTask = null;
                    }
                    activity.showWaitMessage(activity.getString(R.string.sound_requesting));
                    // Request type 5 marks a sound download; the word travels as the extra
                    // argument so onSuccess can name the file.
                    activity.requestTask = new SyncTask(activity, 5, new Object[]{word});
                    activity.requestTask.execute(new String[]{URLFactory.getAudioUrl(word)});
                }
            }
        } else {
            AudioPlayer.playSecondary(soundPath, activity);
        }
    }

    /**
     * Replaces whatever was on screen with the given result. The pager, adapter and page map are
     * cleared before the word is checked, so an empty word leaves an empty pager and only shows a
     * toast.
     */
    private void showWord(WordResult wordResult) {
        wordDetailView.setVisibility(View.VISIBLE);
        if (wordViewBuilder == null) {
            wordViewBuilder = new DictionaryViewBuilder(this);
            wordViewBuilder.setImageGetter(imageGetter);
            wordViewBuilder.setSentenceClickListener(sentenceClickListener);
            wordViewBuilder.setItemClickListener(itemClickListener);
            wordViewBuilder.setNetDefClickListener(this);
        }
        // Old pages are removed and the adapter and load map dropped, so pages from the previous
        // word cannot mix with the new ones.
        if (contentPager.getChildCount() > 0) {
            contentPager.removeAllViews();
        }
        pageAdapter = null;
        pageLoadedMap = null;
        String word = wordResult.getWord();
        if (word == null || word.length() == 0) {
            DialogManager.showToastById(getApplicationContext(), R.string.net_requesting_error, 1000);
        } else {
            // The pending navigation step is applied only once a word really displays: -1 for
            // left, +1 for right, 0 on the first load and for a word tapped on the page.
            wordIndex = wordIndex + navDirection;
            wordTV.setText(wordResult.getWord());
            int level = wordResult.getLevel();
            int resId = -1;
            // Level to drawable: 1 gives word_star1, 2 and 3 both give word_star3, 4 gives
            // word_star4 and 5 gives word_star5; any other level hides the star view.
            if (level > 0 && level <= 5) {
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
                if (resId > 0) {
                    levelIV.setImageResource(resId);
                    levelIV.setVisibility(View.VISIBLE);
                } else {
                    levelIV.setVisibility(View.GONE);
                }
            } else {
                levelIV.setVisibility(View.GONE);
            }
            // Pronunciation rows from the previous word are removed before the new ones are added.
            if (pronFlowLayout.getChildCount() > 0) {
                pronFlowLayout.removeAllViews();
            }
            // The pronunciation area is rebuilt only when isError() is true; isEc() then chooses
            // the English and American phonetic rows over the pinyin row.
            if (wordResult.isError()) {
                if (wordResult.isEc()) {
                    View enPronounceView = getLayoutInflater().inflate(R.layout.pronounce, null);
                    TextView enPronounceText = (TextView) enPronounceView.findViewById(R.id.pronTV);
                    enPronounceText.setTypeface(DictApplication.lucidaTypeface);
                    // Label is the English symbol string, then the phonetic in brackets, for
                    // example symbol_en followed by "[ˈæpl]".
                    if (wordResult.getEnPhonetic() != null && wordResult.getEnPhonetic().length() > 0) {
                        StringBuilder enLabel = new StringBuilder(String.valueOf(getString(R.string.symbol_en)));
                        enLabel.append("[");
                        enLabel.append(wordResult.getEnPhonetic());
                        enLabel.append("]");
                        enPronounceText.setText(enLabel.toString());
                    }
                    // When a sound exists but no phonetic does, the label falls back to the bare
                    // symbol so the row still shows and can be tapped to play.
                    if (wordResult.getEnSound() != null && wordResult.getEnSound().length() > 0) {
                        enSoundView = (ImageView) enPronounceView.findViewById(R.id.soundIV);
                        enSoundView.setVisibility(View.VISIBLE);
                        enPronounceView.setOnClickListener(new WordDetailEnSoundClickListener(this, wordResult));
                        if (enPronounceText.getText().toString().length() <= 0) {
                            enPronounceText.setText(R.string.symbol_en);
                        }
                    }
                    // A row with neither a phonetic nor a sound has no text and is not added.
                    if (enPronounceText.getText().toString().length() > 0) {
                        // 18dp of right padding and 4dp of bottom padding space the rows apart
                        // inside the flow layout.
                        enPronounceView.setPadding(0, 0, StringUtil.dpToPx(this, 18F), StringUtil.dpToPx(this, 4F));
                        pronFlowLayout.addView(enPronounceView);
                        pronFlowLayout.requestLayout();
                    }
                    View amPronounceView = getLayoutInflater().inflate(R.layout.pronounce, null);
                    TextView amPronounceText = (TextView) amPronounceView.findViewById(R.id.pronTV);
                    amPronounceText.setTypeface(DictApplication.lucidaTypeface);
                    if (wordResult.getAmPhonetic() != null && wordResult.getAmPhonetic().length() > 0) {
                        StringBuilder amLabel = new StringBuilder(String.valueOf(getString(R.string.symbol_am)));
                        amLabel.append("[");
                        amLabel.append(wordResult.getAmPhonetic());
                        amLabel.append("]");
                        amPronounceText.setText(amLabel.toString());
                    }
                    if (wordResult.getAmSound() != null && wordResult.getAmSound().length() > 0) {
                        amSoundView = (ImageView) amPronounceView.findViewById(R.id.soundIV);
                        amSoundView.setVisibility(View.VISIBLE);
                        // The American sound string is kept as the icon's tag; the English icon
                        // gets no tag.
                        amSoundView.setTag(wordResult.getAmSound());
                        amPronounceView.setOnClickListener(new WordDetailAmSoundClickListener(this, wordResult));
                        if (amPronounceText.getText().toString().length() <= 0) {
                            amPronounceText.setText(R.string.symbol_am);
                        }
                    }
                    if (amPronounceText.getText().toString().length() > 0) {
                        amPronounceView.setPadding(0, 0, StringUtil.dpToPx(this, 18F), StringUtil.dpToPx(this, 4F));
                        pronFlowLayout.addView(amPronounceView);
                        pronFlowLayout.requestLayout();
                    }
                } else {
                    List list = wordResult.getPinyinList();
                    if (list != null && list.size() > 0) {
                        String s = "";
                        // Joins the entries with a trailing comma, which is cut off below; for
                        // example "hǎo" and "hào" give "hǎo,hào," and then "[hǎo,hào]".
                        for (int i = 0; i < list.size(); i++) {
                            s = (new StringBuilder(String.valueOf(s))).append((String) list.get(i)).append(",").toString();
                        }

                        if (s.length() > 0) {
                            s = s.substring(0, s.length() - 1);
                            View view = getLayoutInflater().inflate(R.layout.pinyin, null);
                            ((TextView) view.findViewById(R.id.pingyinTV)).setText((new StringBuilder("[")).append(s).append("]").toString());
                            pronFlowLayout.addView(view);
                            pronFlowLayout.requestLayout();
                        }
                    }
                }
            }
            addToScbBtn.setVisibility(View.GONE);
            String typeSummary = wordResult.getTypeSummary();
            // Tab names in page order, for example "define:sentence:more" gives three tabs and
            // three pages; getTypeSummary must not return null or this line throws.
            String[] types = typeSummary.split(":");
            setupTabs(types);
            // Status -1 builds a single definition page at once, -2 builds one lazily filled page
            // per tab, -4 shows a not-found page, and any other status leaves the pager empty.
            if (wordResult.getStatus() == -1) {
                List pages = new ArrayList();
                View wordView = wordViewBuilder.buildDefinitionView(wordResult, Boolean.valueOf(false));
                if (wordView != null) {
                    pages.add(0, wordView);
                }
                pageAdapter = new PaginationPageAdapter();
                pageAdapter.setDetail(wordResult);
                // The adapter is attached before its pages are set, in each of the three branches.
                contentPager.setAdapter(pageAdapter);
                pageAdapter.setPages(pages);
            } else {
                if (wordResult.getStatus() == -2) {
                    if (types == null || types.length == 0) {
                        return;
                    }
                    // A limit equal to the number of tabs keeps every page alive as the user
                    // swipes, so filled pages are not destroyed and rebuilt.
                    contentPager.setOffscreenPageLimit(types.length);
                    pageAdapter = new PaginationPageAdapter();
                    pageAdapter.setDetail(wordResult);
                    contentPager.setAdapter(pageAdapter);
                    pageLoadedMap = new HashMap();
                    List pages = new ArrayList();
                    for (int i = 0; i < types.length; i++) {
                        ChildView childPageView = (ChildView) inflater.inflate(R.layout.childview, null);
                        // The same timestamp is handed to the content thread together with the
                        // page index and tab name.
                        childPageView.setAddTime(System.currentTimeMillis());
                        childPageView.setTabName(types[i]);
                        // Only the first page's content thread is started here; the other pages
                        // are flagged false in pageLoadedMap.
                        if (i == 0) {
                            (new WordDetailContentThread(this, 0, childPageView.getAddTime(), types[i], wordResult)).start();
                            pageLoadedMap.put(0, true);
                        } else {
                            pageLoadedMap.put(i, false);
                        }
                        pages.add(i, childPageView);
                    }

                    pageAdapter.setPages(pages);
                    pageCount = wordResult.getTypeCount();
                    return;
                }
                if (wordResult.getStatus() == -4) {
                    List pages = new ArrayList();
                    View wordView = wordViewBuilder.buildNotFoundView(wordResult);
                    if (wordView != null) {
                        pages.add(0, wordView);
                    }
                    pageAdapter = new PaginationPageAdapter();
                    pageAdapter.setDetail(wordResult);
                    contentPager.setAdapter(pageAdapter);
                    pageAdapter.setPages(pages);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Showing is idempotent: if the overlay is already visible only its text is replaced.
     */
    private void showWaitMessage(String msg) {
        if (requestWaitView.getVisibility() == View.INVISIBLE) {
            requestWaitView.setVisibility(View.VISIBLE);
        }
        requestWaitTips.setText(msg);
    }

    /**
     * Hides all five tab headers, then shows one for each known name in order, tags it with its
     * page index and stores it at that index in tabViews. The define branch always takes the
     * selected look; each other name takes it only if no earlier tab has. For
     * "define:sentence:more" the tags are 0, 1 and 2, with only define selected. A name matching
     * none of the five leaves a null slot.
     */
    private void setupTabs(String[] tabs) {
        defineTab.setVisibility(View.GONE);
        sentenceTab.setVisibility(View.GONE);
        cizuTab.setVisibility(View.GONE);
        jiangjieTab.setVisibility(View.GONE);
        moreTab.setVisibility(View.GONE);
        if (tabs != null && tabs.length > 0) {
            tabViews = new TextView[tabs.length];
            boolean tag = false;
            for (int i = 0; i < tabs.length; i++) {
                if ("define".equals(tabs[i])) {
                    defineTab.setEnabled(false);
                    defineTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                    defineTab.setClickable(true);
                    defineTab.setVisibility(View.VISIBLE);
                    defineTab.setTag(Integer.valueOf(i));
                    tabViews[i] = defineTab;
                    tag = true;
                } else if ("sentence".equals(tabs[i])) {
                    sentenceTab.setEnabled(tag);
                    if (!tag) {
                        sentenceTab.setEnabled(false);
                        sentenceTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                        tag = true;
                    } else {
                        sentenceTab.setEnabled(true);
                        sentenceTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
                    }
                    sentenceTab.setClickable(true);
                    sentenceTab.setTag(Integer.valueOf(i));
                    sentenceTab.setVisibility(View.VISIBLE);
                    tabViews[i] = sentenceTab;
                } else if ("cizu".equals(tabs[i])) {
                    cizuTab.setEnabled(tag);
                    if (!tag) {
                        cizuTab.setEnabled(false);
                        cizuTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                        tag = true;
                    } else {
                        cizuTab.setEnabled(true);
                        cizuTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
                    }
                    cizuTab.setClickable(true);
                    cizuTab.setTag(Integer.valueOf(i));
                    cizuTab.setVisibility(View.VISIBLE);
                    tabViews[i] = cizuTab;
                } else if ("jiangjie".equals(tabs[i])) {
                    jiangjieTab.setEnabled(tag);
                    if (!tag) {
                        jiangjieTab.setEnabled(false);
                        jiangjieTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                        tag = true;
                    } else {
                        jiangjieTab.setEnabled(true);
                        jiangjieTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
                    }
                    jiangjieTab.setClickable(true);
                    jiangjieTab.setTag(Integer.valueOf(i));
                    jiangjieTab.setVisibility(View.VISIBLE);
                    tabViews[i] = jiangjieTab;
                } else if ("more".equals(tabs[i])) {
                    moreTab.setEnabled(tag);
                    if (!tag) {
                        moreTab.setEnabled(false);
                        moreTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                        tag = true;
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
        // Reset to 0 to match the pager, which starts on its first page after a new adapter.
        currentTab = 0;
    }

    /**
     * Stops any running icon animation and puts the static voice1 image back on whichever speaker
     * was playing.
     */
    final void stopSound() {
        if (soundAnimation != null) {
            soundAnimation.stop();
            soundAnimation = null;
        }
        if (playingIndex == 0) {
            enSoundView.setBackgroundResource(R.drawable.voice1);
        } else {
            if (playingIndex == 1) {
                amSoundView.setBackgroundResource(R.drawable.voice1);
            }
        }
        playingIndex = -1;
    }

    /**
     * Moves the pager first, then restyles the tab headers to match.
     */
    private void selectPage(int page) {
        contentPager.setCurrentItem(page);
        highlightTab(page);
    }

    static void searchWord(WordDetailActivity activity, String word) {
        // A word tapped on the page is no navigation step, so wordIndex stays where it is.
        activity.navDirection = 0;
        activity.searchWord(word);
    }

    /**
     * A null or blank word is ignored, with no wait text and no lookup. Otherwise spaces are
     * trimmed and the lookup runs on a separate thread while the wait overlay shows.
     */
    private void searchWord(String word) {
        com.a.a.a.a(this, "search_word", "dictionary");
        if (word != null && word.trim().length() > 0) {
            String s = StringUtil.trimSpaces(word);
            // 显示等待信息
            showWaitMessage(getString(R.string.parser_data));
            // 提交查词请求
            (new WordDetailLookupThread(this, s)).start();
        }
    }

    /**
     * Out-of-range pages and the already-selected page are ignored. Otherwise the old tab is
     * re-enabled in the unselected colour and the new one disabled in the selected colour.
     * Precondition: tabViews must hold non-null views at both indexes.
     */
    final void highlightTab(int page) {
        if (page < 0 || page > pageCount - 1) {
            return;
        }
        if (currentTab == page) {
            return;
        } else {
            tabViews[currentTab].setEnabled(true);
            tabViews[currentTab].setTextColor(getResources().getColor(R.color.word_tab_noselect));
            tabViews[page].setEnabled(false);
            tabViews[page].setTextColor(getResources().getColor(R.color.word_tab_select));
            currentTab = page;
        }
    }

    /**
     * Any failed request hides the overlay and frees requestTask; type 5 shows the sound toast,
     * type 4 the lookup toast, and other types only clear state.
     */
    @Override
    public final void onError(int requestDataType) {
        hideWaitView();
        requestTask = null;
        if (requestDataType == 5) {
            DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
        }
        if (requestDataType == 4) {
            DialogManager.showToastById(getApplicationContext(), R.string.net_requesting_error, 1000);
        }
    }

    @Override
    public final void onSuccess(ByteArrayOutputStream resultBytes, int requestDataType, Object array[]) {
        hideWaitView();
        requestTask = null;
        // A downloaded sound is saved under the sound directory as word plus ".mp3" and played
        // only if the write succeeds; an empty or null word skips both.
        if (requestDataType == 5) {
            String word = (String) array[0];
            if (word == null || "".equals(word)) {
                return;
            }
            String soundPath = (new StringBuilder(String.valueOf(DataManager.getSoundDir()))).append(word).append(".mp3").toString();
            if (DataManager.writeStream(soundPath, resultBytes)) {
                AudioPlayer.playSecondary(soundPath, this);
            }
        }
        if (requestDataType == 4) {
            // The bytes are decoded with the platform default charset before parsing. The word
            // shown is the one that was requested, not one taken from the response.
            WordResult wordResult = WordParser.parseJson(resultBytes.toString());
            if (wordResult != null) {
                wordResult.setWord((String) array[0]);
                // Only when isError() is true are the raw response bytes stored in the database
                // under the result's key, word and version.
                if (wordResult.isError()) {
                    DataBaseTool.saveWordContent(wordResult.getWordKey(), wordResult.getWord(), wordResult.getVersion(),
                            resultBytes.toByteArray());
                }
                showWord(wordResult);
            } else {
                DialogManager.showToastById(getApplicationContext(), R.string.parserdatafail, 1000);
            }
        }
    }

    /**
     * When primary is true the failure happened while loading, so only the overlay and a toast
     * are handled. Otherwise playback is stopped and the broken file is deleted, so the next play
     * does not reuse it.
     */
    @Override
    public final void notifyError(String soundUrl, boolean primary) {
        if (primary) {
            hideWaitView();
            DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
        } else {
            stopSound();
            (new File(soundUrl)).delete();
        }
    }

    /**
     * primary=true means loading has begun, so the wait text is shown; false starts the icon
     * animation for whichever side is playing.
     */
    @Override
    public final void notifyPrepared(boolean primary) {
        if (primary) {
            showWaitMessage(getString(R.string.sound_requesting));
        } else {
            if (playingIndex == 0) {
                enSoundView.setBackgroundResource(R.drawable.pronouce_animation);
                soundAnimation = (AnimationDrawable) enSoundView.getBackground();
            } else {
                if (playingIndex == 1) {
                    amSoundView.setBackgroundResource(R.drawable.pronouce_animation);
                    soundAnimation = (AnimationDrawable) amSoundView.getBackground();
                }
            }
            // soundAnimation stays null when neither speaker is marked as playing, so nothing is
            // started.
            if (soundAnimation != null) {
                soundAnimation.start();
            }
        }
    }

    /**
     * primary=true means loading has finished, so the wait overlay is hidden; false means playback
     * ended, so the speaker icon is reset.
     */
    @Override
    public final void notifyCompleted(boolean primary) {
        if (primary) {
            hideWaitView();
        } else {
            stopSound();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.closerBtn:
                finish();
                break;
            // Steps to the previous history entry. navDirection -1 is applied in showWord, so a
            // lookup that never displays leaves wordIndex where it was.
            case R.id.vocabularyLeftBtn:
                if (wordList != null && wordList.size() > 0) {
                    if (wordIndex > 0) {
                        WordDetail wordItem = (WordDetail) wordList.get(wordIndex - 1);
                        navDirection = -1;
                        searchWord(wordItem.getWord());
                    } else {
                        DialogManager.showToastById(this, R.string.first, 1000);
                    }
                }
                break;
            case R.id.vocabularyRightBtn:
                // j becomes the last valid index; with 5 entries j is 4, so the right button works
                // while wordIndex is 0 to 3. A null or empty list does nothing.
                int j = wordList != null ? wordList.size() : 0;
                if (j > 0) {
                    j--;
                    if (wordIndex < j) {
                        WordDetail wordItem1 = (WordDetail) wordList.get(wordIndex + 1);
                        navDirection = 1;
                        searchWord(wordItem1.getWord());
                    } else {
                        DialogManager.showToastById(this, R.string.last, 1000);
                    }
                }
                break;
            // Each tab header's tag is the page index set in setupTabs.
            case R.id.wordlable_define:
                selectPage(((Integer) view.getTag()).intValue());
                break;
            case R.id.wordlable_sentence:
                selectPage(((Integer) view.getTag()).intValue());
                break;
            case R.id.wordlable_cizu:
                selectPage(((Integer) view.getTag()).intValue());
                break;
            case R.id.wordlable_jiangjie:
                selectPage(((Integer) view.getTag()).intValue());
                break;
            case R.id.wordlable_more:
                selectPage(((Integer) view.getTag()).intValue());
                break;
            // Explains the star levels in a dialog: a tip followed by the five level texts,
            // separated by blank lines, rendered as HTML.
            case R.id.levelIV:
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                View layout = View.inflate(this, R.layout.test_analyze, null);
                ((TextView) layout.findViewById(R.id.title)).setText(R.string.star_level_title);
                ((TextView) layout.findViewById(R.id.fromTV)).setVisibility(View.GONE);
                TextView sourceTV = (TextView) layout.findViewById(R.id.souceTV);
                StringBuilder text = new StringBuilder(String.valueOf(getString(
                        R.string.star_level_tip)));
                text.append("<br><br>");
                text.append(getString(R.string.star_level1));
                text.append("<br><br>");
                text.append(getString(R.string.star_level2));
                text.append("<br><br>");
                text.append(getString(R.string.star_level3));
                text.append("<br><br>");
                text.append(getString(R.string.star_level4));
                text.append("<br><br>");
                text.append(getString(R.string.star_level5));
                sourceTV.setText(Html.fromHtml(text.toString()));
                ((Button) layout.findViewById(R.id.sure)).setOnClickListener(new WordDetailDismissClickListener(this, dialog));
                // The dialog is shown before its content view is set.
                dialog.show();
                dialog.setContentView(layout);
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.word_detail_layout);
        closeBtn = (ImageView) findViewById(R.id.closerBtn);
        closeBtn.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.wordDetailTV);
        View view = findViewById(R.id.vocalburayContentView);
        // The decoded background bitmap is tiled in both directions and dithered.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeXY(Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        bd.setDither(true);
        view.setBackgroundDrawable(bd);
        wordDetailView = findViewById(R.id.wordDetailView);
        // The detail area stays invisible until showWord displays a word.
        wordDetailView.setVisibility(View.INVISIBLE);
        leftNavBtn = (ImageView) findViewById(R.id.vocabularyLeftBtn);
        leftNavBtn.setOnClickListener(this);
        rightNavBtn = (ImageView) findViewById(R.id.vocabularyRightBtn);
        rightNavBtn.setOnClickListener(this);
        requestWaitView = findViewById(R.id.requstingWaitView);
        requestWaitTips = (TextView) findViewById(R.id.requstingWaitTips);
        pronFlowLayout = (FlowLayout) findViewById(R.id.dictPronView);
        addToScbBtn = (ImageView) findViewById(R.id.addToScb);
        addToScbBtn.setVisibility(View.GONE);
        wordTV = (TextView) findViewById(R.id.wordTV);
        levelIV = (ImageView) findViewById(R.id.levelIV);
        levelIV.setOnClickListener(this);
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
        contentPager.setOnPageChangeListener(new WordDetailPageChangeListener(this));
        inflater = getLayoutInflater();
        downloadTipView = (RelativeLayout) findViewById(R.id.cikuDownLoadTip2View_detail);
        downloadTipView.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Defaults to 0 when the intent carries no INDEX.
        wordIndex = intent.getIntExtra("INDEX", 0);
        wordList = DictApplication.getInstance().getSearchHistory();
        String intentValue = intent.getStringExtra("TITLE");
        titleTV.setText(intentValue);
        // 0 so the first word displayed does not move wordIndex.
        navDirection = 0;
        // A lookup starts only when the index is inside the history list; otherwise the screen
        // stays with the detail area hidden.
        if (wordList != null && wordIndex < wordList.size()) {
            WordDetail wordItem = (WordDetail) wordList.get(wordIndex);
            searchWord(wordItem.getWord());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Back while the overlay is visible cancels any pending SyncTask and hides the overlay
        // instead of leaving. A second back press then finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (requestWaitView.getVisibility() == View.VISIBLE) {
                requestWaitView.setVisibility(View.INVISIBLE);
                requestWaitTips.setText(null);
                if (requestTask != null) {
                    requestTask.cancelTask();
                    requestTask = null;
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        DictApplication.getInstance().setCurrentActivity(this);
    }

}
