/*
 * Persists every app setting in one private SharedPreferences file through typed private helpers,
 * where each write opens its own editor and commits synchronously before returning. Public getters
 * and setters pair up per setting. Most ints default to -1 when absent, while the single color and
 * the custom horizontal and vertical values default to Integer.MIN_VALUE, booleans to false and
 * strings to an empty string. The three color lists are stored as JSON array text and rebuilt into
 * ColorData objects on read, and FunctionUtil and PayUtil read and write the unlock flag and
 * reward end time here.
 */
package com.project.jjan.batterydisplay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.jjan.batterydisplay.data.ColorData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtil {

	/**
	 * The file name and key strings identify saved data on disk; changing any of them, including
	 * the spelling bar_lobation, leaves existing values unread under the new name.
	 */
	private static final String FILE_NAME = "note10battery";
	private static final String KEY_BAR_LOCATION = "bar_lobation";
	private static final String KEY_BATTERY_WIDTH = "battery_width";
	private static final String KEY_CHARGING_ANIM = "charging_anim";
	private static final String KEY_COLOR_TYPE = "color_type";
	private static final String KEY_CUSTOM_HORIZONTAL = "custom_horizontal";
	private static final String KEY_CUSTOM_VERTICAL = "custom_vertical";
	private static final String KEY_DISPLAY_TYPE = "display_type";
	private static final String KEY_FULLSCREEN_HIDE = "fullscreen_hide";
	private static final String KEY_GRADATION_COLOR = "gradation_color";
	private static final String KEY_GRADE_COLOR = "grade_color";
	private static final String KEY_REWARD_END_TIME = "reward_end_time";
	private static final String KEY_SEGMENT_COLOR = "segment_color";
	private static final String KEY_SINGLE_COLOR = "single_color";
	private static final String KEY_STARTING_ANGLE = "starting_angle";
	private static final String KEY_UNLOCK = "UNLOCK";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	private static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		// commit writes to disk synchronously on the calling thread before returning, so a read
		// right after sees the new value.
		editor.commit();
	}

	private static String getString(Context context, String key, String defaultValue) {
		return getSharedPreferences(context).getString(key, defaultValue);
	}

	private static String getString(Context context, String key) {
		// Absent strings read as empty, which FunctionUtil.isUnlock tests for and which makes the
		// JSON list getters fail to parse.
		return getString(context, key, "");
	}

	private static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(key, value);
		editor.commit();
	}

	private static int getInt(Context context, String key, int defaultValue) {
		return getSharedPreferences(context).getInt(key, defaultValue);
	}

	private static int getInt(Context context, String key) {
		// -1 is the absent marker for int settings read through this overload, so an unset value
		// never passes the greater-than checks in FunctionUtil.setTrialMode.
		return getInt(context, key, -1);
	}

	private static void putFloat(Context context, String key, float value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putFloat(key, value);
		editor.commit();
	}

	private static float getFloat(Context context, String key, float defaultValue) {
		return getSharedPreferences(context).getFloat(key, defaultValue);
	}

	private static float getFloat(Context context, String key) {
		return getFloat(context, key, -1);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(key, value);
		editor.commit();
	}

	private static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getSharedPreferences(context).getBoolean(key, defaultValue);
	}

	private static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	// UNLOCK
	public static boolean isUnlock(Context context){
		// Defaults to false; PayUtil writes true from onPurchasesUpdated and false for each
		// purchase it consumes.
		return getBoolean(context, KEY_UNLOCK);
	}

	public static void setUnlock(Context context, boolean value){
		putBoolean(context, KEY_UNLOCK, value);
	}

	// DISPLAY TYPE
	public static int getDisplayType(Context context) {
		return getInt(context, KEY_DISPLAY_TYPE);
	}

	public static void setDisplayType(Context context, int value) {
		putInt(context, KEY_DISPLAY_TYPE, value);
	}

	// BATTERY WIDTH
	public static int getBatteryWidth(Context context) {
		return getInt(context, KEY_BATTERY_WIDTH);
	}
	public static void setBatteryWidth(Context context, int value) {
		putInt(context, KEY_BATTERY_WIDTH, value);
	}

	// SINGLE COLOR
	public static int getSingleColor(Context context) {
		// Integer.MIN_VALUE marks an unset color here, since -1 is itself a valid ARGB color,
		// opaque white.
		return getInt(context, KEY_SINGLE_COLOR, Integer.MIN_VALUE);
	}
	public static void setSingleColor(Context context, int value) {
		putInt(context, KEY_SINGLE_COLOR, value);
	}

	// GRADE COLOR
	public static List<ColorData> getGradeColor(Context context) {
		// Returns null, not an empty list, when nothing is stored, because the empty default
		// string fails to parse, and also when any element lacks an int percent or color; a stored
		// empty list reads back as an empty list.
		String listString = getString(context, KEY_GRADE_COLOR);
		try {
			List<ColorData> list = new ArrayList<>();
			JSONArray array = new JSONArray(listString);
			for(int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				int percent = jsonObject.getInt("percent");
				int color = jsonObject.getInt("color");
				list.add(new ColorData(percent, color));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Each entry becomes an object with percent and color keys, so percent 30 with color 255
	 * stores as [{"percent":30,"color":255}] with list order kept; the list must be non-null, and
	 * nothing is written if building the JSON fails.
	 */
	public static void setGradeColor(Context context, List<ColorData> list) {
		try {
			JSONArray array = new JSONArray();
			for (ColorData colorData : list) {
				JSONObject object = new JSONObject();
				object.put("percent", colorData.getPercent());
				object.put("color", colorData.getColor());
				array.put(object);
			}

			putString(context, KEY_GRADE_COLOR, array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// SEGMENT COLOR
	public static List<ColorData> getSegmentColor(Context context) {
		// Same format and the same null-on-missing rule as the grade list, kept under its own key.
		String listString = getString(context, KEY_SEGMENT_COLOR);
		try {
			List<ColorData> list = new ArrayList<>();
			JSONArray array = new JSONArray(listString);
			for(int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				int percent = jsonObject.getInt("percent");
				int color = jsonObject.getInt("color");
				list.add(new ColorData(percent, color));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	public static void setSegmentColor(Context context, List<ColorData> list) {
		try {
			JSONArray array = new JSONArray();
			for (ColorData colorData : list) {
				JSONObject object = new JSONObject();
				object.put("percent", colorData.getPercent());
				object.put("color", colorData.getColor());
				array.put(object);
			}

			putString(context, KEY_SEGMENT_COLOR, array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// GRADATION COLOR
	public static List<ColorData> getGradationColor(Context context) {
		// Same format and null-on-missing rule again, under the gradation key.
		String listString = getString(context, KEY_GRADATION_COLOR);
		try {
			List<ColorData> list = new ArrayList<>();
			JSONArray array = new JSONArray(listString);
			for(int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				int percent = jsonObject.getInt("percent");
				int color = jsonObject.getInt("color");
				list.add(new ColorData(percent, color));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	public static void setGradationColor(Context context, List<ColorData> list) {
		try {
			JSONArray array = new JSONArray();
			for (ColorData colorData : list) {
				JSONObject object = new JSONObject();
				object.put("percent", colorData.getPercent());
				object.put("color", colorData.getColor());
				array.put(object);
			}

			putString(context, KEY_GRADATION_COLOR, array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// COLOR TYPE
	public static int getColorType(Context context) {
		return getInt(context, KEY_COLOR_TYPE);
	}

	public static void setColorType(Context context, int value) {
		putInt(context, KEY_COLOR_TYPE, value);
	}

	// CHARGING ANIM
	public static int getChargingAnim(Context context) {
		return getInt(context, KEY_CHARGING_ANIM);
	}
	public static void setChargingAnim(Context context, int value) {
		putInt(context, KEY_CHARGING_ANIM, value);
	}

	// STARTING ANGLE
	public static int getStartingAngle(Context context) {
		return getInt(context, KEY_STARTING_ANGLE);
	}
	public static void setStartingAngle(Context context, int value) {
		putInt(context, KEY_STARTING_ANGLE, value);
	}

	// BAR LOCATION
	public static int getBarLocation(Context context) {
		return getInt(context, KEY_BAR_LOCATION);
	}
	public static void setBarLocation(Context context, int value) {
		putInt(context, KEY_BAR_LOCATION, value);
	}

	// FULL SCREEN HIDE
	public static boolean isFullScreenHide(Context context) {
		return getBoolean(context, KEY_FULLSCREEN_HIDE);
	}
	public static void setFullScreenHide(Context context, boolean value) {
		putBoolean(context, KEY_FULLSCREEN_HIDE, value);
	}

	// CUSTOM HORIZONTAL
	public static int getCustomHorizontal(Context context) {
		// Also defaults to Integer.MIN_VALUE, so callers can tell an unset value from a stored
		// zero or negative one.
		return getInt(context, KEY_CUSTOM_HORIZONTAL, Integer.MIN_VALUE);
	}

	public static void setCustomHorizontal(Context context, int value) {
		putInt(context, KEY_CUSTOM_HORIZONTAL, value);
	}

	// CUSTOM VERTICAL
	public static int getCustomVertical(Context context) {
		return getInt(context, KEY_CUSTOM_VERTICAL, Integer.MIN_VALUE);
	}

	public static void setCustomVertical(Context context, int value) {
		putInt(context, KEY_CUSTOM_VERTICAL, value);
	}

	// END TIME OF REWARD UNLOCKING
	public static String getRewardEndTime(Context context) {
		// Holds a yyyyMMddHHmmss string like the one FunctionUtil.getRewardEndTimeString builds;
		// FunctionUtil.isUnlock parses it, and an empty value means no reward period is stored.
		return getString(context, KEY_REWARD_END_TIME);
	}

	public static void setRewardEndTime(Context context, String value) {
		putString(context, KEY_REWARD_END_TIME, value);
	}
}
