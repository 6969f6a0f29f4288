/*
 * Splash screen that plays a three-step intro animation, asks for permissions once the animation
 * ends, and then routes to a main screen or to login. Two flags gate the exit: isAnimateEnd is set
 * by the player's end listener and isRequestSuccess by the permission success callback. Handler
 * message 0 is first sent 2000 ms after initData. It checks both flags and re-posts itself every
 * 200 ms until both are true. The destination then depends on the stored account id, the matching
 * user row in the local database and the current device type.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.ui.activity.login.LoginActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.androidplayer.Player;
import com.weltezo.health.utils.androidplayer.actions.property.PropertyAction;
import com.weltezo.health.utils.androidplayer.listeners.PlayerEndListener;
import com.weltezo.health.utils.permission.PermissionUtil;

/**
 * 启动页
 */
public class StartActivity extends SimpleBaseActivity {
    private PermissionUtil permissionUtil;
    /**
     * Set only by playerEndListener. Together with isRequestSuccess it decides whether message 0
     * may leave the splash.
     */
    private boolean isAnimateEnd = false;
    private boolean isRequestSuccess = false;
    /**
     * Polling loop for message 0: the screen leaves only after both the animation and the
     * permission grant have finished, whichever comes last.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // If the animation ends before permissions are granted, the message keeps
                    // returning every 200 ms until onAllSuccess runs.
                    if (isAnimateEnd && isRequestSuccess) {
                        long userId = AccountManagerUtil.getCurAccountId();
                        // An id of 0 means there is no current account, so the user is sent to
                        // LoginActivity instead.
                        if (userId != 0) {
                            User user = BraceletSql.getInstance(mContext).queryUserByUserId(userId);
                            // A nonzero id with no matching database row calls loginOut, and this
                            // branch does not re-post the message, so polling ends here.
                            if (user != null) {
                                int deviceType = AccountManagerUtil.getCurDeviceType();
                                Intent it = new Intent();
                                // Device type 5 opens the MainActivity from the p1 package; every
                                // other value opens MainActivityNew.
                                switch (deviceType) {
                                    case 5:
                                        it.setClass(mContext, MainActivity.class);
                                        break;
                                    default:
                                        it.setClass(mContext, MainActivityNew.class);
                                        break;

                                }

                                startActivity(it);
                                // finish takes the splash off the back stack, so going back from
                                // the main screen does not return here.
                                finish();
                            } else {
                                AccountManagerUtil.loginOut(StartActivity.this);
                            }
                        } else {
                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                            finish();
                        }
                    } else {
                        // Re-check in 200 ms; only the exit branches above stop this loop.
                        handler.sendEmptyMessageDelayed(0, 200);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private Player player;

    @Override
    public boolean getSwipeBackEnable() {
        return false;
    }

    @Override
    public boolean getShowStatusBar() {
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_start;
    }

    @Override
    protected void preInit() {
        // 启动页全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Logs the stored account data at warning level on every launch.
        ShowLog.w("StartActivity", AccountManagerUtil.getAccountData());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setAnimate();
        // Starts the polling loop. The first check runs 2000 ms after the animation is started.
        handler.sendEmptyMessageDelayed(0, 2000);
        // The network service is started only when a connection is available, and the routing in
        // the handler does not wait on it.
        if (CommonMethod.isNetworkAccessiable(this)) {
            Intent it = new Intent(this, NetIntentService.class);
            it.putExtra(NetIntentService.TAG, NetIntentService.SERVICE_URL);
            startService(it);
        }

    }

    private void setAnimate() {
        PropertyAction startIvAction = PropertyAction.newPropertyAction(findViewById(R.id.start_iv))
                .scaleX(0.0f)
                .scaleY(0.0f)
                .duration(1000)
                .interpolator(new AccelerateDecelerateInterpolator())
                .build();
        PropertyAction middleAction = PropertyAction.newPropertyAction(findViewById(R.id.start_middle_tv))
                .rotation(-180.0f)
                .scaleX(0.1f)
                .scaleY(0.1f)
                .translationX(-200)
                .duration(750)
                .alpha(0.0f)
                .build();
        PropertyAction bottomAction = PropertyAction.newPropertyAction(findViewById(R.id.start_bottom_tv))
                .translationY(500)
                .duration(750)
                .alpha(0.0f)
                .build();
        player = Player.init();
        // The end listener is attached before the three actions are chained with then() and
        // played.
        player.setPlayerEndListener(playerEndListener)
                .animate(startIvAction).then()
                .animate(middleAction).then()
                .animate(bottomAction).play();
    }

    /**
     * Runs when the player finishes: it marks the animation as done and only then asks for
     * permissions, so the intro plays before the permission prompt.
     */
    private PlayerEndListener playerEndListener = new PlayerEndListener() {
        @Override
        public void onEnd() {
            isAnimateEnd = true;
            requestPermissions();
        }
    };

    /**
     * Empty body: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回事件
    }

    private void requestPermissions() {
        // The PermissionUtil instance is fetched once and reused. Each call rebinds it to this
        // activity and sets a new success listener.
        if (permissionUtil == null) {
            permissionUtil = PermissionUtil.getInstance();
        }
        permissionUtil.setActivity(this)
                .setSuccessListener(new PermissionUtil.SuccessListener() {
                    @Override
                    public void onAllSuccess() {
                        // Only the all-granted callback sets the flag. Single grants are ignored,
                        // so the handler keeps waiting until every requested permission is
                        // granted.
                        isRequestSuccess = true;
                    }

                    @Override
                    public void onSingleSuccess() {

                    }
                })
                .requestPermissions();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the activity comes back from being stopped, permissions are requested again
        // after 500 ms, which gives isRequestSuccess another chance to become true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPermissions();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The PermissionUtil is cleared and the player is reset, and both fields are nulled so
        // later code sees them as absent.
        if (permissionUtil != null) {
            permissionUtil.clear();
            permissionUtil = null;
        }
        if (player != null) {
            player.reset();
            player = null;
        }
    }
}
