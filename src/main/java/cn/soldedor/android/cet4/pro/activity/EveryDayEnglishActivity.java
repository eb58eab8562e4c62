/*
 * Shows one day's daily-study content in the mode chosen by the FLAG extra (0 sentence, 1
 * listening, 2 multiple-choice practice, 6 discrimination) and lets the user step between today
 * and up to three days before. loadDay first tries the local cache from DataBaseTool and otherwise
 * starts a SyncTask. The task reports back through onSuccess or onError, and showDay then fills
 * the mode's views and updates the date arrows. Sounds come from a cached file, a download that is
 * then saved, or a direct stream, and PlaybackCallback events start and stop the button animation.
 * selectedDate, dayOffset, requestTask and soundType are shared by all these paths.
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
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.MyScrollLayout;
import cn.soldedor.android.cet4.pro.dictionary.PageChangeListener;
import cn.soldedor.android.cet4.pro.model.DailyEnglish;
import cn.soldedor.android.cet4.pro.model.DailySentence;
import cn.soldedor.android.cet4.pro.model.DailyTest;
import cn.soldedor.android.cet4.pro.model.ListeningItem;
import cn.soldedor.android.cet4.pro.parser.DailyParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.share.ShareActivity;
import cn.soldedor.android.cet4.pro.util.AudioPlayer;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.PlaybackCallback;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The activity is its own click, request, page-change and playback listener. Every asynchronous
 * result comes back here, with request type 0 meaning a day's data and 1 meaning a sound file.
 */
public class EveryDayEnglishActivity extends Activity implements View.OnClickListener, SyncCallback, PageChangeListener, PlaybackCallback {

	/**
	 * Overlay shown while a request runs; handleBack checks whether it is visible to decide
	 * between cancelling the request and leaving the screen.
	 */
	private View requestWaitView;
	private TextView requestWaitTips;
	/**
	 * Date in yyyyMMdd form, since showDay reads the month at index 4 to 6 and the day from index
	 * 6. It changes only after a day's data has parsed.
	 */
	private String selectedDate;
	
	//模式
	private int mode;
	/**
	 * Animation currently running on a sound button, or null when none is running; stopSound stops
	 * it and clears it.
	 */
	private AnimationDrawable soundAnimation;
	
	/**
	 * Paged container holding one page per listening item; showListener builds a new one for every
	 * loaded day.
	 */
	private MyScrollLayout listenerLayout;
	//控制页码的小圆点
	private ImageView[] pageDots;
	//小圆点的数量
	private int pageCount;
	//当前显示的页码
	private int currentPage;
	
	private View contentView;
	/**
	 * Parsed content for selectedDate. It is null until the first successful load, and the show
	 * methods, answer checks and dialog all read from it.
	 */
	private DailyEnglish dailyData = null;
	/**
	 * At most one request is kept. A new request, onPause or Back while waiting cancels the old
	 * one, and both callbacks set this to null when a request ends.
	 */
	private SyncTask requestTask = null;
	/**
	 * showDay uses child 1 for the sentence, child 2 for listening and child 3 for the practice
	 * question.
	 */
	private ViewFlipper flipper;
	private ImageView backButton;
	private TextView titleTextView;
	
	private View dateView;
	private ImageView beforeButton;
	private ImageView nextButton;
	private TextView dateText;
	/**
	 * How many days before today are shown, from 0 (today) to 3. onCreate decrements it and the
	 * first successful load adds 1, so a date equal to today goes -1, then 0.
	 */
	private int dayOffset = -1;
	
