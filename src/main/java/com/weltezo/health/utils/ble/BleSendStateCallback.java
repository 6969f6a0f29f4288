package com.weltezo.health.utils.ble;

import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.utils.ActivityLifecycle;
import com.weltezo.health.utils.WeakHandler;

/**
 * 蓝牙服务状态回调接口
 */
public class BleSendStateCallback extends com.weltezo.ble.BleSendStateCallback.Stub {

    /**
     * onStateChange comes in on a binder thread, so the UI work is posted to the main looper.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    /**
     * Holds one message only. If several states arrive before the runnable runs, only the latest
     * text is shown.
     */
    private String msg;

    private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Reads msg when it runs, not when it was posted.
            SimpleBaseActivity activity = ActivityLifecycle.getInstance().currentActivity();
            if (!TextUtils.isEmpty(msg) && activity != null) {
                activity.showProgress(true, msg);
            }
        }
    };

    @Override
    public void onStateChange(int state) throws RemoteException {
        // With no activity on the stack there is nothing to show progress on.
        if (ActivityLifecycle.getInstance().getActivityStack().isEmpty()) {
            return;
        }
        final SimpleBaseActivity activity = ActivityLifecycle.getInstance().currentActivity();
        //若这样的Activity显示，过滤同步状态回调，不予显示
        if (activity.is("MainActivity") || activity.is("DynamicHeartRateActivity")
                || activity.is("RatePressureMeasureActivity") || activity.is("RateMeasureActivity")
                || activity.is("MyDeviceActivity") || activity.is("DeviceSet")) {
            return;
        }
        // States not listed fall to default and show nothing. Several sync-related states share
        // the "同步数据" text.
        switch (state) {
            case 261:
                showProgress("同步时间");
                break;
            case 257:
                showProgress("查询手环状态");
                break;
            case 262:
                showProgress("查询固件版本");
                break;
            case 278:
                showProgress("查询电量");
                break;
            case 281:
                showProgress("查询久坐提醒");
                break;
            case 288:
                showProgress("设置久坐提醒");
                break;
            case 289:
                showProgress("查询闹钟提醒");
                break;
            case 290:
                showProgress("设置闹钟提醒");
                break;
            case 293:
                showProgress("查询步长");
                break;
            case 294:
                showProgress("设置步长");
                break;
            case 309:
                showProgress("查询用户个人数据");
                break;
            case 308:
                showProgress("设置用户个人数据");
                break;
            case 311:
                showProgress("查询单位");
                break;
            case 312:
                showProgress("设置单位");
                break;
            case 313:
                showProgress("查询提醒阀值");
                break;
            case 320:
                showProgress("设置提醒阀值");
                break;
            case 323:
                showProgress("查询心率检测频率");
                break;
            case 321:
                showProgress("设置心率检测频率");
                break;
            case 263:
            case 264:
            case 265:
            case 272:
            case 329:
            case 336:
            case 337:
            case 338:
            case 339:
            case 340:
                showProgress("同步数据");
                break;
            case 343:
                showProgress("查询时间格式");
                break;
            case 342:
                showProgress("设置时间格式");
                break;
            case 352: //查询震动提醒数据
                showProgress("查询震动提醒数据");
                break;
            case 353: //设置震动提醒数据
                showProgress("设置震动提醒数据");
                break;
            case 360: //查询重要日期提醒数据
                showProgress("查询重要日期提醒");
                break;
            case 361: //设置重要日期提醒数据
                showProgress("设置重要日期提醒");
                break;
            default:
                break;
        }
    }

    /**
     * Sets the text, then posts the same Runnable instance again.
     */
    private void showProgress(String msg) {
        BleSendStateCallback.this.msg = msg;
        handler.post(runnable);
    }
}
