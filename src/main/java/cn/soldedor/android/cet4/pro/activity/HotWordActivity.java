/*
 * Shows one hot word in detail: titles, summary, date, a body split into styled sections, and a
 * picture. The word arrives as the serializable extra "hot_word_key" and is read in onStart, so
 * the views are filled again each time the screen starts. The picture is looked up in the local
 * picture directory by the last path segment of its URL; when absent, a default image shows and a
 * download through AsyncImageLoader starts on Wi-Fi only, while a tap on the picture retries on
 * any network. The jump and share buttons pass the word, or a share text built from it, on to the
 * list and share screens.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.recommend.AsyncImageLoader;
import cn.soldedor.android.cet4.pro.model2.HotWord;
import cn.soldedor.android.cet4.pro.share.ShareActivity;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.io.File;

/**
 * 
 * 热词详情
 * 
 */
public class HotWordActivity extends Activity implements View.OnClickListener {
    private TextView cnTitleView;
    private TextView enTitleView;
    private TextView titleContentView;
    private TextView dateView;
    private TextView contentView;
    ImageView contentImage;
    private ImageView backButton;
    private ImageView jumpButton;
    private ImageView shareButton;
    ProgressBar progressBar;

    /**
     * One loader serves the screen's lifetime; each load gets a new HotWordImageCallback holding
     * this activity.
     */
    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    /**
     * Set in onStart from the intent; stays null when no word was passed, which the jump and
     * picture handlers check before using it.
     */
    private HotWord hotWord = null;
    /**
     * Built together with hotWord in onStart; while null the share button does nothing.
     */
    private String shareContent = null;

    /**
     * Shows the progress bar and hands the word's image URL to the loader with a callback bound to
     * this screen.
     */
    private void loadImage(HotWord word) {
        this.progressBar.setVisibility(View.VISIBLE);
        imageLoader.loadDrawable(word.imageUrl,
                new HotWordImageCallback(this));
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            this.finish();
            break;
        // This screen finishes before the list starts, and the list receives the same word so its
        // back button can reopen it.
        case R.id.jump:
            this.finish();
            if (this.hotWord != null) {
                Intent intent = new Intent(this, HotWordListActivity.class);
                intent.putExtra("hot_word_key", hotWord);
                this.startActivity(intent);
            }
            break;
        // A tap on the picture retries it only while some network is connected: an existing cached
        // file is decoded again, otherwise a download starts.
        case R.id.content_img:
            if (this.hotWord != null) {
                if (NetworkUtil.isAnyNetworkConnected()) {
                    // The cache name is the URL's last path segment: an imageUrl ending in
                    // "/pics/a1.jpg" maps to the picture directory plus "a1.jpg".
                    String[] imageUrlStr = this.hotWord.imageUrl.split("/");
                    String filename = DataManager.getPictureDir()
                            + imageUrlStr[imageUrlStr.length - 1];
                    File file = new File(filename);
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Sample size 1 decodes the file at full resolution.
                        options.inSampleSize = 1;
                        Bitmap bitmap = BitmapFactory.decodeFile(filename,
                                options);
                        this.progressBar.setVisibility(View.GONE);
                        // A file that exists but fails to decode falls back to the default
                        // picture.
                        if (bitmap != null) {
                            this.contentImage.setImageBitmap(bitmap);
                        } else {
                            this.contentImage
                                    .setImageResource(R.drawable.hot_default);
                        }
                    } else {
                        loadImage(this.hotWord);
                    }
                }
            }
            break;

