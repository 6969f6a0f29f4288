package com.weltezo.health.base;

import android.content.Context;
import android.content.DialogInterface;

import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;

/**
 * A fragment with a model and a presenter made from its type arguments; the view methods go to the
 * activity.
 */
public abstract class BaseFragment<M extends BaseModel, P extends BasePresenter> extends SimpleBaseFragment
        implements BaseView {
    protected M mModel;
    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            Type[] args = BaseActivity.typeArguments(getClass());
            mModel = (M) ((Class<?>) args[0]).newInstance();
            mPresenter = (P) ((Class<?>) args[1]).newInstance();
            mPresenter.setVM(this, mModel, mActivity);
        } catch (Exception e) {
            mPresenter = null;
        }
        // init() loads first data in onCreateView, before onStart; its result events must find the fragment.
        BaseActivity.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseActivity.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultCallBack(NetworkEvent2 event) {
    }

    @Override
    public void showToast(int resId) {
        mActivity.showToast(resId);
    }

    @Override
    public void showToast(String msg) {
        mActivity.showToast(msg);
    }

    @Override
    public void showProgress(boolean cancelable) {
        mActivity.showProgress(cancelable);
    }

    @Override
    public void showProgress(boolean cancelable, String msg) {
        mActivity.showProgress(cancelable, msg);
    }

    @Override
    public void dismissProgress() {
        mActivity.dismissProgress();
    }

    @Override
    public void showNoticeDialog(int titleRes, int msgRes, DialogInterface.OnClickListener negative, int negativeRes,
                                 DialogInterface.OnClickListener positive, int positiveRes) {
        mActivity.showNoticeDialog(titleRes, msgRes, negative, negativeRes, positive, positiveRes);
    }

    @Override
    public void showNoticeDialog(String title, String msg, DialogInterface.OnClickListener negative, int negativeRes,
                                 DialogInterface.OnClickListener positive, int positiveRes) {
        mActivity.showNoticeDialog(title, msg, negative, negativeRes, positive, positiveRes);
    }
}
