/*
 * Runs logins for the login presenter. A password login goes straight to a new LoginAsyncTask. A
 * third-party login first copies the QQ or WeChat profile map into a ThirdLoginUser and runs the
 * task only after all fields have been read.
 */
package com.weltezo.health.ui.activity.login;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.ThirdLoginUser;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.LoginAsyncTask;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.Map;

/**
 * 登录
 */
public class LoginModel implements LoginContract.Model {
    @Override
    public void login(String account, String pwd, int source, SimpleBaseActivity mContext, LoginAsyncTask.LoginCompleteCallback loginCompleteCallback) {
        // A new task is built and executed on each call; results arrive only through the callback.
        new LoginAsyncTask(mContext, source, account, pwd, loginCompleteCallback).execute();
    }


    /**
     * 第三方登陆, 返回字段缺失或被修改时回调错误码 -100
     */
    @Override
    public void thirdLogin(SimpleBaseActivity mContext, SHARE_MEDIA shareMedia, Map<String, String> map, LoginAsyncTask.LoginCompleteCallback loginCompleteCallback) {

        // Filled only by the matching case below; a platform that reaches the default case never
        // gets a task.
        ThirdLoginUser user = new ThirdLoginUser();
        // Switches on the enum's string form, so only the constants named QQ and WEIXIN are
        // handled.
        switch (shareMedia.toString()) {
            case "QQ":
                try {
                    // Stored source value for QQ; the WeChat case stores 1.
                    user.source = 3;
                    String sex = map.get("gender");
                    // "1" is stored as 1; any other value is compared with the localised male
                    // string, giving 1 on a match and 0 otherwise. A null gender throws here and
                    // takes the catch path.
                    if (sex.equals("1")) {
                        user.sex = Integer.valueOf(sex);
                    } else {
                        user.sex = sex.equals(mContext.getString(R.string.male)) ? 1 : 0;
                    }
                    user.nickName = map.get("screen_name");
                    user.openId = map.get("openid");
                    // For QQ the union id comes from the "uid" key, not "unionid".
                    user.unionid = map.get("uid");
                    user.headImgUrl = map.get("profile_image_url");
                    user.accessToken = map.get("access_token");
                    // expires_in is parsed as a long and passed to Date, which reads it as
                    // milliseconds since the epoch, then formatted as yyyy-MM-dd; a missing or
                    // non-numeric value throws.
                    user.expiration = DateUtil.getTime("yyyy-MM-dd", new Date(Long.valueOf(map.get("expires_in"))));
                } catch (Exception e) {
                    // Reporting the error and returning here means no task runs with a partly
                    // filled user.
                    loginCompleteCallback.onPostLogin(-100);
                    e.printStackTrace();
                    ShowLog.e("", "请检第三方登录返回字段 key 是否被修改!");
                    return;
                }
                break;
            case "WEIXIN":
                try {
                    user.source = 1;
                    String sex = map.get("gender");
                    if (sex.equals("1")) {
                        user.sex = Integer.valueOf(sex);
                    } else {
                        user.sex = sex.equals(mContext.getString(R.string.male)) ? 1 : 0;
                    }
                    user.nickName = map.get("screen_name");
                    user.openId = map.get("openid");
                    user.unionid = map.get("unionid");
                    user.headImgUrl = map.get("profile_image_url");
                    user.accessToken = map.get("access_token");
                    // Only the WeChat case reads a refresh token; for QQ it stays at its default.
                    user.refreshToken = map.get("refresh_token");
                    user.expiration = DateUtil.getTime("yyyy-MM-dd", new Date(Long.valueOf(map.get("expires_in"))));
                } catch (Exception e) {
                    loginCompleteCallback.onPostLogin(-100);
                    e.printStackTrace();
                    ShowLog.e("", "请检第三方登录返回字段 key 是否被修改!");
                    return;
                }
                break;
            default:
                // Any other platform gets the error code at once, without any fields being read.
                loginCompleteCallback.onPostLogin(-100);
                return;
        }
        // Reached only after a QQ or WeChat case has filled every field without an exception.
        new LoginAsyncTask(mContext, user, loginCompleteCallback).execute();
    }
}
