/*
 * Checked exception carrying an integer result code, together with the catalogue of codes the
 * client knows and checkCode, which turns a code into a message from the app's string resources.
 * The code is fixed when the exception is built and read back through getCode. Because checkCode
 * is static, it can also translate a plain response code that was never wrapped in an exception,
 * such as the code field of a parsed reply.
 */
package com.weltezo.health.http;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;

public class DecodeException extends Exception {

    /**
     * Changing this value breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = -9147759948617047845L;

    /**
     * Each of these values needs its own case in checkCode to get a specific message; any value
     * without a case falls to the generic request failure text.
     */
    public static final int LOGIN_ERROR = -100;
    public static final int PARAM_ERROR = -2; // 参数错误覆盖HttpClient默认参数错误
    public static final int SUCCESS = 0; // 反回正确信息
    /**
     * No case in checkCode matches -500, so it gets the default request failure text, unlike
     * SERVICE_ERROR (500), which has its own service error message.
     */
    public static final int ERROR = -500; // 反回错误信息
    public static final int SDCARD_ERROR = -600; // SDcard不可用
    /**
     * Set only by the constructors and never changed afterwards.
     */
    private int code;

    public static final int USER_IS_NONENTITY = 1001; // 登陆的用户不存在 ;
    public static final int USER_IS_REGISTERED_S3 = 1002; // 该设备ID已经被注册；
    public static final int USER_IS_REGISTERED = 1003; // 用户已经被注册
    public static final int MAIL_FORMAT_ERROR = 1004; // 邮箱格式错误
    public static final int PASSWORD_ERROR = 1005; // 密码不正确
    public static final int RELATION_IS_NONENTITY = 1006; // 请先注册

    public static final int SMS_SEND_FAIL = 1009; // 短信发送失败
    public static final int VERIFY_GET_FREQUENT = 1008; // 验证码获取过于频繁
    public static final int VERIFY_FAIL = 1010; // 验证码错误

    /**
     * This positive code maps to the login verification failed message in checkCode.
     */
    public static final int LOGIN_VERIFY_ERROR = 100; // 登陆成功，但用户没有验证
    public static final int VERIFY_NO_CHECK = 1011; // 未校验的验证码
    public static final int PASSWORD_EMPTY = 1012; // 密码为空
    public static final int PASSWORD_OLD_ERROR = 1013; // 旧密码错误
    public static final int USER_LOGGED_OUT = 1014; // 用户已被注销
    public static final int SESSION_OVERDUE = 1015;// 会话过期
    public static final int JSON_FORMAT_ERROR = 1100;// JSON 转换错误
    public static final int LACK_PARAMETER = 1101; // 由于参数不足
    public static final int PARAM_ERROR1 = 1201; // 包含非法字符
    public static final int PARAM_ERROR2 = 1202; // 传入参数非法
    public static final int RATE_PRESSURE_DATA_ERROR = 1203; // 血压心率的数据错误
    public static final int NONENTITY = 4002;//不存在的URL路径
    public static final int SIGN_ERROR=4003;//签名错误
    public static final int SERVICE_ERROR = 500; // 服务器异常

    public static final int CODE_EXPIRED = 1236;//code过期，请重新登陆!
    public static final int BIND_ERROR = 1235;//设备错误!
    /**
     * Differs from BIND_ERROR only in sign, yet checkCode gives the two different messages:
     * bind_error for 1235 and bind_device_error for -1235.
     */
    public static final int BIND_ERROR2 = -1235;//设备错误!
    public static final int CARE_IS_EXISTED = 1020;//已存在关注
    public static final int PHONE_IS_REGISTERED = 1239;//手机号码同时被登陆
    public static final int REVISE_FAILED = 1229;//修改失败
    public static final int UNAUTHORIZED = 4001;// 未授权异常

    /**
     * getMessage returns null for an exception built this way, so code that wants text for it
     * passes getCode() to checkCode.
     */
    public DecodeException(int code) {
        super();
        this.code = code;
    }

    /**
     * The given text becomes getMessage(), and it is kept separate from the code that checkCode
     * translates.
     */
    public DecodeException(String error, int code) {
        super(error);
        this.code = code;
    }


    public int getCode() {
        return code;
    }


