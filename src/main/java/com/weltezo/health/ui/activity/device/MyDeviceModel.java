/*
 * Runs the device screen's two network jobs, unbinding a device and downloading the current device
 * type's firmware, each on a new thread so the caller returns at once. Neither method returns a
 * result. Outcomes arrive only as EventBus posts that carry the activity and a code. Unbinding
 * posts NetworkEvent2 with the server code on success and NetworkEvent otherwise, and the download
 * posts NetworkEvent3 with 0, -500 or -600, so callers must already be subscribed to those events.
 */
package com.weltezo.health.ui.activity.device;

import android.os.Environment;
import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.FileConstant;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.OkHttpUtils;
import com.weltezo.health.http.callback.FileCallBack;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyDeviceModel implements MyDeviceContract.Model {

    @Override
    public void unBindDevice(final SimpleBaseActivity activity, final Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The passed Device is changed in place before the request, so the caller's
                    // object keeps isBand 0 and the stripped number even when the server call
                    // fails.
                    device.isBand = 0;
                    // Keeps only decimal digits, e.g. "AB:12:34" becomes "1234"; a null deviceNo
                    // throws here and is reported by the catch as -500.
                    device.deviceNo = device.deviceNo.replaceAll("[^\\d]", "");
                    String json = BraceletHelper.getInstance().updateDevice(activity, device);
                    if (!TextUtils.isEmpty(json)) {
                        ReturnDataJson<Device> returnDataJson = ReturnDataJson.fromJson(json, Device.class);
                        // Local state is touched only when the server answers code 0; any other
                        // code is passed on unchanged in a NetworkEvent and the local record
                        // stays.
                        if (returnDataJson.code == 0) {
                            BraceletSql.getInstance(activity).deleteDevice(device.deviceId);
                            // Resets the stored current device id to 0 once the local row is
                            // removed, so the stored id no longer points at the deleted device.
                            AccountManagerUtil.saveCurDeviceId(0L);
                            EventBus.getDefault().post(new NetworkEvent2(activity, returnDataJson.code));
                        } else {
                            EventBus.getDefault().post(new NetworkEvent(activity, returnDataJson.code));
                        }
                    } else {
                        // An empty or null response is reported with the same -500 code as a
                        // thrown exception.
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void downloadFirmware(final SimpleBaseActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download only starts when external storage is mounted; otherwise -600 is
                // posted and nothing is fetched.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    int deviceType = AccountManagerUtil.getCurDeviceType();
                    String destFileDir = FileConstant.FILE_FIREWARE;
                    String downUrl = AccountManagerUtil.getFlashRowUrl(deviceType);
                    // Combines device type and its stored version, e.g. type 3 with version "1.2"
                    // gives "SmartRing_3_1.2.bin".
                    String fileName = "SmartRing_" + deviceType + "_" + AccountManagerUtil.getFlashRowVersion(deviceType) + ".bin";
                    // A missing URL for this device type is reported as -500, the same code a
                    // failed download gets.
                    if (TextUtils.isEmpty(downUrl)) {
                        ShowLog.w("downloadFirmware", " down error: downUrl is null ");
                        EventBus.getDefault().post(new NetworkEvent3(activity, -500));
                    } else {
                        ShowLog.i("downloadFirmware", " downUrl is ：" + downUrl);
                        OkHttpUtils.get().url(downUrl).build().execute(new FileCallBack(destFileDir, fileName) {
                            // Progress is ignored, so subscribers only learn the final outcome.
                            @Override
                            public void inProgress(float progress, long total) {
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                ShowLog.w("downloadFirmware", "down error:" + e.getMessage());
                                EventBus.getDefault().post(new NetworkEvent3(activity, -500));
                            }

                            @Override
                            public void onResponse(File file) {
                                ShowLog.i("downloadFirmware", "down success:"+file.length());
                                // 0 marks success; the file length is only logged.
                                EventBus.getDefault().post(new NetworkEvent3(activity, 0));
                            }
                        });
                    }
                } else {
                    ShowLog.w("downloadFirmware", "down error: SDCard state error");
                    EventBus.getDefault().post(new NetworkEvent3(activity, -600));
                }
            }
        }).start();
    }
}
