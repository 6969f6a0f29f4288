/*
 * Carries a network result to NetworkSubscribe.networkFinished: the activity whose progress
 * indicator is dismissed, a code, the message to toast, and an optional callback that runs after
 * non-logout outcomes. The constructors that take a code get the message from
 * DecodeException.checkCode.
 */
package com.weltezo.health.utils.enentbus;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.http.DecodeException;

public class NetworkEvent {
    private SimpleBaseActivity activity;
    private String message;
    private int code;
    private OnFinishedListener finishedListener;

    /**
     * 通过文本显示网络错误
     *
     * @param activity
     * @param message
     */
    public NetworkEvent(SimpleBaseActivity activity, String message) {
        this.activity = activity;
        // Code -100 goes with caller-supplied text. In networkFinished, any code other than 0 and
        // the two session codes toasts the message, so this text is shown, and no listener is set.
        this.code = -100;
        this.message = message;
    }

    /**
     * 通过code自动判断是什么错误
     *
     * @param activity
     * @param code
     */
    public NetworkEvent(SimpleBaseActivity activity, int code) {
        this.activity = activity;
        this.code = code;
        this.message = DecodeException.checkCode(code);
    }

    /**
     * 通过code自动判断是什么错误，销毁
     *
     * @param activity
     * @param code
     * @param finishedListener
     */
    public NetworkEvent(SimpleBaseActivity activity, int code, OnFinishedListener finishedListener) {
        this.activity = activity;
        this.code = code;
        this.message = DecodeException.checkCode(code);
        this.finishedListener = finishedListener;
    }

    public SimpleBaseActivity getActivity() {
        return activity;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public OnFinishedListener getFinishedListener() {
        return finishedListener;
    }

    public interface OnFinishedListener {
        void onFinish();
    }
}
