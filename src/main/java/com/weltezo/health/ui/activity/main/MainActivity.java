/*
 * Home screen that builds the header, four home tiles, a weather card, a push-message headline and
 * a sliding side menu, and hands data loading, device connection, broadcast handling and uploads
 * to the presenter. Each onStart either sends a user with no phone or email to the binding screen,
 * or refreshes the user views, registers the broadcast receiver and connects the stored device.
 * onStop undoes that registration through a flag so it is never unregistered twice. EventBus
 * subscriber methods update weather, messages and upload progress on the main thread. The side
 * menu list and its click handler share mMenus, whose entries carry fixed indices that select the
 * target screen.
 */
package com.weltezo.health.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.adapter.MenuAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.Device;
import com.weltezo.health.data.User;
import com.weltezo.health.data.ViewBean;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.weather.WeatherBase;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.ui.activity.BoundPhoneActivity;
import com.weltezo.health.ui.activity.HealthMonitorActivity;
import com.weltezo.health.ui.activity.SetActivity;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.WechatSportActivity;
import com.weltezo.health.ui.activity.care.CareActivity;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.ui.activity.deviceSet.DeviceSetActivity;
import com.weltezo.health.ui.activity.environment.EnvironmentActivity;
import com.weltezo.health.ui.activity.exam.ExamReportActivity;
import com.weltezo.health.ui.activity.message.HealthMessageActivity;
import com.weltezo.health.ui.activity.report.ReportActivity;
import com.weltezo.health.ui.activity.space.SpaceActivity;
import com.weltezo.health.ui.activity.sport.SportActivity;
import com.weltezo.health.ui.g1.activity.HealthMonitorG1Activity;
import com.weltezo.health.ui.g1.activity.deviceSetG1.DeviceSetG1Activity;
import com.weltezo.health.ui.s3.activity.HealthMonitorS3Activity;
import com.weltezo.health.ui.s3.activity.deviceSetS3.DeviceSetS3Activity;
import com.weltezo.health.ui.s4.activity.HealthMonitorS4Activity;
import com.weltezo.health.ui.s4.activity.deviceSetS4.DeviceSetS4Activity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.ble.BleScanService;
import com.weltezo.health.utils.dialog.CustomerDialogUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.utils.enentbus.UploadDataEvent;
import com.weltezo.health.utils.permission.PermissionUtil;
import com.weltezo.health.utils.update.UpdateManager;
import com.weltezo.health.utils.upload.HealthMessageUtil;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.HeadLineView;
import com.weltezo.health.widget.HomeItemView;
import com.weltezo.health.widget.SlidingMenu;
import com.weltezo.health.widget.WaveHelper;
import com.weltezo.health.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainModel, MainPresenter> implements MainContract.View,
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "MainActivity";

    /**
     * Fetched lazily from the application in connDevice and null until then. While it is null, the
     * receiver passes nothing but the init-completed broadcast along.
     */
    private BleServiceManager mManager;
    private CircleImageView mHeadIv;
    private TextView mNickNameTv;
    private ImageView mBannerImg;
    private ListView mMenuList;
    private MenuAdapter mMenuAdapter;
    /**
     * Backing list shared by the menu adapter and onItemClick. initMenus clears and refills this
     * same instance, so the adapter never needs a new list.
     */
    private List<ViewBean> mMenus = new ArrayList<>();
    private HomeItemView mItemSportView;
    private HomeItemView mItemHealthView;
    private HomeItemView mItemCareView;
    private HomeItemView mItemExamView;
    private SlidingMenu mMenu;
    /**
     * Wraps the wave view; it is started with the menu's open flag and cancelled only while the
     * menu is open.
     */
    private WaveHelper waveHelper;
    /**
     * Looked up again on every normal onStart. When it is null, connDevice does nothing.
     */
    private Device mDevice;

    //天气相关信息
    private HeadLineView messageLayout;
    private RelativeLayout mItemWeather;
    private LinearLayout temperatureLayout;
    private TextView tvTemperatureValue;
    private TextView tvTemperatureUnit;
    private TextView tvWeatherStatus;
    private TextView tvTemperatureRange;
    private TextView tvWeatherQuality;
    private TextView tvCityAddress;
    private TextView tvOtherDescribe;
    private LinearLayout menuLayout;


    @Override
    public boolean getSwipeBackEnable() {
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_main;
    }

    /**
     * Starts the presenter's data upload, weather fetch and push-message fetch; this view only
     * displays what comes back, through upDateWeather and the event handlers below.
     */
    @Override
    protected void initData() {
        mPresenter.uploadBleData();
        mPresenter.getWeatherData();
        mPresenter.getMessageData();
    }

    @Override
    protected void initView() {
        baseBack.setImageResource(R.drawable.nav_icon_home);
        showHead.setText(R.string.app_name);

        mBannerImg = (ImageView) findViewById(R.id.bannerImg);
        mMenu = (SlidingMenu) findViewById(R.id.id_menu);
        mMenuList = (ListView) findViewById(R.id.menuListView);
        // The adapter gets the list while it is still empty; it is filled first when refreshUserUI
        // calls initMenus.
        mMenuAdapter = new MenuAdapter(mContext, mMenus);
        mMenuList.setAdapter(mMenuAdapter);
        mItemSportView = (HomeItemView) findViewById(R.id.home_item_sport);
        mItemHealthView = (HomeItemView) findViewById(R.id.home_item_health);
        mItemCareView = (HomeItemView) findViewById(R.id.home_item_care);
        mItemExamView = (HomeItemView) findViewById(R.id.home_item_exam);
        //添加动画
        WaveView waveView = (WaveView) findViewById(R.id.waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setShowWave(true);
        waveHelper = new WaveHelper(waveView);

        View mSpaceLayout = findViewById(R.id.personalCenterLayout);
        mSpaceLayout.setOnClickListener(this);

        mHeadIv = (CircleImageView) findViewById(R.id.headImg);
        mNickNameTv = (TextView) findViewById(R.id.nickNameTxt);

        //天气相关信息控件加载
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        mItemWeather = (RelativeLayout) findViewById(R.id.main_item_environment_layout);
        // A view's own id matches first in findViewById, so this returns the weather card itself
        // and sets the click listener on it.
        mItemWeather.findViewById(R.id.main_item_environment_layout).setOnClickListener(this);
        temperatureLayout = (LinearLayout) findViewById(R.id.temperatureLayout);
        tvTemperatureValue = (TextView) findViewById(R.id.temperatureValueTv);
        tvTemperatureUnit = (TextView) findViewById(R.id.temperatureUnitTv);
        tvWeatherStatus = (TextView) findViewById(R.id.tv_weather_status);
        tvTemperatureRange = (TextView) findViewById(R.id.temperatureRangeTv);
        tvWeatherQuality = (TextView) findViewById(R.id.temperatureGradeTv);
        tvCityAddress = (TextView) findViewById(R.id.addressTv);
        tvOtherDescribe = (TextView) findViewById(R.id.otherDescribeTv);
        //消息推送相关控件加载
        messageLayout = (HeadLineView) findViewById(R.id.main_item_message_layout);
        // Starts the menu block with a 10dp top margin. onMessageEvent shrinks it to 1dp once the
        // message headline is shown.
        setMargins(menuLayout, 0, 10, 0, 0);
    }

    /**
     * Opens or closes the side menu; the header's back button calls this.
     */
    public void toggleMenu() {
        mMenu.toggle();
    }


    @Override
    protected void initListener() {

        baseBackLayout.setOnClickListener(this);
        mBannerImg.setOnClickListener(this);

        baseEnter.setOnClickListener(this);

        mItemSportView.setOnClickListener(this);
        mItemHealthView.setOnClickListener(this);
        mItemCareView.setOnClickListener(this);
        mItemExamView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);

        // Each time the menu opens or closes, its new open flag goes to the wave helper, so the
        // animation follows the menu state.
        mMenu.setOpenListener(new SlidingMenu.OpenListener() {
            @Override
            public void callBack(boolean isOpen) {
                waveHelper.start(isOpen);
            }
        });

        mMenuList.setOnItemClickListener(this);
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With an expired login only the event with code SESSION_OVERDUE (1015) is posted. The
        // user refresh, receiver registration and device connection are all skipped.
        if (AppConstants.isLoginOverdue) {
            EventBus.getDefault().post(new NetworkEvent(this, DecodeException.SESSION_OVERDUE));
        } else {
            // A user with neither mobile nor email goes to phone binding, and the device steps are
            // skipped. A null user passes this check and takes the normal path, where
            // refreshUserUI skips the avatar and nickname.
            User user = mPresenter.queryUser();
            if (null != user
                    && TextUtils.isEmpty(user.mobile)
                    && TextUtils.isEmpty(user.email)) {
                startActivity(new Intent(mContext, BoundPhoneActivity.class));
            } else {
                mDevice = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
                refreshUserUI(user);
                // Cleared before registering so that the next unregisterReceiver call, in onStop
                // or before leaving from the menu, actually unregisters this registration.
                isUnregisterReceiver = false;
                registerReceiver(mReceiver, mPresenter.getIntentFilter());
                connDevice();
                BleScanService.getInstance().startTimer();

            }
        }
    }

    /**
     * Needs a stored device. The manager comes from the application once; if it is still null, the
     * action_init_completed broadcast calls this method again later. The connection also needs
     * checkBLE to pass.
     */
    private void connDevice() {
        if (null != mDevice) {
            if (null == mManager) {
                mManager = BraceletApp.getBleService();
            }
            if (null != mManager && checkBLE()) {
                mPresenter.connectDevice(mDevice, mManager);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the wave from the menu's current open flag after any pause.
        waveHelper.start(mMenu.isOpen());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an open menu has the animation running, so it is cancelled just in that case.
        if (mMenu.isOpen()) {
            waveHelper.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; the flag makes this a no-op if a menu action
        // already unregistered.
        unregisterReceiver();
        CustomerDialogUtils.dismissNoticeDialog();
        // Closes the menu so the screen comes back with it shut and no animation running.
        if (mMenu.isOpen()) {
            mMenu.closeMenu();
            waveHelper.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only a closed menu lets the presenter handle back.
        if (mMenu.isOpen()) {
            mMenu.closeMenu();
        } else {
            mPresenter.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_item_environment_layout:
                Intent weatherIntent = new Intent(this, EnvironmentActivity.class);
                startActivity(weatherIntent);
                break;
            case R.id.personalCenterLayout:
                startActivity(new Intent(this, SpaceActivity.class));
                break;
            case R.id.home_item_sport://运动
                startActivity(new Intent(this, SportActivity.class));
                break;
            case R.id.home_item_health://健康监测
                // The stored device type picks the monitor screen: 0 is the base one, 1 is G1, 2
                // is S3 and 3 is S4. For example, type 2 opens HealthMonitorS3Activity, and any
                // other value opens nothing.
                switch (AccountManagerUtil.getCurDeviceType()) {
                    case 0:
                        startActivity(new Intent(this, HealthMonitorActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(this, HealthMonitorG1Activity.class));
                        break;
                    case 2:
                        startActivity(new Intent(this, HealthMonitorS3Activity.class));
                        break;
                    case 3:
                        startActivity(new Intent(this, HealthMonitorS4Activity.class));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.home_item_care://健康关怀
                startActivity(new Intent(this, CareActivity.class));
                break;
            case R.id.home_item_exam://在线体检
                // The exam tile reuses the web screen, with the HEATH_EXAM type extra choosing its
                // content.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra(WebActivity.TYPE, WebActivity.HEATH_EXAM);
                startActivity(intent);
                break;
            case R.id.baseBackLayout:
                toggleMenu();
                break;
            case R.id.baseEnter:
                // The manual upload dialog opens only with network access; otherwise a toast asks
                // the user to check the network.
                if (CommonMethod.isNetworkAccessiable(this)) {
                    mPresenter.showUploadDataDialog();
                } else {
                    showToast(R.string.pleasechecknet);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 with RESULT_OK, the reconnect waits 1000 ms and then uses the device
        // and manager held from onStart; any other result shows the open-Bluetooth toast.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.connectDevice(mDevice, mManager);
                    }
                }, 1000);
            } else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    /**
     * Refreshes header and home views from settings and the user. The upload button is hidden when
     * auto upload is on, and INVISIBLE keeps its slot. zh-cn and zh-hk show the Chinese banner,
     * the exam tile and the weather card. Other languages use the English banner, remove the
     * weather card and hide the exam tile while keeping its space. The update check runs only with
     * the show flag set, a known software version and write permission.
     */
    public void refreshUserUI(User user) {
        baseEnter.setImageResource(R.drawable.nav_icon_up);
        if (AccountManagerUtil.getCurAutoUpload()) {
            baseEnter.setVisibility(View.INVISIBLE);
        } else {
            baseEnter.setVisibility(View.VISIBLE);
        }
        switch (AppConstants.LANGUAGE) {
            case "zh-cn":
            case "zh-hk":
                mBannerImg.setImageResource(R.drawable.icon_home_banner);
                mItemExamView.setVisibility(View.VISIBLE);
                mItemWeather.setVisibility(View.VISIBLE);
                break;
            default:
                mBannerImg.setImageResource(R.drawable.icon_home_banner_en);
                mItemWeather.setVisibility(View.GONE);
                mItemExamView.setVisibility(View.INVISIBLE);
                break;
        }
        initMenus();
        if (user != null) {
            // The thumbnail path is preferred; the full image path is the fallback when it is
            // empty. A missing nickname shows as an empty string.
            ImageLoaderUtil.displayImage(TextUtils.isEmpty(user.imageThumbnailPath) ? user.imagePath : user.imageThumbnailPath, mHeadIv);
            mNickNameTv.setText(TextUtils.isEmpty(user.nickName) ? "" : user.nickName);
        }
        if (AppConstants.isShowUpdate && null != BraceletApp.getSoftwareVersion() && PermissionUtil.checkWritePermission(this)) {
            new UpdateManager(mContext).checkUpdate(BraceletApp.getSoftwareVersion(), true);
        }

    }

    /**
     * Each entry's index is fixed, whatever its list position. For example, in English the list is
     * report, device, setting and about at positions 0 to 3 with indices 0, 3, 4 and 6, so
     * onItemClick must switch on the index and not the position.
     */
    private void initMenus() {
        mMenus.clear();
        ViewBean report = new ViewBean(R.string.health_report, 0, R.drawable.leftnav_icon_report);
        ViewBean exam = new ViewBean(R.string.exam_record, 1, R.drawable.leftnav_icon_examhistory);
        ViewBean message = new ViewBean(R.string.health_push_message, 2, R.drawable.icon_health_message_notice);
        ViewBean device = new ViewBean(R.string.my_device, 3, R.drawable.leftnav_icon_watch);
        ViewBean set = new ViewBean(R.string.setting, 4, R.drawable.leftnav_icon_edit);
        ViewBean weChat = new ViewBean(R.string.weixin_sport, 5, R.drawable.leftnav_icon_weixin);
        ViewBean about = new ViewBean(R.string.about, 6, R.drawable.leftnav_icon_about);
        mMenus.add(report);
        if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
            mMenus.add(exam);
        }
        if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
            mMenus.add(message);
        }
        mMenus.add(device);
        mMenus.add(set);
        if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
            mMenus.add(weChat);
        }
        mMenus.add(about);
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void upDateWeather(WeatherBase weatherBase) {
        // A null result or a null or empty weather or forecast list leaves the weather views as they were.
        if (weatherBase != null && weatherBase.weather != null && !weatherBase.weather.isEmpty()
                && weatherBase.weather.get(0).future != null && !weatherBase.weather.get(0).future.isEmpty()) {
            // Only the first city entry and its first forecast day are shown.
            temperatureLayout.setVisibility(View.VISIBLE);
            /**设置天气信息*/
            tvTemperatureValue.setText(weatherBase.weather.get(0).now.temperature);
            tvWeatherStatus.setText(weatherBase.weather.get(0).now.text);
            // The range string is filled with the high first, then the low.
            tvTemperatureRange.setText(String.format(getString(R.string.weather_temperature_range)
                    , weatherBase.weather.get(0).future.get(0).high, weatherBase.weather.get(0).future.get(0).low));
            tvWeatherQuality.setText(weatherBase.weather.get(0).now.air_quality.city.quality);
            tvCityAddress.setText(weatherBase.weather.get(0).city_name);
            // The format gets wind scale first, then humidity.
            tvOtherDescribe.setText(String.format(getString(R.string.weather_wind_humidity)
                    , weatherBase.weather.get(0).now.wind_scale, weatherBase.weather.get(0).now.humidity));
        }
    }

    //注销
    private boolean isUnregisterReceiver = true;

    @Override
    public void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }

    /**
     * The init-completed action means the BLE service is ready, so the device connection is
     * retried. Every other action goes to the presenter only once a manager exists.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getAction()) {

                if (intent.getAction().equals("com.weltezo.health.action_init_completed")) {
                    ShowLog.i(TAG, " The bleService init completed ");
                    connDevice();
                } else if (null != mManager) {
                    mPresenter.onReceive(context, intent, mManager);
                }
            }
        }
    };

    /**
     * Any weather event simply triggers a new weather fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherEvent(NetworkEvent2 event) {
        mPresenter.getWeatherData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkEvent3 event) {
        ShowLog.e("获得消息推送列表");
        // An updated list shows the headline only when it is non-empty and the language is zh-cn
        // or zh-hk, and the menu's top margin then drops to 1dp. Otherwise the headline is
        // removed. A new-message code fetches the list again.
        if (event.getCode() == HealthMessageUtil.HEALTH_MESSAGE_UPDATED) {
            // Unchecked cast: the event's payload must be a list of push messages for this code.
            List<HealthPushMessage> healthPushMessages = (List<HealthPushMessage>) event.getObject();
            if (healthPushMessages != null && healthPushMessages.size() > 0 && (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk"))) {
                ShowLog.e(healthPushMessages.toString());
                messageLayout.setVisibility(View.VISIBLE);
                setMargins(menuLayout, 0, 1, 0, 0);
                messageLayout.setData(healthPushMessages);
            } else {
                messageLayout.setVisibility(View.GONE);
            }
        } else if (event.getCode() == HealthMessageUtil.HEALTH_MESSAGE_NEWS_COME) {
            mPresenter.getMessageData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadDataStatues(UploadDataEvent event) {
        int statues = event.getStatues();
        String uploadStatues = event.getMessage();
        // Status 0 ends the progress dialog with a success toast, 1 writes the progress text into
        // the dialog if it is showing, 2 ends it with a no-data toast, and any other value is
        // ignored.
        switch (statues) {
            case 0:
                dismissProgress();
                showToast(R.string.upload_success);
                break;
            case 1:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.setMessage(uploadStatues);
                }
                break;
            case 2:
                dismissProgress();
                showToast(R.string.no_data_to_upload);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position indexes mMenus, and the item's fixed index then picks the
        // screen.
        ViewBean viewBean = mMenus.get(position);
        if (null != viewBean) {
            Intent it = new Intent();
            switch (viewBean.index) {
                case 0:
                    it.setClass(mContext, ReportActivity.class);
                    it.putExtra("user_id", AccountManagerUtil.getCurAccountId());
                    break;
                case 1:
                    it.setClass(mContext, ExamReportActivity.class);
                    it.putExtra("user_id", AccountManagerUtil.getCurAccountId());
                    break;
                case 2:
                    // The message, device and device-settings entries unregister the receiver
                    // before leaving; the flag then makes the later onStop call a no-op.
                    unregisterReceiver();
                    it.setClass(mContext, HealthMessageActivity.class);
                    break;
                case 3:
                    unregisterReceiver();
                    it.setClass(mContext, MyDeviceActivity.class);
                    break;
                case 4:
                    int deviceType = AccountManagerUtil.getCurDeviceType();
                    // A device type outside 0 to 3 returns at once, so the receiver stays
                    // registered and no screen opens.
                    if (deviceType < 0 || deviceType > 3) {
                        return;
                    }
                    unregisterReceiver();
                    // This mirrors the monitor mapping in onClick: 0 is the base settings screen,
                    // then G1, S3 and S4.
                    switch (deviceType) {
                        case 0:
                            it.setClass(mContext, DeviceSetActivity.class);
                            break;
                        case 1:
                            it.setClass(mContext, DeviceSetG1Activity.class);
                            break;
                        case 2:
                            it.setClass(mContext, DeviceSetS3Activity.class);
                            break;
                        case 3:
                            it.setClass(mContext, DeviceSetS4Activity.class);
                            break;
                    }
                    break;
                case 5:
                    it.setClass(mContext, WechatSportActivity.class);
                    break;
                case 6:
                    it.setClass(mContext, SetActivity.class);
                    break;
                default:
                    break;
            }
            mContext.startActivity(it);
        }
    }

    /**
     * Only the top margin is converted from dp through dp2px; left, right and bottom go in as raw
     * pixels. The view's layout params must be LinearLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    private void setMargins(View view, int l, int t, int r, int b) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
        p.setMargins(l, DensityUtils.dp2px(this, t), r, b);
        view.setLayoutParams(p);
    }
}
