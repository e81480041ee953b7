/*
 * Draws a battery indicator over every app in an accessibility overlay window. It is either a bar
 * along a screen edge or a small circle, chosen by the saved display type. On connect the service
 * stores itself in a static field, builds the overlay from saved preferences, starts an
 * orientation listener and registers a BatteryReceiver. That receiver later reaches the service
 * through getInstance to push level, charging state, colors and visibility. Most setters dispatch
 * on displayType to whichever view createBatteryView built, so they rely on createBatteryView
 * having run first.
 */
package com.project.jjan.batterydisplay.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.project.jjan.batterydisplay.Constant;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.receiver.BatteryReceiver;
import com.project.jjan.batterydisplay.util.FunctionUtil;
import com.project.jjan.batterydisplay.util.PreferenceUtil;
import com.project.jjan.batterydisplay.view.CommonBatteryBar;
import com.project.jjan.batterydisplay.view.Note10BatteryCircle;

import java.util.List;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService {
	/**
	 * Set in onServiceConnected; BatteryReceiver reaches the live overlay only through this field
	 * via getInstance.
	 */
	private static AccessibilityService instance;
	private Note10BatteryCircle mNote10BatteryCircle;
	private CommonBatteryBar mCommonBatteryBar;
	private LinearLayout mLinearLayout;
	private WindowManager mWindowManager;
	private BatteryReceiver receiver;
	private OrientationEventListener orientationEventListener;
	/**
	 * -1 matches no Surface rotation constant, so the first rotateScreen call always re-applies
	 * the layout and then records the rotation.
	 */
	private int currentRotation = -1;
	/**
	 * Saved display type: 0 builds mCommonBatteryBar and 1 builds mNote10BatteryCircle. It stays
	 * -1 until createBatteryView runs, and while it is -1 every dispatching setter does nothing.
	 */
	private int displayType = -1;
	/**
	 * Reused buffer filled by getRealSize, the full display size including system bar areas, and
	 * handed to the bar.
	 */
	private Point screenSize = new Point();

	public static AccessibilityService getInstance() {
		if (instance == null) {
			instance = new AccessibilityService();
		}
		return instance;
	}

	/**
	 * instance must be assigned first because the orientation listener, the inflater and the
	 * preference reads all use it as their Context. The view is built before the receiver is
	 * registered because the sticky battery broadcast arrives right after registering, and its
	 * handler writes into the view.
	 */
	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		instance = this;
		FunctionUtil.setTrialMode(instance);
		enabledOrientationEventListener();
		createBatteryView();
		registerBatteryReceiver();
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
	}

	@Override
	public void onInterrupt() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		rotateScreen();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBatteryReceiver();
		orientationEventListener.disable();
	}

	/**
	 * Screen rotaion 동작을 인식 시킨다.
	 */
	private void enabledOrientationEventListener() {
		// The sensor calls this on every small angle change, far more often than the display
		// actually rotates; rotateScreen filters these by comparing against currentRotation.
		orientationEventListener = new OrientationEventListener(instance) {
			@Override
			public void onOrientationChanged(int orientation) {
				rotateScreen();
			}
		};
		// Without a usable sensor the listener stays disabled, and rotation is then handled only
		// through onConfigurationChanged.
		if (orientationEventListener.canDetectOrientation()) {
			orientationEventListener.enable();
		}
	}

	/**
	 * BatteryView 를 생성한다.
	 */
	public void createBatteryView() {
		// Fetched anew on each call because removeBatteryView clears this field, so remove
		// followed by create works as a full rebuild.
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		if (mWindowManager == null) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(instance);
		if (inflater == null) {
			return;
		}

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		//WindowManager 에 들어가야할 요소?
		params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY; // accessibility overlay layer
		params.format = PixelFormat.TRANSLUCENT; // 반투명
		// Not touchable and not focusable, so taps and key input pass through to the app
		// underneath; the layout flags let the window extend over the status and navigation bar
		// areas.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		// Kept in the field so every later setter dispatches to the view built here.
		displayType = PreferenceUtil.getDisplayType(instance);
		int batteryWidth = PreferenceUtil.getBatteryWidth(instance);
		int chargingAnim = PreferenceUtil.getChargingAnim(instance);
		int colorType = PreferenceUtil.getColorType(instance);
		int batteryLocation = PreferenceUtil.getBarLocation(instance);
		int customVertical = PreferenceUtil.getCustomVertical(instance);
		int customHorizontal = PreferenceUtil.getCustomHorizontal(instance);
		//0: 바 형태, 1: 원 형태
		if (displayType == 0) {
			//0: 상단, 1: 하단, 2: 좌, 3: 우, 4: 커스텀
			if (batteryLocation == 0) {
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				// Sizes are raw pixels: a MAX_BAR_HEIGHT band, or a MAX_BAR_WIDTH strip for the sides.
				params.height = Constant.MAX_BAR_HEIGHT;
				params.gravity = Gravity.START | Gravity.TOP;
			} else if (batteryLocation == 1) {
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = Constant.MAX_BAR_HEIGHT;
				params.gravity = Gravity.START | Gravity.BOTTOM;
			} else if (batteryLocation == 2) {
				params.width = Constant.MAX_BAR_WIDTH;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.START | Gravity.BOTTOM;
			} else if (batteryLocation == 3) {
				params.width = Constant.MAX_BAR_WIDTH;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.END | Gravity.BOTTOM;
			} else if (batteryLocation == 4) {
				// Custom starts from the top band; the saved offsets applied through
				// setCustomVertical and setCustomHorizontal then move it.
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = Constant.MAX_BAR_HEIGHT;
				params.gravity = Gravity.START | Gravity.TOP;
			}
			//화면 실제 크기
			mWindowManager.getDefaultDisplay().getRealSize(screenSize);

			// The bar must exist before the color setters below, which reach mCommonBatteryBar
			// only through displayType.
			mCommonBatteryBar = new CommonBatteryBar(instance);
			mCommonBatteryBar.setScreenSize(screenSize);
			mCommonBatteryBar.setBarWidth(batteryWidth);
			mCommonBatteryBar.setChargingAnim(chargingAnim);
			mCommonBatteryBar.setColorType(colorType);
			mCommonBatteryBar.setBarLocation(batteryLocation);

			//0: 단일색, 1: 등급색, 2: 구간색, 3: 그라데이션
			if (colorType == 0) {
				// Grade color (1) sets nothing at build time; BatteryReceiver picks the matching
				// grade color once a battery level arrives.
				setSingleColor(PreferenceUtil.getSingleColor(instance));
			} else if (colorType == 1) {
				//좀 더 생각해봐야함
			} else if (colorType == 2) {
				setSegmentColor(PreferenceUtil.getSegmentColor(instance));
			} else if (colorType == 3) {
				setGradationColor(PreferenceUtil.getGradationColor(instance));
			}

			mLinearLayout = new LinearLayout(instance);
			mLinearLayout.setGravity(Gravity.CENTER);

			//좌, 우일때 돌리기
			if (batteryLocation == 2 || batteryLocation == 3) {
				// Side strips are turned half a turn here, and setBatteryBarLocation applies the
				// same 180 for locations 2 and 3 while resetting to 0 for the others.
				mLinearLayout.setRotation(180);
			}

			mLinearLayout.addView(mCommonBatteryBar);
		} else if (displayType == 1) {
			// The circle window is a fixed 136 by 136 pixel square at the top center; rotateScreen
			// moves its gravity to other edges as the display turns.
			params.width = 136;
			params.height = 136;
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			mNote10BatteryCircle = new Note10BatteryCircle(instance);

			mNote10BatteryCircle.setCircleWidth(batteryWidth);
			mNote10BatteryCircle.setChargingAnim(chargingAnim);
			mNote10BatteryCircle.setColorType(colorType);

			if (colorType == 0) {
				setSingleColor(PreferenceUtil.getSingleColor(instance));
			} else if (colorType == 1) {
				//좀 더 생각해봐야함
			} else if (colorType == 2) {
				setSegmentColor(PreferenceUtil.getSegmentColor(instance));
			} else if (colorType == 3) {
				setGradationColor(PreferenceUtil.getGradationColor(instance));
			}

			mLinearLayout = new LinearLayout(instance);
			mLinearLayout.setGravity(Gravity.CENTER);
			// Needs the mLinearLayout created just above, because the starting angle is applied as
			// a rotation of that whole container.
			setStartingAngle(PreferenceUtil.getStartingAngle(instance));
			mLinearLayout.addView(mNote10BatteryCircle);
		}
		//위치설정
		setCustomVertical(customVertical);
		// Offsets are view translations inside the window, not a change of window position or
		// params.
		setCustomHorizontal(customHorizontal);

		//AccessibilityService 에서 생성하기
		mWindowManager.addView(mLinearLayout, params);
	}

	/**
	 * BatteryView 를 제거한다.
	 */
	public void removeBatteryView() {
		// The window goes away synchronously, then every view reference and the window manager are
		// dropped. Callers must run createBatteryView again before any setter that touches the
		// views, as BatteryReceiver does in its trial-mode rebuild.
		mWindowManager.removeViewImmediate(mLinearLayout);
		mWindowManager = null;
		mLinearLayout.removeAllViews();
		mLinearLayout = null;
		mCommonBatteryBar = null;
		mNote10BatteryCircle = null;
	}

	/**
	 * 배터리에 대한 동작을 instance 등록한다.
	 */
	private void registerBatteryReceiver() {
		//batteryLevel, charging 상태 추적 receiver 등록
		receiver = new BatteryReceiver();
		// ACTION_UNREGISTER_RECEIVER lets another component broadcast a request that makes the
		// receiver unregister itself.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_UNREGISTER_RECEIVER);

		// Registering for this sticky action hands the current battery intent to the receiver
		// right away, so the overlay shows a level without waiting for the next change.
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

		intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

		// Screen on and off broadcasts reach only receivers registered in code, which is why they
		// are added here.
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, intentFilter);
	}

	//등록한 receiver 의 instance 를 해제한다.
	private void unregisterBatteryReceiver() {
		unregisterReceiver(receiver);
		receiver = null;
	}

	/**
	 * Called by BatteryReceiver on each battery update with the raw EXTRA_LEVEL and whether the
	 * status is charging.
	 */
	public void setCurrentBattery(int level, boolean isCharging) {
		if (displayType == 0) {
			mCommonBatteryBar.setProgress(level);
			mCommonBatteryBar.setCharging(isCharging);
		} else if (displayType == 1) {
			mNote10BatteryCircle.setProgress(level);
			mNote10BatteryCircle.setCharging(isCharging);
		}
	}

	/**
	 * For the circle, a width change also restarts or clears the animation to match the charging
	 * state; the bar's animation is left as it is.
	 */
	public void setBatteryWidth(int width) {
		if (displayType == 0) {
			mCommonBatteryBar.setBarWidth(width);
		} else if (displayType == 1) {
			mNote10BatteryCircle.setCircleWidth(width);

			if (mNote10BatteryCircle.isCharging()) {
				startAnimation();
			} else {
				endAnimation();
			}
		}
	}

	/**
	 * INVISIBLE keeps the window and its layout and only hides the drawing; BatteryReceiver hides
	 * it on screen off and shows it again on screen on.
	 */
	public void setVisibleCircle(boolean visible) {
		mLinearLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Any running animation is cleared first so a new choice replaces the old one instead of
	 * stacking on it. For the bar, options 1 and 2 scale along the bar's length: a left strip
	 * (location 2) with option 1 loads anim_vertical_scale_up. An option of 0 or any unknown value
	 * leaves anim at 0, and no animation starts.
	 */
	public void startAnimation() {
		endAnimation();

		Animation animation = null;
		//3(LED)일 때는 기본 애니메이션 사용
		int anim = R.anim.anim_blingbling;
		if (displayType == 0) {
			int batteryLocation = PreferenceUtil.getBarLocation(instance);
			int chargingBarAnim = mCommonBatteryBar.getChargingAnim();
			if (chargingBarAnim == 1) {
				if (batteryLocation == 0 || batteryLocation == 1) {
					anim = R.anim.anim_horizontal_scale_up;
				} else {
					anim = R.anim.anim_vertical_scale_up;
				}
			} else if (chargingBarAnim == 2) {
				if (batteryLocation == 0 || batteryLocation == 1) {
					anim = R.anim.anim_horizontal_scale_down;
				} else {
					anim = R.anim.anim_vertical_scale_down;
				}
			} else if (chargingBarAnim == 3) {

			} else if (chargingBarAnim == 4) {
				if (batteryLocation == 0) {
					anim = R.anim.anim_bouncebounce_bar_up;
				} else if (batteryLocation == 1) {
					anim = R.anim.anim_bouncebounce_bar_down;
				} else if (batteryLocation == 2) {
					anim = R.anim.anim_bouncebounce_bar_left;
				} else if (batteryLocation == 3) {
					anim = R.anim.anim_bouncebounce_bar_right;
				} else {
					// The custom location has no bounce direction, so bounce starts no animation
					// there.
					anim = 0;
				}
			} else {
				anim = 0;
			}
			if (anim != 0) {
				animation = AnimationUtils.loadAnimation(instance, anim);
				mCommonBatteryBar.startAnimation(animation);
			}
		} else if (displayType == 1) {
			// Circle options: 1 rotates, 2 rotates the other way, 3 keeps the blink default, 4
			// bounces, and any other value starts nothing.
			int chargingCircleAnim = mNote10BatteryCircle.getChargingAnim();
			if (chargingCircleAnim == 1) {
				anim = R.anim.anim_rotate;
			} else if (chargingCircleAnim == 2) {
				anim = R.anim.anim_rotate_reverse;
			} else if (chargingCircleAnim == 3) {

			} else if (chargingCircleAnim == 4) {
				anim = R.anim.anim_bouncebounce;
			} else {
				anim = 0;
			}
			if (anim != 0) {
				animation = AnimationUtils.loadAnimation(instance, anim);
				mNote10BatteryCircle.startAnimation(animation);
			}
		}
	}

	public void endAnimation() {
		if (displayType == 0) {
			mCommonBatteryBar.clearAnimation();
		} else if (displayType == 1) {
			mNote10BatteryCircle.clearAnimation();
		}
	}

	/**
	 * 화면 회전에 맞춰 BatteryView 를 갱신한다.
	 */
	private void rotateScreen() {
		// Reached from both the sensor listener and configuration changes; the comparison keeps
		// this to one relayout for each real rotation change.
		int rotate = getRotation();
		if (rotate != currentRotation) {
			if (displayType == 0) {
				//화면 실제 크기
				mWindowManager.getDefaultDisplay().getRealSize(screenSize);

				mCommonBatteryBar.setScreenSize(screenSize);
				// For gradation coloring, the saved list is handed to the bar again after the new
				// screen size is set.
				if (PreferenceUtil.getColorType(instance) == 3) {
					List<ColorData> gradationList = PreferenceUtil.getGradationColor(instance);
					mCommonBatteryBar.setGradationColor(gradationList);
				}
				mCommonBatteryBar.invalidate();
			} else if (displayType == 1) {
				// The circle's gravity follows the display rotation: ROTATION_90, for example,
				// puts it at the start edge, centered vertically. The window is then removed and
				// added again so the new gravity takes effect.
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) mLinearLayout.getLayoutParams();
				if (rotate == Surface.ROTATION_0) {
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				} else if (rotate == Surface.ROTATION_90) {
					params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
				} else if (rotate == Surface.ROTATION_180) {
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				} else if (rotate == Surface.ROTATION_270) {
					params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
				}

				mWindowManager.removeViewImmediate(mLinearLayout);
				mWindowManager.addView(mLinearLayout, params);
			}
			// Recorded so that later callbacks with the same rotation return without work.
			currentRotation = rotate;
		}
	}

	public void setChargingAnim(int anim) {
		if (displayType == 0) {
			mCommonBatteryBar.setChargingAnim(anim);
		} else if (displayType == 1) {
			mNote10BatteryCircle.setChargingAnim(anim);
		}
	}

	/**
	 * Syncs the animation with the charging flag last passed to setCurrentBattery; BatteryReceiver
	 * calls this after each update and again when the screen turns on.
	 */
	public void onCharging() {
		if (displayType == 0) {
			if (mCommonBatteryBar.isCharging()) {
				startAnimation();
			} else {
				endAnimation();
			}
		} else if (displayType == 1) {
			if (mNote10BatteryCircle.isCharging()) {
				startAnimation();
			} else {
				endAnimation();
			}
		}
	}

	public boolean isCharging() {
		if (displayType == 0) {
			return false;
		} else if (displayType == 1) {
			return mNote10BatteryCircle.isCharging();
		}
		return false;
	}

	/**
	 * Position 1 maps to 0 degrees, 2 to 90, 3 to 180, and any other value, including 0, to 270. A
	 * saved position of 2, for example, turns the container a quarter turn clockwise.
	 */
	public void setStartingAngle(int position) {
		int angle;
		if (position == 1) {
			angle = 0;
		} else if (position == 2) {
			angle = 90;
		} else if (position == 3) {
			angle = 180;
		} else {
			angle = 270;
		}
		mLinearLayout.setRotation(angle);
	}

	private int getRotation() {
		return mWindowManager.getDefaultDisplay().getRotation();
	}

	/**
	 * BatteryReceiver calls this for grade coloring, passing the color of the first grade whose
	 * percent is at or above the current level.
	 */
	public void setSingleColor(int color) {
		if (displayType == 0) {
			mCommonBatteryBar.setSingleColor(color);
		} else if (displayType == 1) {
			mNote10BatteryCircle.setSingleColor(color);
		}
	}

	public void setSegmentColor(List<ColorData> segmentList) {
		if (displayType == 0) {
			mCommonBatteryBar.setSegmentColor(segmentList);
		} else if (displayType == 1) {
			mNote10BatteryCircle.setSegmentColor(segmentList);
		}
	}

	public void setGradationColor(List<ColorData> gradationList) {
		if (displayType == 0) {
			mCommonBatteryBar.setGradationColor(gradationList);
		} else if (displayType == 1) {
			mNote10BatteryCircle.setGradationColor(gradationList);
		}
	}

	public void setColorType(int typeColor) {
		if (displayType == 0) {
			mCommonBatteryBar.setColorType(typeColor);
		} else if (displayType == 1) {
			mNote10BatteryCircle.setColorType(typeColor);
		}
	}

	/**
	 * Resizes and re-places the existing window using the same sizes and gravity that
	 * createBatteryView picks for each location. The rotation is set every time because
	 * setRotation replaces any earlier value. The window is removed and added again so the changed
	 * params take effect.
	 */
	public void setBatteryBarLocation(int location) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) mLinearLayout.getLayoutParams();
		if (location == 0) {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = Constant.MAX_BAR_HEIGHT;
			params.gravity = Gravity.START | Gravity.TOP;
			mLinearLayout.setRotation(0);
		} else if (location == 1) {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = Constant.MAX_BAR_HEIGHT;
			params.gravity = Gravity.START | Gravity.BOTTOM;
			mLinearLayout.setRotation(0);
		} else if (location == 2) {
			params.width = Constant.MAX_BAR_WIDTH;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.START | Gravity.BOTTOM;
			mLinearLayout.setRotation(180);
		} else if (location == 3) {
			params.width = Constant.MAX_BAR_WIDTH;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.END | Gravity.BOTTOM;
			mLinearLayout.setRotation(180);
		} else if (location == 4) {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = Constant.MAX_BAR_HEIGHT;
			params.gravity = Gravity.START | Gravity.TOP;
			mLinearLayout.setRotation(0);
		}

		mWindowManager.removeViewImmediate(mLinearLayout);
		mWindowManager.addView(mLinearLayout, params);

		//for drawing
		mCommonBatteryBar.setBarLocation(location);
	}

	/**
	 * Translation adds to the gravity position: posY 50 with top gravity draws the content 50
	 * pixels lower.
	 */
	public void setCustomVertical(int posY) {
		mLinearLayout.setTranslationY(posY);
	}

	public void setCustomHorizontal(int posX) {
		mLinearLayout.setTranslationX(posX);
	}
}
