/*
 * Runs the data uploaders on background threads and reports a summary to the UI. The single
 * instance comes from a holder class. Each upload method wraps one uploader call in a Runnable,
 * and all of them go through one executor built on ThreadPerTaskExecutor. startUpload queues five
 * uploads; the dynamic heart-rate task, queued last, reads the counts the other tasks wrote.
 */
package com.weltezo.health.utils.upload;

import android.content.Context;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.UploadDataEvent;

import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传数据管理类
 */

public class UploadManager {

    /**
     * The application context is used so the queued tasks keep no reference to a screen.
     */
    private Context mContext = BraceletApp.getInstance();
    /**
     * Every task goes through this single executor, so the order in which it runs queued tasks
     * decides whether the count fields are filled in before the summary reads them.
     */
    private Executor executor = new SerialExecutor(new ThreadPerTaskExecutor());

    /**
     * Each count is what the matching uploader returned in its most recent run. A run skipped for
     * lack of network sets its count to 0.
     */
    private int sportDatas;
    private int sleepDatas;
    private int heartRateDatas;
    private int environments;
    private int dynamicHeartRateDatas;

    /**
     * The holder's static field is set when NestClass is first loaded, which happens on the first
     * call here.
     */
    public static UploadManager getInstance() {
        return NestClass.instance;
    }

    private static class NestClass {
        private static UploadManager instance = new UploadManager();
    }

    private UploadManager() {

    }

    /**
     * The dynamic heart-rate upload is queued last because its task posts the summary built from
     * all five counts.
     */
    public void startUpload() {
        uploadSportData();
        uploadSleepData();
        upLoadHeartRateData();
        uploadEnvironmentData();
        uploadDynamicHeartRateData();
    }

    /**
     * 上传手机运动数据
     */
    public void uploadSportData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The count is reset before the network check, so a skipped or offline run reports
                // 0 and not the last run's number.
                sportDatas = 0;
                if (CommonMethod.isNetworkAccessiable(mContext)) {
                    ShowLog.i("上传运动数据。。。");
                    sportDatas = SportDataUtil.uploadSportData(mContext);
                }
            }
        });
    }

    /**
     * 上传睡眠数据
     */
    public void uploadSleepData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sleepDatas = 0;
                if (CommonMethod.isNetworkAccessiable(mContext)) {
                    ShowLog.i("上传睡眠数据。。。");
                    sleepDatas = SleepDataUtil.uploadSleepData(mContext);
                }
            }
        });
    }

    /**
     * 上传心率数据
     */
    public void upLoadHeartRateData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                heartRateDatas = 0;
                if (CommonMethod.isNetworkAccessiable(mContext)) {
                    ShowLog.i("上传心率数据。。。");
                    heartRateDatas = HeartRateDataUtil.uploadHeartRateData(mContext);
                }
            }
        });
    }

    /**
     * 上传环境数据
     */
    public void uploadEnvironmentData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                environments = 0;
                if (CommonMethod.isNetworkAccessiable(mContext)) {
                    ShowLog.i("上传环境数据。。。");
                    environments = EnvironmentsUtil.uploadEnvironmentData(mContext);
                }
            }
        });
    }

    /**
     * 上传动态心率数据
     */
    public void uploadDynamicHeartRateData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dynamicHeartRateDatas = 0;
                if (CommonMethod.isNetworkAccessiable(mContext)) {
                    ShowLog.i("上传动态心率数据。。。");
                    dynamicHeartRateDatas = DynamicHeartRateUtil.uploadData(mContext);
                }

                // The summary event is posted only when auto-upload is off. Event type 0 means at
                // least one count is non-zero; for example, sport 3 and all others 0 still gives
                // upload_success. Type 2 means every count was 0.
                if (! AccountManagerUtil.getCurAutoUpload()) {
                    if (sportDatas != 0 || sleepDatas != 0 || heartRateDatas != 0
                            || environments != 0 || dynamicHeartRateDatas != 0) {
                        EventBus.getDefault().post(new UploadDataEvent(0,
                                mContext.getString(R.string.upload_success)));
                    } else {
                        EventBus.getDefault().post(new UploadDataEvent(2,
                                mContext.getString(R.string.no_data_to_upload)));
                    }
                }
            }
        });
    }

    /**
     * 上传空气指数数据
     */
    public void uploadAirData() {
        // Not queued by startUpload; its result is not stored, so it never affects the summary
        // event.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (CommonMethod.isNetworkAccessiable(mContext)) {
                    ShowLog.i("上传空气指数数据。。。");
                    AirUtil.uploadAirData(mContext);
                }
            }
        });
    }
}
