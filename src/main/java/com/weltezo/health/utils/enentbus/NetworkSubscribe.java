/*
 * Process-wide EventBus subscriber that turns posted NetworkEvent objects into UI reactions on the
 * main thread. Callers get the lazily created singleton and register it before events are posted.
 * Unregistering also drops the instance, so the next getInstance returns a new, unregistered
 * object that must be registered again.
 */
package com.weltezo.health.utils.enentbus;

import com.weltezo.health.http.DecodeException;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.SimpleToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkSubscribe{
      private static volatile NetworkSubscribe mInstance;
    private NetworkSubscribe() {
    }

    public static  NetworkSubscribe getInstance() {
        if (mInstance == null) {
            synchronized (NetworkSubscribe.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances; volatile makes the published instance visible to other
                // threads.
                if (mInstance == null) {
                    mInstance = new  NetworkSubscribe();
                }
            }
        }
        return mInstance;
    }
    /**
     * 注册
     */
    public void registerNetworkErrorSubscribe() {
        //注册消息总线订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 网络错误订阅
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkFinished(NetworkEvent event) {
            // Code 0 only hides the progress and runs the listener. The session codes toast, then
            // log out, and skip the listener. Any other code, -100 included, toasts and runs the
            // listener. Every branch calls getActivity(), so the event's activity must be
            // non-null.
            if (event.getCode() == 0) {
                event.getActivity().dismissProgress();
                if (event.getFinishedListener() != null) {
                    event.getFinishedListener().onFinish();
                }
            } else if(DecodeException.SESSION_OVERDUE == event.getCode() || DecodeException.USER_LOGGED_OUT == event.getCode()){
                // 1014/1015：提示后退出登录
                event.getActivity().dismissProgress();
                SimpleToast.getInstance().show(event.getMessage());
                AccountManagerUtil.loginOut(event.getActivity());
            }else{
                event.getActivity().dismissProgress();
                SimpleToast.getInstance().show(event.getMessage());
                if (event.getFinishedListener() != null) {
                    event.getFinishedListener().onFinish();
                }
            }
    }


    /**
     * 注销订阅
     */
    public void unregisterNetworkErrorSubscribe() {
        if (mInstance != null) {
            EventBus.getDefault().unregister(mInstance);
            mInstance=null;
        }
    }
}
