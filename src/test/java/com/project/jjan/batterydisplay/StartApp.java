/*
 * Drives a full start of the app under Robolectric with native graphics on a 360x640 dp xhdpi
 * screen, then renders the main window and the first overlay view into PNG files. start() connects
 * the service, opens the activity and delivers the battery broadcast in that order, so the overlay
 * exists and reflects the level before anything is drawn. save() does the measure, layout and draw
 * that a real window would do.
 */
package com.project.jjan.batterydisplay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.project.jjan.batterydisplay.activity.MainActivity;
import com.project.jjan.batterydisplay.service.SystemHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric does Android's part. The manifest's Application starts, the user has
 * enabled the accessibility service and the system connects it, the launcher opens MainActivity,
 * one battery broadcast arrives (-Dbattery.level, -Dbattery.charging), and the main screen and the
 * overlay window are saved as PNGs. Run only by name (README); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Connecting before the activity opens gives SystemHost.overlays() the view that is read
        // at the end.
        SystemHost.connectService();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();

        // Level and charging come from JVM system properties: without -Dbattery.level the level is
        // 80, and Boolean.getBoolean is false unless the property is "true", so the default status
        // is discharging.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 80))
                .putExtra(BatteryManager.EXTRA_STATUS, Boolean.getBoolean("battery.charging")
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        context.sendBroadcast(battery);
        // sendBroadcast only queues delivery on the main looper; idling runs the receivers before
        // the screens are drawn.
        shadowOf(Looper.getMainLooper()).idle();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        save(activity.getWindow().getDecorView(), metrics.widthPixels, metrics.heightPixels, "main-screen.png");
        View overlay = SystemHost.overlays().get(0);
        ViewGroup.LayoutParams params = overlay.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so such sizes fall back to the screen size;
        // xhdpi doubles dp, giving 720x1280 pixels here.
        save(overlay, params.width > 0 ? params.width : metrics.widthPixels,
                params.height > 0 ? params.height : metrics.heightPixels, "overlay.png");
    }

    private static void save(View view, int width, int height, String name) throws Exception {
        // Measuring with EXACTLY specs and laying out at the origin gives the view the bitmap's
        // size before draw(); an unmeasured view would draw at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The black fill shows through any transparent part of the view.
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
