/*
 * Drives the app's home screen: a sliding side menu, a grid or list of main feature tiles, a
 * weather card, a scrolling health-message headline and a banner, all backed by a presenter. Each
 * time the screen starts it checks the login and user state, loads the current device, rebuilds
 * both menus from the device type and app language, checks for an update, registers a broadcast
 * receiver and asks the presenter to connect the device over BLE. Each menu entry carries a fixed
 * index, and the click handlers map that index, and sometimes the device type, to the screen to
 * open. Weather, health-message and upload results arrive as EventBus events or through
 * upDateWeather. The receiver's registration state is tracked in one flag so that onStop and the
 * menu handlers can unregister it without doing so twice.
 */
package com.weltezo.health.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.adapter.MainMenuAdapter;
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
import com.weltezo.health.ui.activity.BannerActivity;
import com.weltezo.health.ui.activity.BoundPhoneActivity;
import com.weltezo.health.ui.activity.FeedBackActivity;
import com.weltezo.health.ui.activity.SetActivity;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.WechatSportActivity;
import com.weltezo.health.ui.activity.care.CareActivity;
import com.weltezo.health.ui.activity.device.MyDeviceActivity;
import com.weltezo.health.ui.activity.environment.EnvironmentActivity;
import com.weltezo.health.ui.activity.exam.ExamReportActivity;
import com.weltezo.health.ui.activity.message.HealthMessageActivity;
import com.weltezo.health.ui.activity.report.ReportActivity;
import com.weltezo.health.ui.activity.space.SpaceActivity;
import com.weltezo.health.ui.activity.sport.SportActivity;
import com.weltezo.health.ui.fan.activity.deviceSetFan.DeviceSetFanActivity;
import com.weltezo.health.ui.fan.activity.message.FanMessageActivity;
import com.weltezo.health.ui.g1.activity.HealthMonitorG1Activity;
import com.weltezo.health.ui.g1.activity.deviceSetG1.DeviceSetG1Activity;
import com.weltezo.health.ui.g1.activity.heartRateMonitor.HeartRateMonitorG1Activity;
import com.weltezo.health.ui.s3.activity.HealthMonitorS3Activity;
import com.weltezo.health.ui.s3.activity.deviceSetS3.DeviceSetS3Activity;
import com.weltezo.health.ui.s3.activity.humiture.HumitureS3Activity;
import com.weltezo.health.ui.s3.activity.press.PressS3Activity;
import com.weltezo.health.ui.s4.activity.HealthMonitorS4Activity;
import com.weltezo.health.ui.s4.activity.deviceSetS4.DeviceSetS4Activity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DialogUtil;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.SpcaceDecoration;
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
import com.weltezo.health.widget.SlidingMenu;
import com.weltezo.health.widget.WaveHelper;
import com.weltezo.health.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the contract view so the presenter can call back into it (weather, receiver control),
 * and implements both the ListView item listener for the side menu and the adapter's own listener
 * for the main tiles, which gives two onItemClick overloads.
 */
