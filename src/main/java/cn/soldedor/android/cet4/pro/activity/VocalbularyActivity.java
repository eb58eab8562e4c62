/*
 * Shows the user's vocabulary list with three sort tabs (date, letter and familiar) and plays each
 * word's pronunciation. onCreate either starts VocabularyLoadThread, with the wait view up, or
 * reads the words straight from DataBaseTool into VocabularyAdapter. Changing the sort only sets
 * sortType and sortOrder and starts VocabularySortThread; updateSortTabs then makes the tabs match
 * those two fields. A sound tap first tries DictionaryManager, then a cached mp3 in the sound
 * directory, and last a SyncTask download; its result comes back through onSuccess or onError with
 * request code 5. The Back key is intercepted to confirm leaving during a load, or to dismiss a
 * pending sound request.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.VocabularyAdapter;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.util.AudioPlayer;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.PlaybackCallback;
import cn.soldedor.android.cet4.pro.util.URLFactory;
import cn.soldedor.android.cet4.pro.view.CategoryImageView;
import cn.soldedor.android.cet4.pro.view.MyTextView;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class VocalbularyActivity extends Activity implements View.OnClickListener, SyncCallback, PlaybackCallback {
    private MyTextView sortByDateView;
    private MyTextView sortByLetterView;
    private MyTextView sortByFamiliarView;

    private View waitView;
    private TextView waitTipsView;
    private ImageView backButton;
    private View contentView;

    private ListView wordListView;
    VocabularyAdapter wordAdapter;

    private SyncTask soundRequest = null;

    /**
     * Holds "date", "word" or "familiar"; updateSortTabs matches exactly these strings.
     */
    String sortType = "date";// word,familiar
    /**
     * Is "asc" or "desc" only when sortType is "word", and is set to "" for the other two sorts.
     */
    String sortOrder = "";// asc,desc

    boolean isLoading = false;
    static boolean loadStopped = false;

    int loadTotal;
    int loadedCount;

    /**
     * These fields are package-private, so other classes in this package can read and set them.
     */
    Handler handler = new VocabularyHandler(this);

    void showWaitTip(String txt) {
        // Only an INVISIBLE wait view is switched to VISIBLE, and the tip text is replaced on
        // every call.
        if (waitView.getVisibility() == View.INVISIBLE) {
            waitView.setVisibility(View.VISIBLE);
        }
        waitTipsView.setText(txt);
    }

    /**
     * The selected tab gets colour #5596a6 and the memo_filter_p background, and the other two get
     * #7e8182 and memo_filter_n. The letter tab's label and descending flag follow sortOrder, and
     * any tab it leaves is reset to ascending.
     */
    final void updateSortTabs() {
        if ("date".equals(sortType)) {
            sortByDateView.setText(Html.fromHtml("<font color='#5596a6'>" + getResources().getString(R.string.byyuanxu) + "</font>"));
            sortByDateView.setBackgroundResource(R.drawable.memo_filter_p);
            sortByDateView.setTabSelected(true);
            sortByLetterView.setBackgroundResource(R.drawable.memo_filter_n);
            sortByLetterView.setText(Html.fromHtml("<font color='#7e8182'>" + getResources().getString(R.string.sortByLetter1) + "</font>"));
            sortByLetterView.setDescending(false);
            sortByLetterView.setTabSelected(false);
            sortByFamiliarView.setBackgroundResource(R.drawable.memo_filter_n);
            sortByFamiliarView.setText(Html.fromHtml("<font color='#7e8182'>" + getResources().getString(R.string.bysuiji) + "</font>"));
            sortByFamiliarView.setTabSelected(false);
        } else if ("familiar".equals(sortType)) {
            sortByFamiliarView.setText(Html.fromHtml("<font color='#5596a6'>" + getResources().getString(R.string.bysuiji) + "</font>"));
            sortByFamiliarView.setTabSelected(true);
            sortByFamiliarView.setBackgroundResource(R.drawable.memo_filter_p);
            sortByDateView.setBackgroundResource(R.drawable.memo_filter_n);
            sortByDateView.setText(Html.fromHtml("<font color='#7e8182'>" + getResources().getString(R.string.byyuanxu) + "</font>"));
            sortByDateView.setTabSelected(false);
            sortByLetterView.setBackgroundResource(R.drawable.memo_filter_n);
            sortByLetterView.setText(Html.fromHtml("<font color='#7e8182'>" + getResources().getString(R.string.sortByLetter1) + "</font>"));
            sortByLetterView.setDescending(false);
            sortByLetterView.setTabSelected(false);
        } else if ("word".equals(sortType)) {
            // If sortType is "word" but sortOrder is neither "asc" nor "desc", the letter tab
            // keeps its previous label and direction and is only marked selected.
            if ("desc".equals(sortOrder)) {
                sortByLetterView.setText(Html.fromHtml("<font color='#5596a6'>" + getResources().getString(R.string.sortByLetter2) + "</font>"));
                sortByLetterView.setDescending(true);
            } else if ("asc".equals(sortOrder)) {
                sortByLetterView.setDescending(false);
                sortByLetterView.setText(Html.fromHtml("<font color='#5596a6'>" + getResources().getString(R.string.sortByLetter1) + "</font>"));
            }
            sortByLetterView.setTabSelected(true);
            sortByLetterView.setBackgroundResource(R.drawable.memo_filter_p);
            sortByDateView.setBackgroundResource(R.drawable.memo_filter_n);
            sortByDateView.setText(Html.fromHtml("<font color='#7e8182'>" + getResources().getString(R.string.byyuanxu) + "</font>"));
            sortByDateView.setTabSelected(false);
            sortByFamiliarView.setBackgroundResource(R.drawable.memo_filter_n);
            sortByFamiliarView.setText(Html.fromHtml("<font color='#7e8182'>" + getResources().getString(R.string.bysuiji) + "</font>"));
            sortByFamiliarView.setTabSelected(false);
        }
        // The content view is revealed only after the tabs reflect the current sort.
        contentView.setVisibility(View.VISIBLE);

    }

    /**
     * The wait tip is shown before the thread starts, so the user sees it for the whole sort.
     */
    private void reloadWords() {
        showWaitTip(getString(R.string.sortTip));
        Thread t = new VocabularySortThread(this);
        t.start();
    }

    final void hideWaitView() {
        if (waitView.getVisibility() == View.VISIBLE) {
            waitView.setVisibility(View.INVISIBLE);
            waitTipsView.setText(null);
        }
    }

    @Override
    public final void onError(int what) {
        // Any failure clears the wait view and the pending request; a toast appears only for code
        // 5, the sound download started in onClick.
        hideWaitView();
        soundRequest = null;
        if (what == 5) {
            DialogManager.showToastById(getApplicationContext(), R.string.sound_fail, 1000);
        }
    }

    @Override
    public final void onSuccess(ByteArrayOutputStream baos, int what, Object[] param) {
        hideWaitView();
        soundRequest = null;
        if (what == 5) {
            // param is the array passed to the SyncTask in onClick, so param[0] is the word that
            // was tapped.
            String word = (String) param[0];
            if (word != null && !"".equals(word)) {
                // This is the same path onClick checks before downloading, so once the write
                // succeeds, later taps on the word play from disk. For example, "apple" becomes
                // getSoundDir() + "apple.mp3".
                String fullFileName = DataManager.getSoundDir() + word + ".mp3";
                boolean flag = DataManager.writeStream(fullFileName, baos);
                if (flag) {
                    AudioPlayer.playSecondary(fullFileName, this);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.backBtn:
            finish();
            break;
        case R.id.sortByDateIV:
            // The date and familiar tabs reload only when they are not already selected, so a
            // repeat tap does nothing.
            if (!sortByDateView.isTabSelected()) {
                sortType = "date";
                sortOrder = "";
                reloadWords();
            }
            break;
        case R.id.sortByLetterIV:
            // The letter tab reloads on every tap. From another tab it starts at "asc"; once
            // selected, each tap flips the order: asc to desc, then desc to asc.
            sortType = "word";
            if (!sortByLetterView.isTabSelected()) {
                sortOrder = "asc";
            } else {
                if (!sortByLetterView.isDescending()) {
                    sortOrder = "desc";
                } else {
                    sortOrder = "asc";
                }
            }

            reloadWords();

            break;
        case R.id.sortByFamiliarIV:
            if (!sortByFamiliarView.isTabSelected()) {
                sortType = "familiar";
                sortOrder = "";
                reloadWords();
            }
            break;
        case R.id.wordSoundIV:
            String txt = ((CategoryImageView) view).getWord();
            if (txt != null && txt.length() > 0) {
                // Audio is looked up in three steps: first the path returned by
                // DictionaryManager.saveVoice, then a cached mp3 under the sound directory (only
                // when a storage root exists), then a network download.
                String fileName = DictionaryManager.saveVoice(txt, true);
                if (fileName != null) {
                    // The player is released before every new playback.
                    AudioPlayer.release();
                    AudioPlayer.playSecondary(fileName, this);
                } else {
                    // Without a storage root the tap does nothing, because there is nowhere to
                    // check for or save a downloaded file.
                    if (DataManager.getStorageRoot() != null) {
                        String fullFileName = DataManager.getSoundDir() + txt + ".mp3";
                        boolean flag = DataManager.fileExists(fullFileName);
                        if (flag) {
                            AudioPlayer.release();
                            AudioPlayer.playSecondary(fullFileName, this);
                        } else {
                            boolean isNetAvailable = NetworkUtil.isAnyNetworkConnected();
                            if (!isNetAvailable) {
                                DialogManager.showToastById(this, R.string.no_network, 1000);
                                return;
                            }

                            // Any earlier download is cancelled and dropped so that only one sound
                            // request is in flight.
                            if (soundRequest != null) {
                                soundRequest.cancelTask();
                                soundRequest = null;
                            }
                            showWaitTip(getString(R.string.sound_requesting));
                            // Code 5 is the value that onSuccess and onError test for, and the
                            // word array comes back to them as param.
                            soundRequest = new SyncTask(this, 5, new Object[] { txt });
                            soundRequest.execute(URLFactory.getAudioUrl(txt));
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys then adjust the music stream, which is the one pronunciation
        // playback uses on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.vocalbulary);
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        final View background = this.findViewById(R.id.vocabularyContentView1);
        // The background bitmap is tiled in both directions rather than stretched, with dithering
        // on.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        background.setBackgroundDrawable(bd);

        contentView = findViewById(R.id.vocabularyContentView);
        sortByDateView = (MyTextView) findViewById(R.id.sortByDateIV);
        sortByDateView.setOnClickListener(this);
        sortByLetterView = (MyTextView) findViewById(R.id.sortByLetterIV);
        sortByLetterView.setOnClickListener(this);
        sortByFamiliarView = (MyTextView) findViewById(R.id.sortByFamiliarIV);
        sortByFamiliarView.setOnClickListener(this);
        wordListView = (ListView) findViewById(R.id.vocabularyListView);
        wordListView.setOnItemClickListener(new VocabularyItemClickListener(this));

        wordAdapter = new VocabularyAdapter(this, this);
        wordListView.setAdapter(wordAdapter);
        waitView = findViewById(R.id.requstingWaitView);
        waitTipsView = (TextView) findViewById(R.id.requstingWaitTips);

        // Resets the loading state each time the screen is created, because loadStopped is static
        // and may still be set from an earlier instance.
        isLoading = false;
        loadStopped = false;
        loadTotal = 0;
        loadedCount = 0;
        // The load thread runs only when the dictionary is loaded and the preferences say the
        // vocabulary has not been loaded yet. In every other case the stored vocabulary is queried
        // at once (with a null argument) and the tabs are drawn.
        boolean isLoaded = DictionaryManager.isDictLoaded();
        if (isLoaded && !AppPreferences.getInstance().isVocabularyLoaded()) {
            showWaitTip(getString(R.string.vocabulary_loading));
            Thread t = new VocabularyLoadThread(this);
            t.start();
        } else {
            List words = DataBaseTool.queryVocabulary(null);
            wordAdapter.setItems(words);
            updateSortTabs();
        }

    }

    /**
     * These playback callbacks are empty because this screen does not react to playback events.
     */
    @Override
    public final void notifyPrepared(boolean primary) {}

    @Override
    public final void notifyCompleted(boolean primary) {}

    @Override
    public final void notifyError(String path, boolean primary) {}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every Back press is consumed (true is returned); only other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a load is running, Back asks for confirmation in a dialog instead of leaving,
            // and the sure and cancel buttons get their own listeners bound to this dialog.
            if (isLoading) {
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                View v = View.inflate(this, R.layout.logout_tip_dialog, null);
                ((TextView) v.findViewById(R.id.tip)).setText(R.string.vocabulary_loading_tip);
                Button btnSure = (Button) v.findViewById(R.id.sure);
                btnSure.setOnClickListener(new VocabularyExitClickListener(this, dialog));
                Button btnCancel = (Button) v.findViewById(R.id.cancel);
                btnCancel.setOnClickListener(new VocabularyLoadingClickListener(this, dialog));
                dialog.show();
                // The content view is set after show().
                dialog.setContentView(v);
            } else {
                // When no load is running, the first Back press only hides the wait view and
                // cancels any sound download; the screen closes on a later press once the wait
                // view is no longer visible.
                if (waitView.getVisibility() == View.VISIBLE) {
                    waitView.setVisibility(View.INVISIBLE);
                    waitTipsView.setText(null);
                    if (soundRequest != null) {
                        soundRequest.cancel(true);
                        soundRequest = null;
                    }
                } else {
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
