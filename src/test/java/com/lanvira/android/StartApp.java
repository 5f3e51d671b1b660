/*
 * Launches the app in Robolectric and walks its start flow: the splash, then the start screen,
 * then the activities its encoder and viewer buttons start, drawing each into a PNG under
 * target/screens. show() builds and sets up each activity and saves its picture, classOf() turns a
 * started Intent back into an activity class, and Phone supplies both setup and the Intent each
 * activity started.
 */
package com.lanvira.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvira.android.combined.view.MainActivity;
import com.lanvira.android.combined.view.SplashScreen;
import com.lanvira.android.viewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;


/**
 * The README's start command: launches the app from its launcher activity in Robolectric, lets the
 * splash's 3 s pass, then presses the start screen's two buttons, and writes a PNG of each screen
 * it reaches to target/screens, printing which activity shows. Run on its own:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        Activity splash = show(Robolectric.buildActivity(SplashScreen.class), "1-splash");
        // Runs the main looper's tasks due within the next 3 seconds, so the splash's delayed
        // start of the next screen fires before nextStarted is asked for it.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Phone.nextStarted(splash);
        Activity main = show(Robolectric.buildActivity(MainActivity.class, next), "2-start");

        main.findViewById(R.id.button_encoder).performClick();
        Intent encoder = Phone.nextStarted(main);
        show(Robolectric.buildActivity(classOf(encoder), encoder), "3-encoder");
        // The start activity stays usable after the encoder click, because the started activity
        // was only built from its Intent, so the same main can be clicked again.
        main.findViewById(R.id.button_viewer).performClick();
        Intent viewer = Phone.nextStarted(main);
        show(Robolectric.buildActivity(classOf(viewer), viewer), "4-viewer");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // An Intent without an explicit component makes getComponent() null and this line throw.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static Activity show(ActivityController<? extends Activity> controller, String name) throws Exception {
        Activity activity = controller.setup().get();
        // Lets work posted during setup, such as layout, run before drawing.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out;
        // the xhdpi 360x640 dp qualifiers make it 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative, so it resolves against the working directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName() + " -> " + png);
        return activity;
    }
}
