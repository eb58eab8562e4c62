/*
 * Robolectric tests of the daily English page, which shows a chosen day's sentence, listening
 * lines or test question. Each part is fetched from the test server, cached through DataBaseTool
 * under the day's date string, and marked as read. The page opens either from the Dictionary home
 * button or directly through build, whose FLAG extra picks the part (0 sentence, 1 listening, 2
 * test). The read state is a string with one character per part, and that character becomes '1'
 * once the part has been shown. Sound clips are saved in the sound directory and played by the
 * shadow media player, which accepts only sources registered beforehand through playable. An
 * AnimationDrawable background on a sound icon is taken to mean the clip is playing.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.EveryDayEnglishActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J11 daily English: sentence, listening and test, one day at a time. */
@RunWith(RobolectricTestRunner.class)
public class DailyEnglishTest extends TestSupport {
    @Test
    public void theDaysSentenceIsFetchedCachedMarkedReadAndSpoken() {
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        ImageView sentenceButton = dict.findViewById(R.id.everydayBtn1);
        // home_yj01 is the unread look of the sentence button; the end of the test expects
        // home_yj02 once the sentence has been read.
        assertEquals(R.drawable.home_yj01, resourceOf(sentenceButton.getDrawable()));
        sentenceButton.performClick();
        EveryDayEnglishActivity everyday = follow(dict);
        TextView english = everyday.findViewById(R.id.sentenceTV_en);
        // The sentence arrives asynchronously, so the test waits for the text before reading it.
        TestSupport.waitFor(() -> english.getText().length() > 0);

        String today = StringUtil.getCurrentDateString();
        // The cached JSON stored under today's key contains the English shown, which proves the
        // reply was saved by date.
        assertTrue(DataBaseTool.getEverydayText(today).contains(english.getText().toString()));
        assertTrue(((TextView) everyday.findViewById(R.id.sentenceTV_ch)).getText().length() > 0);
        // The date string is yyyyMMdd, so characters 4-5 are the month and the rest the day;
        // parseInt drops leading zeros, so month 03 and day 05 are shown as 3月5日.
        assertEquals(Integer.parseInt(today.substring(4, 6)) + "月" + Integer.parseInt(today.substring(6)) + "日",
                ((TextView) everyday.findViewById(R.id.dateTV)).getText().toString());
        assertEquals('1', DataBaseTool.getEverydayRead(today).charAt(0));

        ImageView sound = everyday.findViewById(R.id.sentence_sound);
        // The clip is saved as sound dir + "sentence_" + date + "_s.mp3". It is registered before
        // the click so the shadow player accepts it once the download has written it.
        String clip = DataManager.getSoundDir() + "sentence_" + today + "_s.mp3";
        playable(clip);
        sound.performClick();
        // The animated background is set once playback starts.
        TestSupport.waitFor(() -> sound.getBackground() instanceof AnimationDrawable);
        assertTrue(new File(clip).length() > 0);
        // One second runs past the 200 ms clip registered in playable, so completion restores the
        // static background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.btn_everysound, resourceOf(sound.getBackground()));

        everyday.findViewById(R.id.everyDayBackBtn).performClick();
        assertTrue(everyday.isFinishing());
        // Back only finishes the page and starts no other activity.
        assertNull(shadowOf(everyday).getNextStartedActivity());
        // Switching to the Dictionary tab again shows the button in its read look.
        dict = TestSupport.openTab(tabs, "tab_tag_dict");
        assertEquals(R.drawable.home_yj02, resourceOf(((ImageView) dict.findViewById(R.id.everydayBtn1)).getDrawable()));
    }

    @Test
    public void threeEarlierDaysAreReachableAndCachedDaysOpenOffline() {
        EveryDayEnglishActivity everyday = openToday(0);
        ImageView before = everyday.findViewById(R.id.beforeDayBtn);
        ImageView next = everyday.findViewById(R.id.nextDayBtn);
        TextView english = everyday.findViewById(R.id.sentenceTV_en);
        TestSupport.waitFor(() -> english.getText().length() > 0);
        // Today is the newest day, so next is disabled from the start.
        assertFalse(next.isClickable());
        String day = StringUtil.getCurrentDateString();
        // At most three earlier days can be reached; after the third step back, before is disabled
        // and shows its disabled drawable.
        for (int back = 1; back <= 3; back++) {
            assertTrue(before.isClickable());
            before.performClick();
            // shown copies day because the lambda needs an effectively final variable. The wait
            // ends once the previous day's read state no longer starts with '0', which happens
            // when its sentence is shown.
            String shown = day;
            TestSupport.waitFor(() -> !DataBaseTool.getEverydayRead(StringUtil.addDaysToDate(shown, -1)).startsWith("0"));
            day = StringUtil.addDaysToDate(day, -1);
            assertTrue(DataBaseTool.getEverydayText(day).contains(english.getText().toString()));
        }
        assertFalse(before.isClickable());
        assertEquals(R.drawable.btn_before_disable, resourceOf(before.getDrawable()));

        networkOff();
        next.performClick();
        // After the loop, day is three days ago, so one step forward shows two days ago. With the
        // network off, that day can only come from the cache written on the way back.
        String twoDaysAgo = StringUtil.addDaysToDate(day, 1);
        assertTrue(DataBaseTool.getEverydayText(twoDaysAgo).contains(english.getText().toString()));
        assertTrue(before.isClickable());
        assertTrue(next.isClickable());
    }

