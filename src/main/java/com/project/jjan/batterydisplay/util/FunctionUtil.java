/*
 * Gathers static helpers that the rest of the app calls directly: styled toasts, non-cancelable
 * progress dialogs, soft-keyboard control, and Glide image loading from files, URLs and drawables
 * looked up by name. It also sets up RecyclerViews and dialog windows, measures the screen,
 * converts dp and formats dates. The unlock logic works with PreferenceUtil: isUnlock combines the
 * stored purchase flag with a stored reward end time. getRewardEndTimeString produces that end
 * time in the same yyyyMMddHHmmss pattern that isUnlock parses, and setTrialMode uses isUnlock to
 * roll back options that need unlocking.
 */
package com.project.jjan.batterydisplay.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.project.jjan.batterydisplay.Constant;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.view.ListDecoration;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FunctionUtil {

	/**
	 * Both patterns take the default locale once, when the class loads, and every caller shares
	 * these two instances; HH is the 24-hour clock, so 3:05:09 PM formats as 15:05:09.
	 */
	private static SimpleDateFormat mSdfDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	private static SimpleDateFormat mSdfTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	public static void log(String logMessage){
		Log.d(Constant.TAG, logMessage);
	}

	public static void showToast(Context context, String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Text toasts have no view on Android 11+ (targetSdk 30+): shown unstyled.
		if (toast.getView() == null) { toast.show(); return; }
		// Where the default view still exists, its own background is cleared so that only the
		// rounded shape set on the message TextView below is drawn, with white, centered,
		// normal-weight text.
		toast.getView().setBackgroundColor(Color.TRANSPARENT);
		TextView text = toast.getView().findViewById(android.R.id.message) ;
		text.setBackgroundResource(R.drawable.shape_toast_background);
		text.setTextColor(Color.WHITE);
		text.setTypeface(null, Typeface.NORMAL) ;
		text.setGravity(Gravity.CENTER) ;
		toast.show();
	}

	/**
	 * Returns the dialog without showing it; with both outside-touch and back cancellation off,
	 * the caller must show it and later dismiss it.
	 */
	public static ProgressDialog getProgressDialogSpinner(Context context, String message){
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage(message);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		return  dialog;
	}

	/**
	 * Same setup with a horizontal bar; the caller drives it with setProgress after showing it and
	 * must dismiss it.
	 */
	public static ProgressDialog getProgressDialogHorizontal(Context context, String message){
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage(message);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		return  dialog;
	}

	public static ProgressDialog getProgressDialogHorizontal(Context context, String message, String stopText,
															 DialogInterface.OnClickListener listener){
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage(message);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The negative button is the user's only way out of this non-cancelable dialog, and
		// listener runs when it is pressed.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, stopText, listener);

		return  dialog;
	}

	public static void showSoftKeyboard(Context context, EditText view) {

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, in which case the call is skipped rather than
		// throwing.
		if(imm!= null){
			imm.showSoftInput(view, 0);
		}
	}

	public static void hideSoftKeyboard(Context context, EditText view) {

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!= null){
			// The keyboard is hidden through the view's window token, so the view must be attached
			// to a window for this to have any effect.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	public static void setImageViewForFile(Context context, String filePath, ImageView imageView){
		// Both Glide caches are skipped, so a file rewritten at the same path is decoded afresh on
		// every call rather than shown from a cached bitmap.
		Glide.with(context)
				.load(new File(filePath))
				.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true))
				.into(imageView);
	}

	public static void setImageViewForFile(Context context, String filePath, ImageView imageView,
										   int width, int height){
		Glide.with(context)
				.load(new File(filePath))
				.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.override(width, height))
				.into(imageView);
	}

	public static void setImageViewForUrl(Context context, String urlPath, ImageView imageView, boolean cache){
		Glide.with(context)
				.load(urlPath)
				.apply(new RequestOptions()
						.diskCacheStrategy(cache? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
						.skipMemoryCache(!cache))
				.into(imageView);
	}

	public static void setImageViewForResourceId(Context context, String resourceName, ImageView imageView){
		if(resourceName == null || resourceName.isEmpty()){
			return;
		}

		// The drawable is found by name at run time; getIdentifier returns 0 when no drawable has
		// that name, and null or empty names return earlier, so in these cases the ImageView keeps
		// what it already showed.
		final int resourceId = context.getResources().getIdentifier(resourceName,
				"drawable", context.getPackageName());
		if(resourceId == 0){
			return;
		}

		Glide.with(context)
				.load(resourceId)
				.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.skipMemoryCache(true))
				.into(imageView);
	}

	public static void setImageViewForResourceIdDontTransform(Context context, String resourceName, ImageView imageView){
		if(resourceName == null || resourceName.isEmpty()){
			return;
		}

		final int resourceId = context.getResources().getIdentifier(resourceName,
				"drawable", context.getPackageName());

		if(resourceId == 0){
			return;
		}
		Glide.with(context)
				.load(resourceId)
				.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.skipMemoryCache(true)
						.dontTransform())
				.into(imageView);
	}

	public static void setRecyclerViewCommonSetting(Context context, RecyclerView recyclerView, boolean hasDecoration) {

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		if(hasDecoration) {
			// Each call adds another decoration, so calling this twice on one RecyclerView stacks
			// two ListDecoration instances.
			recyclerView.addItemDecoration(new ListDecoration(context));
		}
	}

	public static void setRecyclerViewReverseSetting(Context context, RecyclerView recyclerView, boolean hasDecoration) {

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		// Reverse layout puts adapter position 0 at the bottom with later items stacked above it.
		manager.setReverseLayout(true);
		manager.setStackFromEnd(false);
		recyclerView.setLayoutManager(manager);
		if(hasDecoration) {
			recyclerView.addItemDecoration(new ListDecoration(context));
		}
	}

	public static void setRecyclerViewGridSetting(Context context, RecyclerView recyclerView, int spanCount){
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
	}

	public static void setRecyclerViewStaggeredGridSetting(RecyclerView recyclerView, int spanCount){
		// Staggered items differ in height, so fixed size is off here, unlike in the other list
		// setups.
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
	}

	public static void setDialogCommonSetting(Dialog dialog, boolean isBackDismissable,
											  boolean isMatchParentWidth, boolean isMatchParentHeight,
											  int gravity){
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The flag governs only cancellation by touching outside; back-key cancellation keeps
		// whatever the dialog already had.
		dialog.setCanceledOnTouchOutside(isBackDismissable);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = isMatchParentWidth? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = isMatchParentHeight? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = gravity;
		// The edited attributes are written back so width, height and gravity take effect; for
		// example false, false and Gravity.BOTTOM give a wrap-content dialog pinned to the bottom
		// edge.
		dialog.getWindow().setAttributes(layoutParams);
	}

	public static Point getDeviceSize(Context context){

		// The context must be an Activity, or the cast throws ClassCastException.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		return size;
	}

	public static Date getToday(){
		return new Date(System.currentTimeMillis());
	}

	public static String getDateString(Date date){
		return mSdfDate.format(date);
	}

	public static String getTimeString(Date date){
		return mSdfTime.format(date);
	}

	public static int getDpToPixel(Context context, float dp){
		// applyDimension multiplies by the display density and the cast truncates: at density
		// 2.625, 1 dp gives 2.625 and returns 2, while 10 dp gives 26.25 and returns 26.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static boolean isUnlock(Context context){

		// Unlocked means that either the stored purchase flag is set or a stored reward end time
		// still lies in the future. An empty value, the PreferenceUtil default, skips parsing, and
		// an unparsable one is logged and counts as expired.
		boolean isUnlock = PreferenceUtil.isUnlock(context);

		boolean isEndTimeBehindToday = false;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			String endTimeString = PreferenceUtil.getRewardEndTime(context);
			if(endTimeString != null && !endTimeString.isEmpty()) {
				Date endTime = dateFormat.parse(endTimeString);
				if(endTime != null){
					// after is strict, so access ends exactly at the stored instant.
					isEndTimeBehindToday = endTime.after(getToday());
				}

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isUnlock || isEndTimeBehindToday;
	}

	public static String getRewardEndTimeString(){
		// Computes midnight at the start of the next day in the default time zone: called at 23:10
		// it yields 00:00:00 of the following day, a reward of 50 minutes, while at 00:05 it gives
		// nearly 24 hours; milliseconds stay set, but the pattern drops them.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getToday());
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		return dateFormat.format(calendar.getTime());
	}

	// Resets options that are only available when unlocked
	public static boolean setTrialMode(Context context){
		// Returns true when any stored value was rewritten; unset ints read as -1 and so never
		// pass the greater-than checks below.
		boolean isStateChanged = false;
		if(!FunctionUtil.isUnlock(context)){
			if(PreferenceUtil.getColorType(context) > 1){
				isStateChanged = true;
				PreferenceUtil.setColorType(context, 0);
			}
			if(PreferenceUtil.getChargingAnim(context) > 2){
				isStateChanged = true;
				PreferenceUtil.setChargingAnim(context, 1);
			}

			// The two display-type checks each reset only the setting tied to the current display
			// type, so a bar location saved while the type is 1 is left as it is.
			if(PreferenceUtil.getBarLocation(context) > 0
					&& PreferenceUtil.getDisplayType(context) == 0){
				isStateChanged = true;
				PreferenceUtil.setBarLocation(context, 0);
			}

			if(PreferenceUtil.getStartingAngle(context) > 0
					&& PreferenceUtil.getDisplayType(context) == 1){
				isStateChanged = true;
				PreferenceUtil.setStartingAngle(context, 0);
			}
		}
		return isStateChanged;
	}
}
