/*
 * Shared constants for the app: a log tag, a notification id, request codes for activity results,
 * a broadcast action string, and the maximum bar width and height.
 */
package com.project.jjan.batterydisplay;

public class Constant {
    public static final String TAG = "JJAN_DEBUG";

    public static final int NOTIFICATION_ID_PARSING = 1;

    public static final int REQUEST_ACTIVITY_ACCESSIBILITY_SERVICE = 1;
    public static final int REQUEST_ACTIVITY_PAY = 6;
    public static final int REQUEST_ACTIVITY_ETC = 7;

    public static final String ACTION_UNREGISTER_RECEIVER = "com.project.jjan.note10battery.UNREGISTER_RECEIVER";

    public static final int MAX_BAR_WIDTH = 30;
    public static final int MAX_BAR_HEIGHT = 150;

}
