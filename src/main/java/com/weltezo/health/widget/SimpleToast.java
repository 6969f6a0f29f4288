/*
 * Shows short text messages in a custom toast layout through one shared instance. Each show call
 * either reuses the toast still on screen, changing only its text, or inflates a new one; it then
 * schedules hideRunnable one second later on a static Handler. hideRunnable cancels the toast and
 * clears both fields, so the next call after it builds a fresh toast.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;

/**
 * 文字提示弹框
 */
public class SimpleToast {
	private SimpleToast() {
    }
    /**
     * volatile lets the double-checked locking in getInstance pass the fully built instance to
     * other threads.
     */
    private volatile static SimpleToast sInstance = null;

    public static SimpleToast getInstance() {
    	if (sInstance == null) {
            synchronized (SimpleToast.class) {
                if (sInstance == null) {
                	sInstance = new SimpleToast();
                }
            }
        }
        return sInstance;
	}
    
    

	public void show(@StringRes int res) {
		// Uses the application object for both the string lookup and inflation, so no Activity is
		// needed.
		show(BraceletApp.getInstance().getResources().getString(res), BraceletApp.getInstance());
	}

	public void show(String text) {
		if (!TextUtils.isEmpty(text)) {
			show(text, BraceletApp.getInstance());
		}
	}

	public void show(String text, Context mContext) {
		if (TextUtils.isEmpty(text)) {
			return;
		} 
		if (mToast != null && mTextV != null) {
			sHandler.removeCallbacks(hideRunnable); // 取消之前隐藏的任务，重新计时
			mTextV.setText(text);
		} else {
			View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
			mTextV = (TextView) layout.findViewById(R.id.txt);
			mTextV.setText(text);
			mToast = new Toast(mContext);
			mToast.setView(layout);
		}
		// 延时隐藏
		sHandler.postDelayed(hideRunnable, 1000);
		mToast.show();
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that loads this class, and hideRunnable runs
	 * on that thread.
	 */
	private static Handler sHandler = new Handler();
	private Toast mToast = null;
	private TextView mTextV = null;

	private static Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// The constructor is private, so show is only reached through getInstance and
			// sInstance is set by the time this runs.
			if (sInstance.mToast != null) {
				sInstance.mToast.cancel();
			}
			sInstance.mToast = null;
			sInstance.mTextV = null;
		}
	};
}
