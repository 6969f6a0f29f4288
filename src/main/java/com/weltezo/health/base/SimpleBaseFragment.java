package com.weltezo.health.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the fragments: builds the root view with {@link #getRootView} and hands it to {@link #init}.
 */
public abstract class SimpleBaseFragment extends Fragment {
    protected View mView;
    protected SimpleBaseActivity mActivity;

    public abstract View getRootView(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void init(View root, @Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (SimpleBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = getRootView(inflater, container);
        init(mView, savedInstanceState);
        return mView;
    }
}
