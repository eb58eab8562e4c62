/*
 * Checks a normal start that skips the first-run guide. The shell must open on the dictionary tab,
 * that tab's activity must start, and the sound folder and both dictionary database files must
 * exist. The test then polls until the dictionaries are loaded and a client id has been stored.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {
    @Test
    public void startReachesTheDictionaryTab() {
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        assertEquals("tab_tag_dict", tabs.getTabHost().getCurrentTabTag());
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        assertNotNull(dict);
        // The sound folder sits under DataManager's storage root, while the two databases sit at
        // the application's database path, so both locations are checked.
        assertTrue(new File(DataManager.getStorageRoot(), ".dict.cet4/sound").isDirectory());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("dictionary.ddb").exists());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("dict_download.ddb").exists());
        TestSupport.waitFor(DictionaryManager::isDictLoaded);
        // Polls until the id is non-null and differs from the literal YOUR_CLIENT_ID, which shows
        // that a start-up request has written a new value.
        TestSupport.waitFor(() -> AppPreferences.getInstance().getClientId() != null
                && !"YOUR_CLIENT_ID".equals(AppPreferences.getInstance().getClientId()));
    }
}