        // Shares the text built in onStart; with no word there is no text and the click is
        // ignored.
        case R.id.share:
            if (this.shareContent != null) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("content", shareContent);
                this.startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hotword_layout);

        backButton = (ImageView) this.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        jumpButton = (ImageView) this.findViewById(R.id.jump);
        jumpButton.setOnClickListener(this);
        cnTitleView = (TextView) this.findViewById(R.id.title_cn);
        enTitleView = (TextView) this.findViewById(R.id.title_en);
        titleContentView = (TextView) this.findViewById(R.id.title_content);
        dateView = (TextView) this.findViewById(R.id.content_date);
        contentView = (TextView) this.findViewById(R.id.content);
        contentImage = (ImageView) this.findViewById(R.id.content_img);
        shareButton = (ImageView) this.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        // The picture is clickable so a missing or failed picture can be fetched again.
        contentImage.setOnClickListener(this);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        // The same tiled background as the other screens, repeated in both directions to fill the
        // main view.
        View bgView = this.findViewById(R.id.main_bg);
        Bitmap imgBitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.other_bg);
        BitmapDrawable repeatBitmap = new BitmapDrawable(imgBitmap);
        repeatBitmap.setTileModeXY(Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        repeatBitmap.setDither(true);
        bgView.setBackgroundDrawable(repeatBitmap);
    }

    @Override
    protected void onDestroy() {
        // Any exception while inspecting the picture is caught, so super.onDestroy() is still
        // reached.
        if (contentImage != null) {
            try{
                Drawable drawable = contentImage.getDrawable();
                if(drawable != null){
                    if(drawable instanceof BitmapDrawable)
                    {
                        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                        if(bitmap != null){
                            bitmap.isRecycled();
                        }
                    }
                }
            }catch(Exception ne){
                
            }
        }
        super.onDestroy();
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
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        DictApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        // The word is read from getExtras() directly, so a starting intent without extras is not
        // expected here.
        Intent intent = this.getIntent();
        if (intent != null) {
            this.hotWord = (HotWord) intent.getExtras().getSerializable(
                    "hot_word_key");
            if (this.hotWord != null) {
                HotWord word = this.hotWord;
                // The share text quotes the Chinese and English titles, joins them with two
                // resource strings and the explanation, and ends with a bracketed guide line.
                shareContent = "\"" + word.cnTitle + "\"" + this.getString(R.string.in_english)
                        + "\"" + word.enTitle + "\"," + this.getString(R.string.hot_word_explain) + word.explanation
                        + "\n【" + this.getString(R.string.hot_word_guide) + "http://3g.wordsite.example/d/】";
                cnTitleView.setText(word.cnTitle);
                enTitleView.setText(word.enTitle);
                titleContentView.setText(word.summary);
                dateView.setText(word.date);

                // Full-width punctuation is swapped for ASCII marks and the whole body then goes
                // through StringUtil.toHalfWidth, so the marker splits below run on the normalised
                // text.
                String temp = StringUtil.toHalfWidth(word.content.replaceAll("！", "!")
                        .replace("，", ",")
                        .replaceAll("（", "(")
                        .replaceAll("）", ")")
                        .replaceAll("“", "\"")
                        .replaceAll("”", "\""));
                
                // The article body is split at one of two marker phrases and then at "【讲解】"; a
                // body that lacks either is shown as it is.
                String[] str = temp.split("我们来看一段相关的英文报道");
                // A single piece means the first marker phrase is absent, so the second one is
                // tried.
                if(str.length == 1){
                    str = temp.split("请看相关的英文报道");
                }
                // With no marker found, str has one element and str2 is that same array, so its
                // length under two leads to plain text. Trace: "A" + marker + "B【讲解】C" gives str =
                // [A, B【讲解】C] and str2 = [B, C].
                String[] str2 = str.length > 1 ? str[1].split("【讲解】") : str;
                if (str2.length < 2) {
                    this.contentView.setText(temp);
                } else {
                    StringBuilder buf = new StringBuilder();
                    buf.append(str2[1]);
                    // Lays the pieces out as HTML: the intro in grey, a red heading that always
                    // uses the first marker phrase whichever marker matched, the report in dark
                    // grey, a red 【讲解】 heading, then the explanation, with &nbsp runs indenting
                    // the paragraphs.
                    this.contentView.setText(Html
                            .fromHtml("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp<font color='#666666'>" + str[0] + "</font><br>"
                                    + "<font color='#ff2424'>我们来看一段相关的英文报道</font><br>"
                                    + "&nbsp&nbsp&nbsp<font color='#1c1c1c'>" + str2[0] + "</font>"
                                    + "<br><font color='#ff2424'>【讲解】</font><br>"
                                    + "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp<font color='#1c1c1c' >"
                                    + str2[1] + "<font/>"));
                }

                // Same cache lookup as the picture tap: the picture directory plus the URL's last
                // path segment.
                String[] imageUrlStr = word.imageUrl.split("/");
                String filename = DataManager.getPictureDir()
                        + imageUrlStr[imageUrlStr.length - 1];
                File file = new File(filename);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
                    this.progressBar.setVisibility(View.GONE);
                    if (bitmap != null) {
                        this.contentImage.setImageBitmap(bitmap);
                    } else {
                        this.contentImage.setImageResource(R.drawable.hot_default);
                    }
                } else {
                    // The default picture shows at once; the download starts only on Wi-Fi,
                    // leaving other networks to a manual tap on the picture.
                    this.contentImage.setImageResource(R.drawable.hot_default);
                    if (NetworkUtil.isWifiConnected()) {
                        loadImage(word);
                    }
                }
            }
        }
        super.onStart();
    }
}
