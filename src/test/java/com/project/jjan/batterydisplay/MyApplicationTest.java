/*
 * Checks that starting the application seeds every display preference with its default, and that
 * running onCreate again, as on a restart, keeps values the user already stored instead of
 * reseeding them.
 */
package com.project.jjan.batterydisplay;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void seedsDefaultsAndKeepsStoredChoicesOnRestart() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The defaults are display type 0, width 10, a single colour from colorMax, four grade
        // stops, a segment list whose fourth stop is at 100, seven gradation stops, charging
        // animation 1, and zero for colour type, angle, bar location and both offsets.
        assertEquals(0, PreferenceUtil.getDisplayType(app));
        assertEquals(10, PreferenceUtil.getBatteryWidth(app));
        assertEquals(app.getColor(R.color.colorMax), PreferenceUtil.getSingleColor(app));
        assertEquals(4, PreferenceUtil.getGradeColor(app).size());
        assertEquals(100, PreferenceUtil.getSegmentColor(app).get(3).getPercent());
        assertEquals(7, PreferenceUtil.getGradationColor(app).size());
        assertEquals(0, PreferenceUtil.getColorType(app));
        assertEquals(1, PreferenceUtil.getChargingAnim(app));
        assertEquals(0, PreferenceUtil.getStartingAngle(app));
        assertEquals(0, PreferenceUtil.getBarLocation(app));
        assertEquals(0, PreferenceUtil.getCustomHorizontal(app));
        assertEquals(0, PreferenceUtil.getCustomVertical(app));

        // Negative offsets and a one-stop grade list are stored before the second onCreate, so any
        // reseeding would show up as one of these values reverting.
        PreferenceUtil.setDisplayType(app, 1);
        PreferenceUtil.setBatteryWidth(app, 30);
        PreferenceUtil.setSingleColor(app, Color.WHITE);
        PreferenceUtil.setGradeColor(app, Collections.singletonList(new ColorData(100, Color.BLUE)));
        PreferenceUtil.setCustomHorizontal(app, -20);
        PreferenceUtil.setCustomVertical(app, -1);
        app.onCreate();
        // onCreate also records the running application as the instance that getInstance returns.
        assertSame(app, MyApplication.getInstance());
        assertEquals(1, PreferenceUtil.getDisplayType(app));
        assertEquals(30, PreferenceUtil.getBatteryWidth(app));
        assertEquals(Color.WHITE, PreferenceUtil.getSingleColor(app));
        assertEquals(1, PreferenceUtil.getGradeColor(app).size());
        assertEquals(-20, PreferenceUtil.getCustomHorizontal(app));
        assertEquals(-1, PreferenceUtil.getCustomVertical(app));
    }
}