    @Test
    public void listeningPagesShowTheirTranslationAndPlayTheirOwnClip() {
        EveryDayEnglishActivity everyday = openToday(1);
        ViewGroup container = everyday.findViewById(R.id.listenerContentView);
        TestSupport.waitFor(() -> container.getChildCount() > 0);
        // The first child of the container holds one page per listening line.
        ViewGroup pages = (ViewGroup) container.getChildAt(0);
        String day = StringUtil.getCurrentDateString();
        if (pages.getChildCount() < 2) {
            // a day with a single line; the day before has two
            everyday.findViewById(R.id.beforeDayBtn).performClick();
            // A day change replaces the container's child, so a different child means the earlier
            // day has loaded.
            TestSupport.waitFor(() -> container.getChildAt(0) != pages);
            day = StringUtil.addDaysToDate(day, -1);
        }
        ViewGroup shownPages = (ViewGroup) container.getChildAt(0);
        ViewGroup dots = everyday.findViewById(R.id.llayout);
        assertEquals(2, shownPages.getChildCount());
        // There is one indicator dot per page.
        assertEquals(2, dots.getChildCount());
        // The second character of the read state covers listening.
        assertEquals('1', DataBaseTool.getEverydayRead(day).charAt(1));

        View cover = shownPages.getChildAt(0).findViewById(R.id.hideListenitemBtn);
        View translation = shownPages.getChildAt(0).findViewById(R.id.lookListenitemBtn);
        // The translation starts hidden behind a cover. Tapping the cover shows the translation
        // and hides the cover; tapping the translation brings the cover back.
        assertEquals(View.INVISIBLE, translation.getVisibility());
        cover.performClick();
        assertEquals(View.VISIBLE, translation.getVisibility());
        assertEquals(View.INVISIBLE, cover.getVisibility());
        translation.performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        swipeLeft(shownPages);
        // After the swipe the second page is current. Its dot is the disabled one, while dot 0 is
        // enabled again.
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        // The clip name carries the page number, l2 for the second page; only the current page's
        // clip is downloaded, so the l1 file is never written.
        String clip = DataManager.getSoundDir() + "listener_" + day + "_l2.mp3";
        playable(clip);
        ImageView sound = everyday.findViewById(R.id.listener_sound);
        sound.performClick();
        TestSupport.waitFor(() -> sound.getBackground() instanceof AnimationDrawable);
        assertTrue(new File(clip).length() > 0);
        assertFalse(new File(DataManager.getSoundDir() + "listener_" + day + "_l1.mp3").exists());
    }

    @Test
    public void withoutStorageTheClipIsStreamedFromItsAddress() {
        EveryDayEnglishActivity everyday = openToday(0);
        TextView english = everyday.findViewById(R.id.sentenceTV_en);
        TestSupport.waitFor(() -> english.getText().length() > 0);
        String today = StringUtil.getCurrentDateString();
        // The sound dir is read while storage is still mounted, so the final check looks at the
        // path a download would have used.
        String soundDir = DataManager.getSoundDir();
        // With storage unmounted, the player is given the clip's remote address directly and no
        // file is written; that address is registered as playable instead of the local path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        playable("http://api.studyapp.example/daily/sound/" + today + "_s.mp3");
        ImageView sound = everyday.findViewById(R.id.sentence_sound);
        sound.performClick();
        TestSupport.waitFor(() -> sound.getBackground() instanceof AnimationDrawable);
        assertFalse(new File(soundDir + "sentence_" + today + "_s.mp3").exists());
    }