	private TextView sentenceEnText;         //句子英文
	private TextView sentenceChText;         //句子的中译文
	private ImageView sentenceSoundButton;   //播放每日一句的发音，与听力音频名称不同。
	/**
	 * 0 means the sentence sound, 1 means the listening sound, and -1 means nothing has played
	 * yet. The value picks the cache file prefix and which button animates.
	 */
	private int soundType = -1;              //播放声音的类别，
	private ImageView otherButton;           //分享按钮，点击按钮分享每日一句内容
	private ImageView listenerSoundButton;
	private LinearLayout listenerContainer;  //存储每日一听的内容
	private TextView testText;               //每日一练的题目描述
	private View optionAView;
	private TextView optionAText;
	private ImageView optionAImage;
	private View optionBView;
	private TextView optionBText;
	private ImageView optionBImage;
	private View optionCView;
	private TextView optionCText;
	private ImageView optionCImage;
	private View optionDView;
	private TextView optionDText;
	private ImageView optionDImage;
	/**
	 * Source screen from the INTENT_FROM extra. 0 swaps in the dictionary icon; 1 swaps in the
	 * task icon, and Back then reopens TaskManageActivity.
	 */
	private int fromSource = -1;
	
	
	private TextView titleText;
	private TextView discriminationText;
	/**
	 * The SELECT_DATE extra must be present, because equals is called on it right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream while this screen is in front, which is the
		// stream used for playback.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.everyday);
		Intent intent = getIntent();
		this.mode = intent.getIntExtra("FLAG", -1);
		this.selectedDate = intent.getStringExtra("SELECT_DATE");
		this.fromSource = intent.getIntExtra("INTENT_FROM", -1);
		
		// The four dates the arrows can reach, counting back from today one day at a time.
		String today = StringUtil.getCurrentDateString();
		String yesterday = StringUtil.addDaysToDate(today, -1);
		String theDayBeforeYesterday = StringUtil.addDaysToDate(yesterday, -1);
		String the3DayBeforeYesterday = StringUtil.addDaysToDate(theDayBeforeYesterday, -1);
		if (selectedDate.equals(today)) {
			dayOffset = 0;
		} else if (selectedDate.equals(yesterday)) {
			dayOffset = 1;
		} else if (selectedDate.equals(theDayBeforeYesterday)) {
			dayOffset = 2;
		} else if (selectedDate.equals(the3DayBeforeYesterday)) {
			dayOffset = 3;
		}
		// Decremented because loadDay is called with offset 1 below. A date outside the window
		// goes -1, then -2, then -1 after loading, which lands in showDay's branch that enables
		// both arrows.
		dayOffset--;
		
		contentView = findViewById(R.id.everyContentView);
		otherButton = (ImageView) findViewById(R.id.everyDayOtherBtn);
		// The share button stays hidden until showDay fills in a sentence in mode 0.
		otherButton.setVisibility(View.INVISIBLE);
		otherButton.setOnClickListener(this);
		
		// The background bitmap is set to repeat along both axes, so it covers the content area at
		// any size.
		Bitmap bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.other_bg);
		BitmapDrawable bd = new BitmapDrawable(bg);
		// 设置平铺
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
		contentView.setBackgroundDrawable(bd);
		
		flipper = (ViewFlipper) findViewById(R.id.everydayVF);
		backButton = (ImageView) findViewById(R.id.everyDayBackBtn);
		backButton.setOnClickListener(this);
		if(fromSource == 0){
			backButton.setImageResource(R.drawable.btn_dictionary);
		}else if(fromSource == 1){
			backButton.setImageResource(R.drawable.btn_task);
		}
		titleTextView = (TextView) findViewById(R.id.everyDayTitleTV);
		dateView = findViewById(R.id.dateView);
		beforeButton = (ImageView) findViewById(R.id.beforeDayBtn);
		beforeButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.nextDayBtn);
		nextButton.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.dateTV);

		requestWaitView = findViewById(R.id.requstingWaitView);
		requestWaitTips = (TextView) findViewById(R.id.requstingWaitTips);
		
		// Only the current mode's views are looked up and wired. Fields for the other modes stay
		// null, so code for another mode must never run on this screen.
		if (mode == 0) {
			titleTextView.setText(R.string.everyday_sentence);
			sentenceEnText = (TextView) findViewById(R.id.sentenceTV_en);
			sentenceChText = (TextView) findViewById(R.id.sentenceTV_ch);
			sentenceSoundButton = (ImageView) findViewById(R.id.sentence_sound);
			sentenceSoundButton.setOnClickListener(this);
		} else if (mode == 1) {
			titleTextView.setText(R.string.everyday_listener);
			listenerSoundButton = (ImageView) findViewById(R.id.listener_sound);
			listenerSoundButton.setOnClickListener(this);
			listenerContainer = (LinearLayout) findViewById(R.id.listenerContentView);
		} else if (mode == 2) {
			titleTextView.setText(R.string.everyday_test);
			testText = (TextView) findViewById(R.id.testTV);
			optionAView = findViewById(R.id.ansAView);
			optionAView.setOnClickListener(this);
			optionAText = (TextView) findViewById(R.id.ansATV);
			optionAImage = (ImageView) findViewById(R.id.ansAIV);
			optionBView = findViewById(R.id.ansBView);
			optionBView.setOnClickListener(this);
			optionBText = (TextView) findViewById(R.id.ansBTV);
			optionBImage = (ImageView) findViewById(R.id.ansBIV);
			optionCView = findViewById(R.id.ansCView);
			optionCView.setOnClickListener(this);
			optionCText = (TextView) findViewById(R.id.ansCTV);
			optionCImage = (ImageView) findViewById(R.id.ansCIV);
			optionDView = findViewById(R.id.ansDView);
			optionDView.setOnClickListener(this);
			optionDText = (TextView) findViewById(R.id.ansDTV);
			optionDImage = (ImageView) findViewById(R.id.ansDIV);
		}else if (mode == 6) {
			titleTextView.setText(R.string.everyday_discriminate);
			titleText = (TextView) findViewById(R.id.title_view);
			discriminationText = (TextView) findViewById(R.id.discrimination_content);
		}
		// Offset 1 cancels the decrement above, so dayOffset reflects the selected date once the
		// load succeeds.
		loadDay(selectedDate, 1);
	}

	/**
	 * The cache is tried first, and cached text that parses is shown at once. Cached text that
	 * fails to parse shows a toast and stops without going to the network. With no cache, the
	 * network is checked and a type 0 request is started. The offset is added to dayOffset only
	 * after a successful parse, here or in onSuccess, so a failed load leaves the date and arrows
	 * unchanged.
	 */
	private void loadDay(String theDate, int offset) {
		boolean networkOk = true;
		boolean dataOk = false;
		String requestData = DataBaseTool.getEverydayText(theDate);
		if (requestData == null || requestData.length()<=0) {
			networkOk = NetworkUtil.isAnyNetworkConnected();
		} else {
			DailyParser parser = new DailyParser();
			dataOk = parser.parse(requestData);
			if (dataOk) {
				selectedDate = theDate;
				dailyData = parser.getResult();
				dayOffset = dayOffset + offset;
				showDay();
			} else {
				DialogManager.showToastById(getApplicationContext(), R.string.request_data_fail, 1000);
				return;
			}
		}
		// Cached data was already shown, so no request is made.
		if (dataOk) {
			return;
		}
		if (!networkOk) {
			DialogManager.showToastById(this, R.string.no_network, 1000);
			return;
		} else {
			// Cancelling the earlier task first means only one request can call back at a time.
			if (requestTask != null) {
				requestTask.cancelTask();
				requestTask = null;
			}
			showWaitView(R.string.net_requesting);
			// These params travel through to onSuccess: params[0] is the date and params[1] is the
			// offset as text, which is parsed back with Integer.parseInt.
			requestTask = new SyncTask(this, 0, new String[]{theDate, offset+""});
			StringBuilder sb = new StringBuilder();
			if("cet4".equals("cn")) {
				sb.append("http://client.studyapp.example/dailystudy.php?day="+theDate.substring(4));
			} else if("cet4".equals("gaokao")) {   //专为高考版本服务的
				sb.append("http://api.studyapp.example/daily/study.php?t=cet4");
				sb.append("&day=" + theDate.substring(0, 4) +"-" +theDate.substring(4, 6) +"-" +theDate.substring(6));
			} 	else if("cet4".equals("kaoyan")) {   //考研版本不拼接请求地址
			} else {
				// The day parameter is rebuilt from yyyyMMdd as yyyy-MM-dd by cutting the string
				// at positions 4 and 6.
				sb.append("http://api.studyapp.example/daily/study.php?t=cet4");
				sb.append("&day=" + theDate.substring(0, 4) +"-" +theDate.substring(4, 6) +"-" +theDate.substring(6));
			}
			// The client id is appended before the shared parameters are added, and the finished
			// URL is the only argument to the task.
			String trueUrl = URLFactory.appendCommonParams(sb.append("&cid="+AppPreferences.getInstance().getClientIdOrDefault()));
			requestTask.execute(new String[]{trueUrl});
		}
	}
	
