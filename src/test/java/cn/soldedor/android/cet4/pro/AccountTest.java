/*
 * Robolectric tests that drive the word-book tab, the account manager and the share settings
 * through their buttons. They check the toasts, the stored AppPreferences, the views and the local
 * database. Signing in goes through a confirm dialog and then a wait overlay, and logIn and
 * waitIdle handle both, so every test that signs in also waits for the sync that follows. Some
 * tests also post straight to the sync endpoint, to seed a user's server book or read it back.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.soldedor.android.cet4.pro.activity.AccountManagerActivity;
import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.EditCatergloryActivity;
import cn.soldedor.android.cet4.pro.activity.MemoActivity;
import cn.soldedor.android.cet4.pro.activity.ShareSetActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in (J19), the word-book sync with the server (J20) and the share-account binding (J23). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {
    @Test
    public void logInFromWordBookTab() {
        MemoActivity memo = TestSupport.openTab(startAppAfterFirstRun(), "tab_tag_memo");
        memo.findViewById(R.id.memoLoginBtn).performClick();
        assertEquals(View.VISIBLE, memo.findViewById(R.id.accountLoginView).getVisibility());
        // logIn also waits out the sync, which is why both the login toast and the sync toast are
        // expected.
        logIn(memo, "demo", "demo123");
        assertTrue(ShadowToast.showedToast(memo.getString(R.string.login_success)));
        assertTrue(ShadowToast.showedToast(memo.getString(R.string.sync_success)));
        // After login the preferences hold a uid, and the auth holds the name that was typed.
        assertEquals("10001", AppPreferences.getInstance().getUid());
        assertEquals("demo", AppPreferences.getInstance().getAuth());
        // the password stays out of the preferences file
        assertFalse(memo.getSharedPreferences("DictCN", 0).getAll().containsValue("demo123"));
        assertEquals("demo", text(memo, R.id.memoTitleTV));
        // Once signed in, the login button is relabelled as the sync button and the form is
        // hidden.
        assertEquals(memo.getString(R.string.memo_sync), text(memo, R.id.memoLoginBtn));
        assertEquals(View.GONE, memo.findViewById(R.id.accountLoginView).getVisibility());
    }

    @Test
    public void signInRefusals() {
        MemoActivity memo = TestSupport.openTab(startAppAfterFirstRun(), "tab_tag_memo");
        memo.findViewById(R.id.memoLoginBtn).performClick();
        // An empty name, or an empty password when registering, is refused with a toast straight
        // away, before any confirm dialog.
        type(memo, "", "demo123", "");
        memo.findViewById(R.id.accountLoginBtn).performClick();
        assertEquals(memo.getString(R.string.account_input_empty), ShadowToast.getTextOfLatestToast());
        type(memo, "demo", "", "a@example.com");
        memo.findViewById(R.id.accountRegisterBtn).performClick();
        assertEquals(memo.getString(R.string.account_input_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password is refused after the confirm step. Registering a name that already
        // exists also fails once confirmed.
        logIn(memo, "demo", "wrong");
        assertEquals(memo.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        type(memo, "demo", "other", "a@example.com");
        memo.findViewById(R.id.accountRegisterBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitIdle(memo);
        assertEquals(memo.getString(R.string.register_fail), ShadowToast.getTextOfLatestToast());
        // After both failures no uid is stored and the form stays open.
        assertEquals("", AppPreferences.getInstance().getUid());
        assertEquals(View.VISIBLE, memo.findViewById(R.id.accountLoginView).getVisibility());
    }

    @Test
    public void registerAndLogIn() {
        MemoActivity memo = TestSupport.openTab(startAppAfterFirstRun(), "tab_tag_memo");
        memo.findViewById(R.id.memoLoginBtn).performClick();
        // A non-ASCII name must survive registration and come back as the stored auth and the
        // title.
        type(memo, "新来的", "pass1", "new@example.com");
        memo.findViewById(R.id.accountRegisterBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitIdle(memo);
        assertTrue(ShadowToast.showedToast(memo.getString(R.string.register_success)));
        assertTrue(ShadowToast.showedToast(memo.getString(R.string.login_success)));
        assertTrue(ShadowToast.showedToast(memo.getString(R.string.sync_success)));
        assertEquals("新来的", AppPreferences.getInstance().getAuth());
        assertEquals("新来的", text(memo, R.id.memoTitleTV));
    }

    @Test
    public void thirdPartySignInFromWordBookTabAndLogOut() {
        BottomTabActivity tabs = startAppAfterFirstRun();
        // The three buttons map in order to login types 0, 1 and 2, and each has its own expected
        // user name.
        int[] buttons = { R.id.qqLoginBtn, R.id.sinaLoginBtn, R.id.renrenLoginBtn };
        String[] users = { "qq_user", "weibo_user", "renren_user" };
        for (int i = 0; i < 3; i++) {
            MemoActivity memo = TestSupport.openTab(tabs, "tab_tag_memo");
            memo.findViewById(R.id.memoLoginBtn).performClick();
            memo.findViewById(buttons[i]).performClick();
            waitIdle(memo);
            assertEquals(users[i], text(memo, R.id.memoTitleTV));
            assertEquals(i, AppPreferences.getInstance().getLoginType());
            assertTrue(AppPreferences.getInstance().getUid().length() > 0);

            // Each round signs out through the account manager, so the next round starts signed
            // out.
            AccountManagerActivity account = accountManager(tabs);
            assertEquals(account.getString(R.string.account_current) + users[i], text(account, R.id.accountUserTV));
            account.findViewById(R.id.logoutBtn).performClick();
            assertEquals(account.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, account.findViewById(R.id.accountLoginView).getVisibility());
            assertEquals("", AppPreferences.getInstance().getUid());
        }
        // After signing out, the stored share tokens are empty as well.
        assertEquals("", AppPreferences.getInstance().getQqToken());
        assertEquals("", AppPreferences.getInstance().getSinaToken());
    }

    @Test
    public void signInFromAccountManager() {
        BottomTabActivity tabs = startAppAfterFirstRun();
        AccountManagerActivity account = accountManager(tabs);
        assertEquals(View.GONE, account.findViewById(R.id.accountInfoView).getVisibility());
        logIn(account, "demo", "demo123");
        assertEquals(account.getString(R.string.account_current) + "demo", text(account, R.id.accountUserTV));
        assertEquals(View.VISIBLE, account.findViewById(R.id.accountInfoView).getVisibility());
    }

    @Test
    public void syncPushesAndPullsTheWordBook() throws Exception {
        // The user is registered first so the server can accept the seeding sync below.
        request("action=register&auth=syncer&password=pw&email=s%40example.com");
        // another device of the same user already keeps a category with a word and its level
        syncAs("syncer", "{\"scb\":{\"-1\":{\"ver\":\"0\",\"nupdated_at\":\"1700000000\",\"name\":\"Server\","
                + "\"67108867\":\"1700000000|0\"}},\"memo\":{\"ver\":\"0\",\"67108867\":\"1700000000|5\"}}");

        BottomTabActivity tabs = startAppAfterFirstRun();
        MemoActivity memo = TestSupport.openTab(tabs, "tab_tag_memo");
        addCategory(memo.findViewById(R.id.addScbBtn01), "CET4");
        Category cet4 = category("CET4");
        addWord(cet4, "67108865", "abandon", "əˈbændən", "abandon", "vt.放弃；抛弃；遗弃");
        addWord(cet4, "67108866", "ability", "əˈbɪləti", "ability", "n.能力；才能");
        // Sets the first word's level to 4; later the server's memo entry for it must end with
        // "|4".
        DataBaseTool.saveFamiliar("0", "67108865", 4);

        memo = TestSupport.openTab(tabs, "tab_tag_memo");
        memo.findViewById(R.id.memoLoginBtn).performClick();
        // Logging in starts the sync that pushes the local book and pulls the server's.
        logIn(memo, "syncer", "pw");
        assertTrue(ShadowToast.showedToast(memo.getString(R.string.sync_success)));

        // pushed: the category got a server id, its words and the level are on the server
        cet4 = category("CET4");
        // After the sync the category has a positive id and status 0.
        assertTrue(cet4.getId() > 0);
        assertEquals(0, cet4.getStatus());
        // A sync sent with only a memo version of "0" returns the server's book, with categories
        // under scb.result and levels under memo.result.
        JSONObject book = new JSONObject(syncAs("syncer", "{\"memo\":{\"ver\":\"0\"}}"));
        JSONObject pushed = book.getJSONObject("scb").getJSONObject("result").getJSONObject(String.valueOf(cet4.getId()));
        assertEquals("CET4", pushed.getString("name"));
        assertTrue(pushed.has("67108866"));
        // The pushed word's value is a time within 600 seconds of the app's server clock.
        assertTrue(Math.abs(Long.parseLong(pushed.getString("67108865")) - StringUtil.getServerTime()) < 600);
        assertTrue(book.getJSONObject("memo").getJSONObject("result").getString("67108865").endsWith("|4"));

        // pulled: the other device's category, word and level; the word's details filled in
        ListView categories = memo.findViewById(R.id.categoryListView);
        // Three rows after the pull; the third row's tip starts with the sync-time label.
        assertEquals(3, categories.getAdapter().getCount());
        View addRow = row(categories, 2);
        assertTrue(text(addRow, R.id.categoryItemTip1).startsWith(memo.getString(R.string.synctime)));
        Category server = category("Server");
        // The pulled word arrives with its text and with level 5 from the seeded memo.
        List words = DataBaseTool.queryWordList(server.getTableName(), server.getAuth(), server.getId(), 1, true);
        assertEquals("absorb", ((WordDetail) words.get(0)).getWord());
        assertEquals(5, ((WordDetail) words.get(0)).getLevel());
        words = DataBaseTool.queryWordList(cet4.getTableName(), cet4.getAuth(), cet4.getId(), 1, true);
        // Both locally added words are still in the pushed category after the pull.
        assertEquals(2, words.size());
        // After the pull, getIncompleteWords is expected to return null.
        assertNull(DataBaseTool.getIncompleteWords());
    }

    @Test
    public void deletedSyncedCategoryGoesAtTheNextSync() throws Exception {
        request("action=register&auth=deleter&password=pw&email=d%40example.com");
        BottomTabActivity tabs = startAppAfterFirstRun();
        MemoActivity memo = TestSupport.openTab(tabs, "tab_tag_memo");
        memo.findViewById(R.id.memoLoginBtn).performClick();
        logIn(memo, "deleter", "pw");
        addCategory(memo.findViewById(R.id.addScbBtn01), "Old");
        // Pressing this button while signed in runs a sync, which gives the new category status 0.
        memo.findViewById(R.id.memoLoginBtn).performClick();
        waitIdle(memo);
        Category old = category("Old");
        assertEquals(0, old.getStatus());

        memo.findViewById(R.id.memoEditBtn).performClick();
        EditCatergloryActivity edit = follow(memo);
        ListView list = edit.findViewById(R.id.categoryEditListView);
        // Ticks the first row for deletion, then deletes and confirms.
        row(list, 0).findViewById(R.id.categoryDelte).performClick();
        edit.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // kept, marked for the sync
        assertNull(category("Old"));
        List all = DataBaseTool.queryCategories(AppPreferences.getInstance().getUid(), true);
        // The delete leaves status 3: category() no longer finds the row, but queryCategories with
        // true still returns it, and its table still exists.
        assertEquals(3, ((Category) all.get(0)).getStatus());
        assertTrue(DataBaseTool.hasTable(old.getTableName()));

        memo.findViewById(R.id.memoLoginBtn).performClick();
        waitIdle(memo);
        // After the next sync the row and its table are gone locally, and the server's entry for
        // that id carries deleted_at.
        assertNull(DataBaseTool.queryCategories(AppPreferences.getInstance().getUid(), true));
        assertFalse(DataBaseTool.hasTable(old.getTableName()));
        JSONObject book = new JSONObject(syncAs("deleter", "{\"memo\":{\"ver\":\"0\"}}"));
        assertTrue(book.getJSONObject("scb").getJSONObject("result").getJSONObject(String.valueOf(old.getId()))
                .has("deleted_at"));
    }

    @Test
    public void bindAndUnbindShareAccounts() {
        BottomTabActivity tabs = startAppAfterFirstRun();
        Activity settings = TestSupport.openTab(tabs, "tab_tag_set");
        settings.findViewById(R.id.share_set).performClick();
        // The settings tab starts the share screen by intent, so the test builds that screen from
        // the same intent.
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        ShareSetActivity share = Robolectric.buildActivity(ShareSetActivity.class, intent).setup().get();
        int[] rows = { R.id.qqBindView, R.id.sinaBindView, R.id.renrenBindView };
        int[] states = { R.id.qqBindTV, R.id.sinaBindTV, R.id.renrenBindTV };
        for (int i = 0; i < 3; i++) {
            assertEquals(share.getString(R.string.bind_state_off), text(share, states[i]));
            // Tapping an unbound row binds it at once; unbinding, below, needs the confirm dialog.
            share.findViewById(rows[i]).performClick();
            assertEquals(share.getString(R.string.bind_state_on), text(share, states[i]));
        }
        assertTrue(AppPreferences.getInstance().getQqToken().length() > 0);
        assertTrue(AppPreferences.getInstance().getSinaToken().length() > 0);
        // the binding outlives the screen
        share = Robolectric.buildActivity(ShareSetActivity.class, intent).setup().get();
        // The rebuilt screen reads the bound state back and then unbinds each account.
        for (int i = 0; i < 3; i++) {
            assertEquals(share.getString(R.string.bind_state_on), text(share, states[i]));
            share.findViewById(rows[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            assertEquals(share.getString(R.string.bind_state_off), text(share, states[i]));
        }
        assertEquals("", AppPreferences.getInstance().getQqToken());
        assertEquals("", AppPreferences.getInstance().getSinaToken());
    }

    // --- helpers ---

    private static BottomTabActivity startAppAfterFirstRun() {
        // Clears the first-run flag before starting, so each test starts the app as it runs after
        // its first launch.
        AppPreferences.getInstance().setFirstTime(false);
        return TestSupport.startApp();
    }

    private static AccountManagerActivity accountManager(BottomTabActivity tabs) {
        // Opens the settings tab again on every call, so it works whichever tab was showing
        // before.
        Activity settings = TestSupport.openTab(tabs, "tab_tag_set");
        settings.findViewById(R.id.account_manager).performClick();
        return follow(settings);
    }

    private static void type(Activity screen, String name, String password, String email) {
        ((EditText) screen.findViewById(R.id.accountNameET)).setText(name);
        ((EditText) screen.findViewById(R.id.accountPasswordET)).setText(password);
        ((EditText) screen.findViewById(R.id.accountEmailET)).setText(email);
    }

    /** Fills the login form, confirms, and waits for the login and the sync that follows it. */
    private static void logIn(Activity screen, String name, String password) {
        type(screen, name, password, "");
        screen.findViewById(R.id.accountLoginBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitIdle(screen);
    }

    /** Waits until the screen's wait overlay (login, sync) is gone. */
    private static void waitIdle(Activity screen) {
        View wait = screen.findViewById(R.id.requstingWaitView);
        // Polls until the overlay leaves VISIBLE. The lambda captures wait, which is why it is a
        // single final local.
        TestSupport.waitFor(() -> wait.getVisibility() != View.VISIBLE);
    }

    /** The word-book sync as another device of the same user sends it; returns the server's book. */
    private static String syncAs(String auth, String postdata) throws Exception {
        // postdata is URL-encoded because the JSON holds quotes, braces and pipes that would break
        // the form body.
        return request("action=syncScb&auth=" + auth + "&postdata=" + URLEncoder.encode(postdata, "UTF-8"));
    }

    private static String request(String body) throws Exception {
        // Each call opens a new connection and posts the body as UTF-8. Reading getInputStream
        // sends the request and throws on an HTTP error status, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://sync.wordbook.example/scb/sync.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read and decoded as UTF-8.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
