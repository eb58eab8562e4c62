/*
 * Runs a dictionary lookup screen where a typed or spoken word is searched either locally on a
 * background thread or online through SyncTask, and the result is shown as a tabbed, paged word
 * view. A ViewFlipper switches between four children: 0 is the start screen, 1 the suggestion
 * list, 2 the history list and 3 the word detail. Network replies come back through onSuccess and
 * onError, keyed by request type: 3 is suggestions, 4 is word detail, 5 is audio and 6 is the
 * notebook add status. Audio progress arrives through the PlaybackCallback methods, which drive
 * either the wait overlay or the speaker icon animation. The fields requestTask, searchIdle,
 * playingSide and the tab and page fields are shared state between these paths, and the helper
 * listeners and threads created with this call back into the package-private methods.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryViewBuilder;
import cn.soldedor.android.cet4.pro.dictionary.HistoryAdapter;
import cn.soldedor.android.cet4.pro.dictionary.HistoryItem;
import cn.soldedor.android.cet4.pro.dictionary.PaginationPageAdapter;
import cn.soldedor.android.cet4.pro.dictionary.SuggestionAdapter;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.parser.ResponseFieldParser;
import cn.soldedor.android.cet4.pro.parser.SuggestionParser;
import cn.soldedor.android.cet4.pro.parser.WordParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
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

public class QuickSearchActivity extends Activity implements View.OnClickListener,
        SyncCallback, PlaybackCallback {

    /**
     * The five tab labels above the pager; updateTabs shows only those named in the result's type
     * summary and tags each one with its page index.
     */
    private TextView defineTab;
    private TextView sentenceTab;
    private TextView cizuTab;
    private TextView jiangjieTab;
    private TextView moreTab;
    /**
     * Page count taken from the result in paged mode; highlightTab ignores any position outside 0
     * to pageCount-1.
     */
    private int pageCount;
    /**
     * Index into tabViews of the tab currently drawn as selected; updateTabs resets it to 0.
     */
    private int selectedTab;
    
    
    /**
     * Overlay shown during lookups and downloads; the back key checks its visibility to decide
     * whether to cancel the pending request.
     */
    private View waitView;
    private TextView waitTipsText; 
    /**
     * Per-page rendered flags in paged mode (status -2), keyed by page index; null in every other
     * mode because showWord clears it first.
     */
    HashMap<Integer, Boolean> pageLoaded;
    /**
     * Built lazily on the first showWord call and reused for later words, keeping the listeners it
     * was given.
     */
    DictionaryViewBuilder wordViewBuilder;
    /**
     * Speaker icons of the word currently shown; stopPronounce and notifyPrepared swap their
     * backgrounds according to playingSide.
     */
    ImageView ukSoundIV;
    ImageView usSoundIV;
    View searchView;
    View inputView;
    ImageView dictLogo;

	private ImageView voiceBtn;
    private ImageView searchBtn;
    EditText searchText;
    ImageView homeBtn;
    ImageView historyBtn;
    ViewFlipper dictViewFlipper;
    private LayoutInflater layoutInflater;

    private ListView suggestionListView;
    SuggestionAdapter suggestionAdapter;

    private ListView historyListView;
    HistoryAdapter historyAdapter;
    
    private View wordDetailView;
    private FlowLayout pronunciationView;
    private ImageView addToNotebookBtn;
    private TextView wordTV;
    private ImageView levelIV;
    ViewPager contentViewPager;
    PaginationPageAdapter pagerAdapter;

    private RelativeLayout cikuDownloadTipView;
    private AnimationDrawable soundAnimation;
    /**
     * Which speaker icon is animating: 0 is the UK icon, 1 the US icon, -1 none; stopPronounce
     * puts it back to -1.
     */
    int playingSide = -1;

    /**
     * Maps page index to its tab label and has the same length as the type summary array; an entry
     * stays null when its name is not one of the five known tabs.
     */
    private TextView[] tabViews = null;

    /**
     * The one pending network request; every method that starts a request cancels the old one
     * first, and onSuccess and onError both clear it.
     */
    SyncTask requestTask = null;
    /**
     * Set to false by search and back to true once the word is shown, a request fails, the reply
     * cannot be parsed, or the back key cancels the wait.
     */
    boolean searchIdle = true;


    Handler handler = new QuickSearchHandler(this);

    /**
     * These three listeners are handed to the DictionaryViewBuilder in showWord.
     */
    private Html.ImageGetter imageGetter = new PronounceImageGetter(this);
    private View.OnClickListener linkClickListener = new QuickSearchTagClickListener(this);
    private View.OnClickListener tagSearchClickListener = new QuickSearchTagSearchListener(this);

    /**
     * Flips to the suggestion list (child 1) and puts the history button back in its unpressed
     * image.
     */
    final void showSuggestions() {
        dictViewFlipper.setDisplayedChild(1);
        suggestionListView.setSelection(1);
        historyBtn.setImageResource(R.drawable.historybtn);
    }

    /**
     * Keeps the in-memory history list in step with the database. A saveHistory result of 1
     * prepends a new item; 2 moves the existing item with the same word to the front; any other
     * value leaves the list unchanged. The paraphrase is the first base definition when there is
     * one. For example, with the list [b, a, c], saving a that returns 2 gives [a, b, c].
     */
    private void updateHistory(WordResult wordResult){
        int ret = DataBaseTool.saveHistory(wordResult);
        HistoryItem history = new HistoryItem();
        history.setWord(wordResult.getWord());
        if(wordResult.getBaseDefs() != null && wordResult.getBaseDefs().size() > 0){
            history.setParaphrase(wordResult.getBaseDefs().get(0));
        }
        if(ret == 1){
            historyAdapter.getItems().add(0, history);
            historyAdapter.notifyDataSetChanged();
        }else if(ret == 2){
            List<HistoryItem> historyList = historyAdapter.getItems();
            if(historyList != null){
                for(int i = 0; i < historyList.size(); i++){
                    HistoryItem item = historyList.get(i);
                    // Matching is by exact word; only the first match is moved, then the loop
                    // stops.
                    if(wordResult.getWord().equals(item.getWord())){
                        historyList.remove(i);
                        historyList.add(0, history);
                        historyAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    
    /**
     * Called by search when online is true. It starts a type-4 detail request whose reply is
     * handled in onSuccess.
     */
    void requestOnline(String word){
        if (!NetworkUtil.isAnyNetworkConnected()) {
            // Without network access, nothing we can do
            // Search is enabled again here because no reply will come back to do it.
            searchIdle = true;
        	DialogManager.showToastById(this, R.string.no_network, 1000);
        } else {
            if (requestTask != null) {
                requestTask.cancelTask();
                requestTask = null;
            }
            showWaitTips(R.string.net_requesting);
            // Request type 4 is a detail lookup. The word goes in as the first extra, and
            // onSuccess reads it back as params[0] to set the query word.
            requestTask = new SyncTask(this, 4, new String[] {word});
            requestTask.execute(URLFactory.getDictDetailUrl(word));
        }
    }

    // Plays the local sound file if present, otherwise downloads it
    final void playSound(String word, boolean isUs) {
        // A non-null path from saveVoice is played directly; on null the code falls back to the
        // cached mp3 in the sound directory.
        String soundPath = DictionaryManager.saveVoice(word, isUs);
        if (soundPath == null) {
            // With no storage root nothing is played and no message is shown.
            if (DataManager.getStorageRoot() != null) {
                // For the word apple this is the sound directory plus apple.mp3, the same name
                // onSuccess writes type-5 downloads to, so a downloaded file is found here next
                // time.
                String fileName = DataManager.getSoundDir() + word + ".mp3";
                if (DataManager.fileExists(fileName)) {
                    AudioPlayer.playSecondary(fileName, this);
                } else if (!NetworkUtil.isAnyNetworkConnected()) {
                    DialogManager.showToastById(this, R.string.no_network, 1000);
                } else {
                    if (requestTask != null) {
                        requestTask.cancelTask();
                        requestTask = null;
                    }
                    showWaitTips(R.string.sound_requesting);
                    // The word travels as params[0] so that onSuccess can name the saved file
                    // after it.
                    requestTask = new SyncTask(this, 5, new Object[] {word});
                    requestTask.execute(URLFactory.getAudioUrl(word));
                }
            }
        } else {
            AudioPlayer.playSecondary(soundPath, this);
        }
    }

   
    /**
     * Hides all five tabs, then walks the names and shows each known one with its index as tag, so
     * a click leads selectTab to page j. A define tab is always drawn selected; any other tab is
     * drawn selected only when no known tab came before it, and enabled with the unselected color
     * otherwise. For example, define:sentence:more gives define tag 0 selected, sentence tag 1 and
     * more tag 2 unselected.
     */
    private void updateTabs(String[] tabViewNames){
    	defineTab.setVisibility(View.GONE);
        sentenceTab.setVisibility(View.GONE);
        cizuTab.setVisibility(View.GONE);
        jiangjieTab.setVisibility(View.GONE);
        moreTab.setVisibility(View.GONE);
        
        if(tabViewNames != null && tabViewNames.length > 0){
        	tabViews = new TextView[tabViewNames.length];
        	boolean isExits = false;
        	for(int j=0; j <tabViewNames.length; j++){
        		if("define".equals(tabViewNames[j])){
        			defineTab.setEnabled(false);
                    defineTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                    defineTab.setClickable(true);
                    defineTab.setVisibility(View.VISIBLE);
                    defineTab.setTag(j);
                    tabViews[j] = defineTab;
                    isExits = true;
        		}else if("sentence".equals(tabViewNames[j])){
        			sentenceTab.setEnabled(isExits);
        			if(!isExits){
        				sentenceTab.setEnabled(false);
        				sentenceTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                        isExits = true;
        			}else{
        				sentenceTab.setEnabled(true);
        				sentenceTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
        			}
        			sentenceTab.setClickable(true);
        			sentenceTab.setTag(j);
					sentenceTab.setVisibility(View.VISIBLE);
					tabViews[j] = sentenceTab;
        		}else if("cizu".equals(tabViewNames[j])){
        			cizuTab.setEnabled(isExits);
        			if(!isExits){
        				cizuTab.setEnabled(false);
        				cizuTab.setTextColor(getResources().getColor(R.color.word_tab_select));
        				isExits = true;
        			}else{
        			    cizuTab.setEnabled(true);
        			    cizuTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
        			}
        			cizuTab.setClickable(true);
        			cizuTab.setTag(j);
        			cizuTab.setVisibility(View.VISIBLE);
        			tabViews[j] = cizuTab;
        		}else if("jiangjie".equals(tabViewNames[j])){
        			jiangjieTab.setEnabled(isExits);
        			if(!isExits){
        				jiangjieTab.setEnabled(false);
                        jiangjieTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                        isExits = true;
        			}else{
        			    jiangjieTab.setEnabled(true);
        			    jiangjieTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
        			}
        			jiangjieTab.setClickable(true);
        			jiangjieTab.setTag(j);
    				jiangjieTab.setVisibility(View.VISIBLE);
    				tabViews[j] = jiangjieTab;
        		}else if("more".equals(tabViewNames[j])){
        			moreTab.setEnabled(isExits);
        			if(!isExits){
        				moreTab.setEnabled(false);
                        moreTab.setTextColor(getResources().getColor(R.color.word_tab_select));
                        isExits = true;
        			}else{
        			    moreTab.setEnabled(true);
        			    moreTab.setTextColor(getResources().getColor(R.color.word_tab_noselect));
        			}
        			moreTab.setClickable(true);
        			moreTab.setTag(j);
    				moreTab.setVisibility(View.VISIBLE);
    				tabViews[j] = moreTab;
        		}
			}
        }else{
        	// With no names tabViews is null, so highlightTab must not be reached before pageCount
        	// rules the position out.
        	tabViews = null;
        }
        
        // The selected index is reset to the first entry of the array, matching the first page the
        // pager shows.
        selectedTab = 0;
    }

    /**
     * Flips to the history list (child 2) and shows the pressed history button, which onClick
     * checks to decide between opening and closing history.
     */
    private void showHistory() {
        dictViewFlipper.setDisplayedChild(2);
        historyListView.setSelection(1);
        historyBtn.setImageResource(R.drawable.historybtn_press);
    }

    /**
     * Only an INVISIBLE overlay is made visible; the tip text is replaced on every call.
     */
    private void showWaitTips(int wordId) {
        if (waitView.getVisibility() == View.INVISIBLE) {
        	waitView.setVisibility(View.VISIBLE);
        }
        waitTipsText.setText(wordId);
    }

    
    /**
     * Renders a WordResult onto the detail screen. It clears the old pages, rejects an empty word,
     * sets the level stars, rebuilds the pronunciation row, sets up the tabs, builds the pages
     * according to the status, records history, and finally switches to child 3 with searchIdle
     * set to true. It is called from onSuccess for type 4 and with whatever other callers pass in.
     */
    void showWord(WordResult wordResult) {
        if (wordViewBuilder == null) {
            wordViewBuilder = new DictionaryViewBuilder(this);
            wordViewBuilder.setImageGetter(imageGetter);
            wordViewBuilder.setSentenceClickListener(tagSearchClickListener);
            wordViewBuilder.setItemClickListener(linkClickListener);
            wordViewBuilder.setNetDefClickListener(this);
        }
        
        //always clear the old views and objects
        if(contentViewPager.getChildCount() > 0){
        	contentViewPager.removeAllViews();
        }
        // These are cleared before the empty-word check, so a rejected result leaves the pager
        // empty instead of showing the previous word.
        pagerAdapter = null;
        pageLoaded = null;
        
        if(wordResult.getWord() == null || wordResult.getWord().length() == 0){
        	DialogManager.showToastById(getApplicationContext(), R.string.net_requesting_error, 1000);
        	return;
        }
        
        wordTV.setText(wordResult.getWord());
        int star = wordResult.getLevel();
        // Level 1 maps to word_star1, 2 and 3 both map to word_star3, and 4 and 5 to their own
        // images; for example level 2 shows word_star3. Values outside 1 to 5 hide the star view.
        if(star > 0 && star <= 5){
        	int level = -1;
        	switch(star){
        	    case 1:
        	    	level = R.drawable.word_star1;
        	    	break;
        	    case 2:
        	    case 3:
        	    	level = R.drawable.word_star3;
        	    	break;
        	    case 4:
        	    	level = R.drawable.word_star4;
        	    	break;
        	    case 5:
        	    	level = R.drawable.word_star5;
        	    	break;
        	    default:
        	    	break;
        	}
        	// level stays -1 only when no case matched; resource ids are positive.
        	if(level > 0){
        		levelIV.setImageResource(level);
        		levelIV.setVisibility(View.VISIBLE);
        	}else{
        		levelIV.setVisibility(View.GONE);
        	}
        }else{
        	levelIV.setVisibility(View.GONE);
        }
        
        if (pronunciationView.getChildCount() > 0) {
            pronunciationView.removeAllViews();
        }
        
        // The pronunciation row is built only when isError() is true; isEc() chooses between the
        // English phonetic rows and a single pinyin row.
        if(wordResult.isError()){
        	if(wordResult.isEc()){
                LayoutInflater inflater = getLayoutInflater();
                View pron = inflater.inflate(R.layout.pronounce, null);
                TextView v = (TextView) pron.findViewById(R.id.pronTV);
                v.setTypeface(DictApplication.lucidaTypeface);
    			// The label reads symbol_en[phonetic]. When only a sound exists, the label falls
    			// back to the bare symbol so the tappable row is still shown.
    			if (null != wordResult.getEnPhonetic()
    					&& wordResult.getEnPhonetic().length() > 0) {
    				v.setText(getString(R.string.symbol_en) + "["
    						+ wordResult.getEnPhonetic() + "]");
    			}
    			if (null != wordResult.getEnSound()
    					&& wordResult.getEnSound().length() > 0) {
    				this.ukSoundIV = (ImageView) pron.findViewById(R.id.soundIV);
    				this.ukSoundIV.setVisibility(View.VISIBLE);
    				// The whole row, not just the icon, plays the UK sound.
    				pron.setOnClickListener(new QuickSearchUkSoundClickListener(this, wordResult));
    				
    				if(v.getText().toString().length() <= 0){
        				v.setText(R.string.symbol_en);
        			}
    			}
    			// A row with neither a phonetic nor a sound has an empty label and is not added.
    			if(v.getText().toString().length() > 0){
    			    pron.setPadding(0, 0, StringUtil.dpToPx(this, 18.0F), StringUtil.dpToPx(this, 4.0F));
                    pronunciationView.addView(pron);
                    pronunciationView.requestLayout();
    			}
                
                View pronElement = inflater.inflate(R.layout.pronounce, null);
                TextView pronValue = (TextView) pronElement.findViewById(R.id.pronTV);
                pronValue.setTypeface(DictApplication.lucidaTypeface);
    			if (null != wordResult.getAmPhonetic()
    					&& wordResult.getAmPhonetic().length() > 0) {
    				pronValue.setText(getString(R.string.symbol_am) + "["
    						+ wordResult.getAmPhonetic() + "]");
    			}
    			if (wordResult.getAmSound() != null
    					&& wordResult.getAmSound().length() > 0) {
    				this.usSoundIV = (ImageView) pronElement.findViewById(R.id.soundIV);
    				this.usSoundIV.setVisibility(View.VISIBLE);
    				// The US icon carries the sound value in its tag.
    				this.usSoundIV.setTag(wordResult.getAmSound());
    				pronElement.setOnClickListener(new QuickSearchUsSoundClickListener(this, wordResult));
    				if(pronValue.getText().toString().length() <= 0){
    					pronValue.setText(R.string.symbol_am);
        			}
    			}
    			if(pronValue.getText().toString().length() > 0){
    				pronElement.setPadding(0, 0, StringUtil.dpToPx(this, 18.0F), StringUtil.dpToPx(this, 4.0F));
                    pronunciationView.addView(pronElement);
                    pronunciationView.requestLayout();
    			}
        	}else{
        		List<String> pinyin = wordResult.getPinyinList();
        		if(pinyin != null && pinyin.size() > 0){
        			// Pinyin entries are joined with commas and the trailing comma is cut off; for
        			// example [a, b] becomes a,b, and then the label [a,b].
        			String pinyinWord = "";
        			for(int i=0; i<pinyin.size(); i++){
        				String pinyinV = pinyin.get(i);
        				pinyinWord += pinyinV + ",";
        			}
        			
        			if(pinyinWord.length() > 0){
        				pinyinWord = pinyinWord.substring(0, pinyinWord.length() - 1);
        				LayoutInflater inflater = getLayoutInflater();
                        View pronElement = inflater.inflate(R.layout.pinyin, null);
                        TextView pronValue = (TextView) pronElement.findViewById(R.id.pingyinTV);
                        pronValue.setText("[" + pinyinWord + "]");
                        pronunciationView.addView(pronElement);
                        pronunciationView.requestLayout();
        			}
        		}
        	}
        }
        
        
        // The notebook button is hidden for every word shown here.
        addToNotebookBtn.setVisibility(View.GONE);
        String typeSummary = wordResult.getTypeSummary();
        // The type summary lists the tab names separated by colons; for example define:sentence
        // yields two tabs, in that order, and their indexes become page indexes.
        String[] tabViewNames = typeSummary.split(":");
        updateTabs(tabViewNames);
        
        // The status picks the layout. -1 is a single definition page, -2 is one page per tab
        // with lazy rendering, and -4 is a not-found page. Any other value leaves the pager
        // without an adapter.
        if(wordResult.getStatus() == -1){
        	//常规引导页
        	List<View> views = new ArrayList<View>();
        	// The definition page is built at once; if the builder returns null the pager gets an
        	// empty page list.
        	View v = wordViewBuilder.buildDefinitionView(wordResult, false);
        	if(v != null){
        		// The page is wrapped in a ChildView scroll container, and its loading view is
        		// hidden because the content is already in place.
        		ChildView child = (ChildView)layoutInflater.inflate(R.layout.childview, null);
        		ScrollView sv = (ScrollView)child.findViewById(R.id.myContentSV);
        		View requestingView = child.findViewById(R.id.requestingWaitView);
        		requestingView.setVisibility(View.GONE);
        		sv.addView(v);
        		
        		views.add(0, child);
        	}
        	pagerAdapter = new PaginationPageAdapter();
        	pagerAdapter.setDetail(wordResult);
            contentViewPager.setAdapter(pagerAdapter);
            pagerAdapter.setPages(views);
            
        }else if(wordResult.getStatus() == -2){//分页
        	if(tabViewNames == null || tabViewNames.length == 0){
        		return;
        	}
        	
        	// The offscreen limit equals the tab count, so once created no page is destroyed while
        	// swiping.
        	contentViewPager.setOffscreenPageLimit(tabViewNames.length);
        	pagerAdapter = new PaginationPageAdapter();
        	pagerAdapter.setDetail(wordResult);
            contentViewPager.setAdapter(pagerAdapter);
            pageLoaded = new HashMap<Integer, Boolean>();
            
            List<View> views = new ArrayList<View>();
            for(int i=0; i < tabViewNames.length; i++){
            	ChildView child = (ChildView)layoutInflater.inflate(R.layout.childview, null);
            	String tabName = tabViewNames[i];
            	// Each placeholder page is stamped with a creation time and its tab name. Only
            	// page 0 gets a ResultRenderThread now, with that same time and name. For three
            	// tabs pageLoaded starts as {0: true, 1: false, 2: false}.
            	long currTime = System.currentTimeMillis();
            	child.setAddTime(currTime);
            	child.setTabName(tabName);
            	views.add(i, child);
            	if(i == 0){
            	    ResultRenderThread renderThread = new ResultRenderThread(this, 0, currTime, tabName, wordResult);
                	renderThread.start();
                	pageLoaded.put(0, true);
            	}else{
            		pageLoaded.put(i, false);
            	}
            }
            pagerAdapter.setPages(views);
            // pageCount comes from the result's type count, not from the number of tab names.
            pageCount = wordResult.getTypeCount();
            
        }else if(wordResult.getStatus() == -4){//无数据
        	List<View> views = new ArrayList<View>();
        	// A not-found result gets a single page from buildNotFoundView, or no page if the
        	// builder returns null.
        	View v = wordViewBuilder.buildNotFoundView(wordResult);
        	if(v != null){
        		views.add(0, v);
        	}
        	pagerAdapter = new PaginationPageAdapter();
        	pagerAdapter.setDetail(wordResult);
            contentViewPager.setAdapter(pagerAdapter);
            pagerAdapter.setPages(views);
            
        }

        // Only results for which isError() is true are saved to history.
        if(wordResult.isError()){
        	updateHistory(wordResult);
        }

        // Switches the title bar into detail mode: the logo is hidden, the home button is shown
        // and the left padding is removed. resetSearchView reverses each of these steps.
        if(dictLogo.getVisibility() == View.VISIBLE){
        	dictLogo.setVisibility(View.GONE);
        }
        homeBtn.setVisibility(View.VISIBLE);
        searchView.setPadding(0, 0, 0, 0);
        inputView.setBackgroundResource(R.drawable.title_bg2);
        dictViewFlipper.setDisplayedChild(3);
        searchIdle = true;
        historyBtn.setImageResource(R.drawable.historybtn);
    }


    /**
     * Static entry point for helper classes to start a local (offline) search.
     */
    static void searchWord(QuickSearchActivity activity, String word) {
        activity.search(word, false);
    }

    /**
     * Ignores null or blank input. Otherwise it trims the word, hides the soft keyboard, marks the
     * search busy and writes the trimmed word back into the box with all text selected. Online
     * searches go to requestOnline; local ones show the parsing tip and run WordLookupThread off
     * the UI thread.
     */
    final void search(String w, boolean online) {
    	com.a.a.a.a(this, "search_word","quicksearch");
        if (w == null || w.trim().length() <= 0) {
            return;
        }
        String word = StringUtil.trimSpaces(w);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        searchIdle = false;
        searchText.setText(word);
        searchText.selectAll();
        if (online) {
            requestOnline(word);
        } else {
            showWaitTips(R.string.parser_data);
            WordLookupThread thread = new WordLookupThread(this, word);
            thread.start();
        }
    }

    
    /**
     * Only a VISIBLE overlay is hidden, and its text is cleared at the same time.
     */
    final void hideWaitTips() {
        if (waitView.getVisibility() == View.VISIBLE) {
        	waitView.setVisibility(View.INVISIBLE);
        	waitTipsText.setText(null);
        }
    }

    /**
     * Moves the pager and then the tab highlight. highlightTab returns early when the position is
     * already selected, so a second call for the same page does nothing.
     */
    private void selectTab(int index){
    	contentViewPager.setCurrentItem(index);
    	highlightTab(index);
    }

    // Requests suggestions for the typed text when the network allows it
    final void requestSuggestions(String word) {
        // Without a network the call does nothing and shows no message. Any pending request is
        // canceled even when word is null. The type-3 reply is shown only if it parses to a
        // non-empty list.
        if (NetworkUtil.isAnyNetworkConnected()) {
            if (requestTask != null) {
                requestTask.cancelTask();
                requestTask = null;
            }
            if (word != null) {
                requestTask = new SyncTask(this, 3);
                requestTask.execute(URLFactory.getDictQueryUrl(word));
            }
        }
    }
    
    /**
     * Stops the speaker animation and restores the plain voice1 image on whichever icon
     * playingSide names, then marks neither side as playing.
     */
    final void stopPronounce() {
        if(soundAnimation != null){
            soundAnimation.stop();
            soundAnimation = null;
        }
        if (playingSide == 0) {
            ukSoundIV.setBackgroundResource(R.drawable.voice1);
        } else if (playingSide == 1) {
            usSoundIV.setBackgroundResource(R.drawable.voice1);
        }
        playingSide = -1;
    }

    final void highlightTab(int position) {
    	// For example, with pageCount 3 the positions 0 to 2 are accepted and 3 or -1 are ignored.
    	if(position < 0 || position > (pageCount-1)){
    		return;
    	}
        if (selectedTab == position) {
            return;
        }
        
        // Enabled with the unselected color means clickable; the selected tab is disabled so
        // clicking it again does nothing.
        tabViews[selectedTab].setEnabled(true);
        tabViews[selectedTab].setTextColor(getResources().getColor(R.color.word_tab_noselect));
        tabViews[position].setEnabled(false);
        tabViews[position].setTextColor(getResources().getColor(R.color.word_tab_select));
        selectedTab = position;
    }

    // Returns the title bar and flipper to the initial search screen
    final void resetSearchView() {
        if (dictLogo.getVisibility() != View.VISIBLE) {
            dictLogo.setVisibility(View.VISIBLE);
        }
        homeBtn.setVisibility(View.GONE);
        // The 10dp left padding matches the value onCreate sets and undoes the zero padding set by
        // showWord.
        searchView.setPadding(StringUtil.dpToPx(this, 10.0F), 0, 0, 0);
        inputView.setBackgroundResource(R.drawable.title_bg1);
        historyBtn.setImageResource(R.drawable.historybtn);
        dictViewFlipper.setDisplayedChild(0);
    }
    
    /**
     * Clears the overlay and the finished request. Only a type-4 failure releases searchIdle; type
     * 6 and type 5 show their own failure toasts, and a type-3 failure passes silently.
     */
    @Override
    public final void onError(int requestType) {
        hideWaitTips();
        requestTask = null;
        if (requestType == 4) {
        	DialogManager.showToastById(getApplicationContext(), R.string.net_requesting_error, 1000);
            searchIdle = true;
        } else if(requestType == 6){
        	DialogManager.showToastById(this, R.string.memo_addword_fail, 1000);
        }else if(requestType == 5){
        	DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
        }
    }

    
    /**
     * Dispatches a finished request by type after clearing the overlay and requestTask. Type 3
     * fills and shows suggestions only when the list is non-empty, and otherwise leaves the screen
     * as it is. Type 4 parses the detail JSON. Type 5 saves the audio under the word's name and
     * plays it. Type 6 reads the status field.
     */
    @Override
    public final void onSuccess(ByteArrayOutputStream result, int requestType, Object[] params) {
        hideWaitTips();
        requestTask = null;
        if (requestType == 3) {
            List list = SuggestionParser.parseJsonSuggestions(result.toString());
            if (list != null && list.size() > 0) {
                suggestionAdapter.setItems(list);
                showSuggestions();
            }
        } else if (requestType == 4) {
            WordResult wRes = WordParser.parseJson(result.toString());
            if (wRes != null) {
                // params[0] is the word passed to requestOnline, which may differ from the
                // headword the server returns.
                wRes.setWord((String) params[0]);
                if(wRes.isError()){
                    // For results where isError() is true, the raw JSON reply is stored under the
                    // word through writeXml.
                    DataManager.writeXml(wRes.getWord(), result.toString());
                }
                showWord(wRes);
            } else {
                DialogManager.showToastById(getApplicationContext(), R.string.parserdatafail, 1000);
                searchIdle = true;
            }
        } else if (requestType == 5) {
            String word = (String) params[0];
            if (word != null && !"".equals(word)) {
                String fileName = DataManager.getSoundDir() + word + ".mp3";
                // If the write fails, nothing is played and no message is shown.
                boolean writed = DataManager.writeStream(fileName, result);
                if (writed) {
                    AudioPlayer.playSecondary(fileName, this);
                }
            }
        } else if(requestType == 6){
            String response = ResponseFieldParser.getValue(result.toString(), "status");
            // The comparison ignores case: ok and repeat get their own toasts, and any other
            // value, including a missing one, counts as a failure.
            if ("ok".equalsIgnoreCase(response)) {
            	DialogManager.showToastById(this, R.string.memo_addword_success, 1000);
            } else if ("repeat".equalsIgnoreCase(response)) {
            	DialogManager.showToastById(this, R.string.memo_addword_repeat, 1000);
            }else{
		    	DialogManager.showToastById(this, R.string.memo_addword_fail, 1000);
			}
        }
    }


    @Override
    public final void notifyError(String info, boolean primary) {
        // When primary is true the callback concerns a download still in progress, which uses
        // the wait overlay. When it is false it concerns local playback, which uses the speaker
        // icon animation.
        if (primary) {
            hideWaitTips();
            DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
        } else {
            stopPronounce();
            // info is used as the path of the file that failed to play.
            File soundFile = new File(info);
            // The broken sound file is deleted now, so the next tap does not play it again.
            soundFile.delete();
        }
    }

    
    /**
     * Primary preparation shows the download tip. Otherwise the icon named by playingSide gets the
     * animation drawable and it starts. With playingSide at -1 no icon changes, and whatever
     * soundAnimation already holds is started if it is not null.
     */
    @Override
    public final void notifyPrepared(boolean primary) {
        if (primary) {
            showWaitTips(R.string.sound_requesting);
        } else {
            if (playingSide == 0) {
                ukSoundIV.setBackgroundResource(R.drawable.pronouce_animation);
                soundAnimation = (AnimationDrawable) ukSoundIV.getBackground();
            } else if (playingSide == 1) {
                usSoundIV.setBackgroundResource(R.drawable.pronouce_animation);
                soundAnimation = (AnimationDrawable) usSoundIV.getBackground();
            }
            if(soundAnimation != null){
                soundAnimation.start();
            }
        }
    }
    
    /**
     * Ends whichever indicator notifyPrepared started: the overlay for primary, the icon animation
     * otherwise.
     */
    @Override
    public final void notifyCompleted(boolean primary) {
        if (primary) {
            hideWaitTips();
        } else {
            stopPronounce();
        }
    }

    
    /**
     * Request code 0 comes from the voice button. Recognition results are copied into an array and
     * offered in a choice dialog, whose listener gets the same array. An empty result list shows
     * the no-voice dialog. The superclass is called in every case.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	if(requestCode == 0 && resultCode == Activity.RESULT_OK){
    		 ArrayList<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    		
    		 if (!res.isEmpty()) {
                 AlertDialog.Builder searchDialog = new AlertDialog.Builder(this) ;
                 searchDialog.setTitle(R.string.voice) ; 
                 
                 String[] candidateStrings = new String[res.size()];
                 for (int i = 0; i < candidateStrings.length; ++i) {
                     candidateStrings[i] = res.get(i);
                 }
                 searchDialog.setItems(candidateStrings, new ChoiceDialogListener(this, candidateStrings));
                 AlertDialog choiceDialog = searchDialog.create();
                 choiceDialog.show();
           }else{
       			DialogManager.showNoVoiceDialog(this, new int[] { R.string.ok});
       	   }
        }
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	
    /**
     * The tab cases read the page index that updateTabs stored in the tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.wordlable_define:
            selectTab((Integer)v.getTag());
            break;
        case R.id.wordlable_sentence:
        	selectTab((Integer)v.getTag());
            break;
        case R.id.wordlable_cizu:
        	selectTab((Integer)v.getTag());
            break;
        case R.id.wordlable_jiangjie:
        	selectTab((Integer)v.getTag());
            break;
        case R.id.wordlable_more:
        	selectTab((Integer)v.getTag());
            break;
            
        case R.id.showParaphraseIV:
        	// Flips the show-paraphrase preference and redraws the suggestion list so its rows
        	// pick up the new setting.
        	boolean show = false;
        	if(!AppPreferences.getInstance().isShowParaphrase()){
        		show = true;
        	}
        	AppPreferences.getInstance().setShowParaphrase(show);
        	suggestionAdapter.notifyDataSetChanged();
            break;
            
        case R.id.searchBtn:
            search(searchText.getText().toString(), false);
            break;
        case R.id.voiceBtn:
        	// Starts speech recognition with request code 0, which onActivityResult checks. When
        	// no recognizer activity exists, a yes/no dialog is shown instead, and any failure
        	// while building that dialog is only printed.
        	try{
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
				startActivityForResult(intent, 0);
				
			}catch (ActivityNotFoundException e) {
				try {
					final AlertDialog alert = new AlertDialog.Builder(this).create() ;
		            alert.setTitle(getString(R.string.tips)) ;
		            alert.setMessage(getString(R.string.voice_msg)) ;
		            alert.setButton(getString(R.string.yes), new DownloadVoiceSearchListener(this)) ;
		            alert.setButton2(getString(R.string.no), new NoOpDialogListener(this)) ;
		            alert.show() ;
	            } catch (Exception e1) {
	                e1.printStackTrace() ;
	            } 
			}
            break;
        case R.id.historyBtn:
            // While history is on screen the button clears the search text; otherwise it loads
            // history from the database and shows it, or shows a toast if there is none.
            if (dictViewFlipper.getDisplayedChild() == 2) {
                searchText.setText(null);
            } else {
                List<HistoryItem>  histories = DataBaseTool.queryHistory();
                if (histories != null && histories.size() > 0) {
                    historyAdapter.setItems(histories);
                    showHistory();
                } else {
                	DialogManager.showToastById(this, R.string.nohistory, 1000);
                }
            }

            break;
        case R.id.deleteAllBtn:
            // The database is emptied and the search text cleared, but the adapter's items are
            // left as they are.
            DataBaseTool.clearHistory();
            searchText.setText(null);
            break;
        case R.id.deleteSingleIV:
        	// The tag holds the word to delete. After a successful delete the list is reloaded,
        	// and an empty result clears the search text.
        	boolean success = DataBaseTool.deleteHistoryWord((String)v.getTag());
            if(success){
            	List<HistoryItem>  histories = DataBaseTool.queryHistory();
                if (histories != null && histories.size() > 0) {
                    historyAdapter.setItems(histories);
                    showHistory();
                }else{
                	searchText.setText(null);
                }
            }
            
            break;
        case R.id.getNetDefBtn:
            // The tag holds the word, and the search is forced online; the builder receives this
            // activity as its net-definition listener in showWord.
            search((String) v.getTag(), true);
            break;
        case R.id.homeBtn:
            Intent homeIntent = new Intent();
            homeIntent.setClass(this, SplashActivity.class);
            this.startActivity(homeIntent);
            finish();
            break;
            
        case R.id.levelIV:
        	// Opens a dialog that explains the star levels: a tip followed by the five level
        	// texts, separated by blank lines and rendered as HTML. show is called before
        	// setContentView. This case has no break and falls into default, which only breaks.
        	final Dialog sourceDialog = new Dialog(this, R.style.MyDialog);
            View tview = View.inflate(this, R.layout.test_analyze, null);
            ((TextView)tview.findViewById(R.id.title)).setText(R.string.star_level_title);
            ((TextView)tview.findViewById(R.id.fromTV)).setVisibility(View.GONE);
            TextView sourceContent = ((TextView)tview.findViewById(R.id.souceTV));
            
            StringBuffer content = new StringBuffer();
            content.append(getString(R.string.star_level_tip)).append("<br><br>")
            .append(getString(R.string.star_level1)).append("<br><br>")
            .append(getString(R.string.star_level2)).append("<br><br>")
            .append(getString(R.string.star_level3)).append("<br><br>")
            .append(getString(R.string.star_level4)).append("<br><br>")
            .append(getString(R.string.star_level5));
            Spanned sourceSpanned = Html.fromHtml(content.toString());
            sourceContent.setText(sourceSpanned);
            ((Button)tview.findViewById(R.id.sure)).setOnClickListener(new CloseDialogListener(this, sourceDialog));
            sourceDialog.show();
            sourceDialog.setContentView(tview);
            
        default:
            break;
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys adjust the music stream, so pronunciation playback volume can be changed
        // while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.quicksearch);

        // The dictionary is loaded on its own thread when it has not been loaded yet, so onCreate
        // does not wait for it.
        if (!DictionaryManager.isDictLoaded()) {
            new DictionaryLoadThread(this).start();
        }

        inputView = findViewById(R.id.dictInputView);
        dictLogo = (ImageView)findViewById(R.id.dict_logo);
        
        voiceBtn = (ImageView) findViewById(R.id.voiceBtn);
		voiceBtn.setOnClickListener(this);
        
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setSelectAllOnFocus(true);
        searchText.setOnKeyListener(new EnterKeyListener(this));
        searchText.addTextChangedListener(new QuickSearchTextWatcher(this));

        homeBtn = (ImageView) findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(this);
        homeBtn.setVisibility(View.INVISIBLE);

        
        dictViewFlipper = (ViewFlipper) findViewById(R.id.dictViewFlipper);

        /** 2. History ImageView. */
        historyBtn = (ImageView) findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(this);

        
        historyListView = (ListView) findViewById(R.id.historyListView);
        /** 4. Register event listeners */
        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
        /** 5. History data adapter */
        historyAdapter = new HistoryAdapter(this, this);
        historyListView.setAdapter(historyAdapter);

        
        suggestionListView = (ListView) findViewById(R.id.suggestionListView);
        suggestionListView.setOnItemClickListener(new SuggestItemClickListener(this));
        suggestionAdapter = new SuggestionAdapter(this, this);
        suggestionListView.setAdapter(suggestionAdapter);

        wordDetailView = findViewById(R.id.wordDetailView);
        
        // The detail background is a bitmap tiled in both directions with dithering.
        Bitmap bm= BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
		BitmapDrawable  bmpDraw=   new BitmapDrawable(bm);
		bmpDraw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bmpDraw.setDither(true);
		wordDetailView.setBackgroundDrawable(bmpDraw);

        
        pronunciationView = (FlowLayout) findViewById(R.id.dictPronView);
        addToNotebookBtn = (ImageView) findViewById(R.id.addToScb);
        addToNotebookBtn.setOnClickListener(this);
        wordTV = (TextView)findViewById(R.id.wordTV);
        levelIV = (ImageView)findViewById(R.id.levelIV);
        levelIV.setOnClickListener(this);

        /** 8. Word description Tab */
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
        

        /** 9. Word description pager */
        contentViewPager = (ViewPager) findViewById(R.id.contentViewPager);
        contentViewPager.setOnPageChangeListener(new ResultPageChangeListener(this));

        
        waitView = findViewById(R.id.requstingWaitView);
        waitTipsText = (TextView) findViewById(R.id.requstingWaitTips);

        /** 11. CIKU offline pack */
        searchView = findViewById(R.id.searchView);
        searchView.setPadding(StringUtil.dpToPx(this, 10.0F), 0, 0, 0);
        homeBtn.setVisibility(View.GONE);
        cikuDownloadTipView = (RelativeLayout) findViewById(R.id.cikuDownLoadTip2View_detail);
        cikuDownloadTipView.setVisibility(View.GONE);
        
        layoutInflater = getLayoutInflater();
    }

    

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
    /**
     * The back key acts in priority order: a visible wait overlay is hidden and its request
     * canceled with the search released; on the suggestion or history list the search text is
     * cleared; on a visible detail view the logo is shown and the text cleared; otherwise the
     * activity finishes. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (waitView.getVisibility() == View.VISIBLE) {
                waitView.setVisibility(View.INVISIBLE);
                waitTipsText.setText(null);
                searchIdle = true;
                if (requestTask != null) {
                    requestTask.cancelTask();
                    requestTask = null;
                }
            } else if (dictViewFlipper.getDisplayedChild() == 1) {
                searchText.setText(null);
            } else if (dictViewFlipper.getDisplayedChild() == 2) {
                searchText.setText(null);
            } else if(wordDetailView.getVisibility() == View.VISIBLE){
            	dictLogo.setVisibility(View.VISIBLE);
                searchText.setText(null);
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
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
        super.onResume();
        com.a.a.a.b(this);
        // Registers this screen as the application's current activity and reloads history from the
        // database each time the screen comes to the front.
        DictApplication.getInstance().setCurrentActivity(this);
        List<HistoryItem>  histories = DataBaseTool.queryHistory();
        historyAdapter.setItems(histories);
    }

    
    @Override
    protected void onStart() {
        super.onStart();
    }

    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
}
