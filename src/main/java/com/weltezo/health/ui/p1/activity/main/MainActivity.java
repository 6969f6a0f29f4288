/*
 * Hosts a three-tab screen (data, home, personal) whose fragments live in one container and are
 * swapped by hiding and showing rather than replacing, so each keeps its state. Taps on the tab
 * bar and the back button all go through onClick, which also updates tab icons, the title text and
 * the title-bar colour. Back from another tab returns to home; from home, a second press within
 * 2000 ms closes every activity. Between onStart and onStop a broadcast receiver forwards BLE and
 * init intents to the presenter, which pushes air readings back through updateAirView to the home
 * fragment.
 */
package com.weltezo.health.ui.p1.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.entity.AQI;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.ui.p1.fragment.PersonalFragment;
import com.weltezo.health.ui.p1.fragment.data.DataFragment;
import com.weltezo.health.ui.p1.fragment.home.HomeFragment;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.widget.StatusBarCompat;

public class MainActivity extends BaseActivity<MainModel, MainPresenter> implements MainContract.View {


    /* 标题栏布局 */
    private CardView layoutTitleBar;
    /* 标题 */
    private TextView tvTitle;
    /* 返回 */
    private RelativeLayout layoutBack;

    /* Fragment容器 */
    private FrameLayout layoutContainer;

    /* 菜单项-数据 */
    private RelativeLayout layoutMenuData;
    /**
     * Icon and label of the data tab; setTabState swaps the drawable and the label colour and
     * size, and the same pattern repeats for the home and personal tabs below.
     */
    private ImageView imgOne;
    private TextView tvOne;

    /* 菜单项-主页 */
    private RelativeLayout layoutMenuHome;
    private ImageView imgTwo;
    private TextView tvTwo;

    /* 菜单项-个人 */
    private RelativeLayout layoutMenuPersonal;
    private ImageView imgThree;
    private TextView tvThree;

    /* 主页Fragment */
    private HomeFragment homeFragment;
    /* 数据Fragment */
    private DataFragment dataFragment;
    /* 个人中心Fragment */
    private PersonalFragment personalFragment;
    /* 当前Fragment */
    private Fragment currentFragment;

    /**
     * 第一次点击按钮。
     */
    private long firstTimeCancel = 0;

    /**
     * True while the receiver is not registered, so registerReceiver and unregisterReceiver only
     * act when the state really changes; Android throws IllegalArgumentException when a receiver
     * that is not registered is unregistered.
     */
    private boolean isUnregisterReceiver = true;

