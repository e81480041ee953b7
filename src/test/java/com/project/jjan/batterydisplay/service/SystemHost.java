/*
 * Plays the system's part for the service tests: connectService lists the service as an enabled
 * accessibility service, creates it and connects it, and the other helpers read back what it put
 * on screen. overlays filters the window manager's views down to accessibility overlays, and
 * batteryView takes the first child of the last of them. field and paintColour pull private state
 * out of the app's views by reflection, for values the views draw but do not expose.
 */
package com.project.jjan.batterydisplay.service;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Does the system's part for tests: the user enables the service, Android binds and connects it. */
public final class SystemHost {
    private SystemHost() {}

    /**
     * The AccessibilityManager shadow is given this service's component as its only enabled
     * service and is switched on before the service is created; onServiceConnected is then called
     * by hand, because setupService only runs onCreate.
     */
    public static AccessibilityService connectService() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = context.getPackageName();
        serviceInfo.name = AccessibilityService.class.getName();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = serviceInfo;
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
        info.setResolveInfo(resolveInfo);
        info.setComponentName(new ComponentName(serviceInfo.packageName, serviceInfo.name));
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(info));
        shadowOf(manager).setEnabled(true);
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        service.onServiceConnected();
        // Idling runs whatever the connect step posted to the main looper before a test looks at
        // the overlay.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The overlay windows the app has added. */
    public static List<View> overlays() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        // Only TYPE_ACCESSIBILITY_OVERLAY windows are kept; any other view the window manager
        // holds is skipped.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** A private field of the app's view, for what the view draws but does not expose. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses; a
            // missing or unreadable field fails the test as an AssertionError.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static int paintColour(View view) {
        return ((android.graphics.Paint) field(view, "mPaint")).getColor();
    }

    /** The bar or circle inside the one overlay window. */
    public static View batteryView() {
        List<View> views = overlays();
        // Uses the last overlay and its first child; with no overlay, get(-1) throws
        // IndexOutOfBoundsException.
        return ((ViewGroup) views.get(views.size() - 1)).getChildAt(0);
    }
}
