package cn.soldedor.android.cet4.pro;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.AudioPlayer;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a new process for each test (robolectric.properties names it): Robolectric keeps static fields from
 * one test to the next, a device starts them afresh.
 */
public class TestDictApplication extends DictApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Cleared after super.onCreate(), so even values set during this start are dropped. The
        // names must match the classes' fields exactly, or ReflectionHelpers throws.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AudioPlayer.class, "player", null);
        for (String field : new String[] {"ecDict", "ceDict", "americanSound", "englishSound"}) {
            ReflectionHelpers.setStaticField(DictionaryManager.class, field, null);
        }
    }
}
