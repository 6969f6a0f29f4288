/*
 * Runs the space screen's network requests off the main thread and reports back through the
 * default EventBus instead of return values. Each public method builds a request object and starts
 * a new thread. The thread calls the shared BraceletHelper, parses the JSON reply and posts
 * exactly one event. An empty reply, a non-zero code or any exception posts a NetworkEvent. A code
 * of 0 posts a success event whose type depends on the operation. Subscribers must therefore tell
 * the operations apart by event type, since failures share NetworkEvent.
 */
package com.weltezo.health.ui.activity.space;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.HeadImageJson;
import com.weltezo.health.entity.ImageInfo;
import com.weltezo.health.entity.UserRegist;
import com.weltezo.health.entity.UserUpdate;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.EventBus;

public class SpaceModel implements SpaceContract.Model {

    @Override
    public void uploadHeadPic(SimpleBaseActivity mContext, String path) {
        new UpLoadHeadPicThread(path, mContext).start();
    }

    @Override
    public void registUser(SimpleBaseActivity mContext, UserRegist userJson) {
        new RegistUserThread(userJson, mContext).start();
    }

    @Override
    public void updateUser(SimpleBaseActivity mContext, User user) {
        // The User is copied into the update request here on the calling thread. The two empty
        // strings below are passed as assignment's sex and bindID arguments.
        UserUpdate userUpdate = new UserUpdate();
        String sex = "";
        String bindID = "";
        userUpdate.assignment(user, sex, bindID);
        new UpdateUserThread(userUpdate, mContext).start();
    }

    /**
     * Sends the profile update. Success posts a NetworkEvent3 tagged 1245 with no payload, so a
     * subscriber has to recognise that tag.
     */
    private class UpdateUserThread extends Thread {
        private final UserUpdate userUpdate;
        private final SimpleBaseActivity context;

        UpdateUserThread(UserUpdate userUpdate, SimpleBaseActivity mContext) {
            this.userUpdate = userUpdate;
            this.context = mContext;
        }

        @Override
        public void run() {
           try {
                String content = BraceletHelper.getInstance().updateUser(context, userUpdate);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                    // A code of 0 counts as success. Any other code is forwarded unchanged inside
                    // a NetworkEvent for the subscriber to interpret.
                    if (returnData.code == 0) {
                        EventBus.getDefault().post(new NetworkEvent3(context, 1245, null));
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(context, returnData.code));
                    }
                } else {
                    EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.upload_failure)));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.upload_failure)));
                 e.printStackTrace();
            }
        }
    }

    /**
     * Sends the registration. On success it posts a freshly constructed, empty User rather than
     * the parsed reply data.
     */
    private class RegistUserThread extends Thread {
        private final UserRegist userJson;
        private final SimpleBaseActivity context;

        RegistUserThread(UserRegist userJson, SimpleBaseActivity context) {
            this.userJson = userJson;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                String content = BraceletHelper.getInstance().registerUser(context, userJson);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataJson<User> returnListDataJson = ReturnDataJson.fromJson(content, User.class);
                    // Unlike the update thread, failures here carry register_failure text. A
                    // non-zero code is posted as the raw code.
                    if (returnListDataJson.code == 0) {
                        EventBus.getDefault().post(new User());
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(context, returnListDataJson.code));
                    }
                } else {
                    EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.register_failure)));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.register_failure)));
               e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the image file at path and uploads it as a jpg. On success it posts a NetworkEvent2
     * carrying the server's ImageInfo.
     */
    private class UpLoadHeadPicThread extends Thread {
        private final String path;
        private final SimpleBaseActivity mContext;

        UpLoadHeadPicThread(String path, SimpleBaseActivity mContext) {
            this.path = path;
            this.mContext = mContext;
        }

        @Override
        public void run() {
            // Decoding happens before the try, so only the upload and parsing steps are covered by
            // the catch below.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            HeadImageJson headImage = new HeadImageJson("jpg", bitmap, 0);
            try {
                String content = BraceletHelper.getInstance().uploadImage(mContext, headImage);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataJson<ImageInfo> returnListDataJson = ReturnDataJson.fromJson(content, ImageInfo.class);
                    if (returnListDataJson.code == 0) {
                        EventBus.getDefault().post(new NetworkEvent2(mContext, "", returnListDataJson.data));
                    } else {
                        // A non-zero code posts the server's message text rather than the numeric
                        // code used by the other two threads.
                        EventBus.getDefault().post(new NetworkEvent(mContext, returnListDataJson.message));
                    }
                } else {
                    EventBus.getDefault().post(new NetworkEvent(mContext, mContext.getString(R.string.personInfo_uploadHeadFail)));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new NetworkEvent(mContext, mContext.getString(R.string.personInfo_uploadHeadFail)));
               e.printStackTrace();
            }
        }
    }

}
