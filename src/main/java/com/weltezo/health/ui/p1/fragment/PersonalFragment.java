/*
 * Profile screen fragment that inflates its layout, binds one header block and four option rows as
 * click targets, and opens a different activity for each one. init looks up the views first and
 * then attaches listeners, because the listeners are set on the fields that the lookup assigns. On
 * every onResume the current account's user row is read from the local database, and its nickname,
 * contact and avatar are written into the header. The loaded user is kept in a field and sent
 * along when the profile screen opens. The device and settings rows first ask a hosting
 * MainActivity to unregister its receiver.
 */
package com.weltezo.health.ui.p1.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseFragment;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.p1.activity.AboutUsActivity;
import com.weltezo.health.ui.p1.activity.FeedbackActivity;
import com.weltezo.health.ui.p1.activity.device.DeviceActivity;
import com.weltezo.health.ui.p1.activity.main.MainActivity;
import com.weltezo.health.ui.p1.activity.personal.PersonalActivity;
import com.weltezo.health.ui.p1.activity.setting.SettingActivity;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.CircleImageView;

/**
 * 用户信息
 */

public class PersonalFragment extends SimpleBaseFragment implements View.OnClickListener {
    private LinearLayout userInfo;
    private CircleImageView imgUser;
    private TextView userName;
    private TextView userNumber;

    private RelativeLayout userDevice;
    private RelativeLayout userSetting;
    private RelativeLayout userAboutUs;
    private RelativeLayout userFeedBack;
    /**
     * Set on each resume from the database lookup; stays null when no row matches the current
     * account id, and is then passed as a null extra.
     */
    private User user;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_air_personal, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        // Must come before initListener, because initListener calls setOnClickListener on these
        // fields and would hit null references otherwise.
        initView(view);
        initListener();
    }

    private void initView(View view) {
        //个人信息如头像、昵称、手机号
        userInfo = (LinearLayout) view.findViewById(R.id.user_info);
        imgUser = (CircleImageView) view.findViewById(R.id.img_user);
        userName = (TextView) view.findViewById(R.id.user_name);
        userNumber = (TextView) view.findViewById(R.id.user_number);

        //设备相关
        userDevice = (RelativeLayout) view.findViewById(R.id.user_device);

        userSetting = (RelativeLayout) view.findViewById(R.id.user_setting);
        userAboutUs = (RelativeLayout) view.findViewById(R.id.user_about_us);
        userFeedBack = (RelativeLayout) view.findViewById(R.id.user_feed_back);
    }

    private void initListener() {
        userInfo.setOnClickListener(this);
        userDevice.setOnClickListener(this);
        userSetting.setOnClickListener(this);
        userAboutUs.setOnClickListener(this);
        userFeedBack.setOnClickListener(this);
    }

    private void initData() {
        // Lookup is keyed by the current account id; with no matching row, every view keeps the
        // text and image it already shows.
        user = BraceletSql.getInstance(getActivity()).queryUserByUserId(AccountManagerUtil.getCurAccountId());
        if (user != null) {
            // An empty nickname leaves the old text in place rather than clearing it.
            if (!TextUtils.isEmpty(user.nickName)) {
                userName.setText(user.nickName);
            }
            // Mobile is shown in preference to email: an empty mobile with a non-empty email shows
            // the email, and if both are empty the view is left unchanged.
            if (!TextUtils.isEmpty(user.mobile)) {
                userNumber.setText(user.mobile);
            } else if (!TextUtils.isEmpty(user.email)) {
                userNumber.setText(user.email);
            }
            // The avatar is only loaded when a thumbnail path is present; otherwise the current
            // image stays.
            if (!TextUtils.isEmpty(user.imageThumbnailPath)) {
                ImageLoaderUtil.displayImage(user.imageThumbnailPath, imgUser);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, instead of in init, refreshes the header every time the fragment returns
        // to the foreground, including after the profile screen closes.
        initData();
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so clicks that arrive then are ignored.
        if (activity != null) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.user_info:
                    intent.setClass(getActivity(), PersonalActivity.class);
                    intent.putExtra("user", user);
                    break;
                case R.id.user_device:
                    // The receiver is only released when the host is a MainActivity; other hosts
                    // go straight to the next screen.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).unregisterReceiver();
                    }
                    intent.setClass(getActivity(), DeviceActivity.class);
                    break;
                case R.id.user_setting:
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).unregisterReceiver();
                    }
                    intent.setClass(getActivity(), SettingActivity.class);
                    break;
                case R.id.user_about_us:
                    intent.setClass(getActivity(), AboutUsActivity.class);
                    break;
                case R.id.user_feed_back:
                    intent.setClass(getActivity(), FeedbackActivity.class);
                    break;
            }
            // All five views given this listener have a matching case, so one of the branches
            // above has always set the target class.
            startActivity(intent);
        }
    }
}
