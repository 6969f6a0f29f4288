package com.weltezo.health.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A screen with a model and a presenter made from its type arguments, and EventBus delivery from
 * its creation and while it is started.
 */
public abstract class BaseActivity<M extends BaseModel, P extends BasePresenter> extends SimpleBaseActivity {
    protected M mModel;
    protected P mPresenter;

    /**
     * Makes M from the type arguments, then the presenter; a screen that picks its own presenter
     * (MyDeviceActivity) joins it to this model.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void beforeInit() {
        try {
            mModel = (M) ((Class<?>) typeArguments(getClass())[0]).newInstance();
        } catch (Exception e) {
            mModel = null;
        }
        initPresenter();
        register(this);  // before initData, whose requests may answer before onStart
    }

    /**
     * Makes P from the type arguments; an abstract P leaves the presenter null.
     */
    @SuppressWarnings("unchecked")
    protected void initPresenter() {
        try {
            mPresenter = (P) ((Class<?>) typeArguments(getClass())[1]).newInstance();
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
