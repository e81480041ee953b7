/*
 * Hosts the settings screen for a battery display drawn by the app's accessibility service, and
 * pushes each change both to SharedPreferences through PreferenceUtil and, when that service is
 * enabled, live to AccessibilityService.getInstance(). onCreate sets up ads or hides them
 * depending on the unlock state, then builds the drawer, looks up views, attaches listeners and
 * finally loads stored values into the controls. Because the listeners are attached before the
 * values are loaded, setting a spinner or seek bar from code can run the same handlers a user
 * touch would. Each handler first stores the value and then forwards it to the service only after
 * isAccessibilityPermissions() returns true. A rewarded video grants a premium end time, and
 * onPause checks FunctionUtil.setTrialMode to push stored values to the service again.
 */
package com.project.jjan.batterydisplay.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.navigation.NavigationView;
import com.project.jjan.batterydisplay.Constant;
import com.project.jjan.batterydisplay.MyApplication;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.adapter.ColorListAdapter;
import com.project.jjan.batterydisplay.adapter.SpinnerAdapter;
import com.project.jjan.batterydisplay.data.ColorData;
import com.project.jjan.batterydisplay.dialog.CustomAlertDialog;
import com.project.jjan.batterydisplay.service.AccessibilityService;
import com.project.jjan.batterydisplay.util.FunctionUtil;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the switch, the seek bars, the spinners and the drawer
 * menu, so each callback tells its sources apart by view id rather than by separate listener
 * objects.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Holds the activity itself, so every helper call that takes a Context receives this activity.
     */
    private Context mContext = MainActivity.this;

    private Switch mSwcService;
    private SeekBar mSeekBatteryWidth;
    private SeekBar mSeekCustomHorizontal, mSeekCustomVertical;
    private TextView mTvBatteryWidth, mTvUpDown, mTvLeftRight;
    private LinearLayout mLayoutColorPicker;
    private LinearLayout mLayoutBarLocation;
    private LinearLayout mLayoutStartingAngle;
    private Spinner mSpinDisplayType;
    private Spinner mSpinColorType;
    private Spinner mSpinChargingAnim;
    private Spinner mSpinStartingAngle;
    private Spinner mSpinBarLocation;
    private Button mBtnAdd;
    private RecyclerView mRvColorList;
    private ColorListAdapter mColorListAdapter;

    private DrawerLayout drawer;

    /**
     * Created only in initAdmob, so it stays null when the app was unlocked at onCreate; the
     * lifecycle methods below check for null for that reason.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private LinearLayout mLayoutRewardVideo;

    /**
     * Pixel sizes computed once in initView and used by setHeightColorPickerLayout, which
     * therefore must not run before initView.
     */
    private int dp120, dp60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The unlock state is read once here; ads are either loaded or hidden for the whole life
        // of this activity instance.
        boolean isUnlock = FunctionUtil.isUnlock(mContext);
        if(!isUnlock) {
            initAdmob();
        }
        else {
            hideAdmob();
        }
        // The order matters: views must be found before listeners are attached, and the adapters
        // that setViewValue creates need both. Attaching listeners before setViewValue means the
        // loaded values flow through the handlers too.
        initNavigationDrawer();
        initView();
        initListener();
        setViewValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code comes only from runAccessibilityPermissions. The switch is resynced
        // because the user may or may not have changed the service in settings.
        if(requestCode == Constant.REQUEST_ACTIVITY_ACCESSIBILITY_SERVICE) {
            mSwcService.setChecked(isAccessibilityPermissions());
        }
    }

    @Override
    public void onResume() {
        // Sets the application-wide flag that this screen is in the foreground; onPause clears it
        // again.
        MyApplication.getInstance().setLifeMainActivity(true);
        if(mRewardedVideoAd != null) mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        MyApplication.getInstance().setLifeMainActivity(false);
        if(mRewardedVideoAd != null) mRewardedVideoAd.pause(this);
        // When setTrialMode returns true, applyTrialMode pushes the stored options to the running
        // service and a toast tells the user some options were reset.
        boolean isTrialMode = FunctionUtil.setTrialMode(mContext);
        if(isTrialMode) {
            applyTrialMode();
            FunctionUtil.showToast(mContext, "[프리미엄 기능]이 활성화 되어있지 않아\n일부 옵션이 초기화되었습니다.");
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(mRewardedVideoAd != null) mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    //광고 초기화 및 설정
    private void initAdmob() {
        // The completion callback is empty, so nothing here waits for initialization before the
        // banner and the rewarded video start loading.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Get an instance of the RewardedVideoAd.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                FunctionUtil.log("onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                FunctionUtil.log("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                FunctionUtil.log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                //광고가 닫혔을 때, 다시 loadAd 해줘야 광고를 볼 수 있다.
                mRewardedVideoAd.loadAd(getString(R.string.rewardUnitId), new AdRequest.Builder().build());
                FunctionUtil.log("onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The premium end time is saved only when the reward type matches exactly and the
                // amount is positive; any other reward is only logged.
                if(rewardItem.getType().equals("Unlock") && rewardItem.getAmount() > 0) {
                    PreferenceUtil.setRewardEndTime(mContext, FunctionUtil.getRewardEndTimeString());
                    FunctionUtil.showToast(mContext, "프리미엄 기능이 활성화되었습니다.\n다음날 0시까지 사용할 수 있습니다.");
                }
                FunctionUtil.log("onRewarded - " + rewardItem.getType() + " / " + rewardItem.getAmount());
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                FunctionUtil.log("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                FunctionUtil.log("onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {
                FunctionUtil.log("onRewardedVideoCompleted");
            }
        });
        // First load of the rewarded video. Later loads happen in onRewardedVideoAdClosed, so each
        // closed video queues the next one.
        mRewardedVideoAd.loadAd(getString(R.string.rewardUnitId), new AdRequest.Builder().build());
    }

    //프리미엄 기능을 사용하고있을 때는 광고를 hide
    private void hideAdmob() {
        AdView adView = findViewById(R.id.adView);
        // Only the banner is hidden here; the reward-video entry is hidden separately in
        // setViewValue.
        adView.setVisibility(View.GONE);
    }

    //네비게이션 드로어 초기화
    private void initNavigationDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's drawer button to the drawer; syncState updates the button
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.open, R.string.closed);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    //뷰 객체 초기화
    private void initView() {
        // The dp values are converted to pixels for the current screen density, so layout heights
        // set in code match the XML units.
        dp120 = FunctionUtil.getDpToPixel(mContext, 120);
        dp60 = FunctionUtil.getDpToPixel(mContext, 60);
        mLayoutRewardVideo = findViewById(R.id.layoutRewardAdVideo);
        mLayoutColorPicker = findViewById(R.id.layoutColorPicker);
        mLayoutStartingAngle = findViewById(R.id.layoutStartingAngle);
        mLayoutBarLocation = findViewById(R.id.layoutBarLocation);
        mTvBatteryWidth = findViewById(R.id.tvBatteryWidth);
        mTvUpDown = findViewById(R.id.tvUpDown);
        mTvLeftRight = findViewById(R.id.tvLeftRight);
        mSwcService = findViewById(R.id.swcService);
        mSeekBatteryWidth = findViewById(R.id.seekBatteryWidth);
        mSeekCustomHorizontal = findViewById(R.id.seekCustomHorizontal);
        mSeekCustomVertical = findViewById(R.id.seekCustomVertical);
        mSpinDisplayType = findViewById(R.id.spinDisplayType);
        mSpinColorType = findViewById(R.id.spinColorType);
        mSpinChargingAnim = findViewById(R.id.spinCharging);
        mSpinStartingAngle = findViewById(R.id.spinStartingAngle);
        mSpinBarLocation = findViewById(R.id.spinBarLocation);
        mBtnAdd = findViewById(R.id.btnAdd);
        mRvColorList = findViewById(R.id.rvColorList);

        FunctionUtil.setRecyclerViewCommonSetting(mContext, mRvColorList, false);
    }

    //리스너 설정
    private void initListener() {
        // Registered before setViewValue runs, so the setProgress and setSelection calls there
        // also reach the handlers, which write the same values back to preferences and the
        // service.
        mSwcService.setOnCheckedChangeListener(this);
        mSeekBatteryWidth.setOnSeekBarChangeListener(this);
        mSeekCustomHorizontal.setOnSeekBarChangeListener(this);
        mSeekCustomVertical.setOnSeekBarChangeListener(this);
        mSpinDisplayType.setOnItemSelectedListener(this);
        mSpinColorType.setOnItemSelectedListener(this);
        mSpinChargingAnim.setOnItemSelectedListener(this);
        mSpinStartingAngle.setOnItemSelectedListener(this);
        mSpinBarLocation.setOnItemSelectedListener(this);
    }

    //Shared Preference에 저장되어있는 정보를 UI에 반영
    private void setViewValue() {
        int displayType = PreferenceUtil.getDisplayType(mContext);
        int batteryWidth = PreferenceUtil.getBatteryWidth(mContext);
        // Non-bar display types store width as (progress + 2) * 2 in onProgressChanged; this
        // reverses it back to a seek bar position. Example: stored 24 gives 24 / 2 - 2 = 10.
        if(displayType != 0) batteryWidth = (batteryWidth / 2) - 2;
        int colorType = PreferenceUtil.getColorType(mContext);
        int chargingAnim = PreferenceUtil.getChargingAnim(mContext);
        int startingAngle = PreferenceUtil.getStartingAngle(mContext);
        int barLocation = PreferenceUtil.getBarLocation(mContext);
        int customHorizontal = PreferenceUtil.getCustomHorizontal(mContext);
        int customVertical = PreferenceUtil.getCustomVertical(mContext);

        // The reward-video entry is shown only while not unlocked, which matches when initAdmob
        // created mRewardedVideoAd, so a click on it in onClick finds the ad object.
        mLayoutRewardVideo.setVisibility(FunctionUtil.isUnlock(mContext) ? View.GONE : View.VISIBLE);
        mTvBatteryWidth.setText("" + batteryWidth);
        mTvUpDown.setText("" + customVertical);
        mTvLeftRight.setText("" + customHorizontal);
        boolean isAccessibility = isAccessibilityPermissions();
        // Setting the switch to the real service state means onCheckedChanged finds no mismatch
        // and does not open the settings screen during startup.
        mSwcService.setChecked(isAccessibility);
        mSeekBatteryWidth.setProgress(batteryWidth);
        // Seek bars start at 0, so offsets are shifted by 500: a stored offset of 0 becomes
        // progress 500 and -500 becomes progress 0; the handler subtracts 500 again.
        mSeekCustomHorizontal.setProgress(customHorizontal + 500);
        mSeekCustomVertical.setProgress(customVertical + 500);

        String[] displayTypeArr = getResources().getStringArray(R.array.displayTypeArray);
        String[] colorTypeArr = getResources().getStringArray(R.array.colorTypeArray);
        String[] chargingAnimationArr = getResources().getStringArray(R.array.chargingAnimationArray);
        String[] startingAngleArr = getResources().getStringArray(R.array.startingAngleArray);
        String[] barLocationArr = getResources().getStringArray(R.array.barLocationArray);

        mSpinDisplayType.setAdapter(new SpinnerAdapter(mContext, displayTypeArr));
        // Each spinner gets its adapter before the saved index is selected; the resulting
        // onItemSelected calls re-save the same index and update dependent layouts.
        mSpinDisplayType.setSelection(displayType);
        mSpinColorType.setAdapter(new SpinnerAdapter(mContext, colorTypeArr));
        mSpinColorType.setSelection(colorType);
        mSpinChargingAnim.setAdapter(new SpinnerAdapter(mContext, chargingAnimationArr));
        mSpinChargingAnim.setSelection(chargingAnim);
        mSpinStartingAngle.setAdapter(new SpinnerAdapter(mContext, startingAngleArr));
        mSpinStartingAngle.setSelection(startingAngle);
        mSpinBarLocation.setAdapter(new SpinnerAdapter(mContext, barLocationArr));
        mSpinBarLocation.setSelection(barLocation);

        // The add button is hidden for the single-color type because that type always has exactly
        // one entry.
        mBtnAdd.setVisibility(colorType == 0 ? View.GONE : View.VISIBLE);
        // The adapter gets the list for the stored color type; onItemSelected later swaps the list
        // through setColorDatas instead of creating a new adapter.
        mColorListAdapter = new ColorListAdapter(mContext, getColorList(colorType), colorType);
        mRvColorList.setAdapter(mColorListAdapter);
    }

    //현재 배터리 색상 타입에 따라 Shared Preference에서 color data불러옴
    private List<ColorData> getColorList(int colorType) {
        // Type 0 builds a one-item list at 100 percent from the single stored color; types 1 to 3
        // return the stored lists as they are.
        List<ColorData> colorList = new ArrayList<>();
        if(colorType == 0) {
            int singleColor = PreferenceUtil.getSingleColor(mContext);
            colorList.add(new ColorData(100, singleColor));
        }
        else if(colorType == 1) {
            colorList = PreferenceUtil.getGradeColor(mContext);
        }
        else if(colorType == 2) {
            colorList = PreferenceUtil.getSegmentColor(mContext);
        }
        else if(colorType == 3) {
            colorList = PreferenceUtil.getGradationColor(mContext);
        }
        // Any color type other than 0 to 3 leaves the list empty.
        return colorList;
    }

    //결제 액티비티 실행
    private void runPayActivity() {
        Intent intent = new Intent(mContext, PayActivity.class);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_PAY);
    }

    //다른 앱 보기 실행
    private void runWebBrowser() {
        String url = "https://play.google.com/store/apps/collection/cluster?clp=igNEChkKEzU0ODcwMzU3NTkzMTYxNDY0MDIQCBgDEiUKH2NvbS5wcm9qZWN0LmpqYW4uYmF0dGVyeWRpc3BsYXkQARgDGAE%3D:S:ANO1ljKCDg4&gsr=CkeKA0QKGQoTNTQ4NzAzNTc1OTMxNjE0NjQwMhAIGAMSJQofY29tLnByb2plY3Quamphbi5iYXR0ZXJ5ZGlzcGxheRABGAMYAQ%3D%3D:S:ANO1ljJ_ILI";
        // Opens a fixed address with ACTION_VIEW, letting the system pick the app that handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    //공지/기타 액티비티 실행
    private void runEtcActivity() {
        Intent intent = new Intent(mContext, EtcActivity.class);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_ETC);
    }

    //접근성 권한여부를 체크
    public boolean isAccessibilityPermissions() {
        boolean result = false;
        // Looks only at enabled services with visual feedback and returns true once one belongs to
        // this app's package; a null manager or no match gives false.
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(accessibilityManager != null) {
            List<AccessibilityServiceInfo> accessibilityServices= accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_VISUAL);
            for(int i=0;i<accessibilityServices.size();i++) {
                AccessibilityServiceInfo serviceInfo = accessibilityServices.get(i);
                if(serviceInfo.getResolveInfo().serviceInfo.packageName.equals(getApplication().getPackageName())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    //접근성 화면 실행
    public void runAccessibilityPermissions() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_ACCESSIBILITY_SERVICE);
    }

    //배터리 꾸미기 서비스에 단색상 데이터 전송
    public void applySingleColor(int color) {
        // Every apply method checks the service is enabled before calling
        // AccessibilityService.getInstance(), the same guard used by all handlers below.
        if(isAccessibilityPermissions()) {
            AccessibilityService.getInstance().setSingleColor(color);
        }
    }

    //배터리 꾸미기 서비스에 현재 배터리 잔량에 해당하는 등급색상 전송
    public void applyGradeColor(List<ColorData> colorDataList) {
        if(isAccessibilityPermissions()) {
            BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            // The current charge level in percent is read from BatteryManager to pick which grade
            // color applies now.
            int percent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            for(ColorData colorData : colorDataList) {
                // Entries are scanned in list order and the first whose percent is at least the
                // charge wins. Example with the defaults 25/50/75/100: at 60 percent the 75
                // entry's color is sent. If none matches, nothing is sent.
                if(percent <= colorData.getPercent()) {
                    int color = colorData.getColor();
                    AccessibilityService.getInstance().setSingleColor(color);
                    break;
                }
            }
        }
    }

    //배터리 꾸미기 서비스에 구간색상 데이터 전송
    public void applySegmentColor(List<ColorData> colorDataList) {
        if(isAccessibilityPermissions()) {
            AccessibilityService.getInstance().setSegmentColor(colorDataList);
        }
    }

    //배터리 꾸미기 서비스에 그래데이션색상 데이터 전송
    public void applyGradationColor(List<ColorData> colorDataList) {
        if(isAccessibilityPermissions()) {
            AccessibilityService.getInstance().setGradationColor(colorDataList);
        }
    }

    //색상설정 레이아웃 높이 세팅
    //ex) 1개면 180dp
    public void setHeightColorPickerLayout(int count) {
        ViewGroup.LayoutParams params = mLayoutColorPicker.getLayoutParams();
        // Height is 120dp plus 60dp per color row: one row gives 180dp, four rows give 360dp.
        params.height = dp120 + dp60 * count;
        mLayoutColorPicker.setLayoutParams(params);
    }

    //프리미엄 기능 체험판 으로 설정
    private void applyTrialMode() {
        // Re-sends the stored options to the service so the display reflects whatever values the
        // preferences now hold.
        if(isAccessibilityPermissions()) {
            int displayType = PreferenceUtil.getDisplayType(mContext);
            int colorType = PreferenceUtil.getColorType(mContext);
            int singleColor = PreferenceUtil.getSingleColor(mContext);
            int chargingAnim = PreferenceUtil.getChargingAnim(mContext);
            int barLocation = PreferenceUtil.getBarLocation(mContext);
            int startingAngle = PreferenceUtil.getStartingAngle(mContext);

            // The color type is sent before the single color, and only one of bar location or
            // starting angle is sent, depending on the display type.
            AccessibilityService.getInstance().setColorType(colorType);
            applySingleColor(singleColor);
            AccessibilityService.getInstance().setChargingAnim(chargingAnim);
            //막대바 인경우
            if(displayType == 0) {
                AccessibilityService.getInstance().setBatteryBarLocation(barLocation);
            }
            //원형,반원형 인경우
            else {
                AccessibilityService.getInstance().setStartingAngle(startingAngle);
            }
            // onCharging is called last so the service redraws once all the options above are in
            // place.
            AccessibilityService.getInstance().onCharging();
        }
    }

    //옵션들 초기화(기본설정화면)
    private void initOptionPref() {
        //화면타입 -> 막대바
        mSpinDisplayType.setSelection(0);
        //바 두께 -> 10
        mSeekBatteryWidth.setProgress(10);
        //색상타입 -> 단색상(한 개)
        //단색상 색상정보 변경
        PreferenceUtil.setSingleColor(mContext, getColor(R.color.colorMax));
        //등급색상 색상정보 변경
        List<ColorData> gradeList = new ArrayList<>();
        gradeList.add(new ColorData(25, getColor(R.color.colorLow)));
        gradeList.add(new ColorData(50, getColor(R.color.colorMiddle)));
        gradeList.add(new ColorData(75, getColor(R.color.colorHigh)));
        gradeList.add(new ColorData(100, getColor(R.color.colorMax)));
        PreferenceUtil.setGradeColor(mContext, gradeList);
        //구간색상 색상정보 변경
        List<ColorData> segmentList = new ArrayList<>();
        segmentList.add(new ColorData(25, getColor(R.color.colorLow)));
        segmentList.add(new ColorData(50, getColor(R.color.colorMiddle)));
        segmentList.add(new ColorData(75, getColor(R.color.colorHigh)));
        segmentList.add(new ColorData(100, getColor(R.color.colorMax)));
        PreferenceUtil.setSegmentColor(mContext, segmentList);
        //그래데이션색상 색상정보 변경
        List<ColorData> gradationList = new ArrayList<>();
        gradationList.add(new ColorData(1, getColor(R.color.colorRed)));
        gradationList.add(new ColorData(2, getColor(R.color.colorOrange)));
        gradationList.add(new ColorData(3, getColor(R.color.colorYellow)));
        gradationList.add(new ColorData(4, getColor(R.color.colorGreen)));
        gradationList.add(new ColorData(5, getColor(R.color.colorBlue)));
        gradationList.add(new ColorData(6, getColor(R.color.colorNam)));
        gradationList.add(new ColorData(7, getColor(R.color.colorPurple)));
        PreferenceUtil.setGradationColor(mContext, gradationList);
        //spinner 선택값에 따른 색상타입 UI 설정
        int colorTypeLocation = mSpinColorType.getSelectedItemPosition();
        if(colorTypeLocation != 0) {
            mSpinColorType.setSelection(0);
        }
        else {
            List<ColorData> singleList = new ArrayList<>();
            singleList.add(new ColorData(100, getColor(R.color.colorMax)));
            mColorListAdapter.setColorDatas(singleList);
        }
        // Forces the one-row height, matching the single-color list that both branches above end
        // with.
        setHeightColorPickerLayout(1);
        //충전 애니메이션 -> 항상 켜기
        mSpinChargingAnim.setSelection(1);
        //시작위치 -> 시작위치 : 12시방향
        mSpinStartingAngle.setSelection(0);
        //막대바 위치 -> 막대 위치 : 위
        mSpinBarLocation.setSelection(0);
        //좌우조절 -> 0
        mSeekCustomHorizontal.setProgress(500);
        //위아래조절 -> 0
        mSeekCustomVertical.setProgress(500);
    }

    /**
     * Dispatches clicks by view id; the add, arrow, reset and reward-video views all share this
     * method.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            //단색상 , 구간색상 색상 리스트 추가버튼 클릭
            case R.id.btnAdd:
                mColorListAdapter.addColorData();
                break;
            //배터리 꾸미기 위치 조정 버튼
            case R.id.btnLeft:
                // Arrow buttons move the seek bar by one step. setProgress then fires
                // onProgressChanged, which saves the new offset and forwards it to the service.
                mSeekCustomHorizontal.setProgress(mSeekCustomHorizontal.getProgress() - 1);
                break;
            case R.id.btnRight:
                mSeekCustomHorizontal.setProgress(mSeekCustomHorizontal.getProgress() + 1);
                break;
            case R.id.btnUp:
                mSeekCustomVertical.setProgress(mSeekCustomVertical.getProgress() - 1);
                break;
            case R.id.btnDown:
                mSeekCustomVertical.setProgress(mSeekCustomVertical.getProgress() + 1);
                break;
            //옵션 초기화
            case R.id.layoutOptionInit:
                String title = "설정된 옵션들을 초기화합니다.\n선택한 색상 정보도 모두 삭제됩니다.";
                CustomAlertDialog dialog = new CustomAlertDialog(mContext, title);
                dialog.setNegativeButton(true, "취소", null);
                // The reset runs only from the positive button; the negative button passes no
                // listener.
                dialog.setPositiveButton("초기화", v1 -> {
                    initOptionPref();
                    dialog.dismiss();
                });
                dialog.show();
                break;
            //광고보기 버튼 클릭
            case R.id.layoutRewardAdVideo:
                // The video is shown only after loading has finished; otherwise a toast asks the
                // user to try again later.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                else{
                    FunctionUtil.showToast(mContext, "아직 광고가 준비되지 않았습니다.\n잠시 후 다시 시도해주세요.");
                }
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == R.id.nav_unlock) {
            runPayActivity();
        }
        else if(item.getItemId() == R.id.nav_other_app) {
            runWebBrowser();
        }
        else if(item.getItemId() == R.id.nav_etc_announce) {
            runEtcActivity();
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning false tells NavigationView not to mark the tapped item as selected, since each
        // item only opens another screen.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(compoundButton.getId() == R.id.swcService) {
            // Both branches handle a mismatch between the switch and the real service state by
            // opening the system accessibility settings. The switch itself is corrected in
            // onActivityResult on return.
            if(!isChecked && isAccessibilityPermissions()) {
                runAccessibilityPermissions();
                FunctionUtil.showToast(mContext, "[서비스] 메뉴에서 [배터리 꾸미기]를\n활성화해주세요.");
            }
            else if(isChecked && !isAccessibilityPermissions()){
                runAccessibilityPermissions();
                FunctionUtil.showToast(mContext, "[서비스] 메뉴에서 [배터리 꾸미기]를\n활성화해주세요.");
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            //배터리 두께
            case R.id.seekBatteryWidth:
                // Bar type stores the raw progress; type 1 stores (progress + 2) * 2, so progress
                // 10 stores 24. The label always shows the raw progress, not the stored width.
                int batteryWidth = 0;
                int displayType = PreferenceUtil.getDisplayType(mContext);
                if(displayType == 0) batteryWidth = progress;
                else if(displayType == 1) batteryWidth = (progress+2) * 2;
                mTvBatteryWidth.setText("" + progress);
                PreferenceUtil.setBatteryWidth(mContext, batteryWidth);
                if(isAccessibilityPermissions()) {
                    AccessibilityService.getInstance().setBatteryWidth(batteryWidth);
                }
                break;
            case R.id.seekCustomHorizontal:
                // Converts the 0-based progress back to a signed offset: progress 480 gives -20,
                // progress 520 gives 20.
                int customHorizontal = progress - 500;
                PreferenceUtil.setCustomHorizontal(mContext, customHorizontal);
                mTvLeftRight.setText("" + customHorizontal);
                if(isAccessibilityPermissions()) {
                    AccessibilityService.getInstance().setCustomHorizontal(customHorizontal);
                }
                break;
            case R.id.seekCustomVertical:
                int customVertical = progress - 500;
                PreferenceUtil.setCustomVertical(mContext, customVertical);
                mTvUpDown.setText("" + customVertical);
                if(isAccessibilityPermissions()) {
                    AccessibilityService.getInstance().setCustomVertical(customVertical);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            //화면 타입
            case R.id.spinDisplayType:
                // The stored display type decides which of the two option rows is visible:
                // starting angle for type 1, bar location for type 0.
                PreferenceUtil.setDisplayType(mContext, position);
                if(position == 0) {
                    mLayoutStartingAngle.setVisibility(View.GONE);
                    mLayoutBarLocation.setVisibility(View.VISIBLE);
                }
                else if(position == 1) {
                    mLayoutStartingAngle.setVisibility(View.VISIBLE);
                    mLayoutBarLocation.setVisibility(View.GONE);
                }
                // The view is removed and created again for the new type, then given the current
                // charge and charging state so it draws at the right level straight away.
                if(isAccessibilityPermissions()) {
                    AccessibilityService.getInstance().removeBatteryView();
                    AccessibilityService.getInstance().createBatteryView();
                    BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
                    int percent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    boolean isCharging = batteryManager.isCharging();
                    AccessibilityService.getInstance().setCurrentBattery(percent, isCharging);
                }
                break;
            //색상타입
            case R.id.spinColorType: {
                PreferenceUtil.setColorType(mContext, position);
                // The list is fetched for the new type and given to the adapter, and the picker
                // height follows the list size.
                List<ColorData> colorDataList = getColorList(position);
                mColorListAdapter.setColorDatas(colorDataList);
                mColorListAdapter.setColorType(position);
                mBtnAdd.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                setHeightColorPickerLayout(colorDataList.size());
                //접근성 서비스 권한이 있을때만 수행
                if(isAccessibilityPermissions()) {
                    AccessibilityService.getInstance().setColorType(position);
                    //단색상
                    if(position == 0) {
                        // The single-color list always holds exactly one entry, so reading index 0
                        // is valid.
                        applySingleColor(colorDataList.get(0).getColor());
                    }
                    //등급색상
                    else if(position == 1) {
                        applyGradeColor(colorDataList);
                    }
                    //구간색상
                    else if(position == 2) {
                        applySegmentColor(colorDataList);
                    }
                    //그래데이션색상
                    else if(position == 3) {
                        applyGradationColor(colorDataList);
                    }
                    // One redraw after the color type and colors have been sent.
                    AccessibilityService.getInstance().onCharging();
                }
                break;
            }
            //충전 애니메이션
            case R.id.spinCharging:
                PreferenceUtil.setChargingAnim(mContext, position);
                //충전애니메이션 - 없음을 선택하면 화면에 아무런 효과가 보이지 않기 때문에
                //항상켜기를 선택했다가 없음으로 선택하면 켜기모션을 통해 배터리바 제거되는 모션을 보여줌
                if(isAccessibilityPermissions()) {
                    // For position 3 the service first plays with animation setting 0, then gets
                    // the real setting.
                    if(position == 3) {
                        AccessibilityService.getInstance().setChargingAnim(0);
                        AccessibilityService.getInstance().onCharging();
                    }
                    AccessibilityService.getInstance().setChargingAnim(position);
                    // Posting defers the second onCharging to a later pass of the main thread's
                    // message queue, after the first call and this handler have returned.
                    new Handler().post(()-> AccessibilityService.getInstance().onCharging());
                }
                break;
            //배터리바 위치
            case R.id.spinBarLocation:
                PreferenceUtil.setBarLocation(mContext, position);
                if(isAccessibilityPermissions()) {
                    // Bar location only matters for the bar display type, so other types just
                    // store the value.
                    if(PreferenceUtil.getDisplayType(mContext) == 0) {
                        AccessibilityService.getInstance().setBatteryBarLocation(position);
                        int colorType = PreferenceUtil.getColorType(mContext);
                        // For the gradation color type, the gradation list is sent again after the
                        // location changes so the service applies it to the bar in its new
                        // position.
                        if(colorType == 3) {
                            List<ColorData> colorDataList = PreferenceUtil.getGradationColor(mContext);
                            AccessibilityService.getInstance().setGradationColor(colorDataList);
                        }
                        AccessibilityService.getInstance().onCharging();
                    }
                }
                break;
            case R.id.spinStartingAngle:
                PreferenceUtil.setStartingAngle(mContext, position);
                if(isAccessibilityPermissions()) {
                    // The angle is forwarded for every display type here, unlike bar location, and
                    // a redraw follows.
                    AccessibilityService.getInstance().setStartingAngle(position);
                    AccessibilityService.getInstance().onCharging();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
