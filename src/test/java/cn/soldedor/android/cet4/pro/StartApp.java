package cn.soldedor.android.cet4.pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (not part of the test suite): Robolectric hosts the app. It starts the replacement server,
 * launches SplashActivity from the real manifest, follows its intents to the tab shell, puts the current tab's
 * screen into the shell as TabHost does on a device, and writes a picture of the screen to target/start.png and
 * the texts it shows to standard output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server is stopped in finally so a failing start does not leave it running.
        TestSupport.startServer();
        try {
            BottomTabActivity tabs = TestSupport.startApp();
            Activity tab = TestSupport.openTab(tabs, tabs.getTabHost().getCurrentTabTag());
            ViewGroup page = (ViewGroup) tab.findViewById(android.R.id.content);
            // The tab's screen is moved into the shell's tabcontent so one decor view draws both.
            // A view has to leave its old parent before addView, or Android throws.
            View screen = page.getChildAt(0);
            page.removeView(screen);
            ((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(screen);
            View root = tabs.getWindow().getDecorView();
            // With a fixed 480 by 800 measure and layout, the drawn tree matches the bitmap size
            // exactly.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The return value of mkdirs is ignored, since it is false when target already exists.
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The app shows " + tabs.getClass().getSimpleName() + " with " + tab.getClass().getSimpleName()
                    + " (picture: target/start.png):");
            print(root);
        } finally {
            TestSupport.stopServer();
        }
    }

    /**
     * Prints the texts of visible TextViews depth-first; buttons print too, as they are TextViews.
     * A view that is not VISIBLE is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
