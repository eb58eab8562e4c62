/*
 * Lists the day's hot words and opens one on tap. onStart relies on a day-stamped cache: with no
 * stored date, a stamp from an earlier day, or no usable cached file it requests the list,
 * otherwise it parses the saved JSON file. A request is a SyncTask with id 0 on a fixed URL; on
 * success a non-empty parse is shown, written to the cache file and stamped with today's date,
 * while a failure, an empty result or no network shows the blank view, which a tap retries. The
 * word that opened this screen is kept so the back button can return to it.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.WordListAdapter;
import cn.soldedor.android.cet4.pro.model2.HotWord;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.parser.HotWordParser;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 热词列表
 * 
 * 
 */
public class HotWordListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SyncCallback {
    private ImageView backButton;
    private ImageView homeButton;
    private ListView wordList;
    /**
     * Rebuilt for each list shown, always from the same list object as hotWords, so list positions
     * index hotWords directly.
     */
    private WordListAdapter wordAdapter;
    private View waitView;
    private TextView waitTips; 
    /**
     * Shown in place of the list when there is nothing to show; a click on it calls
     * requestHotWords again.
     */
    private LinearLayout blankView;

    private SyncTask requestTask = null;
    private HotWord selectedHotWord = null;
    /**
     * Raw list of parsed HotWord objects, cast back to Serializable when one is passed on.
     */
    private List hotWords = null;

    /**
     * Offline, the blank view and a toast appear and no request is made; otherwise any earlier
     * task is cancelled, the wait view is shown and a new task with id 0 is started.
     */
    private void requestHotWords() {
        if (!NetworkUtil.isAnyNetworkConnected()) {
            this.wordList.setVisibility(View.GONE);
            this.blankView.setVisibility(View.VISIBLE);
            DialogManager
                    .showToastById(this, R.string.no_network,
                            1000);
        } else {
            if (requestTask != null) {
                requestTask.cancel(true);
                requestTask = null;
            }
            // Only an INVISIBLE wait view is revealed, one that is GONE stays hidden; hideWaitView
            // likewise acts only on a VISIBLE one.
            if(waitView.getVisibility() == View.INVISIBLE){
                waitView.setVisibility(View.VISIBLE);
            }
            waitTips.setText(R.string.hot_requesting);
            requestTask = new SyncTask(HotWordListActivity.this, 0);
            requestTask
                    .execute("http://en.wordsite.example/api/article/hotwords_for_win8/10");
        }
    }

    private void hideWaitView(){
        if(waitView.getVisibility() == View.VISIBLE){
            waitView.setVisibility(View.INVISIBLE);
            waitTips.setText(null);
        }
    }
    /**
     * Hides the wait view, drops the task and, for id 0, swaps the list for the blank view so a
     * tap can retry; the toast uses the application context.
     */
    @Override
    public final void onError(int id){
        this.hideWaitView();
        this.requestTask = null;
        if (id == 0) {
            this.wordList.setVisibility(View.GONE);
            this.blankView.setVisibility(View.VISIBLE);
            DialogManager.showToastById(getApplicationContext(),
                    R.string.net_requesting_error,
                    1000);
            return;
        }
    }