    @Test
    public void theTestMarksAWrongAnswerAndExplainsTheRightOne() throws Exception {
        EveryDayEnglishActivity everyday = openToday(2);
        TextView question = everyday.findViewById(R.id.testTV);
        TestSupport.waitFor(() -> question.getText().length() > 0);
        String today = StringUtil.getCurrentDateString();
        // The cached day JSON keeps the question under "test", with options keyed a to d and the
        // answer given as one of those letters.
        JSONObject test = new JSONObject(DataBaseTool.getEverydayText(today)).getJSONObject("test");
        int[] options = { R.id.ansAView, R.id.ansBView, R.id.ansCView, R.id.ansDView };
        int[] marks = { R.id.ansAIV, R.id.ansBIV, R.id.ansCIV, R.id.ansDIV };
        assertEquals(test.getString("b"), ((TextView) everyday.findViewById(R.id.ansBTV)).getText().toString());
        // indexOf turns the answer letter into 0-3 to index the view arrays. The wrong pick is the
        // next option, wrapping round, so answer "d" gives right 3 and wrong 0.
        int right = "abcd".indexOf(test.getString("answer"));
        int wrong = (right + 1) % 4;

        everyday.findViewById(options[wrong]).performClick();
        assertEquals(R.drawable.test_frame_wrong, resourceOf(everyday.findViewById(options[wrong]).getBackground()));
        ImageView wrongMark = everyday.findViewById(marks[wrong]);
        assertEquals(View.VISIBLE, wrongMark.getVisibility());
        assertEquals(R.drawable.wrong, resourceOf(wrongMark.getDrawable()));
        // A wrong pick shows the wrong mark but opens no explanation dialog.
        assertNull(ShadowDialog.getLatestDialog());

        everyday.findViewById(options[right]).performClick();
        assertEquals(R.drawable.test_frame_right, resourceOf(everyday.findViewById(options[right]).getBackground()));
        assertEquals(R.drawable.right, resourceOf(((ImageView) everyday.findViewById(marks[right])).getDrawable()));
        // Picking the right option resets the wrong option's frame, hides its mark and opens the
        // explanation dialog with the source and analysis.
        assertEquals(R.drawable.test_frame, resourceOf(everyday.findViewById(options[wrong]).getBackground()));
        assertEquals(View.INVISIBLE, wrongMark.getVisibility());
        Dialog analysis = ShadowDialog.getLatestDialog();
        assertTrue(analysis.isShowing());
        assertEquals("来源:" + test.getString("source"), ((TextView) analysis.findViewById(R.id.fromTV)).getText().toString());
        assertEquals(test.getString("analysis"), ((TextView) analysis.findViewById(R.id.souceTV)).getText().toString());
        analysis.findViewById(R.id.sure).performClick();
        assertFalse(analysis.isShowing());
        // The third character of the read state covers the test.
        assertEquals('1', DataBaseTool.getEverydayRead(today).charAt(2));
    }

    @Test
    public void failedRequestsShowTheirErrorAndCacheNothing() throws Exception {
        AppPreferences.getInstance().setFirstTime(false);
        TestSupport.startApp();
        String today = StringUtil.getCurrentDateString();
        // With the server down, the request fails outright: the error toast appears, the wait view
        // is not left showing and nothing is cached.
        TestSupport.stopServer();
        try {
            EveryDayEnglishActivity everyday = build(1, today);
            TestSupport.waitFor(() -> text(R.string.net_requesting_error).equals(ShadowToast.getTextOfLatestToast()));
            assertNotEquals(View.VISIBLE, everyday.findViewById(R.id.requstingWaitView).getVisibility());
            assertNull(DataBaseTool.getEverydayText(today));
        } finally {
            // The server is restarted in finally, so a failed assertion cannot leave the later
            // steps without one.
            startServer();
        }

        // Tomorrow has no data, so the request reaches the server and is answered with a failure,
        // reported by the request_data_fail toast instead.
        String tomorrow = StringUtil.addDaysToDate(today, 1);
        build(1, tomorrow);
        TestSupport.waitFor(() -> text(R.string.request_data_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DataBaseTool.getEverydayText(tomorrow));

        EveryDayEnglishActivity everyday = build(1, today);
        ViewGroup container = everyday.findViewById(R.id.listenerContentView);
        TestSupport.waitFor(() -> container.getChildCount() > 0);
        // Stopping the server only after the listening page has loaded makes just the clip
        // download fail, and no partial file is kept.
        TestSupport.stopServer();
        try {
            everyday.findViewById(R.id.listener_sound).performClick();
            TestSupport.waitFor(() -> text(R.string.sound_fail).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(new File(DataManager.getSoundDir() + "listener_" + today + "_l1.mp3").exists());
        } finally {
            startServer();
        }

        networkOff();
        // Yesterday was never fetched in this test, so offline it cannot be shown: no_network is
        // toasted and the date header is not made visible.
        everyday = build(0, StringUtil.addDaysToDate(today, -1));
        assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, everyday.findViewById(R.id.dateView).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app and opens the day's page as the Dictionary home's button does. */
    private static EveryDayEnglishActivity openToday(int flag) {
        AppPreferences.getInstance().setFirstTime(false);
        TestSupport.startApp();
        return build(flag, StringUtil.getCurrentDateString());
    }

    private static EveryDayEnglishActivity build(int flag, String date) {
        // The page is built directly with the extras it reads: FLAG chooses the part, SELECT_DATE
        // gives the yyyyMMdd day and INTENT_FROM is 0. setup runs create, start and resume and
        // makes the activity visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EveryDayEnglishActivity.class);
        intent.putExtra("FLAG", flag);
        intent.putExtra("SELECT_DATE", date);
        intent.putExtra("INTENT_FROM", 0);
        return Robolectric.buildActivity(EveryDayEnglishActivity.class, intent).setup().get();
    }

    /** A finger dragged from right to left across the page, past its middle. */
    private static void swipeLeft(View pages) {
        // All four events share one down time, as a single gesture requires; x falls from 250 to
        // 40 over 300 ms, a leftward drag of 210 px.
        long t = SystemClock.uptimeMillis();
        int y = 50;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 60, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, y, 0));
    }

    private static void playable(String path) {
        // Registers a 200 ms clip with no preparation delay for this path or address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static int resourceOf(Drawable drawable) {
        // The shadow records the resource id the drawable was created from, so drawables can be
        // compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
