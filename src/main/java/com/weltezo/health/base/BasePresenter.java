package com.weltezo.health.base;

/**
 * Presenter of a screen, joined to its view, model and activity by {@link #setVM}.
 */
public abstract class BasePresenter<M, V> {
    public M mModel;
    public V mView;
    public SimpleBaseActivity mContext;

    public void setVM(V view, M model, SimpleBaseActivity context) {
        this.mView = view;
        this.mModel = model;
        this.mContext = context;
    }

    public void onStop() {
    }
}