	/**
	 * Fills the current mode's views from dailyData, records the day as read under the mode code,
	 * then sets the date label and arrow states.
	 */
	private void showDay() {
		if (mode == 0) {
			titleTextView.setText(R.string.everyday_sentence);
			DailySentence sentence = dailyData.getSentence();
			sentenceEnText.setText(Html.fromHtml("<b>"+sentence.getEnglish()+"</b>", null, null));
			sentenceChText.setText(sentence.getChinese());
			// onClick reads the sound URL from this tag. The share button's tag holds the whole
			// sentence object, which is used to build the share text.
			sentenceSoundButton.setTag(sentence.getSoundUrl());
			otherButton.setTag(sentence);
			otherButton.setVisibility(View.VISIBLE);
			flipper.setDisplayedChild(1);
			DataBaseTool.markReadDay(selectedDate, 0);
		} else if (mode == 1) {
			showListener();
			DataBaseTool.markReadDay(selectedDate, 1);
		} else if (mode == 2) {
			titleTextView.setText(R.string.everyday_test);
			DailyTest test = dailyData.getTest();
			testText.setText(Html.fromHtml("<b>"+test.getQuestion()+"</b>", null, null));
			optionAText.setText(test.getOptionA());
			optionBText.setText(test.getOptionB());
			optionCText.setText(test.getOptionC());
			optionDText.setText(test.getOptionD());
			// Answer marks are reset to neutral, so a previous day's right or wrong marks don't
			// carry over.
			optionAImage.setVisibility(View.INVISIBLE);
			optionBImage.setVisibility(View.INVISIBLE);
			optionCImage.setVisibility(View.INVISIBLE);
			optionDImage.setVisibility(View.INVISIBLE);
			optionAView.setBackgroundResource(R.drawable.test_frame);
			optionBView.setBackgroundResource(R.drawable.test_frame);
			optionCView.setBackgroundResource(R.drawable.test_frame);
			optionDView.setBackgroundResource(R.drawable.test_frame);
			flipper.setDisplayedChild(3);
			DataBaseTool.markReadDay(selectedDate, 2);
		}else if (mode == 6){
			DataBaseTool.markReadDay(selectedDate, 6);
		}
		// Parsing to int drops leading zeros, so a month substring "07" is shown as 7 in the
		// label.
		int month = Integer.parseInt(selectedDate.substring(4, 6));
		int day = Integer.parseInt(selectedDate.substring(6));
		dateText.setText(month+"月"+day+"日");
		// At offset 0 the next arrow is disabled, and at offset 3 the previous arrow is disabled.
		// Any other value, including -1 for dates outside the window, enables both.
		if (dayOffset == 0) {
			nextButton.setClickable(false);
			nextButton.setImageResource(R.drawable.btn_next_disable);
			beforeButton.setClickable(true);
			beforeButton.setImageResource(R.drawable.btn_before_able);
		} else if (dayOffset == 3) {
			nextButton.setClickable(true);
			nextButton.setImageResource(R.drawable.btn_next_able);
			beforeButton.setClickable(false);
			beforeButton.setImageResource(R.drawable.btn_before_disable);
		} else {
			nextButton.setClickable(true);
			nextButton.setImageResource(R.drawable.btn_next_able);
			beforeButton.setClickable(true);
			beforeButton.setImageResource(R.drawable.btn_before_able);
		}
		if (dateView.getVisibility() != View.VISIBLE) {
			dateView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the container, builds a fresh paged layout with one inflated page per ListeningItem,
	 * adds it at full size, sets up the dots and switches the flipper to child 2.
	 */
	private void showListener(){
		titleTextView.setText(R.string.everyday_listener);
		if(listenerContainer.getChildCount() > 0){
			listenerContainer.removeAllViews();
		}
		listenerLayout = null;
		listenerLayout = new MyScrollLayout(this);
		listenerLayout.setPageChangeListener(this);
		List<ListeningItem> list = dailyData.getListening();
		for(int i = 0; i < list.size(); i ++){
			ListeningItem item = list.get(i);
			View itemView = View.inflate(this, R.layout.listener_item, null);
			((TextView)itemView.findViewById(R.id.listenerTV_en)).setText(Html.fromHtml("<b>"+item.getEnglish()+"</b>", null, null));
			((TextView)itemView.findViewById(R.id.listenerTV_ch)).setText(item.getChinese());
			
			// The view with id hideListenitemBtn gets ShowViewListener and the view with id
			// lookListenitemBtn gets HideViewListener. Both listeners receive both views.
			View showButton = itemView.findViewById(R.id.hideListenitemBtn);
			View hideButton = itemView.findViewById(R.id.lookListenitemBtn);
			showButton.setOnClickListener(new ShowViewListener(this, hideButton, showButton));
			hideButton.setOnClickListener(new HideViewListener(this, hideButton, showButton));
			
			if(itemView != null){
				itemView.setClickable(true);
				listenerLayout.addView(itemView);
			}
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		listenerContainer.addView(listenerLayout, params);
		// This must run after the pages are added, because setupPageDots counts listenerLayout's
		// children.
		setupPageDots();
		flipper.setDisplayedChild(2);
	}
	
	/**
	 * 设置滚动时跟随移动的小点
	 */
	private void setupPageDots(){
		// Dots left over from an earlier day are removed before new ones are added.
		LinearLayout group = (LinearLayout) findViewById(R.id.llayout);
		if(group.getChildCount() > 0){
			group.removeAllViews();
		}
		// One dot per page. At least one listening item is expected, because index 0 is used
		// directly below.
		pageCount = listenerLayout.getChildCount();
		pageDots = new ImageView[pageCount];
		//添加小点
		for (int i = 0; i < pageCount; i++){
			ImageView dot = new ImageView(this);
			dot.setImageResource(R.drawable.guide_round);
			dot.setPadding(StringUtil.dpToPx(this, 5.0F), 0, StringUtil.dpToPx(this, 5.0F), 0);
			group.addView(dot);
			pageDots[i] = dot;
			pageDots[i].setEnabled(true);
			pageDots[i].setTag(i);
		}
		//初始页码
		currentPage = 0;
		//第一个点标记为当前页
		pageDots[currentPage].setEnabled(false);
		// The sound button starts tagged with the first item's URL; onPageChanged re-tags it when
		// the page changes.
		listenerSoundButton.setTag(dailyData.getListening().get(currentPage).getSoundUrl());
	}
	
	/**
	 * Shows the practice question's source and analysis. The confirm button is given the dialog
	 * through EveryDayCancelListener.
	 */
	private void showAnalyzeDialog() {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.test_analyze, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.analyze);
		((TextView) view.findViewById(R.id.fromTV)).setText("来源:"+dailyData.getTest().getSource());
		((TextView) view.findViewById(R.id.souceTV)).setText(dailyData.getTest().getAnalysis());
		((Button) view.findViewById(R.id.sure)).setOnClickListener(new EveryDayCancelListener(this, dialog));
		dialog.show();
		dialog.setContentView(view);
	}
	
	
	/**
	 * Handles every click by view id: back, share, day arrows, the two sound buttons and the four
	 * answer options.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.everyDayBackBtn:
			handleBack();
			break;

		case R.id.everyDayOtherBtn:
			Intent intent  = new Intent(this, ShareActivity.class);
			// The sentence comes from the tag set in showDay, and the button is visible only after
			// that tag is set.
			DailySentence sentence = (DailySentence) otherButton.getTag();
			intent.putExtra("content", this.getString(R.string.everyday_sentence)+":"+sentence.getEnglish()
					+"\n"+sentence.getChinese()+"\n"+getString(R.string.share_donw_link));
			startActivity(intent);
			break;
		case R.id.beforeDayBtn:
			// Playback is released and the animation stopped before switching days, so audio from
			// the old day does not continue. Going back a day passes +1, because dayOffset counts
			// days before today.
			AudioPlayer.release();
			stopSound();
			loadDay(StringUtil.addDaysToDate(selectedDate, -1), 1);
			break;
		case R.id.nextDayBtn:
			AudioPlayer.release();
			stopSound();
			loadDay(StringUtil.addDaysToDate(selectedDate, 1), -1);
			break;
		case R.id.listener_sound:
			String soundName = (String) listenerSoundButton.getTag();
			if (soundName != null && soundName.length()>0) {
				// soundType must be set before playSound, because it picks the file prefix and the
				// button that will animate.
				soundType = 1;
				playSound(soundName);
			}
			break;
		case R.id.sentence_sound:
			String soundName_sentence = (String) sentenceSoundButton.getTag();
			if (soundName_sentence != null && soundName_sentence.length()>0) {
				soundType = 0;
				playSound(soundName_sentence);
			}
			break;
		// The answer is compared without regard to case, so "A" also matches. The chosen option is
		// marked right or wrong, the others are reset, only the chosen option's icon is shown, and
		// a correct pick opens the analysis dialog.
		case R.id.ansAView:
			if ("a".equalsIgnoreCase(dailyData.getTest().getAnswer())) {
				optionAView.setBackgroundResource(R.drawable.test_frame_right);
				optionAImage.setImageResource(R.drawable.right);
				if (!"cet4".equals("cn")) {
					showAnalyzeDialog();
				}
			} else {
				optionAView.setBackgroundResource(R.drawable.test_frame_wrong);
				optionAImage.setImageResource(R.drawable.wrong);
			}
			optionBView.setBackgroundResource(R.drawable.test_frame);
			optionCView.setBackgroundResource(R.drawable.test_frame);
			optionDView.setBackgroundResource(R.drawable.test_frame);
			optionAImage.setVisibility(View.VISIBLE);
			optionBImage.setVisibility(View.INVISIBLE);
			optionCImage.setVisibility(View.INVISIBLE);
			optionDImage.setVisibility(View.INVISIBLE);
			break;
		case R.id.ansBView:
			if ("b".equalsIgnoreCase(dailyData.getTest().getAnswer())) {
				optionBView.setBackgroundResource(R.drawable.test_frame_right);
				optionBImage.setImageResource(R.drawable.right);
				if (!"cet4".equals("cn")) {
					showAnalyzeDialog();
				}
			} else {
				optionBView.setBackgroundResource(R.drawable.test_frame_wrong);
				optionBImage.setImageResource(R.drawable.wrong);
			}
			optionAView.setBackgroundResource(R.drawable.test_frame);
			optionCView.setBackgroundResource(R.drawable.test_frame);
			optionDView.setBackgroundResource(R.drawable.test_frame);
			optionAImage.setVisibility(View.INVISIBLE);
			optionBImage.setVisibility(View.VISIBLE);
			optionCImage.setVisibility(View.INVISIBLE);
			optionDImage.setVisibility(View.INVISIBLE);
			break;
		case R.id.ansCView:
			if ("c".equalsIgnoreCase(dailyData.getTest().getAnswer())) {
				optionCView.setBackgroundResource(R.drawable.test_frame_right);
				optionCImage.setImageResource(R.drawable.right);
				if (!"cet4".equals("cn")) {
					showAnalyzeDialog();
				}
			} else {
				optionCView.setBackgroundResource(R.drawable.test_frame_wrong);
				optionCImage.setImageResource(R.drawable.wrong);
			}
			optionAView.setBackgroundResource(R.drawable.test_frame);
			optionBView.setBackgroundResource(R.drawable.test_frame);
			optionDView.setBackgroundResource(R.drawable.test_frame);
			optionAImage.setVisibility(View.INVISIBLE);
			optionBImage.setVisibility(View.INVISIBLE);
			optionCImage.setVisibility(View.VISIBLE);
			optionDImage.setVisibility(View.INVISIBLE);
			break;
		case R.id.ansDView:
			if ("d".equalsIgnoreCase(dailyData.getTest().getAnswer())) {
				optionDView.setBackgroundResource(R.drawable.test_frame_right);
				optionDImage.setImageResource(R.drawable.right);
				if (!"cet4".equals("cn")) {
					showAnalyzeDialog();
				}
			} else {
				optionDView.setBackgroundResource(R.drawable.test_frame_wrong);
				optionDImage.setImageResource(R.drawable.wrong);
			}
			optionAView.setBackgroundResource(R.drawable.test_frame);
			optionBView.setBackgroundResource(R.drawable.test_frame);
			optionCView.setBackgroundResource(R.drawable.test_frame);
			optionAImage.setVisibility(View.INVISIBLE);
			optionBImage.setVisibility(View.INVISIBLE);
			optionCImage.setVisibility(View.INVISIBLE);
			optionDImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * With storage available, a cached file is played if it exists. Otherwise the sound is
	 * downloaded as request type 1, and onSuccess saves and plays it. Without storage, the URL is
	 * streamed directly.
	 */
	private void playSound(String soundName) {
		if (DataManager.getStorageRoot() != null) {
			// Only the last path segment is kept and prefixed by type. For example, ".../abc.mp3"
			// with soundType 1 becomes "listener_abc.mp3", which keeps sentence and listening
			// files apart when their names match.
			int index = soundName.lastIndexOf('/');
			String fileName = soundName.substring(index+1);
			String filePath = "";
			if (soundType == 0) {
				filePath = DataManager.getSoundDir()+"sentence_"+fileName;
			} else if (soundType == 1){
				filePath = DataManager.getSoundDir()+"listener_"+fileName;
			}
			boolean bExists = DataManager.fileExists(filePath);
			if (!bExists) {
				boolean networkOk = NetworkUtil.isAnyNetworkConnected();
				if (!networkOk) {
					DialogManager.showToastById(this, R.string.no_network, 1000);
				} else {
					if (requestTask !=  null) {
						requestTask.cancelTask();
						requestTask = null;
					}
					showWaitView(R.string.sound_requesting);
					// The original sound name is passed along, so onSuccess can rebuild the same
					// cache path.
					requestTask = new SyncTask(this, 1, new Object[]{soundName});
					String soundUrl = URLFactory.getClientUrl(soundName);
					requestTask.execute(new String[]{soundUrl});
				}
			} else {
				AudioPlayer.playSecondary(filePath, this);
			}
		} else {
			String soundUrl = URLFactory.getClientUrl(soundName);
			AudioPlayer.playPrimary(soundUrl, this);
		}
	}
	
	/**
	 * Replaces the playing button's background with the animation drawable and starts it. If
	 * soundType is neither 0 nor 1, nothing animates.
	 */
	@Override
	public final void notifyPrepared(boolean primary) {
		if (soundType == 0) {
			sentenceSoundButton.setBackgroundResource(R.drawable.everysound_animation);
			soundAnimation = (AnimationDrawable) sentenceSoundButton.getBackground();
		} else if (soundType == 1){
			listenerSoundButton.setBackgroundResource(R.drawable.everysound_animation);
			soundAnimation = (AnimationDrawable) listenerSoundButton.getBackground();
		}
		if (soundAnimation != null) {
			soundAnimation.start();
		}
	}

	@Override
	public final void notifyCompleted(boolean primary) {
		stopSound();
	}
	
	@Override
	public final void notifyError(String reason, boolean primary) {
		stopSound();
	}
	
	/**
	 * Stops and clears the running animation, then restores the static background on the button
	 * that soundType points to.
	 */
	private void stopSound() {
		if (soundAnimation != null) {
			soundAnimation.stop();
			soundAnimation = null;
		}
		if (soundType == 0) {
			sentenceSoundButton.setBackgroundResource(R.drawable.btn_everysound);
		} else if (soundType == 1) {
			listenerSoundButton.setBackgroundResource(R.drawable.btn_everysound);
		}
	}

	/**
	 * Releasing the player, stopping the animation, hiding the overlay and cancelling the request
	 * keep callbacks and audio from running after the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.a(this);
		AudioPlayer.release();
		stopSound();
		hideWaitView();
		if (requestTask !=  null) {
			requestTask.cancelTask();
			requestTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.b(this);
		// The application object is told which activity is in front every time this screen
		// resumes.
		DictApplication.getInstance().setCurrentActivity(this);
	}

	/**
	 * Back is routed to handleBack, which always returns true, so the system's default Back
	 * handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Back works in two stages. While a request is waiting, it only hides the overlay and cancels
	 * the task; otherwise it stops the sound and closes the screen.
	 */
	private boolean handleBack() {
		if (requestWaitView.getVisibility() == View.VISIBLE) {
			requestWaitView.setVisibility(View.INVISIBLE);
			requestWaitTips.setText(null);
			if (requestTask != null) {
				requestTask.cancelTask();
				requestTask = null;
			}
		} else {
			stopSound();
			finish();
			// When the screen was opened from the task list, the task screen is started again
			// after this one finishes.
			if (fromSource == 1) {
				Intent intent = new Intent(this, TaskManageActivity.class);
				startActivity(intent);
			}
		}
		return true;
	}

	private void hideWaitView() {
		if (requestWaitView.getVisibility() == View.VISIBLE) {
			requestWaitView.setVisibility(View.INVISIBLE);
			requestWaitTips.setText(null);
		}
	}
	
	/**
	 * Visibility is changed only when the overlay is INVISIBLE, but the tip text is replaced on
	 * every call.
	 */
	private void showWaitView(int tipsId) {
		if (requestWaitView.getVisibility() == View.INVISIBLE) {
			requestWaitView.setVisibility(View.VISIBLE);
		}
		requestWaitTips.setText(tipsId);
	}
	
	/**
	 * Clearing requestTask keeps a later request from trying to cancel a task that has already
	 * ended. The toast text depends on the request type.
	 */
	@Override
	public final void onError(int requestType) {
		hideWaitView();
		requestTask = null;
		if (requestType == 0) {
			DialogManager.showToastById(getApplicationContext(), R.string.net_requesting_error, 1000);
		} else if (requestType == 1) {
			DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
		}
	}

	/**
	 * Type 0 parses the day text, caches it under the date and shows it, applying the carried
	 * offset. Type 1 writes the sound file and plays it.
	 */
	@Override
	public final void onSuccess(ByteArrayOutputStream result, int requestType, Object[] params) {
		hideWaitView();
		requestTask = null;
		if (requestType == 0) {
			String requestData = result.toString();
			DailyParser parser = new DailyParser();
			boolean dataOk = parser.parse(requestData);
			if (dataOk) {
				selectedDate = (String) params[0];
				// Saving the raw text means the next visit to this date loads from the cache
				// without the network.
				DataBaseTool.saveEverydayEnglish((String)params[0], requestData);
				dailyData = parser.getResult();
				int addOffset = Integer.parseInt((String)params[1]);
				dayOffset = addOffset + dayOffset;
				showDay();
			} else {
				DialogManager.showToastById(getApplicationContext(), R.string.request_data_fail, 1000);
			}
		} else if (requestType == 1) {
			String soundName = (String)params[0];
			// Without a sound name there is no file name to build, so nothing is written.
			if (soundName == null || "".equals(soundName)) {
				return;
			}
			// The same naming as in playSound, so the next play of this sound finds the saved
			// file.
			int index = soundName.lastIndexOf('/');
			soundName = soundName.substring(index+1);
			if (soundType == 0) {
				soundName = "sentence_"+soundName;
			} else if (soundType == 1){
				soundName = "listener_"+soundName;
			}
			String filePath = DataManager.getSoundDir()+soundName;
			// The sound plays only if the write succeeded; a failed write shows no message.
			boolean writeOk = DataManager.writeStream(filePath, result);
			if (writeOk) {
				AudioPlayer.playSecondary(filePath, this);
			}
			
		}
	}

	@Override
	public final void onPageChanged(int pageIndex) {
		// Indexes outside the page range, or equal to the current page, are ignored.
		if (pageIndex >= 0 && pageIndex <= pageCount-1 && currentPage != pageIndex)
		{
			// 切换当前页对应的小点
			pageDots[currentPage].setEnabled(true);
			pageDots[pageIndex].setEnabled(false);
			currentPage = pageIndex;
			// The button is re-tagged with the new page's URL, and the old page's audio is stopped
			// and released.
			listenerSoundButton.setTag(dailyData.getListening().get(currentPage).getSoundUrl());
			stopSound();
			AudioPlayer.release();
		}
	}

	
}
