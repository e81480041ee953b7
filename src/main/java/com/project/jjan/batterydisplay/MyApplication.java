/*
 * Application object that writes default display settings into preferences when the process
 * starts, and keeps a static reference to itself plus a flag that records whether the main
 * activity is alive. Android runs Application.onCreate before any activity is created, so every
 * key seeded here already has a stored value when screens read it through PreferenceUtil. The flag
 * starts false and changes only through setLifeMainActivity.
 */
package com.project.jjan.batterydisplay;

import android.app.Application;

import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Starts false and stays false until setLifeMainActivity(true) is called.
     */
    private boolean isLifeMainActivity = false;

    /**
     * Seeds default preferences. Each setter runs only when the stored value reads as unset, so
     * user choices survive restarts. White (-1) and negative offsets are choices: those read as
     * unset only as Integer.MIN_VALUE.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the defaults are seeded, so getInstance returns this framework-created object
        // from here on.
        instance = this;

        // displayType
        if (PreferenceUtil.getDisplayType(this) < 0) {
            // Display type, battery width, color type, charging animation, starting angle and bar
            // location all count any negative value as unset, so zero and positive values are kept
            // as stored choices.
            PreferenceUtil.setDisplayType(this, 0);
        }

        // batteryWidth
        if (PreferenceUtil.getBatteryWidth(this) < 0) {
            PreferenceUtil.setBatteryWidth(this, 10);
        }

        // singleColor
        if (PreferenceUtil.getSingleColor(this) == Integer.MIN_VALUE) {
            // A color is a packed ARGB int, and any opaque color has its top alpha bit set, which
            // makes it negative (opaque red 0xFFFF0000 is -65536). That is why this check uses the
            // MIN_VALUE sentinel and not a "< 0" test.
            PreferenceUtil.setSingleColor(this, getColor(R.color.colorMax));
        }

        // gradeColor
        if (PreferenceUtil.getGradeColor(this) == null) {
            // Four entries pair the numbers 25, 50, 75 and 100, in ascending order, each with one
            // color. A new list is built for every key, so no list object is shared between keys.
            List<ColorData> gradeColor = new ArrayList<>();
            gradeColor.add(new ColorData(25, getColor(R.color.colorLow)));
            gradeColor.add(new ColorData(50, getColor(R.color.colorMiddle)));
            gradeColor.add(new ColorData(75, getColor(R.color.colorHigh)));
            gradeColor.add(new ColorData(100, getColor(R.color.colorMax)));
            PreferenceUtil.setGradeColor(this, gradeColor);
        }

        // segmentColor
        if (PreferenceUtil.getSegmentColor(this) == null) {
            // Uses the same four colors as the grade defaults, but stores them through a separate
            // setter under their own key.
            List<ColorData> segmentColor = new ArrayList<>();
            segmentColor.add(new ColorData(25, getColor(R.color.colorLow)));
            segmentColor.add(new ColorData(50, getColor(R.color.colorMiddle)));
            segmentColor.add(new ColorData(75, getColor(R.color.colorHigh)));
            segmentColor.add(new ColorData(100, getColor(R.color.colorMax)));
            PreferenceUtil.setSegmentColor(this, segmentColor);
        }

        // gradationColor
        if (PreferenceUtil.getGradationColor(this) == null) {
            // Seven entries: the first four use 25, 50, 75 and 100, and the last three reuse 100
            // with further colors.
            List<ColorData> gradationColor = new ArrayList<>();
            gradationColor.add(new ColorData(25, getColor(R.color.colorRed)));
            gradationColor.add(new ColorData(50, getColor(R.color.colorOrange)));
            gradationColor.add(new ColorData(75, getColor(R.color.colorYellow)));
            gradationColor.add(new ColorData(100, getColor(R.color.colorGreen)));
            gradationColor.add(new ColorData(100, getColor(R.color.colorBlue)));
            gradationColor.add(new ColorData(100, getColor(R.color.colorNam)));
            gradationColor.add(new ColorData(100, getColor(R.color.colorPurple)));
            PreferenceUtil.setGradationColor(this, gradationColor);
        }

        // colorType
        if (PreferenceUtil.getColorType(this) < 0) {
            PreferenceUtil.setColorType(this, 0);
        }

        // chargingAnim
        if (PreferenceUtil.getChargingAnim(this) < 0) {
            // This is the only seeded integer default that is 1; the other seeded settings start
            // at 0.
            PreferenceUtil.setChargingAnim(this, 1);
        }

        // startingAngle
        if (PreferenceUtil.getStartingAngle(this) < 0) {
            PreferenceUtil.setStartingAngle(this, 0);
        }

        // barLocation
        if (PreferenceUtil.getBarLocation(this) < 0) {
            PreferenceUtil.setBarLocation(this, 0);
        }

        // customHorizontal
        if (PreferenceUtil.getCustomHorizontal(this) == Integer.MIN_VALUE) {
            // Custom offsets can be negative, so, like the single color, only MIN_VALUE counts as
            // unset. The default is 0.
            PreferenceUtil.setCustomHorizontal(this, 0);
        }

        // customVertical
        if (PreferenceUtil.getCustomVertical(this) == Integer.MIN_VALUE) {
            PreferenceUtil.setCustomVertical(this, 0);
        }
    }

    /**
     * Static, so it lives as long as the process. onCreate assigns it.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    public boolean isLifeMainActivity() {
        return isLifeMainActivity;
    }

    public void setLifeMainActivity(boolean lifeMainActivity) {
        isLifeMainActivity = lifeMainActivity;
    }
}
