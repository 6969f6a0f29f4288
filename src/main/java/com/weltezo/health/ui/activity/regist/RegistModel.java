/*
 * Runs the two registration network calls on new threads and reports outcomes through the default
 * EventBus rather than by return values. Each request gets its own thread object, with no state
 * shared between them. The verify-code thread posts NetworkEvent2 with the server code for any
 * parsed reply. The invitation thread posts NetworkEvent3 only when the server returns code 0.
 * Every other outcome becomes a plain NetworkEvent carrying a message or a code.
 */
package com.weltezo.health.ui.activity.regist;

import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.VerifyCode;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.EventBus;

public class RegistModel implements RegistContract.Model {

    @Override
    public void requestVerifyCode(String phone, SimpleBaseActivity context) {
        // Type 1 is the only value this model puts into VerifyCode.
        new ThreadVerify(phone, 1, context).start();
    }

    @Override
    public void checkInvitationCode(String code, SimpleBaseActivity context) {
        new ThreadCheckInvitationCode(code, context).start();
    }

    private class ThreadVerify extends Thread {
        private int type;
        private String phone;
        private SimpleBaseActivity context;

        public ThreadVerify(String phone, int type, SimpleBaseActivity context) {
            this.phone = phone;
            this.type = type;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                String content = BraceletHelper.getInstance().requestVerifyCode(context, new VerifyCode(phone, type));
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                    // Every parsed server code goes out as NetworkEvent2, failures included; the
                    // activity treats 0 as success and forwards the rest.
                    EventBus.getDefault().post(new NetworkEvent2(context, returnData.code));
                } else {
                    // An empty reply and a thrown exception both post the same failure string.
                    EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.get_verify_failure)));
                }

            } catch (Exception e) {
                EventBus.getDefault().post(new NetworkEvent(context, context.getString(R.string.get_verify_failure)));
                e.printStackTrace();
            }
        }
    }

    private class ThreadCheckInvitationCode extends Thread {
        private String code;
        private SimpleBaseActivity context;

        public ThreadCheckInvitationCode(String code, SimpleBaseActivity context) {
            this.code = code;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                String content = BraceletHelper.getInstance().checkRecommendationCode(context, code);
                if (!TextUtils.isEmpty(content)) {
                    ReturnDataBaseJson returnData = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
                    // Only code 0 produces the tagged event that the activity continues from.
                    if (returnData.code == 0) {
                        // The tag must equal the string RegistActivity compares against, or the
                        // event is ignored.
                        EventBus.getDefault().post(new NetworkEvent3(context, returnData.code, "RegistActivity"));
                    } else {
                        // A rejection carries the server's message in a plain NetworkEvent, so the
                        // activity's NetworkEvent3 handler never sees it.
                        EventBus.getDefault().post(new NetworkEvent(context, returnData.message));
                    }
                } else {
                    // -500 marks both an empty reply and an exception.
                    EventBus.getDefault().post(new NetworkEvent(context, -500));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new NetworkEvent(context, -500));
                e.printStackTrace();
            }
        }
    }

}
