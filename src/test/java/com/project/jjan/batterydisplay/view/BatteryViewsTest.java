/*
 * Draws the bar and circle views into bitmaps and checks single pixels: how far the level reaches
 * along an edge or around the ring, and in which colour for single, segment and gradient colour
 * types. draw() measures and lays the view out at an exact size before drawing, and a pixel value
 * of 0 means nothing was painted there.
 */
package com.project.jjan.batterydisplay.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import com.project.jjan.batterydisplay.data.ColorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Every bar gets a 200 by 400 screen and width 10; the checks sample 5 pixels in from the
     * edge.
     */
    private CommonBatteryBar bar(int location, int level) {
        CommonBatteryBar bar = new CommonBatteryBar(context);
        bar.setScreenSize(new Point(200, 400));
        bar.setBarWidth(10);
        bar.setBarLocation(location);
        bar.setProgress(level);
        return bar;
    }

    @Test
    public void barDrawsTheLevelAlongItsEdgeInOneColourPerSegmentOrAsAGradient() {
        CommonBatteryBar top = bar(0, 50);
        top.setSingleColor(Color.RED);
        Bitmap drawn = draw(top, 200, 150);
        // At 50 percent the top bar reaches about halfway across 200: x 50 is red, x 150 empty,
        // and y 100 lies beyond the bar's width.
        assertEquals(Color.RED, drawn.getPixel(50, 5));
        assertEquals(0, drawn.getPixel(150, 5));
        assertEquals(0, drawn.getPixel(50, 100));

        CommonBatteryBar bottom = bar(1, 50);
        bottom.setSingleColor(Color.RED);
        assertEquals(Color.RED, draw(bottom, 200, 150).getPixel(50, 145));

        CommonBatteryBar right = bar(3, 50);
        right.setSingleColor(Color.RED);
        drawn = draw(right, 30, 400);
        // The right bar runs along the 400 height, and at 50 percent only the upper half is
        // painted: y 100 yes, y 300 no.
        assertEquals(Color.RED, drawn.getPixel(5, 100));
        assertEquals(0, drawn.getPixel(5, 300));

        CommonBatteryBar segments = bar(0, 50);
        segments.setColorType(2);
        segments.setSegmentColor(Arrays.asList(new ColorData(30, Color.RED), new ColorData(60, Color.GREEN),
                new ColorData(100, Color.BLUE)));
        drawn = draw(segments, 200, 150);
        // With bands at 30, 60 and 100, x 30 (15 %) is red, x 80 (40 %) green, and x 110 (55 %)
        // lies past the 50 percent level.
        assertEquals(Color.RED, drawn.getPixel(30, 5));
        assertEquals(Color.GREEN, drawn.getPixel(80, 5));
        assertEquals(0, drawn.getPixel(110, 5));

        CommonBatteryBar gradient = bar(0, 100);
        gradient.setColorType(3);
        gradient.setGradationColor(Arrays.asList(new ColorData(1, Color.RED), new ColorData(2, Color.BLUE)));
        drawn = draw(gradient, 200, 150);
        // A red-to-blue gradient over a full level: near the start mostly red, near the end mostly
        // blue.
        assertTrue(Color.red(drawn.getPixel(2, 5)) > 200 && Color.blue(drawn.getPixel(2, 5)) < 50);
        assertTrue(Color.blue(drawn.getPixel(197, 5)) > 200 && Color.red(drawn.getPixel(197, 5)) < 50);
    }

    /** The pixel on the ring (centre 51, radius 46) at an angle clockwise from 3 o'clock. */
    private static int ring(Bitmap drawn, double degrees) {
        double radians = Math.toRadians(degrees);
        return drawn.getPixel((int) Math.round(51 + 46 * Math.cos(radians)), (int) Math.round(51 + 46 * Math.sin(radians)));
    }

    @Test
    public void circleDrawsTheLevelAsAnArcInOneColourPerSegmentOrAsAGradient() {
        Note10BatteryCircle single = new Note10BatteryCircle(context);
        single.setProgress(25);
        single.setSingleColor(Color.RED);
        Bitmap drawn = draw(single, 102, 102);
        // At 25 percent the arc covers a quarter turn clockwise from 3 o'clock, so 45 degrees is
        // painted and 135 is not.
        assertEquals(Color.RED, ring(drawn, 45));
        assertEquals(0, ring(drawn, 135));

        Note10BatteryCircle segments = new Note10BatteryCircle(context);
        segments.setProgress(50);
        segments.setColorType(2);
        segments.setSegmentColor(Arrays.asList(new ColorData(25, Color.RED), new ColorData(100, Color.GREEN)));
        drawn = draw(segments, 102, 102);
        // Level 50 covers 0 to 180 degrees: 45 (12.5 %) takes the 25 band, 135 (37.5 %) the 100
        // band, and 225 lies past the level.
        assertEquals(Color.RED, ring(drawn, 45));
        assertEquals(Color.GREEN, ring(drawn, 135));
        assertEquals(0, ring(drawn, 225));

        Note10BatteryCircle gradient = new Note10BatteryCircle(context);
        gradient.setProgress(100);
        gradient.setColorType(3);
        gradient.setGradationColor(Arrays.asList(new ColorData(1, Color.RED), new ColorData(2, Color.BLUE)));
        drawn = draw(gradient, 102, 102);
        // At 10 degrees the full-ring gradient is still mostly red and at 350 mostly blue.
        assertTrue(Color.red(ring(drawn, 10)) > 200 && Color.blue(ring(drawn, 10)) < 50);
        assertTrue(Color.blue(ring(drawn, 350)) > 200 && Color.red(ring(drawn, 350)) < 50);
    }
}