public class MainActivityNew extends BaseActivity<MainModel, MainPresenter> implements MainContract.View,
        View.OnClickListener, AdapterView.OnItemClickListener, MainMenuAdapter.OnItemClickListener {

    public static final String TAG = "MainActivityNew";

    private ImageView mBannerImg;
    private SlidingMenu mMenu;
    private MenuAdapter mMenuAdapter;
    private ListView mMenuList;
    private CircleImageView mHeadIv;
    private TextView mNickNameTv;
    private Device mDevice;
    private BleServiceManager mManager;
    /**
     * Both lists are handed to their adapters in initView and are later cleared and refilled in
     * place by initSideMenus and initMainMenus, followed by a notify or refresh on the adapter.
     */
    private List<ViewBean> mSideMenus = new ArrayList<>(10);
    private List<ViewBean> mMainMenus = new ArrayList<>(10);
    private RecyclerView mMainMenuGridView;
    private MainMenuAdapter mMainMenuAdapter;

    private RelativeLayout mItemWeather;
    private LinearLayout temperatureLayout;
    private TextView tvTemperatureValue;
    private TextView tvWeatherStatus;
    private TextView tvTemperatureRange;
    private TextView tvWeatherQuality;
    private TextView tvCityAddress;
    private TextView tvOtherDescribe;
    private HeadLineView messageLayout;
    private FrameLayout recycleViewContainer;
    private WaveHelper waveHelper;

    /**
     * Event code matched in onMessageEvent against a NetworkEvent3 code; when it matches, the
     * wallet-binding dialog is shown.
     */
    public static final int CODE_BIND_WALLET = 414805;


    @Override
    public boolean getSwipeBackEnable() {
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Starts three presenter requests when the screen is created; the weather result comes
        // back through upDateWeather, and later weather or message refreshes are started again by
        // onWeatherEvent and onMessageEvent.
        mPresenter.uploadBleData();
        mPresenter.getWeatherData();//刷新天气
        mPresenter.getMessageData();//健康提醒
    }

    @Override
    protected void initView() {
        // The base class's back button is reused as the side-menu toggle: its layout's click is
        // routed to toggleMenu in onClick.
        baseBack.setImageResource(R.drawable.nav_icon_home);
        showHead.setText(R.string.app_name);
        mBannerImg = (ImageView) findViewById(R.id.bannerImg);
        mMenu = (SlidingMenu) findViewById(R.id.id_menu);
        mMenuList = (ListView) findViewById(R.id.menuListView);
        mMenuAdapter = new MenuAdapter(mContext, mSideMenus);
        mMenuList.setAdapter(mMenuAdapter);
        mMainMenuGridView = (RecyclerView) findViewById(R.id.mainMenuGridView);

        // No layout manager is set here; initMainMenus picks a linear or a two-column grid manager
        // once it knows how many tiles there are, so the list shows nothing until refreshUI has
        // run.
        mMainMenuAdapter = new MainMenuAdapter(mMainMenus);
        mMainMenuGridView.setHasFixedSize(true);
        mMainMenuGridView.setItemAnimator(new DefaultItemAnimator());
        mMainMenuGridView.setNestedScrollingEnabled(false);
        SpcaceDecoration sc = new SpcaceDecoration(1);
        mMainMenuGridView.addItemDecoration(sc);
        mMainMenuGridView.setAdapter(mMainMenuAdapter);

        // The wave animation follows the side menu: it is started with the menu's open state from
        // the open listener and onResume, and cancelled in onPause and onStop while the menu is
        // open.
        WaveView waveView = (WaveView) findViewById(R.id.waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setShowWave(true);
        waveHelper = new WaveHelper(waveView);

        View mSpaceLayout = findViewById(R.id.personalCenterLayout);
        mSpaceLayout.setOnClickListener(this);
        mHeadIv = (CircleImageView) findViewById(R.id.headImg);
        mNickNameTv = (TextView) findViewById(R.id.nickNameTxt);
        mItemWeather = (RelativeLayout) findViewById(R.id.main_item_environment_layout);
        findViewById(R.id.main_item_environment_layout).setOnClickListener(this);
        temperatureLayout = (LinearLayout) findViewById(R.id.temperatureLayout);
        tvTemperatureValue = (TextView) findViewById(R.id.temperatureValueTv);
        tvWeatherStatus = (TextView) findViewById(R.id.tv_weather_status);
        tvTemperatureRange = (TextView) findViewById(R.id.temperatureRangeTv);
        tvWeatherQuality = (TextView) findViewById(R.id.temperatureGradeTv);
        tvCityAddress = (TextView) findViewById(R.id.addressTv);
        tvOtherDescribe = (TextView) findViewById(R.id.otherDescribeTv);
        messageLayout = (HeadLineView) findViewById(R.id.main_item_message_layout);

        // The container is passed to the main-menu adapter's refresh call in initMainMenus.
        recycleViewContainer = (FrameLayout) findViewById(R.id.recycleViewContainer);
    }

    /**
     * Opens or closes the side menu; reached from the top-left button's click.
     */
    public void toggleMenu() {
        mMenu.toggle();
    }

    @Override
    protected void initListener() {
        baseBackLayout.setOnClickListener(this);
        mBannerImg.setOnClickListener(this);
        baseEnter.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        // Each menu open or close is passed straight to waveHelper.start, so the wave only runs
        // while the menu is shown.
        mMenu.setOpenListener(new SlidingMenu.OpenListener() {
            @Override
            public void callBack(boolean isOpen) {
                waveHelper.start(isOpen);
            }
        });
        mMenuList.setOnItemClickListener(this);
        mMainMenuAdapter.setItemClickListener(this);
    }

    @Override
    protected void preInit() {
    }


    /**
     * Runs every time the screen becomes visible and pairs with onStop. An expired login only
     * posts a SESSION_OVERDUE NetworkEvent, and a user whose mobile and email are both empty is
     * sent to the phone-binding screen. Neither path reaches the receiver registration or the
     * device connection. A null user takes the normal path, where initUserView then leaves the
     * avatar and name as they were.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppConstants.isLoginOverdue) {  //登录过期
            EventBus.getDefault().post(new NetworkEvent(MainActivityNew.this, DecodeException.SESSION_OVERDUE));
        } else {
            User user = mPresenter.queryUser();
            if (user != null && TextUtils.isEmpty(user.mobile) && TextUtils.isEmpty(user.email)) {
                //手机号和邮箱都为空，跳转到绑定手机界面
                startActivity(new Intent(mContext, BoundPhoneActivity.class));
            } else {
                // The device is looked up by the current device id and account id; if nothing
                // matches, mDevice is null and connDevice does nothing.
                mDevice = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
                refreshUI(user);
                checkUpdate();
                // The flag is cleared just before registering so that the next unregisterReceiver
                // call, from onStop or a menu click, really unregisters this receiver.
                isUnregisterReceiver = false;
                registerReceiver(mReceiver, mPresenter.getIntentFilter());
                // Connects after the receiver is registered: if the BLE service is not ready yet,
                // mManager stays null, and the init-completed broadcast handled in mReceiver calls
                // connDevice again.
                connDevice();
                BleScanService.getInstance().startTimer();
            }
        }
    }

    /**
     * Checks for an update only when the update flag is on, the app version is known and write
     * permission is granted; the version string is passed to the update manager.
     */
    private void checkUpdate() {
        if (AppConstants.isShowUpdate && BraceletApp.getSoftwareVersion() != null && PermissionUtil.checkWritePermission(this)) {
            new UpdateManager(mContext).checkUpdate(BraceletApp.getSoftwareVersion(), true);
        }
    }

    /**
     * Fetches the BLE service manager from the application the first time it is available and
     * keeps it. It connects through the presenter only when there is a current device, a manager
     * and checkBLE() returns true.
     */
    private void connDevice() { //连接设备
        if (mDevice != null) {
            if (mManager == null)
                mManager = BraceletApp.getBleService();
            if (mManager != null && checkBLE())
                mPresenter.connectDevice(mDevice, mManager);
        }
    }

    /**
     * Restarts the wave in step with the menu, and asks the presenter for the wallet-binding
     * dialog unless the wallet is shielded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        waveHelper.start(mMenu.isOpen());
        if (!AppConstants.isShieldWallet) {
            mPresenter.showBindWalletDialog();
        }
    }

    /**
     * The wave only runs while the menu is open, so it is cancelled only in that case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMenu.isOpen()) waveHelper.cancel();
    }

    /**
     * Undoes onStart: the receiver is unregistered, and the notice dialog and an open menu are
     * closed, so the screen always comes back with the menu shut.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver();
        CustomerDialogUtils.dismissNoticeDialog();
        if (mMenu.isOpen()) {
            mMenu.closeMenu();
            waveHelper.cancel();
        }
    }

    /**
     * Back first closes an open side menu; only with the menu closed does the presenter handle the
     * back press.
     */
    @Override
    public void onBackPressed() {
        if (mMenu.isOpen())
            mMenu.closeMenu();
        else
            mPresenter.onBackPressed();
    }

    /**
     * Routes clicks from the personal-center area, the banner, the weather card, the menu button
     * and the upload button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personalCenterLayout:
                startActivity(new Intent(MainActivityNew.this, SpaceActivity.class));
                break;
            case R.id.bannerImg:
                // The banner screen opens only when advert info is stored; with an empty value the
                // click does nothing.
                if (!TextUtils.isEmpty(AccountManagerUtil.getAdvertiseInfo())) {
                    startActivity(new Intent(this, BannerActivity.class));
                }
                break;
            case R.id.main_item_environment_layout:
                startActivity(new Intent(this, EnvironmentActivity.class));
                break;
            case R.id.baseBackLayout:
                toggleMenu();
                break;
            case R.id.baseEnter:
                // Manual upload needs a network connection; otherwise only a toast is shown.
                if (CommonMethod.isNetworkAccessiable(this))//判断是否联网
                    mPresenter.showUploadDataDialog();
                else
                    showToast(R.string.pleasechecknet);
                break;
            default:
                break;
        }
    }

    /**
     * For request code 1, a RESULT_OK answer retries the device connection after a 1000 ms delay,
     * using the stored device and manager. Any other result shows the please-open-Bluetooth toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK)
                    new Handler().postDelayed(()-> mPresenter.connectDevice(this.mDevice, this.mManager),1000);
                else
                    showToast(R.string.please_open_ble);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onStart with the queried user. With auto upload on, the upload button is made
     * INVISIBLE, keeping its space, instead of showing the up icon.
     */
    public void refreshUI(User user) {
        if (AccountManagerUtil.getCurAutoUpload()) {
            baseEnter.setVisibility(View.INVISIBLE);
        } else {
            baseEnter.setImageResource(R.drawable.nav_icon_up);
            baseEnter.setVisibility(View.VISIBLE);
        }
        // Only "zh-hk" and "zh-cn" load the stored advert image and show the weather card; any
        // other language gets the fixed English banner, and the weather card is removed with GONE.
        switch (AppConstants.LANGUAGE) {
            case "zh-hk":
            case "zh-cn":
                ImageLoaderUtil.displayImage2(AccountManagerUtil.getAdvertiseInfo(), mBannerImg);
                mItemWeather.setVisibility(View.VISIBLE);
                break;
            default:
                mBannerImg.setImageResource(R.drawable.icon_home_banner_en);
                mItemWeather.setVisibility(View.GONE);
                break;
        }
        // Both menus are rebuilt from scratch on every refresh, so a device or language change
        // shows up on the next onStart.
        initSideMenus();
        initMainMenus();
        initUserView(user);
    }

    /**
     * Prefers the thumbnail path and falls back to the full image path when the thumbnail is
     * empty; an empty nickname shows as an empty string.
     */
    private void initUserView(User user) {
        if (user != null) {
            ImageLoaderUtil.displayImage(TextUtils.isEmpty(user.imageThumbnailPath) ? user.imagePath : user.imageThumbnailPath, mHeadIv);
            mNickNameTv.setText(TextUtils.isEmpty(user.nickName) ? "" : user.nickName);
        }
    }

    /**
     * The second ViewBean argument is the index that onItemClick(View, int) switches on. Device
     * type 4 gets indices 4, 5 and 6, other types get 0, 1 and 2, and the Chinese languages add
     * index 3, so there are always three or four tiles.
     */
    private void initMainMenus() {
        if (mMainMenus != null) {
            mMainMenus.clear();
            int deviceType = AccountManagerUtil.getCurDeviceType();
            if (4 == deviceType) {
                ViewBean heartRate = new ViewBean(R.string.Heart_rate_monitor, 4, R.drawable.health_icon_heart, 0);
                ViewBean press = new ViewBean(R.string.press_monitor, 5, R.drawable.icon_home_pressure_altitude, 0);
                ViewBean th = new ViewBean(R.string.temperature_humidity_monitor, 6, R.drawable.health_icon_temperature, 0);
                mMainMenus.add(heartRate);
                mMainMenus.add(press);
                mMainMenus.add(th);
            } else {
                ViewBean sport = new ViewBean(R.string.exercise, 0, R.drawable.icon_home_sport, 0);
                ViewBean health = new ViewBean(R.string.health_monitor, 1, R.drawable.icon_home_health, 0);
                ViewBean care = new ViewBean(R.string.care, 2, R.drawable.icon_home_love, 0);
                mMainMenus.add(sport);
                mMainMenus.add(health);
                mMainMenus.add(care);
            }
            if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
                ViewBean exam = new ViewBean(R.string.health_exam, 3, R.drawable.icon_home_exam, 0);
                mMainMenus.add(exam);
            }
            // Example: device type 4 with language "en" gives three tiles, so a vertical list is
            // used and each bean gets layout type 1. Type 1 with "zh-cn" gives four tiles, shown
            // as a two-column grid of two rows.
            if (mMainMenus.size() < 4) {
                mMainMenuGridView.setLayoutManager(new LinearLayoutManager(this));
                for (ViewBean bean : mMainMenus) {
                    bean.setLayoutType(1);
                }

            } else {
                mMainMenuGridView.setLayoutManager(new GridLayoutManager(this, 2));
            }
            // The adapter is refreshed only after the layout manager and layout types are set, so
            // it draws with the final arrangement.
            mMainMenuAdapter.refresh(recycleViewContainer);
        }

    }

    /**
     * Entries keep fixed indices, 0 to 7, however many are added, because the click handler
     * switches on the index and not on the list position. Example: device type 4 with "zh-cn"
     * gives indices 1, 2, 3, 4, 6 and 7, six rows. Type 1 with "en" gives 0, 3, 4, 6 and 7, five
     * rows.
     */
    private void initSideMenus() {
        if (mSideMenus != null) {
            mSideMenus.clear();
            int deviceType = AccountManagerUtil.getCurDeviceType();
            // The health report entry is left out only for device type 4.
            if (4 != deviceType) {
                ViewBean report = new ViewBean(R.string.health_report, 0, R.drawable.leftnav_icon_report);
                mSideMenus.add(report);
            }
            if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
                ViewBean exam = new ViewBean(R.string.exam_record, 1, R.drawable.leftnav_icon_examhistory);
                mSideMenus.add(exam);
            }
            if (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk")) {
                ViewBean message = new ViewBean(R.string.health_push_message, 2, R.drawable.icon_health_message_notice);
                mSideMenus.add(message);
            }
            ViewBean device = new ViewBean(R.string.my_device, 3, R.drawable.leftnav_icon_watch);
            mSideMenus.add(device);
            ViewBean set = new ViewBean(R.string.setting, 4, R.drawable.leftnav_icon_edit);
            mSideMenus.add(set);
            // WeChat sport needs both a device type other than 4 and a Chinese language.
            if (4 != deviceType && (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk"))) {
                ViewBean weChat = new ViewBean(R.string.weixin_sport, 5, R.drawable.leftnav_icon_weixin);
                mSideMenus.add(weChat);
            }
            ViewBean about = new ViewBean(R.string.about, 6, R.drawable.leftnav_icon_about);
            mSideMenus.add(about);
            ViewBean feedBack = new ViewBean(R.string.about_feedback, 7, R.drawable.icon_feed_back);
            mSideMenus.add(feedBack);
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first weather entry and its first forecast day are shown. With a null base or a null
     * or empty weather or forecast list the card keeps its previous state and the temperature
     * layout is not made visible.
     */
    @Override
    public void upDateWeather(WeatherBase weatherBase) {
        if (weatherBase != null && weatherBase.weather != null && !weatherBase.weather.isEmpty()
                && weatherBase.weather.get(0).future != null && !weatherBase.weather.get(0).future.isEmpty()) {
            temperatureLayout.setVisibility(View.VISIBLE);
            tvTemperatureValue.setText(weatherBase.weather.get(0).now.temperature);
            tvWeatherStatus.setText(weatherBase.weather.get(0).now.text);
            // The resource format receives the day's high first and its low second.
            tvTemperatureRange.setText(String.format(getString(R.string.weather_temperature_range), weatherBase.weather.get(0).future.get(0).high,
                    weatherBase.weather.get(0).future.get(0).low));
            tvWeatherQuality.setText(weatherBase.weather.get(0).now.air_quality.city.quality);
            tvCityAddress.setText(weatherBase.weather.get(0).city_name);
            tvOtherDescribe.setText(String.format(getString(R.string.weather_wind_humidity),
                    weatherBase.weather.get(0).now.wind_scale, weatherBase.weather.get(0).now.humidity));
        }
    }

    /**
     * Starts true so that unregistering before any registration is a no-op; Android throws
     * IllegalArgumentException when a receiver that isn't registered is unregistered.
     */
    private boolean isUnregisterReceiver = true;

    /**
     * Actions come from the presenter's intent filter. The BLE-service init-completed action
     * retries connDevice; every other action goes to the presenter, but only once mManager has
     * been obtained, and until then it is dropped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.weltezo.health.action_init_completed")) {
                    ShowLog.i(TAG, " The bleService init completed ");
                    connDevice();
                } else {
                    if (mManager != null)
                        mPresenter.onReceive(context, intent, mManager);
                }
            }
        }
    };

    /**
     * Guarded by isUnregisterReceiver so that repeated calls, from onStop and from the device and
     * settings menu entries, unregister at most once per registration.
     */
    @Override
    public void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            unregisterReceiver(mReceiver);
            isUnregisterReceiver = true;
        }
    }


    /**
     * A weather network event only makes the presenter fetch the weather again; the result is
     * shown through upDateWeather.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherEvent(NetworkEvent2 event2) {
        mPresenter.getWeatherData();
    }


    /**
     * Handles three codes: updated messages fill or hide the headline, a news-arrived notice asks
     * the presenter to fetch messages, and CODE_BIND_WALLET shows the wallet dialog. Other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkEvent3 event3) {
        if (event3.getCode() == HealthMessageUtil.HEALTH_MESSAGE_UPDATED) {
            List<HealthPushMessage> messages = (List<HealthPushMessage>) event3.getObject();
            // The headline is shown only for a non-empty list under a Chinese language; a null or
            // empty list, or any other language, hides it with GONE.
            if (messages != null && messages.size() > 0 && (AppConstants.LANGUAGE.equals("zh-cn") || AppConstants.LANGUAGE.equals("zh-hk"))) {
                messageLayout.setVisibility(View.VISIBLE);
                messageLayout.setData(messages);

            } else {
                messageLayout.setVisibility(View.GONE);
            }
        } else if (event3.getCode() == HealthMessageUtil.HEALTH_MESSAGE_NEWS_COME) {
            mPresenter.getMessageData();
        } else if (event3.getCode() == MainActivityNew.CODE_BIND_WALLET) {
            DialogUtil.showWalletDialog(mContext);
        }
    }


    /**
     * Status 0 means success and status 2 means nothing to upload; both close the progress dialog
     * and show a toast. Status 1 only updates the message of a progress dialog already showing,
     * and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadDataStatues(UploadDataEvent event) {
        int statues = event.getStatues();
        String uploadStatues = event.getMessage();
        switch (statues) {
            case 0:
                dismissProgress();
                showToast(R.string.upload_success);
                break;
            case 1:
                if (mDialog != null && mDialog.isShowing()) {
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


    /**
     * The row position only selects the bean; the target screen comes from the bean's fixed index,
     * because which rows exist depends on device type and language. Index 2 opens the fan message
     * screen for device type 4 and the health message screen otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewBean viewBean = mSideMenus.get(position);
        if (viewBean != null) {
            Intent it = new Intent();
            switch (viewBean.index) {
                case 0:
                    it.setClass(mContext, ReportActivity.class);
                    it.putExtra("user_id", AccountManagerUtil.getCurAccountId());
                    break;
                case 2:
                    switch (AccountManagerUtil.getCurDeviceType()) {
                        case 4:
                            it.setClass(mContext, FanMessageActivity.class);
                            break;
                        default:
                            it.setClass(mContext, HealthMessageActivity.class);
                            break;
                    }
                    break;
                case 1:
                    it.setClass(mContext, ExamReportActivity.class);
                    it.putExtra("user_id", AccountManagerUtil.getCurAccountId());
                    break;
                case 3:
                    // Indices 3 and 4 unregister the BLE receiver before opening the device or
                    // device-setting screen; onStart registers it again on return.
                    unregisterReceiver();
                    it.setClass(mContext, MyDeviceActivity.class);
                    break;
                case 4:
                    unregisterReceiver();
                    // The device-setting screen follows the device type: 1 opens G1, 2 opens S3, 3
                    // opens S4 and 4 opens the fan screen.
                    switch (AccountManagerUtil.getCurDeviceType()) {
                        case 1:
                            it.setClass(mContext, DeviceSetG1Activity.class);
                            break;
                        case 2:
                            it.setClass(mContext, DeviceSetS3Activity.class);
                            break;
                        case 3:
                            it.setClass(mContext, DeviceSetS4Activity.class);
                            break;
                        case 4:
                            it.setClass(mContext, DeviceSetFanActivity.class);
                            break;
                    }
                    break;
                case 5:
                    it.setClass(mContext, WechatSportActivity.class);
                    break;
                case 6:
                    it.setClass(mContext, SetActivity.class);
                    break;
                case 7:
                    it.setClass(mContext, FeedBackActivity.class);
                    break;

            }
            mContext.startActivity(it);
        }
    }

    /**
     * Dispatches main-tile clicks by the bean's index, as the side menu does. For the health
     * monitor, device type 1 opens G1, types 2 and 4 both open the S3 screen, and type 3 opens S4;
     * indices 4 to 6 exist only in the type 4 tile set.
     */
    @Override
    public void onItemClick(View view, int position) {
        ViewBean viewBean = mMainMenus.get(position);
        if (viewBean != null) {
            Intent it = new Intent();
            switch (viewBean.index) {
                case 0:
                    it.setClass(this, SportActivity.class);
                    break;
                case 1:
                    switch (AccountManagerUtil.getCurDeviceType()) {
                        case 1:
                            it.setClass(this, HealthMonitorG1Activity.class);
                            break;
                        case 2:
                        case 4:
                            it.setClass(this, HealthMonitorS3Activity.class);
                            break;
                        case 3:
                            it.setClass(this, HealthMonitorS4Activity.class);
                            break;
                    }
                    break;
                case 2:
                    it.setClass(this, CareActivity.class);
                    break;
                case 3:
                    it.setClass(this, WebActivity.class);
                    // The web screen receives type HEATH_EXAM (22) for the exam page.
                    it.putExtra(WebActivity.TYPE, WebActivity.HEATH_EXAM);
                    break;
                case 4:
                    it.setClass(this, HeartRateMonitorG1Activity.class);
                    break;
                case 5:
                    it.setClass(this, PressS3Activity.class);
                    break;
                case 6:
                    it.setClass(this, HumitureS3Activity.class);
                    break;
            }
            mContext.startActivity(it);
        }
    }
}
