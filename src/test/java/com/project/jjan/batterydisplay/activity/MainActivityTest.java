/*
 * Exercises the main settings screen end to end: each test stores preferences or opens the
 * activity, drives a widget, then checks the stored preference, the widget state and the overlay
 * view that SystemHost exposes. Spinner selection callbacks can run through the main looper, so
 * every change is followed by idling it before asserting. Tests that inspect the overlay call
 * SystemHost.connectService() before opening the activity, and battery level and charging are set
 * on the shadow BatteryManager.
 */
package com.project.jjan.batterydisplay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.navigation.NavigationView;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.service.SystemHost;
import com.project.jjan.batterydisplay.util.FunctionUtil;
import com.project.jjan.batterydisplay.util.PreferenceUtil;
import com.project.jjan.batterydisplay.view.CommonBatteryBar;
import com.project.jjan.batterydisplay.view.Note10BatteryCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper, such as spinner selection callbacks, so their
     * effects are visible to the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; idling afterwards lets
     * work posted during those steps finish.
     */
    static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Selects a position the way the user would, then idles so the selection listener has run
     * before the caller asserts.
     */
    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /**
     * Reads the first overlay, so an overlay must already have been added by a connected service.
     */
    private static WindowManager.LayoutParams overlayParams() {
        return (WindowManager.LayoutParams) SystemHost.overlays().get(0).getLayoutParams();
    }

    @Test
    public void showsStoredOptionsAndAdsOnlyWhileLocked() {
        // Circle display, width 24, colour type 1, animation 2, angle 2 and offsets -20 and 30 are
        // stored before opening, so the screen must restore each from preferences rather than from
        // defaults.
        PreferenceUtil.setDisplayType(context, 1);
        PreferenceUtil.setBatteryWidth(context, 24);
        PreferenceUtil.setColorType(context, 1);
        PreferenceUtil.setChargingAnim(context, 2);
        PreferenceUtil.setStartingAngle(context, 2);
        PreferenceUtil.setCustomHorizontal(context, -20);
        PreferenceUtil.setCustomVertical(context, 30);
        MainActivity activity = open();

        assertEquals("배터리 꾸미기", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertFalse(((Switch) activity.findViewById(R.id.swcService)).isChecked());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinDisplayType)).getSelectedItemPosition());
        // Display type 1 shows the starting angle row and hides the bar location row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStartingAngle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBarLocation).getVisibility());
        // circle width 24 is progress 10 on the seek bar, and stays 24 when written back
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.seekBatteryWidth)).getProgress());
        assertEquals("10", ((TextView) activity.findViewById(R.id.tvBatteryWidth)).getText().toString());
        assertEquals(24, PreferenceUtil.getBatteryWidth(context));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinColorType)).getSelectedItemPosition());
        // Colour type 1 lists the seeded grade stops, four rows.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvColorList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinCharging)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinStartingAngle)).getSelectedItemPosition());
        // A horizontal offset of -20 shows as seek progress 480, while the label prints the offset
        // itself.
        assertEquals(480, ((SeekBar) activity.findViewById(R.id.seekCustomHorizontal)).getProgress());
        assertEquals("-20", ((TextView) activity.findViewById(R.id.tvLeftRight)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.tvUpDown)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRewardAdVideo).getVisibility());

        // Ad visibility is checked again on a newly opened activity after the unlock flag is
        // stored.
        PreferenceUtil.setUnlock(context, true);
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutRewardAdVideo).getVisibility());
    }

    @Test
    public void serviceSwitchOpensSettingsAndResyncsOnReturn() {
        MainActivity activity = open();
        Switch service = activity.findViewById(R.id.swcService);
        // Turning the switch on while the service is off starts accessibility settings for a
        // result with request code 1 and shows a hint toast.
        service.setChecked(true);

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        assertEquals("[서비스] 메뉴에서 [배터리 꾸미기]를\n활성화해주세요.", ShadowToast.getTextOfLatestToast());
        // the user comes back without enabling the service
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The cancelled result makes the switch follow the real service state, and unchecking it
        // does not launch settings again, which the null next intent confirms.
        assertFalse(service.isChecked());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void displayTypeRebuildsOverlayWithCurrentBattery() {
        // Capacity 55 and charging are set before opening, so the rebuilt circle reads them from
        // BatteryManager instead of waiting for a broadcast.
        SystemHost.connectService();
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 55);
        shadowOf(batteryManager).setIsCharging(true);
        MainActivity activity = open();
        select(activity, R.id.spinDisplayType, 1);

        assertEquals(1, PreferenceUtil.getDisplayType(context));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStartingAngle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBarLocation).getVisibility());
        // Changing the display type replaces the overlay rather than adding a second one, so
        // exactly one remains.
        assertEquals(1, SystemHost.overlays().size());
        Note10BatteryCircle circle = (Note10BatteryCircle) SystemHost.batteryView();
        assertTrue(circle.isCharging());
    }

    @Test
    public void widthIsStoredAsIsForBarAndDoubledForCircle() {
        SystemHost.connectService();
        MainActivity activity = open();
        SeekBar width = activity.findViewById(R.id.seekBatteryWidth);
        // On the bar, progress 7 is stored and applied as stroke width 7 unchanged.
        width.setProgress(7);
        assertEquals(7, PreferenceUtil.getBatteryWidth(context));
        assertEquals("7", ((TextView) activity.findViewById(R.id.tvBatteryWidth)).getText().toString());
        assertEquals(7, ((CommonBatteryBar) SystemHost.batteryView()).getStrokeWidth());

        select(activity, R.id.spinDisplayType, 1);
        // On the circle, progress 10 is stored as 24, and measuring with unspecified specs gives
        // 92 + 24 = 116 pixels wide.
        width.setProgress(10);
        assertEquals(24, PreferenceUtil.getBatteryWidth(context));
        View circle = SystemHost.batteryView();
        circle.measure(0, 0);
        assertEquals(92 + 24, circle.getMeasuredWidth());
    }

    @Test
    public void colourTypeLoadsItsListAndPushesItToOverlay() {
        SystemHost.connectService();
        MainActivity activity = open();
        // With the default colour type 0 the add button is hidden; type 2 shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.btnAdd).getVisibility());
        select(activity, R.id.spinColorType, 2);

        assertEquals(2, PreferenceUtil.getColorType(context));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvColorList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAdd).getVisibility());
        // The picker area is sized from the row count: 120 dp plus 60 dp for each of four rows,
        // 360 dp converted to pixels.
        assertEquals(FunctionUtil.getDpToPixel(context, 120 + 60 * 4),
                activity.findViewById(R.id.layoutColorPicker).getLayoutParams().height);
        assertEquals(2, ((CommonBatteryBar) SystemHost.batteryView()).getColorType());
    }

    @Test
    public void gradeColourIsTheFirstBandAtOrAboveTheLevel() {
        SystemHost.connectService();
        MainActivity activity = open();
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        CommonBatteryBar bar = (CommonBatteryBar) SystemHost.batteryView();
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        // At level 50 the stops 25, 50 and 100 give green: the first stop whose percent is at
        // least the level is 50, so equality keeps that band.
        activity.applyGradeColor(Arrays.asList(new ColorData(25, 0xFF0000FF), new ColorData(50, 0xFF00FF00), new ColorData(100, 0xFFFF0000)));
        assertEquals(0xFF00FF00, SystemHost.paintColour(bar));
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 51);
        // At level 51 neither stop 25 nor stop 50 reaches the level; the paint is still green
        // after this call.
        activity.applyGradeColor(Arrays.asList(new ColorData(25, 0xFF0000FF), new ColorData(50, 0xFF00FF00)));
        assertEquals(0xFF00FF00, SystemHost.paintColour(bar));
    }

    @Test
    public void chargingAnimationIsStoredAndApplied() {
        SystemHost.connectService();
        // Charging is set before opening so the chosen animation has a charging state to run in; a
        // non-null getAnimation() shows one was attached to the bar.
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).setIsCharging(true);
        MainActivity activity = open();
        select(activity, R.id.spinCharging, 3);

        assertEquals(3, PreferenceUtil.getChargingAnim(context));
        CommonBatteryBar bar = (CommonBatteryBar) SystemHost.batteryView();
        assertEquals(3, bar.getChargingAnim());
        assertNotNull(bar.getAnimation());
    }

    @Test
    public void barLocationAndStartingAngleMoveTheOverlay() {
        SystemHost.connectService();
        MainActivity activity = open();
        // Bar location 2 turns the overlay into a 30-pixel-wide, full-height strip anchored start
        // and bottom, rotated 180 degrees.
        select(activity, R.id.spinBarLocation, 2);
        assertEquals(2, PreferenceUtil.getBarLocation(context));
        assertEquals(30, overlayParams().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, overlayParams().height);
        assertEquals(Gravity.START | Gravity.BOTTOM, overlayParams().gravity);
        assertEquals(180f, SystemHost.overlays().get(0).getRotation(), 0f);
        assertEquals(2, ((CommonBatteryBar) SystemHost.batteryView()).getBarLocation());

        // The starting angle row is shown only for the circle, so display type 1 is chosen first;
        // angle 2 then rotates the overlay 90 degrees.
        select(activity, R.id.spinDisplayType, 1);
        select(activity, R.id.spinStartingAngle, 2);
        assertEquals(2, PreferenceUtil.getStartingAngle(context));
        assertEquals(90f, SystemHost.overlays().get(0).getRotation(), 0f);
    }

    @Test
    public void arrowButtonsMoveTheOverlayOneStep() {
        SystemHost.connectService();
        MainActivity activity = open();
        // Left lowers the horizontal offset by one and down raises the vertical offset by one,
        // since screen y grows downward; the overlay is translated by the same amounts.
        activity.findViewById(R.id.btnLeft).performClick();
        activity.findViewById(R.id.btnDown).performClick();

        assertEquals(-1, PreferenceUtil.getCustomHorizontal(context));
        assertEquals(1, PreferenceUtil.getCustomVertical(context));
        assertEquals("-1", ((TextView) activity.findViewById(R.id.tvLeftRight)).getText().toString());
        assertEquals(-1f, SystemHost.overlays().get(0).getTranslationX(), 0f);
        assertEquals(1f, SystemHost.overlays().get(0).getTranslationY(), 0f);
    }

    @Test
    public void optionResetRunsOnlyWhenConfirmed() {
        PreferenceUtil.setColorType(context, 1);
        PreferenceUtil.setBatteryWidth(context, 20);
        PreferenceUtil.setCustomHorizontal(context, 40);
        PreferenceUtil.setGradeColor(context, Arrays.asList(new ColorData(100, 0xFF123456)));
        MainActivity activity = open();

        // The reset row opens a confirm dialog, and its negative button leaves the stored values
        // alone.
        activity.findViewById(R.id.layoutOptionInit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        idle();
        assertEquals(1, PreferenceUtil.getColorType(context));
        assertEquals(20, PreferenceUtil.getBatteryWidth(context));

        activity.findViewById(R.id.layoutOptionInit).performClick();
        // Confirming restores the defaults (colour type 0, width 10, offset 0, four grade stops),
        // closes the dialog and shows the colour type 0 list, which has one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, PreferenceUtil.getColorType(context));
        assertEquals(10, PreferenceUtil.getBatteryWidth(context));
        assertEquals(0, PreferenceUtil.getCustomHorizontal(context));
        assertEquals(4, PreferenceUtil.getGradeColor(context).size());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvColorList)).getAdapter().getItemCount());
    }

    @Test
    public void rewardedAdUnlocksOnlyForAnUnlockReward() {
        MainActivity activity = open();
        // With no ad loaded, tapping the reward row only shows a not-ready toast.
        activity.findViewById(R.id.layoutRewardAdVideo).performClick();
        assertEquals("아직 광고가 준비되지 않았습니다.\n잠시 후 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());

        // The listener is read from the activity's mRewardedVideoAd field and its listener field
        // through SystemHost.field, so rewards can be delivered directly.
        RewardedVideoAdListener listener = (RewardedVideoAdListener)
                SystemHost.field(SystemHost.field(activity, "mRewardedVideoAd"), "listener");
        // A "Coin" reward leaves the end time empty, while an "Unlock" reward stores the reward
        // end time, after which isUnlock is true.
        listener.onRewarded(reward("Coin"));
        assertEquals("", PreferenceUtil.getRewardEndTime(context));
        listener.onRewarded(reward("Unlock"));
        assertEquals(FunctionUtil.getRewardEndTimeString(), PreferenceUtil.getRewardEndTime(context));
        assertTrue(FunctionUtil.isUnlock(context));
    }

    /**
     * A minimal RewardItem with the given type and amount 1, enough for the listener's type check.
     */
    private static RewardItem reward(String type) {
        return new RewardItem() {
            public String getType() { return type; }
            public int getAmount() { return 1; }
        };
    }

    @Test
    public void drawerOpensPayStoreAndEtcScreens() {
        MainActivity activity = open();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Unlock opens PayActivity for result 6, other apps opens a VIEW intent on
        // play.google.com, and notices opens an activity for result 7.
        navigation.getMenu().performIdentifierAction(R.id.nav_unlock, 0);
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(6, pay.requestCode);

        navigation.getMenu().performIdentifierAction(R.id.nav_other_app, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());

        navigation.getMenu().performIdentifierAction(R.id.nav_etc_announce, 0);
        ShadowActivity.IntentForResult etc = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, etc.requestCode);
        // EtcActivity is built from the notices intent, and its home item finishes it.
        EtcActivity etcActivity = Robolectric.buildActivity(EtcActivity.class, etc.intent).setup().get();
        shadowOf(etcActivity).clickMenuItem(android.R.id.home);
        assertTrue(etcActivity.isFinishing());
    }

    @Test
    public void leavingWhileLockedResetsPremiumOptionsAndOverlay() {
        SystemHost.connectService();
        // The controller is kept, not just the activity, so the test can pause it the way a user
        // leaving the screen would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Premium choices are made while unlock is false: colour type 3, bar location 2 and,
        // written straight to preferences, charging animation 4.
        select(controller.get(), R.id.spinColorType, 3);
        select(controller.get(), R.id.spinBarLocation, 2);
        PreferenceUtil.setChargingAnim(context, 4);
        // Pausing while locked resets them to colour type 0, animation 1 and location 0, shows a
        // toast, and returns the overlay to 150 pixels high.
        controller.pause();

        assertEquals(0, PreferenceUtil.getColorType(context));
        assertEquals(1, PreferenceUtil.getChargingAnim(context));
        assertEquals(0, PreferenceUtil.getBarLocation(context));
        assertEquals("[프리미엄 기능]이 활성화 되어있지 않아\n일부 옵션이 초기화되었습니다.", ShadowToast.getTextOfLatestToast());
        CommonBatteryBar bar = (CommonBatteryBar) SystemHost.batteryView();
        assertEquals(0, bar.getColorType());
        assertEquals(1, bar.getChargingAnim());
        assertEquals(150, overlayParams().height);
    }
}
