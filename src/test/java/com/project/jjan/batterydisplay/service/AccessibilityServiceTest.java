/*
 * Drives the app's AccessibilityService under Robolectric and checks the overlay window it adds:
 * the window's layout params, rotation and visibility, the bar or circle view inside it, the
 * charging animation it starts, and the BatteryReceiver it registers and removes. Each test first
 * stores preferences through PreferenceUtil and then connects the service through SystemHost,
 * because the expected values come from what was stored before the overlay is built. Later changes
 * arrive either through the service's own setters or through broadcasts that battery() sends and
 * then delivers by idling the main looper. SystemHost reads back the overlay views, their params
 * and private view fields.
 */
package com.project.jjan.batterydisplay.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.project.jjan.batterydisplay.Constant;
import com.project.jjan.batterydisplay.MyApplication;
import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.receiver.BatteryReceiver;
import com.project.jjan.batterydisplay.util.PreferenceUtil;
import com.project.jjan.batterydisplay.view.CommonBatteryBar;
import com.project.jjan.batterydisplay.view.Note10BatteryCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceTest {
    /**
     * Robolectric sets up the application anew for each test, so preferences and receivers from
     * one test do not carry into the next.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** As the system does: the battery state is sticky, and power broadcasts carry no extras. */
    private void battery(String action, int level, int status) {
        // The sticky battery state is always sent first, so level and status are in place before
        // any power broadcast, which carries neither; for ACTION_BATTERY_CHANGED itself no second
        // broadcast follows.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        if (!Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            context.sendBroadcast(new Intent(action));
        }
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
        // caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean receiverRegistered() {
        // Matching by type lets the test see registration without holding the service's receiver
        // instance.
        for (ShadowApplication.Wrapper wrapper : shadowOf(context).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof BatteryReceiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the first accessibility overlay, so callers rely on there being exactly one, as the
     * first test asserts.
     */
    private static WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) SystemHost.overlays().get(0).getLayoutParams();
    }

    /**
     * Rotation is read from the overlay view rather than its params, with zero tolerance because
     * every expected angle is a whole number.
     */
    private static void assertLayout(int width, int height, int gravity, float rotation) {
        assertEquals(width, params().width);
        assertEquals(height, params().height);
        assertEquals(gravity, params().gravity);
        assertEquals(rotation, SystemHost.overlays().get(0).getRotation(), 0f);
    }

    @Test
    public void connectBuildsTheOverlayFromPreferencesAndDestroyUnregisters() {
        // Stored before connecting, since the overlay is built on connect; the assertions below
        // expect these same numbers back.
        PreferenceUtil.setBatteryWidth(context, 12);
        PreferenceUtil.setSingleColor(context, 0xFF112233);
        PreferenceUtil.setCustomHorizontal(context, 5);
        AccessibilityService service = SystemHost.connectService();

        assertEquals(1, SystemHost.overlays().size());
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params().type);
        // With no bar location stored, the overlay is a full-width strip 150 pixels high at
        // top-start, unrotated.
        assertLayout(WindowManager.LayoutParams.MATCH_PARENT, 150, Gravity.START | Gravity.TOP, 0f);
        // The custom horizontal offset of 5 appears as the overlay's X translation.
        assertEquals(5f, SystemHost.overlays().get(0).getTranslationX(), 0f);
        CommonBatteryBar bar = (CommonBatteryBar) SystemHost.batteryView();
        assertEquals(12, bar.getStrokeWidth());
        assertEquals(0xFF112233, SystemHost.paintColour(bar));
        assertTrue(receiverRegistered());

        // Destroying the service must remove the BatteryReceiver it registered on connect.
        service.onDestroy();
        assertFalse(receiverRegistered());
    }

    @Test
    public void overlayLayoutFollowsBarLocationAndStartingAngle() {
        // The unlock flag is set so that premium bar location 3 is not reset; FunctionUtilTest
        // shows bar location going back to 0 while locked.
        PreferenceUtil.setUnlock(context, true);
        PreferenceUtil.setBarLocation(context, 3);
        AccessibilityService service = SystemHost.connectService();
        // Side locations are a 30-pixel column of full height turned 180 degrees; location 3 is
        // end-bottom and location 2 start-bottom.
        assertLayout(30, WindowManager.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.BOTTOM, 180f);
        service.setBatteryBarLocation(0);
        assertLayout(WindowManager.LayoutParams.MATCH_PARENT, 150, Gravity.START | Gravity.TOP, 0f);
        service.setBatteryBarLocation(1);
        assertLayout(WindowManager.LayoutParams.MATCH_PARENT, 150, Gravity.START | Gravity.BOTTOM, 0f);
        service.setBatteryBarLocation(2);
        assertLayout(30, WindowManager.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.BOTTOM, 180f);
        // Location 4 gets the same window layout as location 0, yet the bar view still reports 4.
        service.setBatteryBarLocation(4);
        assertLayout(WindowManager.LayoutParams.MATCH_PARENT, 150, Gravity.START | Gravity.TOP, 0f);
        assertEquals(4, ((CommonBatteryBar) SystemHost.batteryView()).getBarLocation());

        PreferenceUtil.setDisplayType(context, 1);
        PreferenceUtil.setStartingAngle(context, 2);
        // The view is rebuilt so that display type 1, the circle, and starting angle 2 take
        // effect.
        service.removeBatteryView();
        service.createBatteryView();
        // The circle window is 136 by 136 at top centre, and starting angle 2 turns it 90 degrees,
        // matching the table below.
        assertLayout(136, 136, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 90f);
        // Position p gives rotation (p * 90 + 270) mod 360: 0 gives 270, 1 gives 0, 2 gives 90, 3
        // gives 180.
        float[] rotations = {270f, 0f, 90f, 180f};
        for (int position = 0; position < rotations.length; position++) {
            service.setStartingAngle(position);
            assertEquals(rotations[position], SystemHost.overlays().get(0).getRotation(), 0f);
        }
    }

    /**
     * Stores the bar location in preferences, sets the animation choice on the service, fires
     * onCharging and returns the animation the view now runs, or null when none was started.
     */
    private Animation animationFor(AccessibilityService service, int chargingAnim, int barLocation) {
        PreferenceUtil.setBarLocation(context, barLocation);
        service.setChargingAnim(chargingAnim);
        service.onCharging();
        return SystemHost.batteryView().getAnimation();
    }

    @Test
    public void chargingAnimationIsChosenPerValueAndLocation() {
        PreferenceUtil.setUnlock(context, true);
        AccessibilityService service = SystemHost.connectService();
        // The battery is marked charging so that onCharging can start an animation; later in the
        // test false is expected to stop it.
        service.setCurrentBattery(50, true);
        // On the bar, values 1 and 2 scale, 3 fades and 4 slides, while 4 at location 4 and value
        // 0 start nothing.
        assertTrue(animationFor(service, 1, 0) instanceof ScaleAnimation);
        assertTrue(animationFor(service, 2, 3) instanceof ScaleAnimation);
        assertTrue(animationFor(service, 3, 0) instanceof AlphaAnimation);
        assertTrue(animationFor(service, 4, 2) instanceof TranslateAnimation);
        assertNull(animationFor(service, 4, 4));
        assertNull(animationFor(service, 0, 0));
        // An animation is started first, so the following check shows that a not-charging state
        // clears a running one.
        animationFor(service, 1, 0);
        service.setCurrentBattery(50, false);
        service.onCharging();
        assertNull(SystemHost.batteryView().getAnimation());

        PreferenceUtil.setDisplayType(context, 1);
        service.removeBatteryView();
        service.createBatteryView();
        service.setCurrentBattery(50, true);
        // On the circle the same values map differently: 1 rotates and 4 scales.
        assertTrue(animationFor(service, 1, 0) instanceof RotateAnimation);
        assertTrue(animationFor(service, 4, 0) instanceof ScaleAnimation);
    }

    @Test
    public void screenOffHidesTheOverlayAndScreenOnShowsItAnimating() {
        SystemHost.connectService();
        // Power connected while charging starts an animation; it is cleared here so that the
        // screen-on check proves a fresh one was started.
        battery(Intent.ACTION_POWER_CONNECTED, 60, BatteryManager.BATTERY_STATUS_CHARGING);
        SystemHost.batteryView().clearAnimation();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, SystemHost.overlays().get(0).getVisibility());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, SystemHost.overlays().get(0).getVisibility());
        assertNotNull(SystemHost.batteryView().getAnimation());
    }

    @Test
    public void rotationMovesTheCircleToTheMatchingEdge() {
        PreferenceUtil.setDisplayType(context, 1);
        AccessibilityService service = SystemHost.connectService();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Turning the display and sending a configuration change moves the circle: at 90 degrees
        // it sits start and vertically centred, at 180 bottom centre.
        shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        service.onConfigurationChanged(new Configuration());
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, params().gravity);
        shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        service.onConfigurationChanged(new Configuration());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params().gravity);
    }

    @Test
    public void batteryBroadcastsSetLevelAndChargingState() {
        SystemHost.connectService();
        // The level is read from the bar's private mBatteryLevel because the bar does not expose
        // it.
        battery(Intent.ACTION_BATTERY_CHANGED, 40, BatteryManager.BATTERY_STATUS_CHARGING);
        CommonBatteryBar bar = (CommonBatteryBar) SystemHost.batteryView();
        assertEquals(40, SystemHost.field(bar, "mBatteryLevel"));
        assertTrue(bar.isCharging());
        assertNotNull(bar.getAnimation());

        // Disconnecting at 39 must update the level, clear the charging flag and stop the
        // animation.
        battery(Intent.ACTION_POWER_DISCONNECTED, 39, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(39, SystemHost.field(bar, "mBatteryLevel"));
        assertFalse(bar.isCharging());
        assertNull(bar.getAnimation());
        // a full battery on the charger is not charging
        battery(Intent.ACTION_POWER_CONNECTED, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertFalse(bar.isCharging());
    }

    @Test
    public void gradeColourIsTheFirstBandAtOrAboveTheLevel() {
        // Colour type 1 picks the first band whose percent is at or above the level: 50 takes the
        // 50 band, green, and 51 skips to the 100 band, red.
        PreferenceUtil.setColorType(context, 1);
        PreferenceUtil.setGradeColor(context, Arrays.asList(new ColorData(25, Color.BLUE),
                new ColorData(50, Color.GREEN), new ColorData(100, Color.RED)));
        SystemHost.connectService();
        battery(Intent.ACTION_BATTERY_CHANGED, 50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(Color.GREEN, SystemHost.paintColour(SystemHost.batteryView()));
        battery(Intent.ACTION_BATTERY_CHANGED, 51, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(Color.RED, SystemHost.paintColour(SystemHost.batteryView()));
    }

    @Test
    public void unregisterActionUnregistersTheReceiver() {
        SystemHost.connectService();
        assertTrue(receiverRegistered());
        // The app's own unregister action must remove the BatteryReceiver while the service stays
        // connected.
        context.sendBroadcast(new Intent(Constant.ACTION_UNREGISTER_RECEIVER));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(receiverRegistered());
    }

    @Test
    public void batteryBroadcastResetsPremiumOptionsOnlyWhileTheMainScreenIsAway() {
        SystemHost.connectService();
        PreferenceUtil.setColorType(context, 2);
        // While the main activity is marked alive, a battery broadcast leaves the locked premium
        // colour type 2 as it is.
        MyApplication.getInstance().setLifeMainActivity(true);
        battery(Intent.ACTION_BATTERY_CHANGED, 70, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(2, PreferenceUtil.getColorType(context));

        // Once the main activity is away, the same broadcast resets the colour type to 0, shows
        // the reset toast and replaces the battery view, still within a single overlay.
        MyApplication.getInstance().setLifeMainActivity(false);
        View before = SystemHost.batteryView();
        battery(Intent.ACTION_BATTERY_CHANGED, 70, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, PreferenceUtil.getColorType(context));
        assertEquals("[프리미엄 기능]이 활성화 되어있지 않아\n일부 옵션이 초기화되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SystemHost.overlays().size());
        assertNotSame(before, SystemHost.batteryView());
        assertEquals(0, ((CommonBatteryBar) SystemHost.batteryView()).getColorType());
    }
}