    /**
     * For id 0 the body is parsed as hot words; only a non-empty result replaces hotWords, is
     * saved and gets today's stamp, so an empty reply never overwrites a good cache.
     */
    @Override
    public final void onSuccess(ByteArrayOutputStream buff, int id, Object[] extras) {
        this.hideWaitView();
        if (id == 0) {
            String content = buff.toString();

            List list = HotWordParser.parseHotWords(content);

            if (list != null && list.size() > 0) {
                hotWords = list;

                // The saved file and the date stamp together let a later start on the same day
                // skip the network.
                DataManager.writeText(
                        DataManager.getXmlDir() + "hotwordlist.json", content);
                AppPreferences.getInstance().setListDate(
                        StringUtil.formatDate(System.currentTimeMillis()));
                this.wordList.setVisibility(View.VISIBLE);
                this.blankView.setVisibility(View.GONE);
                // A new adapter is built for the new list rather than updating the old one,
                // keeping the adapter and hotWords in step.
                this.wordAdapter = new WordListAdapter(this, list);
                this.wordList.setAdapter(wordAdapter);
            } else {
                this.wordList.setVisibility(View.GONE);
                this.blankView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.blank:
            this.requestHotWords();
            break;
        case R.id.home:
            this.finish();
            // Closes this screen, then clicks the dictionary tab held by the application's bottom
            // tab.
            DictApplication.getInstance().getBottomTab().getDictTabLayout().performClick();
            break;
        // Finishes and reopens the detail screen for the word this list was opened from, pairing
        // with that screen's jump button; with no such word it just closes.
        case R.id.backBtn:
            this.finish();
            if(this.selectedHotWord != null){
                Intent intent = new Intent(this,HotWordActivity.class);
                intent.putExtra("hot_word_key", this.selectedHotWord);
                this.startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hotword_list_layout);

        backButton = (ImageView) this.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        homeButton = (ImageView) this.findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        wordList = (ListView) this.findViewById(R.id.hotword_list);
        wordList.setOnItemClickListener(this);
        blankView = (LinearLayout) this.findViewById(R.id.blank);
        waitView = this.findViewById(R.id.requstingWaitView);
        waitTips = (TextView) this.findViewById(R.id.requstingWaitTips);
        Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
        BitmapDrawable repeatBitmap = new BitmapDrawable(imgBitmap);
        repeatBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        repeatBitmap.setDither(true);

        // One tiled drawable instance serves as background for both the list and the blank view.
        wordList.setBackgroundDrawable(repeatBitmap);
        blankView.setBackgroundDrawable(repeatBitmap);

        blankView.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes hotWords directly; clicks are ignored until a list has been loaded,
        // and this screen finishes before the detail screen starts.
        if (this.hotWords != null && hotWords.size() > 0) {
            this.finish();
            Intent intent = new Intent(this,HotWordActivity.class);
            intent.putExtra("hot_word_key", 
                    (Serializable)hotWords.get(position));
            this.startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.a.a.a.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.a.a.a.b(this);
        DictApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        Intent intent = this.getIntent();
        if(intent != null){
            // Read on each start from getExtras() directly, so the starting intent is expected to
            // carry extras.
            this.selectedHotWord = (HotWord)intent.getExtras().getSerializable("hot_word_key");
        }
        try {
            if (AppPreferences.getInstance().getListDate() == null) {
                // 还未请求过数据
                this.requestHotWords();
            } else {
                // 判断已经请求过数据的时间，如果是在今天之前缓存的，则需要重新获取。
                String requestDate = AppPreferences.getInstance()
                        .getListDate();
                String nowDate = StringUtil.formatDate(System
                        .currentTimeMillis());
                // Both stamps are parsed with the yyyy-MM-dd pattern, so only the calendar day
                // counts. A stamp from yesterday differs from today by 86,400,000 ms, giving
                // diffDays 1 and a new request; the same day gives 0 and the cache is read, and a
                // stamp later than today gives a negative value that also reads the cache.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date beforeDate = dateFormat.parse(requestDate);
                Date afterDate = dateFormat.parse(nowDate);
                long msec = afterDate.getTime() - beforeDate.getTime();
                // Milliseconds become days by dividing by 1000 and by 86,400 and then truncating
                // toward zero, so any span under a full day counts as zero.
                long diffDays = (int) (msec / 1000 / (24 * 60 * 60 * 1.0));
                if(diffDays <= 0){
                    // Even with a same-day stamp, a missing cache file or one that parses to an
                    // empty list falls back to a request.
                    File listFile = new File(DataManager.getXmlDir() + "hotwordlist.json");
                    if(listFile.exists()){
                        String filecontent = DataManager.readText(DataManager.getXmlDir() + "hotwordlist.json");
                        hotWords = HotWordParser
                                .parseHotWords(filecontent);
                        if (hotWords != null && hotWords.size() > 0) {
                            this.wordList.setVisibility(View.VISIBLE);
                            this.blankView.setVisibility(View.GONE);
                            this.wordAdapter = new WordListAdapter(this,
                                    hotWords);
                            this.wordList.setAdapter(wordAdapter);
                        } else {
                            this.requestHotWords();
                        }
                    }else{
                        this.requestHotWords();
                    }
                }else{
                    this.requestHotWords();
                } 
            }
        } catch (ParseException e) {
            // A stored stamp that fails to parse is only logged: no request is made and nothing is
            // loaded into the list.
            LogUtil.logException("HotWordListActivity", e);
        }
        super.onStart();
    }
}
