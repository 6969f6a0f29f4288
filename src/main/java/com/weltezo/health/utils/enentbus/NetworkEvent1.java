/*
 * Event holding an activity, a result code, a message and an optional payload object. The text
 * constructor stores the message with code -100. The int constructors derive the message from
 * DecodeException.checkCode(code), and the three-argument one also keeps the payload.
 */
package com.weltezo.health.utils.enentbus;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.http.DecodeException;

public class NetworkEvent1 {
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
    public NetworkEvent1(SimpleBaseActivity activity, String message) {
        this.activity = activity;
        // Code is always -100 for this constructor, and object stays null, so getObject returns
        // null.
        this.code = -100;
        this.message = message;
    }

    /**
     * 通过code自动判断是什么错误
     *
     * @param activity
     * @param code
     */
    public NetworkEvent1(SimpleBaseActivity activity, int code) {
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
    public NetworkEvent1(SimpleBaseActivity activity, int code, Object object) {
        this.activity = activity;
        this.code = code;
        this.message = DecodeException.checkCode(code);
        this.object = object;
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
