/*
 * Tests the colour stop list on the main screen: adding, removing and dragging grade stops,
 * numbered gradation rows with the colour wheel dialog, and the dialog's preview and commit
 * behaviour. Each test writes stops to preferences, opens MainActivity, works through the
 * RecyclerView's view holders and reads the result back from PreferenceUtil, so every edit must be
 * saved straight away.
 */
package com.project.jjan.batterydisplay.adapter;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.colorwheel.ColorWheel;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.activity.MainActivity;
import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.dialog.ColorWheelDialog;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorListAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores blue stops at the given percents as the grade list and selects colour type 1 before
     * opening, so the list shows exactly those rows.
     */
    private MainActivity openWithGrade(int... percents) {
        ColorData[] stops = new ColorData[percents.length];
        for (int i = 0; i < percents.length; i++) {
            stops[i] = new ColorData(percents[i], Color.BLUE);
        }
        PreferenceUtil.setGradeColor(context, Arrays.asList(stops));
        PreferenceUtil.setColorType(context, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView.ViewHolder row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so positions
        // must lie within the rows on screen.
        return ((RecyclerView) activity.findViewById(R.id.rvColorList)).findViewHolderForAdapterPosition(position);
    }

    private static void drag(RecyclerView.ViewHolder row, int progress) {
        SeekBar seekBar = row.itemView.findViewById(R.id.seekPercent);
        // The view holder itself is the seek bar listener, so a drag is replayed as start
        // tracking, a progress change and stop tracking, in that order, and the result is checked
        // after the whole sequence.
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) row;
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    private static int[] percents(List<ColorData> stops) {
        return stops.stream().mapToInt(ColorData::getPercent).toArray();
    }

    @Test
    public void addPutsAStopHalfwayBeforeTheLastOrRefusesWithoutAGap() {
        MainActivity activity = openWithGrade(25, 50, 75, 100);
        activity.findViewById(R.id.btnAdd).performClick();
        List<ColorData> grade = PreferenceUtil.getGradeColor(context);
        // The new stop goes halfway between the last two stops: (75 + 100) / 2 = 87 with integer
        // division, coloured white and placed before 100.
        assertArrayEquals(new int[]{25, 50, 75, 87, 100}, percents(grade));
        assertEquals(Color.WHITE, grade.get(3).getColor());

        activity = openWithGrade(25, 99, 100);
        // No whole percent lies strictly between 99 and 100, so adding is refused with a toast and
        // the list is unchanged.
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals("퍼센트를 조절하여 공간을 만들어주세요!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{25, 99, 100}, percents(PreferenceUtil.getGradeColor(context)));
    }

    @Test
    public void removeRefusesTheFirstAndLastStop() {
        MainActivity activity = openWithGrade(25, 50, 75, 100);
        // The first and last rows cannot be removed; row 3 is tried after the toast, and the list
        // keeps all four stops.
        row(activity, 0).itemView.findViewById(R.id.btnRemove).performClick();
        assertEquals("처음과 마지막은 삭제할 수 없습니다!", ShadowToast.getTextOfLatestToast());
        row(activity, 3).itemView.findViewById(R.id.btnRemove).performClick();
        assertArrayEquals(new int[]{25, 50, 75, 100}, percents(PreferenceUtil.getGradeColor(context)));

        // A middle row is removed normally.
        row(activity, 1).itemView.findViewById(R.id.btnRemove).performClick();
        assertArrayEquals(new int[]{25, 75, 100}, percents(PreferenceUtil.getGradeColor(context)));
    }

    @Test
    public void dragIsClampedStrictlyBetweenNeighboursAndTheLastStopSnapsBack() {
        MainActivity activity = openWithGrade(25, 50, 75, 100);
        // Row 1 lies between 25 and 75, so a drag to 90 stops at 74 and a drag to 10 stops at 26:
        // strictly inside its neighbours, never equal to them.
        drag(row(activity, 1), 90);
        assertArrayEquals(new int[]{25, 74, 75, 100}, percents(PreferenceUtil.getGradeColor(context)));
        drag(row(activity, 1), 10);
        assertArrayEquals(new int[]{25, 26, 75, 100}, percents(PreferenceUtil.getGradeColor(context)));

        RecyclerView.ViewHolder last = row(activity, 3);
        // The last stop stays at 100: a drag to 50 sets the seek bar back to 100 and leaves the
        // list as it was.
        drag(last, 50);
        assertEquals(100, ((SeekBar) last.itemView.findViewById(R.id.seekPercent)).getProgress());
        assertArrayEquals(new int[]{25, 26, 75, 100}, percents(PreferenceUtil.getGradeColor(context)));
    }

    @Test
    public void gradationRowsAreNumberedAndAPickedColourIsStoredInTheGradationList() {
        int single = PreferenceUtil.getSingleColor(context);
        // Colour type 3 lists the gradation stops, labelled by position instead of percent, with
        // the percent seek bar hidden but still taking up space.
        PreferenceUtil.setColorType(context, 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder first = row(activity, 0);
        assertEquals("1번째", ((TextView) first.itemView.findViewById(R.id.tvPercent)).getText().toString());
        assertEquals(View.INVISIBLE, first.itemView.findViewById(R.id.seekPercent).getVisibility());

        first.itemView.findViewById(R.id.btnColor).performClick();
        ColorWheelDialog dialog = (ColorWheelDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // A tap on the wheel picks a colour, and the positive button saves it to the first
        // gradation stop without touching the single colour; the list stays seven long.
        touch(dialog.findViewById(R.id.colorWheel), 10, 10, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        int picked = dialog.getColor();
        dialog.findViewById(R.id.btnPositive).performClick();

        assertEquals(picked, PreferenceUtil.getGradationColor(context).get(0).getColor());
        assertEquals(7, PreferenceUtil.getGradationColor(context).size());
        assertEquals(single, PreferenceUtil.getSingleColor(context));
    }

    @Test
    public void colourWheelDialogPreviewsEachMoveAndCommitsOnRelease() {
        MainActivity activity = openWithGrade(100);
        // The dialog starts at red and is shown directly, apart from the list.
        ColorWheelDialog dialog = new ColorWheelDialog(activity, Color.RED);
        dialog.show();
        ShadowLooper.idleMainLooper();
        View preview = dialog.findViewById(R.id.ivColor);
        ColorWheel wheel = dialog.findViewById(R.id.colorWheel);

        // the wheel's top: hue 270
        touch(wheel, wheel.getWidth() / 2f, 1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        // A move updates the wheel and the preview, but getColor() stays red until the finger
        // lifts.
        int top = wheel.getRgb();
        assertNotEquals(Color.RED, top);
        assertEquals(top, ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals(Color.RED, dialog.getColor());
        touch(wheel, wheel.getWidth() / 2f, 1, MotionEvent.ACTION_UP);
        assertEquals(top, dialog.getColor());

        View toBlack = dialog.findViewById(R.id.seekHorizontal);
        // Touching the far end of the horizontal bar gives black, and touching the start of the
        // vertical bar gives white.
        touch(toBlack, toBlack.getWidth(), 1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(Color.BLACK, dialog.getColor());
        View fromWhite = dialog.findViewById(R.id.seekVertical);
        touch(fromWhite, 0, 1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(Color.WHITE, dialog.getColor());
    }

    /**
     * Sends each action as its own MotionEvent at the same point, stamped with the current time,
     * so a gesture is a DOWN followed by MOVE or UP.
     */
    private static void touch(View view, float x, float y, int... actions) {
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }
}
