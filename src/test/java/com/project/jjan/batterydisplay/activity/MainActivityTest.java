package com.project.jjan.batterydisplay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.service.SystemHost;
import com.project.jjan.batterydisplay.util.PreferenceUtil;
import com.project.jjan.batterydisplay.view.Note10BatteryCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void displayTypeRebuildsOverlay() {
        SystemHost.connectService();
        MainActivity activity = open();
        System.out.println("overlays " + SystemHost.overlays().size());
        ((Spinner) activity.findViewById(R.id.spinDisplayType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceUtil.getDisplayType(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStartingAngle).getVisibility());
        assertEquals(1, SystemHost.overlays().size());
        assertTrue(SystemHost.batteryView() instanceof Note10BatteryCircle);
    }
}