    /**
     * Every branch except SUCCESS reads a string resource through BraceletApp.getInstance(), so
     * this call needs the application instance to exist. Context.getString and
     * getResources().getString give the same text, so the two forms below behave alike. For
     * example, checkCode(1015) and checkCode(1014) both return the forbidden text,
     * checkCode(-1235) returns bind_device_error, and an unknown code such as 9999 returns
     * request_fail.
     */
    public static String checkCode(int code) {

        // Case labels must be distinct compile-time constants, so a new constant that reuses an
        // existing value cannot get a case of its own.
        switch (code) {
            case DecodeException.LOGIN_ERROR:
                return BraceletApp.getInstance().getString(R.string.login_fail);
            case DecodeException.PARAM_ERROR:
                return BraceletApp.getInstance().getString(R.string.request_fail);
            case DecodeException.SDCARD_ERROR:
                return BraceletApp.getInstance().getString(com.weltezo.health.R.string.soft_updated_checkSD);
            case DecodeException.SUCCESS:
                // Only this branch returns fixed text that is not taken from resources, so it is
                // not localised.
                return "success";
            case DecodeException.USER_IS_NONENTITY:
                return BraceletApp.getInstance().getResources().getString(R.string.user_name_no_exist);// 登陆的用户不存在
            case DecodeException.USER_IS_REGISTERED_S3:
                return BraceletApp.getInstance().getString(R.string.user_is_registered_s3);// 该设备ID已经被注册；
            case DecodeException.USER_IS_REGISTERED:
                return BraceletApp.getInstance().getResources().getString(R.string.user_mobile_repeated);// 该用户已被注册
            case DecodeException.MAIL_FORMAT_ERROR:
                return BraceletApp.getInstance().getString(R.string.mail_format_error);// 邮箱格式错误
            case DecodeException.PASSWORD_ERROR:
                return BraceletApp.getInstance().getResources().getString(R.string.user_password_error);// 密码不正确
            case DecodeException.RELATION_IS_NONENTITY:
                return BraceletApp.getInstance().getString(R.string.user_not_exist);// 您还没有注册

            case DecodeException.SMS_SEND_FAIL:
                return BraceletApp.getInstance().getResources().getString(R.string.sms_send_failure);// 短信发送失败
            case DecodeException.VERIFY_GET_FREQUENT:
                return BraceletApp.getInstance().getResources().getString(R.string.signcode_invalid_toofast);// 验证码获取太过于频繁
            case DecodeException.VERIFY_FAIL: // 无效的验证码
                return BraceletApp.getInstance().getResources().getString(R.string.mobile_check_code_error);
            case DecodeException.VERIFY_NO_CHECK:
                return BraceletApp.getInstance().getResources().getString(R.string.signcode_not_invalid);// 未校验的验证码
            case DecodeException.PASSWORD_EMPTY:
                return BraceletApp.getInstance().getResources().getString(R.string.password_is_not_null);// 密码为空
            case DecodeException.PASSWORD_OLD_ERROR:
                return BraceletApp.getInstance().getResources().getString(R.string.password_error);// 旧密码错误
            case DecodeException.USER_LOGGED_OUT:
                return BraceletApp.getInstance().getResources().getString(R.string.forbidden);
            // An expired session and a logged-out user show the same message.
            case DecodeException.SESSION_OVERDUE:
                return BraceletApp.getInstance().getResources().getString(R.string.forbidden);
            // Illegal characters, illegal parameters, JSON conversion errors, missing parameters,
            // unknown paths and signature errors all collapse to the generic request failure text.
            case DecodeException.PARAM_ERROR1:
                return BraceletApp.getInstance().getString(R.string.request_fail);
            case DecodeException.PARAM_ERROR2:
                return BraceletApp.getInstance().getString(R.string.request_fail);
            case DecodeException.RATE_PRESSURE_DATA_ERROR:
                return BraceletApp.getInstance().getString(R.string.rate_pressure_data_error);
            case DecodeException.JSON_FORMAT_ERROR:
                return BraceletApp.getInstance().getString(R.string.request_fail);
            case DecodeException.LACK_PARAMETER:
                return BraceletApp.getInstance().getString(R.string.request_fail);
            case DecodeException.SERVICE_ERROR:
                return BraceletApp.getInstance().getString(R.string.service_error);
            case DecodeException.LOGIN_VERIFY_ERROR:
                return BraceletApp.getInstance().getString(R.string.login_verification_failed);
            case DecodeException.BIND_ERROR:
                return BraceletApp.getInstance().getString(R.string.bind_error);
            case DecodeException.BIND_ERROR2:
                return BraceletApp.getInstance().getString(R.string.bind_device_error);
            case DecodeException.NONENTITY:
                return BraceletApp.getInstance().getString(R.string.request_fail);
            case DecodeException.CODE_EXPIRED:
                return BraceletApp.getInstance().getString(R.string.code_expired);
            case DecodeException.CARE_IS_EXISTED:
                return  BraceletApp.getInstance().getString(R.string.care_is_existed);
            case DecodeException.PHONE_IS_REGISTERED:
                return BraceletApp.getInstance().getString(R.string.phone_is_registered);
            case DecodeException.REVISE_FAILED:
                return BraceletApp.getInstance().getString(R.string.set_failed);
            case DecodeException.UNAUTHORIZED:
                return BraceletApp.getInstance().getResources().getString(R.string.inauthorized);
            case DecodeException.SIGN_ERROR:
                return BraceletApp.getInstance().getString(R.string.request_fail);
            // Codes without a case, ERROR among them, end here.
            default:
                return BraceletApp.getInstance().getString(R.string.request_fail);
        }
    }

}