    @Override
    public boolean getShowStatusBar() {
        // Besides giving its answer, this paints the status bar white to match the white title bar
        // of the home tab, which is shown first.
        StatusBarCompat.setWhiteStatusBarForWindow(this, Color.parseColor("#ffffff"));
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_air_purifier;
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initView() {
        layoutTitleBar = findViewById(R.id.layout_title_bar);
        tvTitle = findViewById(R.id.tv_title);
        layoutBack = findViewById(R.id.layout_back);
        layoutContainer = findViewById(R.id.layout_container);

        layoutMenuData = findViewById(R.id.layout_menu_data);
        imgOne = findViewById(R.id.img_one);
        tvOne = findViewById(R.id.tv_one);
        layoutMenuHome = findViewById(R.id.layout_menu_home);
        imgTwo = findViewById(R.id.img_two);
        tvTwo = findViewById(R.id.tv_two);
        layoutMenuPersonal = findViewById(R.id.layout_menu_personal);
        imgThree = findViewById(R.id.img_three);
        tvThree = findViewById(R.id.tv_three);

        // These tags must match the ones switchPage uses when it adds a fragment, so a restored
        // fragment is found under the same name.
        dataFragment = restoredOr("data", new DataFragment());
        homeFragment = restoredOr("home", new HomeFragment());
        personalFragment = restoredOr("personal", new PersonalFragment());
        // The home page is added when new; when restored it is shown and the others hidden,
        // matching the tabs.
        currentFragment = homeFragment;
        showFirst(R.id.layout_container, homeFragment, "home", dataFragment, personalFragment);
    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        layoutMenuData.setOnClickListener(this);
        layoutMenuHome.setOnClickListener(this);
        layoutMenuPersonal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab branch acts only when that tab is not already current, so a repeated tap does
        // nothing. switchPage runs before currentFragment is reassigned because it needs the old
        // fragment to hide it. currentFragment is set before setPageTheme because the title-bar
        // elevation depends on it.
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.layout_menu_data:
                if (currentFragment != dataFragment) {
                    switchPage(dataFragment, currentFragment);
                    currentFragment = dataFragment;
                    setTabState(imgOne, tvOne, R.drawable.ic_air_data_selected, true);
                    setTabState(imgTwo, tvTwo, R.drawable.ic_air_home, false);
                    setTabState(imgThree, tvThree, R.drawable.ic_air_personal, false);
                    // The data and personal tabs use an #f8f8f8 title bar with a shadow; the home
                    // tab uses white with no shadow.
                    setPageTheme(getString(R.string.air_purifiler_data_title), Color.parseColor("#f8f8f8"));
                }
                break;
            case R.id.layout_menu_home:
                if (currentFragment != homeFragment) {
                    switchPage(homeFragment, currentFragment);
                    currentFragment = homeFragment;
                    setTabState(imgOne, tvOne, R.drawable.ic_air_data, false);
                    setTabState(imgTwo, tvTwo, R.drawable.ic_air_home_selected, true);
                    setTabState(imgThree, tvThree, R.drawable.ic_air_personal, false);
                    setPageTheme(getString(R.string.air_purifiler_home_title), Color.parseColor("#ffffff"));
                }
                break;
            case R.id.layout_menu_personal:
                if (personalFragment != currentFragment) {
                    switchPage(personalFragment, currentFragment);
                    currentFragment = personalFragment;
                    setTabState(imgOne, tvOne, R.drawable.ic_air_data, false);
                    setTabState(imgTwo, tvTwo, R.drawable.ic_air_home, false);
                    setTabState(imgThree, tvThree, R.drawable.ic_air_personal_selected, true);
                    setPageTheme(getString(R.string.air_purifiler_module_personal), Color.parseColor("#f8f8f8"));
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Asks the presenter to upload stored air data; when offline the user only sees a toast.
        mPresenter.uploadHistory();
    }

    // 替换Fragment
    private void switchPage(Fragment newFragment, Fragment oldFragment) {
        // Fragments are only hidden, never removed, so a tab visited once stays in the fragment
        // manager and keeps its views and state.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        // The first visit to a tab adds it under its tag; later visits just show it again.
        if (newFragment.isAdded()) {
            ft.show(newFragment);
            ft.commit();
        } else {
            // Any fragment other than data or home is tagged "personal".
            ft.add(R.id.layout_container, newFragment, newFragment == dataFragment ? "data" : newFragment == homeFragment ? "home" : "personal");
            ft.commit();
        }
    }

    // 设置选中状态
    private void setTabState(ImageView img, TextView title, int imgRes, boolean isSelected) {
        img.setImageResource(imgRes);
        if (isSelected) {
            title.setTextColor(getResources().getColor(R.color.air_purifier_home_txt_selected));
            // Sizes are in sp (the default unit of setTextSize(float)): 12 for the selected label
            // and 11 for the others.
            title.setTextSize(12);
        } else {
            title.setTextColor(getResources().getColor(R.color.air_purifier_home_txt));
            title.setTextSize(11);
        }
    }

    private void setPageTheme(String title, int color) {
        StatusBarCompat.setWhiteStatusBarForWindow(this, color);
        tvTitle.setText(title);
        layoutTitleBar.setCardBackgroundColor(color);
        // Elevation is in pixels: 0 gives the home tab a flat title bar, and 2 gives the other
        // tabs a slight shadow.
        if (currentFragment == homeFragment) {
            layoutTitleBar.setCardElevation(0);
        } else {
            layoutTitleBar.setCardElevation(2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered before Bluetooth starts, so connect and timeout broadcasts
        // caused by initBluetooth reach the presenter.
        registerReceiver();
        mPresenter.initBluetooth();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping also cancels the five-second query loop, so no commands are queued while the
        // screen is in the background; onStart registers and connects again.
        unregisterReceiver();
        mPresenter.stopSendCommand();
    }

    @Override
    public void updateAirView(int updateTime, AQI aqi) {
        // The home fragment gets readings even while another tab is visible, because it is hidden
        // rather than removed.
        homeFragment.updateAirView(updateTime, aqi);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here; any other result goes only to super.
        if (requestCode == 1) {
            if (resultCode==RESULT_OK) {
                /* 蓝牙打开后延时再初始化 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the presenter is cleared during the 800 ms wait, the delayed
                        // initialisation is skipped.
                        if (mPresenter != null)
                            mPresenter.initBluetooth();
                    }
                }, 800);
            } else {
                showToast(R.string.please_open_ble);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: on home, firstTimeCancel starts at 0, so the first press always shows the
        // toast. A press at t=10000 stores 10000. A press at t=11500 exits because 12000 > 11500,
        // while a press at t=12500 shows the toast again and resets the time.
        if (currentFragment != null && currentFragment != homeFragment) {
            onClick(layoutMenuHome);
        } else if ((firstTimeCancel + 2000) > System.currentTimeMillis()) {
            // Unregistering here matters because once the flag is true, the later onStop skips the
            // unregister call.
            unregisterReceiver();
            ActivityLifecycle.getInstance().popAllActivity();
        } else {
            showToast(R.string.click_again_to_exit);
            firstTimeCancel = System.currentTimeMillis();
        }
    }

    /**
     * Action strings must match the case labels in MainPresenter.onReceive exactly; an action with
     * no matching case reaches the presenter and is ignored there.
     */
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weltezo.health.action_init_completed");

        filter.addAction("com.launch.ble.weltezo.action_device_connect");
        filter.addAction("com.launch.ble.weltezo.action_device_disconnect");
        filter.addAction("com.launch.ble.weltezo.action_resend_command_timeout");

        // 版本信息
        filter.addAction("com.launch.ble.weltezo.action_receive_query_version");

        // 空气的
        filter.addAction("com.launch.ble.weltezo.action_receive_air_device_info");
        filter.addAction("com.launch.ble.weltezo.action_receive_air_environment_real_time_data");
        return filter;
    }

    public void registerReceiver() {
        if (isUnregisterReceiver) {
            ShowLog.e("MainActivity", "registerReceiver");
            // The receiver field is set when the object is constructed, so it is non-null by the
            // time onStart first calls this.
            registerReceiver(receiver, getIntentFilter());
            isUnregisterReceiver = false;
        }
    }

    public void unregisterReceiver() {
        if (!isUnregisterReceiver) {
            ShowLog.e("MainActivity", "unregisterReceiver");
            unregisterReceiver(receiver);
            isUnregisterReceiver = true;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread; it forwards every
     * matching intent, unfiltered, to the presenter.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onReceive(context, intent);
        }
    };
}
