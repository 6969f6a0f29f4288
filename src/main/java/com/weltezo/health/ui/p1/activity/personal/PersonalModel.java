/*
 * Runs the two profile network calls, each on a new background thread, and reports results only
 * through the default EventBus, never by return value. An avatar upload posts NetworkEvent2
 * carrying the server's ImageInfo on success, and a profile update posts NetworkEvent3 with code
 * 1245. Both post a NetworkEvent with a message or server code when the call fails, returns
 * nothing or throws. PersonalActivity receives the success events on the main thread.
 */
package com.weltezo.health.ui.p1.activity.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.HeadImageJson;
import com.weltezo.health.entity.ImageInfo;
import com.weltezo.health.entity.UserUpdate;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.EventBus;

public class PersonalModel implements PersonalContract.Model {

    /**
     * 上传头像
     *
     * @param activity
     * @param photoPath
     */
    @Override
    public void onUploadPhoto(final SimpleBaseActivity activity, final String photoPath) {
        // The blocking HTTP call runs off the calling thread; a new Thread is started per request,
        // so overlapping calls run side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The cropped file is decoded in full into a Bitmap and handed to the upload body.
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);

                HeadImageJson data = new HeadImageJson("jpg", bitmap, 0);

                try {
                    String json = BraceletHelper.getInstance().uploadImage(activity, data);
                    // An empty response is reported like a failure, with the generic upload-failed
                    // string.
                    if (!TextUtils.isEmpty(json)) {
                        ReturnDataJson<ImageInfo> returnListDataJson = ReturnDataJson.fromJson(json, ImageInfo.class);
                        // Code 0 means success and the parsed ImageInfo travels as the event
                        // object; otherwise the server's own message is forwarded.
                        if (returnListDataJson.code == 0) {
                            EventBus.getDefault().post(new NetworkEvent2(activity, returnListDataJson.code, returnListDataJson.data));
                        } else {
                            EventBus.getDefault().post(new NetworkEvent(activity, returnListDataJson.message));
                        }
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(activity, activity.getString(R.string.personInfo_uploadHeadFail)));
                    }
                } catch (Exception e) {
                    // Any exception, in the upload or in parsing, ends in the same generic failure
                    // event.
                    EventBus.getDefault().post(new NetworkEvent(activity, activity.getString(R.string.personInfo_uploadHeadFail)));
                    e.printStackTrace();
                }

            }
        }).start();

    }


    /**
     * 更新用户信息
     * @param activity
     * @param user
     */
    @Override
    public void onSaveInfo(final SimpleBaseActivity activity, final User user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserUpdate userUpdate = new UserUpdate();
                    userUpdate.assignment(user, "", "");

                    // UserUpdate holds the series id as an int: "12" becomes 12 and empty becomes
                    // 0, while a non-numeric id throws and is reported by the catch below as
                    // upload_failure.
                    if (!TextUtils.isEmpty(user.carSeriesId)) {
                        userUpdate.carSeriesId = Integer.parseInt(user.carSeriesId);
                    } else {
                        userUpdate.carSeriesId = 0;
                    }

                    // Null or empty car fields are sent as empty strings.
                    if (!TextUtils.isEmpty(user.carSeriesName)) {
                        userUpdate.carSeriesName = user.carSeriesName;
                    } else {
                        userUpdate.carSeriesName = "";
                    }


                    if (!TextUtils.isEmpty(user.carType)) {
                        userUpdate.carType = user.carType;
                    } else {
                        userUpdate.carType = "";
                    }

                    String response = BraceletHelper.getInstance().updateUser(activity, userUpdate);

                    if (!TextUtils.isEmpty(response)) {
                        ReturnDataBaseJson returnDataBaseJson = JsonUtils.parseJson2Obj(response, ReturnDataBaseJson.class);
                        // Success is signalled with the fixed code 1245 that onSaveResponse
                        // checks; errors carry the server's own code.
                        if (returnDataBaseJson.code == 0) {
                            EventBus.getDefault().post(new NetworkEvent3(activity, 1245, null));

                        } else {
                            EventBus.getDefault().post(new NetworkEvent(activity, returnDataBaseJson.code));
                        }
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(activity, activity.getString(R.string.upload_failure)));
                    }

                } catch (Exception e) {
                    // Exceptions, a failed parse included, are reported with the generic
                    // upload_failure string.
                    EventBus.getDefault().post(new NetworkEvent(activity, activity.getString(R.string.upload_failure)));
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
