package com.weltezo.health.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.widget.SimpleToast;
import com.weltezo.health.widget.swipe.SwipeBackActivityBase;
import com.weltezo.health.widget.swipe.SwipeBackLayout;

/**
 * Base of every screen: wraps the layout of {@link #getResId()} in the title bar, runs the init
 * hooks in order and gives the dialogs and toasts of {@link BaseView}.
 */
public abstract class SimpleBaseActivity extends FragmentActivity implements View.OnClickListener, BaseView,
        SwipeBackActivityBase {
    protected SimpleBaseActivity mContext;
    protected TextView showHead;
    protected ImageView baseBack;
    protected View baseBackLayout;
    protected ImageView baseEnter;
    protected ImageView baseEnterTemp;
    protected DisplayMetrics dm;
    protected ProgressDialog mDialog;
    private View titleBar;
    private SwipeBackLayout mSwipeBackLayout;

    protected abstract int getResId();

    protected abstract void preInit();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public boolean getShowStatusBar() {
        return true;
    }

    @Override
    public boolean getSwipeBackEnable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        dm = getResources().getDisplayMetrics();
        setContentView(R.layout.base_activity);
        titleBar = findViewById(R.id.base_title_bar);
        showHead = (TextView) findViewById(R.id.showHead);
        baseBack = (ImageView) findViewById(R.id.baseBack);
        baseBackLayout = findViewById(R.id.baseBackLayout);
        baseEnter = (ImageView) findViewById(R.id.baseEnter);
        baseEnterTemp = (ImageView) findViewById(R.id.baseEnter_temp);
        baseBackLayout.setOnClickListener(this);
        LayoutInflater.from(this).inflate(getResId(), (FrameLayout) findViewById(R.id.base_content), true);
        if (getShowStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
        beforeInit();
        preInit();
        if (isFinishing()) {
            return;
        }
        initView();
        initData();
        initListener();
        // Screens that give no title draw their own head, or none.
        titleBar.setVisibility(TextUtils.isEmpty(showHead.getText()) ? View.GONE : View.VISIBLE);
        if (getSwipeBackEnable()) {
            mSwipeBackLayout = new SwipeBackLayout(this);
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    /**
     * Runs after the views exist and before {@link #preInit()}.
     */
    protected void beforeInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baseBackLayout) {
            onBackPressed();
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void scrollToFinishActivity() {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.scrollToFinishActivity();
        } else {
            finish();
        }
    }

    public View getRootView() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public boolean is(String name) {
        return getClass().getSimpleName().contains(name);
    }

    /**
     * The fragment the manager restored under tag after a recreation (a rotation, say), else fresh.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T restoredOr(String tag, T fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
        return restored != null ? (T) restored : fresh;
    }

    /**
     * Opens the screen on first in container: added under firstTag when new, shown when restored.
     * Each of others that was restored is hidden, so the screen looks as after a fresh start.
     */
    protected void showFirst(int container, Fragment first, String firstTag, Fragment... others) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (first.isAdded()) {
            ft.show(first);
        } else {
            ft.add(container, first, firstTag);
        }
        for (Fragment other : others) {
            if (other.isAdded()) {
                ft.hide(other);
            }
        }
        ft.commit();
    }

    /**
     * True when Bluetooth is on; otherwise asks the user to turn it on.
     */
    public boolean checkBLE() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        return false;
    }

    @Override
    public void showToast(int resId) {
        SimpleToast.getInstance().show(resId);
    }

    @Override
    public void showToast(String msg) {
        SimpleToast.getInstance().show(msg);
    }

    @Override
    public void showProgress(boolean cancelable) {
        showProgress(cancelable, getString(R.string.loading));
    }

    @Override
    public void showProgress(boolean cancelable, String msg) {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogCancel();
                }
            });
        }
        mDialog.setCancelable(cancelable);
        mDialog.setMessage(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void dismissOneProgress() {
        dismissProgress();
    }

    /**
     * Called when the user cancels the progress dialog.
     */
    protected void onDialogCancel() {
    }

    @Override
    public void showNoticeDialog(int titleRes, int msgRes, DialogInterface.OnClickListener negative, int negativeRes,
                                 DialogInterface.OnClickListener positive, int positiveRes) {
        showNoticeDialog(getString(titleRes), getString(msgRes), negative, negativeRes, positive, positiveRes);
    }

    @Override
    public void showNoticeDialog(String title, String msg, DialogInterface.OnClickListener negative, int negativeRes,
                                 DialogInterface.OnClickListener positive, int positiveRes) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(msg);
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, negative);
        }
        if (positiveRes != 0) {
            builder.setPositiveButton(positiveRes, positive);
        }
        builder.show();
    }

    /**
     * Hides the keyboard when a touch lands outside the focused text field.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = new int[2];
            v.getLocationInWindow(l);
            return !(event.getX() > l[0] && event.getX() < l[0] + v.getWidth()
                    && event.getY() > l[1] && event.getY() < l[1] + v.getHeight());
        }
        return false;
    }

    protected void hideKeyboard(IBinder windowToken) {
        if (windowToken != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Screens release what they hold here; called by the screen itself.
     */
    public void destroy() {
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
