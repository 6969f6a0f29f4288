/*
 * Event holding an activity, a code, a message and an optional obj, built four ways: from text or
 * from a code, each with or without obj. Text constructors fix the code at -100; code constructors
 * fill the message from DecodeException.checkCode.
 */
package com.weltezo.health.utils.enentbus;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.http.DecodeException;

public class NetworkEvent2 {

    private SimpleBaseActivity activity;
    private String message;
    private int code;
    private Object obj;

    public Object getObj() {
        return obj;
    }

    /**
     * 显示自定义文字
     *
     * @param activity
     * @param message
     */
    public NetworkEvent2(SimpleBaseActivity activity, String message) {
        this.activity = activity;
        this.code = -100;
        this.message = message;
    }

    /**
     * 通过code显示
     *
     * @param activity
     * @param code
     */
    public NetworkEvent2(SimpleBaseActivity activity, int code) {
        this.activity = activity;
        this.code = code;
        this.message = DecodeException.checkCode(code);
    }

    /**
     * 通过code显示，并带一个obj
     *
     * @param activity
     * @param code
     */
    public NetworkEvent2(SimpleBaseActivity activity, int code, Object json) {
        // The parameter named json is stored as obj and read back through getObj; the two-argument
        // constructors leave obj null.
        this.activity = activity;
        this.code = code;
        this.message = DecodeException.checkCode(code);
        this.obj = json;
    }

    /**
     * 显示自定义文字，带一个obj
     *
     * @param activity
     * @param message
     */
    public NetworkEvent2(SimpleBaseActivity activity, String message, Object obj) {
        // Like the text-only constructor, with code -100, but it also keeps a payload for getObj.
        this.activity = activity;
        this.message = message;
        this.code = -100;
        this.obj = obj;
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

}
