/*
 * Drives the translation tab through the running app and checks what the result view shows for
 * each direction and for each failure. openTranslation starts the app, opens the tab and waits
 * until the preferences hold an app id, so every test begins with one set. translate picks the
 * direction's radio button, types the text, clicks the button and waits until the latest dialog
 * has closed before it reads the result. The expected strings are compared exactly, so any change
 * in a reply shows up.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.TranslationActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21 translate a sentence both ways. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest extends TestSupport {
    @Test
    public void translatesASentenceBothWaysWithTheSessionTranslator() {
        TranslationActivity trans = openTranslation();
        // Both directions run on the same screen in turn; each call waits for its own dialog to
        // close, so the second result is not the first one left over.
        assertEquals("I喜欢to读a书", translate(trans, R.id.en2cn, "I like to read a book"));
        assertEquals("我 like apple", translate(trans, R.id.cn2en, "我喜欢苹果"));
    }

    @Test
    public void withoutASessionIdTheOtherTranslatorIsUsed() {
        TranslationActivity trans = openTranslation();
        // Clearing the app id after the screen is open makes the next request go out without one;
        // the expected text is the same as with the id, so the translation must still arrive.
        AppPreferences.getInstance().setAppId(null);
        assertEquals("I喜欢to读a书", translate(trans, R.id.en2cn, "I like to read a book"));
    }

    @Test
    public void emptyTextIsNotSentAndFailuresShowTheirError() throws Exception {
        TranslationActivity trans = openTranslation();
        EditText input = trans.findViewById(R.id.translateET);
        // Text of only spaces is refused before anything is sent: the empty-content toast shows
        // and no waiting dialog is ever created, which is why the latest dialog is still null.
        input.setText("   ");
        trans.findViewById(R.id.translateBtn).performClick();
        assertEquals(trans.getString(R.string.translate_content_isnull), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // With this app id set, the test expects the reply to fail parsing, the result to stay
        // empty and the parse-failure toast to show.
        AppPreferences.getInstance().setAppId("TK1*expired");
        assertEquals("", translate(trans, R.id.en2cn, "apple"));
        assertEquals(trans.getString(R.string.parserdatafail), ShadowToast.getTextOfLatestToast());

        // With the server stopped the request fails at the network level; the finally block starts
        // it again so the class-wide stop and any later test in the class still find a server.
        TestSupport.stopServer();
        try {
            assertEquals("", translate(trans, R.id.en2cn, "apple"));
            assertEquals(trans.getString(R.string.net_requesting_error), ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.startServer();
        }
    }

    private static TranslationActivity openTranslation() {
        AppPreferences.getInstance().setFirstTime(false);
        TranslationActivity trans = TestSupport.openTab(TestSupport.startApp(), "tab_tag_trans");
        // The app id is filled in by work that runs after start, so it can still be null right
        // after the tab opens.
        TestSupport.waitFor(() -> AppPreferences.getInstance().getAppId() != null);
        return trans;
    }

    private static String translate(TranslationActivity trans, int direction, String text) {
        ((RadioButton) trans.findViewById(direction)).setChecked(true);
        ((EditText) trans.findViewById(R.id.translateET)).setText(text);
        trans.findViewById(R.id.translateBtn).performClick();
        // The click shows a dialog while the request runs, so the latest dialog must not be null
        // here; this helper only suits input that the screen actually sends.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) trans.findViewById(R.id.translateResultTV)).getText().toString();
    }
}
