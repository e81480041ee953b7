/*
 * Checks FunctionUtil and PreferenceUtil against Robolectric's application: the trial reset of
 * premium options and when it is skipped, unlocking by purchase flag or by reward end time, the
 * midnight reward end string, colour lists round-tripped through preferences, and a set of UI
 * helpers whose effects are read from Robolectric shadows. Preferences written in one step carry
 * into the next within a test, so the order of steps in each test matters.
 */
package com.project.jjan.batterydisplay.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.batterydisplay.data.ColorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FunctionUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every option gets a non-zero value (2, 3, 1, 1), so a reset to 0 shows up in options().
     */
    private void storePremiumOptions(int displayType) {
        PreferenceUtil.setDisplayType(context, displayType);
        PreferenceUtil.setColorType(context, 2);
        PreferenceUtil.setChargingAnim(context, 3);
        PreferenceUtil.setBarLocation(context, 1);
        PreferenceUtil.setStartingAngle(context, 1);
    }

    /**
     * Order of the array: colour type, charging animation, bar location, starting angle.
     */
    private int[] options() {
        return new int[]{PreferenceUtil.getColorType(context), PreferenceUtil.getChargingAnim(context),
                PreferenceUtil.getBarLocation(context), PreferenceUtil.getStartingAngle(context)};
    }

    @Test
    public void trialResetsOnlyPremiumOptionsAndOnlyWhileLocked() {
        storePremiumOptions(0);
        // True means something was reset: with the bar shown, colour type and bar location go to
        // 0, animation 3 becomes 1, and the starting angle stays 1.
        assertTrue(FunctionUtil.setTrialMode(context));
        // the circle's starting angle is kept while the bar is shown
        assertArrayEquals(new int[]{0, 1, 0, 1}, options());
        storePremiumOptions(1);
        // With the circle shown, the bar location 1 is kept and the starting angle goes to 0
        // instead.
        assertTrue(FunctionUtil.setTrialMode(context));
        assertArrayEquals(new int[]{0, 1, 1, 0}, options());

        PreferenceUtil.setColorType(context, 1);
        PreferenceUtil.setChargingAnim(context, 2);
        // Colour type 1 and animation 2 are left alone, and with nothing to reset the call returns
        // false.
        assertFalse(FunctionUtil.setTrialMode(context));
        assertArrayEquals(new int[]{1, 2, 1, 0}, options());

        storePremiumOptions(0);
        // A reward end time at the coming midnight counts as unlocked, and so does the purchase
        // flag, so neither call touches the options stored just before.
        PreferenceUtil.setRewardEndTime(context, FunctionUtil.getRewardEndTimeString());
        assertFalse(FunctionUtil.setTrialMode(context));
        PreferenceUtil.setRewardEndTime(context, "");
        PreferenceUtil.setUnlock(context, true);
        assertFalse(FunctionUtil.setTrialMode(context));
        assertArrayEquals(new int[]{2, 3, 1, 1}, options());
    }

    @Test
    public void unlockedByPurchaseOrByARewardEndTimeStillAhead() {
        // Locked by default; an end time already passed or one that does not parse stays locked,
        // and only a future one or the unlock flag unlocks.
        assertFalse(FunctionUtil.isUnlock(context));
        PreferenceUtil.setRewardEndTime(context, "20000101000000");
        assertFalse(FunctionUtil.isUnlock(context));
        PreferenceUtil.setRewardEndTime(context, "not a time");
        assertFalse(FunctionUtil.isUnlock(context));
        PreferenceUtil.setRewardEndTime(context, FunctionUtil.getRewardEndTimeString());
        assertTrue(FunctionUtil.isUnlock(context));
        PreferenceUtil.setRewardEndTime(context, "");
        PreferenceUtil.setUnlock(context, true);
        assertTrue(FunctionUtil.isUnlock(context));
    }

    @Test
    public void rewardEndsAtTheNextMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        // The date of tomorrow followed by six zeros is the start of tomorrow in the default zone,
        // which the helper must return.
        String tomorrow = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(midnight.getTime());
        assertEquals(tomorrow + "000000", FunctionUtil.getRewardEndTimeString());
    }

    @Test
    public void colourListsRoundTripAndReadNullWhenUnset() {
        // Clears the preferences file this test expects PreferenceUtil to use, so the getters find
        // nothing and must return null rather than an empty list.
        context.getSharedPreferences("note10battery", Context.MODE_PRIVATE).edit().clear().commit();
        assertNull(PreferenceUtil.getGradeColor(context));
        assertNull(PreferenceUtil.getSegmentColor(context));
        assertNull(PreferenceUtil.getGradationColor(context));

        // One-element sublists go to the segment and gradation keys, so each key is shown to keep
        // its own list.
        List<ColorData> stops = Arrays.asList(new ColorData(10, 0xFF010203), new ColorData(100, Color.WHITE));
        PreferenceUtil.setGradeColor(context, stops);
        PreferenceUtil.setSegmentColor(context, stops.subList(0, 1));
        PreferenceUtil.setGradationColor(context, stops.subList(1, 2));
        List<ColorData> grade = PreferenceUtil.getGradeColor(context);
        assertEquals(2, grade.size());
        assertEquals(10, grade.get(0).getPercent());
        assertEquals(0xFF010203, grade.get(0).getColor());
        assertEquals(Color.WHITE, grade.get(1).getColor());
        assertEquals(10, PreferenceUtil.getSegmentColor(context).get(0).getPercent());
        assertEquals(100, PreferenceUtil.getGradationColor(context).get(0).getPercent());
    }

    @Test
    public void helpersWorkWhenCalled() {
        // setup() takes the activity through create, start and resume, giving it a window for
        // dialogs and the keyboard.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionUtil.showToast(activity, "안녕");
        assertEquals("안녕", ShadowToast.getTextOfLatestToast());

        ProgressDialog progress = FunctionUtil.getProgressDialogHorizontal(activity, "받는 중", "중지", null);
        progress.show();
        assertEquals("중지", progress.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Both progress dialogs must be non-cancelable, and the horizontal one carries the given
        // text on its negative button.
        assertFalse(shadowOf(progress).isCancelable());
        assertFalse(shadowOf(FunctionUtil.getProgressDialogSpinner(activity, "잠시만")).isCancelable());

        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The EditText is made the content view first, so the keyboard is shown for a view
        // attached to the window.
        FunctionUtil.showSoftKeyboard(activity, edit);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        FunctionUtil.hideSoftKeyboard(activity, edit);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        RecyclerView list = new RecyclerView(activity);
        // The reverse setting gives a reversed linear layout and adds one item decoration; the
        // grid call then puts in a GridLayoutManager with the given span count.
        FunctionUtil.setRecyclerViewReverseSetting(activity, list, true);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        assertEquals(1, list.getItemDecorationCount());
        FunctionUtil.setRecyclerViewGridSetting(activity, list, 3);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        Dialog dialog = new Dialog(activity);
        // With bottom gravity the dialog window takes that gravity and full width.
        FunctionUtil.setDialogCommonSetting(dialog, true, true, false, Gravity.BOTTOM);
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);

        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, FunctionUtil.getDeviceSize(activity).x);
        // The pixel value is rounded: 10 dp at density 1.5 would give 15.
        assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density), FunctionUtil.getDpToPixel(activity, 10));
        // Date 0 is formatted with the default locale and zone, so the expected strings are built
        // the same way.
        Date date = new Date(0);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date), FunctionUtil.getDateString(date));
        assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date), FunctionUtil.getTimeString(date));

        ImageView image = new ImageView(activity);
        image.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        // The drawable arrives asynchronously, so the loop idles the main looper and sleeps 20 ms
        // up to 100 times, about two seconds, until one is set.
        FunctionUtil.setImageViewForResourceId(activity, "shape_toast_background", image);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull(image.getDrawable());
    }
}
