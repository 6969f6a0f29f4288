package com.weltezo.health.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A screen with a model and a presenter made from its type arguments, and EventBus delivery from
 * onCreate (so results of the loads its initData starts arrive) and while it is started.
 */
public abstract class BaseActivity<M extends BaseModel, P extends BasePresenter> extends SimpleBaseActivity {
    protected M mModel;
    protected P mPresenter;

    @Override
    protected void beforeInit() {
        initPresenter();
        register(this);
    }

    /**
     * Makes M and P from the type arguments; an abstract P leaves the presenter null.
     */
    @SuppressWarnings("unchecked")
    protected void initPresenter() {
        try {
            Type[] args = typeArguments(getClass());
            mModel = (M) ((Class<?>) args[0]).newInstance();
            mPresenter = (P) ((Class<?>) args[1]).newInstance();
            mPresenter.setVM(this, mModel, this);
        } catch (Exception e) {
            mPresenter = null;
        }
    }

    static Type[] typeArguments(Class<?> c) {
        Type t = c.getGenericSuperclass();
        while (!(t instanceof ParameterizedType)) {
            c = c.getSuperclass();
            t = c.getGenericSuperclass();
        }
        return ((ParameterizedType) t).getActualTypeArguments();
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    /**
     * Registers a screen that has subscriber methods; one without any is left out.
     */
    static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                // no @Subscribe method
            }
        }
    }
}
