/*
 * Event holding an activity, a code, a message and an optional object. The activity-based
 * constructors work like the other network events, with code -100 for caller text and
 * DecodeException.checkCode for codes. The Context-based constructors ignore the context and set
 * only the code, plus the object where one is given.
 */
package com.weltezo.health.utils.enentbus;

import android.content.Context;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.http.DecodeException;

public class NetworkEvent3 {
    private SimpleBaseActivity activity;
    private String message;
    private int code;
    private Object object;

    /**
     * 通过文本显示网络错误
     *
     * @param activity
     * @param message
     */
    public NetworkEvent3(SimpleBaseActivity activity, String message) {
        this.activity = activity;
        this.code = -100;
        this.message = message;
    }

    /**
     * 通过code自动判断是什么错误
     *
     * @param activity
     * @param code
     */
    public NetworkEvent3(SimpleBaseActivity activity, int code) {
        this.activity = activity;
        this.code = code;
        this.message = DecodeException.checkCode(code);
    }

    /**
     * 通过code自动判断是什么错误，销毁
     *
     * @param activity
     * @param code
     * @param object
     */
    public NetworkEvent3(SimpleBaseActivity activity, int code, Object object) {
        this.activity = activity;
        this.code = code;
        this.message = DecodeException.checkCode(code);
        this.object = object;
    }

    /**
     * 仅携带code和object，不带activity和文本
     *
     * @param context
     * @param code
     * @param object
     */
    public NetworkEvent3(Context context, int code, Object object) {
        // No context is stored and no message is computed, so getActivity and getMessage return
        // null for events built this way; handlers must not call methods on them.
        this.code = code;
        this.object = object;
    }

    public NetworkEvent3(Context context, int code) {
        this.code = code;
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

    public Object getObject() {
        return object;
    }
}
