package com.project.jjan.batterydisplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.project.jjan.batterydisplay.Constant;
import com.project.jjan.batterydisplay.MyApplication;
import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.service.AccessibilityService;
import com.project.jjan.batterydisplay.util.FunctionUtil;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

import java.util.List;

/**
 * Turns battery, power and screen broadcasts into updates of the overlay owned by
 * AccessibilityService.
 */
public class BatteryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null || action.isEmpty()) {
			return;
		}
		FunctionUtil.log(action);
		switch (action) {
			//배터리 정보를 갖고 온다.
			case Intent.ACTION_BATTERY_CHANGED: {
				setBattery(context, intent);
				break;
			}
			//충전기를 꽂았을 때
			case Intent.ACTION_POWER_CONNECTED: {
				setBattery(context, context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
				break;
			}
			//충전기를 뺐을 때
			case Intent.ACTION_POWER_DISCONNECTED: {
				setBattery(context, context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
				break;
			}
			//화면이 켜졌을 때
			case Intent.ACTION_SCREEN_ON: {
				//애니메이션 복구
				AccessibilityService.getInstance().onCharging();
				AccessibilityService.getInstance().setVisibleCircle(true);
				break;
			}
			//화면이 꺼졌을 때
			case Intent.ACTION_SCREEN_OFF: {
				AccessibilityService.getInstance().setVisibleCircle(false);
				break;
			}
			case Constant.ACTION_UNREGISTER_RECEIVER: {
				context.unregisterReceiver(this);
				break;
			}
		}
	}

	private void setBattery(Context context, Intent intent) {
		//체험판 완료 체크 및 처리
		if (!MyApplication.getInstance().isLifeMainActivity()) {
			//체험판이 설정된거면 리부트
			if (FunctionUtil.setTrialMode(context)) {
				// Remove before create so only one overlay window stays attached.
				AccessibilityService.getInstance().removeBatteryView();
				AccessibilityService.getInstance().createBatteryView();
				FunctionUtil.showToast(context, "[프리미엄 기능]이 활성화 되어있지 않아\n일부 옵션이 초기화되었습니다.");
			}
		}

		// Power broadcasts carry no battery extras, so they pass the sticky ACTION_BATTERY_CHANGED.
		// Missing extras read as level 0 and status -1, which means 0% and not charging.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery still on the charger counts as not charging.
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
		//AccessibilityService 에 레벨, 충전상태 전달
		AccessibilityService.getInstance().setCurrentBattery(level, isCharging);
		AccessibilityService.getInstance().onCharging();

		//등급색일 때만 현재 퍼센트에 맞는 색 적용
		if (PreferenceUtil.getColorType(context) == 1) {
			List<ColorData> gradeList = PreferenceUtil.getGradeColor(context);
			// The first entry in list order whose percent is at least the level wins: with 20, 50,
			// 100 and level 35, the color of 50 is used. No match or an empty list keeps the
			// current color.
			for (ColorData data : gradeList) {
				if (level > data.getPercent()) {
					continue;
				}
				int color = data.getColor();
				AccessibilityService.getInstance().setSingleColor(color);
				break;
			}
		}
	}
}
