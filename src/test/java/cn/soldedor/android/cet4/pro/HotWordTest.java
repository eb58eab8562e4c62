/*
 * Robolectric tests that drive the Dictionary tab's hot words from start to finish: the three
 * words on the home screen, the article opened by tapping one, its share screen and the full list.
 * Each test starts the app through TestSupport. Rather than sleeping, it waits on view visibility,
 * adapters or named threads. It then checks both what the screens show and what was written to
 * AppPreferences and to disk. The day stamps in AppPreferences decide whether kept data is used,
 * so a test moves them back to act out a later day. Network loss is faked through Robolectric's
 * ConnectivityManager shadow, and server failure through TestSupport's stopServer and startServer.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.HotWordActivity;
import cn.soldedor.android.cet4.pro.activity.HotWordListActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.share.ShareActivity;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Hot words: the three on the Dictionary home page, the article, the list and the share text (J10). */
@RunWith(RobolectricTestRunner.class)
public class HotWordTest extends TestSupport {
    @Before
    public void freshPreferences() {
        // Every test begins with the first-run flag cleared; PackDownloadTest makes the same call
        // before it opens the app.
        AppPreferences.getInstance().setFirstTime(false);
    }

    @Test
    public void hotWordsOnHomeArticleShareAndList() {
        DictionaryActivity dict = openHome();
        // the bundled words show at once; the labels show items 0, 2 and 1
        assertEquals("碳中和", text(dict, R.id.hotWord01));
        assertEquals("数字游民", text(dict, R.id.hotWord02));
        assertEquals("慢就业", text(dict, R.id.hotWord03));
        // then the server's words arrive and are kept for the day
        TestSupport.waitFor(() -> dict.findViewById(R.id.refreash).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dict.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(today(), AppPreferences.getInstance().getHotDate());
        assertTrue(new File(DataManager.getXmlDir() + "hotword.json").exists());

        dict.findViewById(R.id.hotWord02).performClick();
        HotWordActivity article = follow(dict);
        // Tapping the second label must open the article for the word shown on that label, with
        // its Chinese and English titles.
        assertEquals("数字游民", text(article, R.id.title_cn));
        assertEquals("digital nomad", text(article, R.id.title_en));
        assertTrue(text(article, R.id.content).contains("【讲解】"));
        // not on Wi-Fi: the picture comes when tapped, and is kept
        ImageView picture = article.findViewById(R.id.content_img);
        // getCreatedFromResId tells which resource the drawable came from, so this proves the
        // placeholder image is shown before any tap.
        assertEquals(R.drawable.hot_default, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
        picture.performClick();
        // The progress bar hiding marks the end of the tap-started load; after that the drawable
        // must no longer come from the placeholder resource.
        TestSupport.waitFor(() -> article.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertNotEquals(R.drawable.hot_default, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The picture file is written by a thread named ImageDownloadThread, so the test waits for
        // every such thread to end before it looks for 103.png; looking earlier could race the
        // write.
        TestSupport.waitForThreadsToEnd("ImageDownloadThread");
        assertTrue(new File(DataManager.getPictureDir() + "103.png").exists());

        article.findViewById(R.id.share).performClick();
        ShareActivity share = follow(article);
        String shared = ((EditText) share.findViewById(R.id.shareContentET)).getText().toString();
        // The share text starts with the quoted Chinese title, then the localized in_english
        // string, then the quoted English title, with no spaces between them.
        assertTrue(shared.startsWith("\"数字游民\"" + share.getString(R.string.in_english) + "\"digital nomad\""));
        assertTrue(shared.endsWith("http://3g.wordsite.example/d/】"));

        article.findViewById(R.id.jump).performClick();
        HotWordListActivity list = follow(article);
        ListView rows = list.findViewById(R.id.hotword_list);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        // populateItems makes the shadow ListView build its row views, so getChildAt(0) returns a
        // laid-out row instead of null.
        Shadows.shadowOf(rows).populateItems();
        assertEquals(5, rows.getCount());
        View first = rows.getChildAt(0);
        assertEquals("碳中和", text(first, R.id.cn));
        assertEquals("carbon neutrality", text(first, R.id.en));
        // The time text carries a trailing space, so the expected value includes it.
        assertEquals("2024-06-01 ", text(first, R.id.time));
        // Opening the list must also have kept the list itself as hotwordlist.json.
        assertTrue(new File(DataManager.getXmlDir() + "hotwordlist.json").exists());
        rows.performItemClick(first, 0, 0);
        // Tapping a row in the list must open that row's article.
        assertEquals("碳中和", text(follow(list), R.id.title_cn));
    }

    @Test
    public void hotWordsAndTheListAreKeptForTheDay() {
        BottomTabActivity tabs = TestSupport.startApp();
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        TestSupport.waitFor(() -> dict.findViewById(R.id.refreash).getVisibility() == View.VISIBLE);
        ListView rows = openList(dict).findViewById(R.id.hotword_list);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        // Opening the list stamps its own day, separate from the hot-word stamp checked in the
        // first test.
        assertEquals(today(), AppPreferences.getInstance().getListDate());

        // later the same day, without a network: both come from what was kept
        ConnectivityManager cm = (ConnectivityManager) dict.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network is marked disconnected; the words, the refresh control and the
        // five list rows must then all come from what was kept.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                NetworkInfo.State.DISCONNECTED));
        DictionaryActivity again = TestSupport.openTab(tabs, "tab_tag_dict");
        assertEquals("碳中和", text(again, R.id.hotWord01));
        assertEquals(View.VISIBLE, again.findViewById(R.id.refreash).getVisibility());
        assertEquals(5, ((ListView) openList(again).findViewById(R.id.hotword_list)).getCount());
        // No toast may appear, since nothing should have reported a network error.
        assertNull(ShadowToast.getTextOfLatestToast());

        // a later day, still without a network: the bundled words show while the network is asked
        AppPreferences.getInstance().setHotDate(StringUtil.formatDate(System.currentTimeMillis() - 86400000L));
        again = TestSupport.openTab(tabs, "tab_tag_dict");
        assertEquals("碳中和", text(again, R.id.hotWord01));
        again.findViewById(R.id.hotWord01).performClick();
        // The article must still open from the bundled word with no network.
        assertEquals("碳中和", text(follow(again), R.id.title_cn));
    }

    @Test
    public void aFailedRefreshKeepsTheBundledWordsAndTheListOffersARetry() throws Exception {
        // the server is down
        TestSupport.stopServer();
        DictionaryActivity dict = openHome();
        TestSupport.waitFor(() -> dict.findViewById(R.id.refreash).getVisibility() == View.VISIBLE);
        assertEquals("碳中和", text(dict, R.id.hotWord01));
        // A failed refresh never writes the hot-word day stamp.
        assertNull(AppPreferences.getInstance().getHotDate());

        HotWordListActivity list = openList(dict);
        // On the list screen the blank view acts as the retry control and appears together with
        // the net_requesting_error toast.
        View retry = list.findViewById(R.id.blank);
        TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.net_requesting_error), ShadowToast.getTextOfLatestToast());

        TestSupport.startServer();
        // With the server back, one tap on the retry control must load all five rows.
        retry.performClick();
        ListView rows = list.findViewById(R.id.hotword_list);
        // Both conditions are needed: the list view becomes visible again and gets its adapter.
        TestSupport.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter() != null);
        assertEquals(5, rows.getCount());
    }

    @Test
    public void onWifiTheArticlePictureComesByItself() {
        DictionaryActivity dict = openHome();
        // Wi-Fi is switched on before the tap, so the article opens already on Wi-Fi and must
        // fetch 101.png without a tap on the picture.
        wifiOn();
        dict.findViewById(R.id.hotWord01).performClick();
        HotWordActivity article = follow(dict);
        TestSupport.waitForThreadsToEnd("ImageDownloadThread");
        assertTrue(new File(DataManager.getPictureDir() + "101.png").exists());
        ImageView picture = article.findViewById(R.id.content_img);
        assertNotEquals(R.drawable.hot_default, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /**
     * Starts the app and returns the Dictionary tab's activity.
     */
    private static DictionaryActivity openHome() {
        BottomTabActivity tabs = TestSupport.startApp();
        return TestSupport.openTab(tabs, "tab_tag_dict");
    }

    /** The first hot word's article, then its list. */
    private static HotWordListActivity openList(DictionaryActivity dict) {
        // The list is reached only through an article's jump control, so the first hot word's
        // article is opened on the way.
        dict.findViewById(R.id.hotWord01).performClick();
        HotWordActivity article = follow(dict);
        article.findViewById(R.id.jump).performClick();
        return follow(article);
    }

    private static String today() {
        // Formatted with the same StringUtil.formatDate used to build the stored stamps, so the
        // equality checks compare like with like.
        return StringUtil.formatDate(System.currentTimeMillis());
    }
}
