/*
 * Routes the air pressure screen's header buttons and day requests. The right button either shares
 * directly or opens a help and share menu, and the second button opens statistics. Data requests
 * go to the model's server sync when the network is reachable, or straight to the local store when
 * it is not.
 */
package com.weltezo.health.ui.s3.activity.press;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltezo.health.R;
import com.weltezo.health.entity.ActionOptionMenu;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.s3.activity.PressStatisticsActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.popwindow.ActionBarMenuDialog;

import java.util.ArrayList;

public class PressPresenter extends PressContract.Presenter {

    /**
     * Built on first use in showMore and reused afterwards.
     */
    private ActionBarMenuDialog dialog;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the menu order built in showMore, where share is added first and
            // help second.
            switch (position) {
                case 0://分享
                    dialog.dismiss();
                    ShareUtils mShareUtils = new ShareUtils(mContext);
                    break;
                case 1://使用帮助
                    dialog.dismiss();
                    atmosphericPressureUserHelp();
                    break;
            }
        }

    };

    @Override
    public void setOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.baseEnter:
                // Device type 4 shares at once without the menu; the activity's initView swaps the
                // icon for the same device type.
                if (AccountManagerUtil.getCurDeviceType() == 4) {
                    ShareUtils mShareUtils = new ShareUtils(mContext);
                } else {
                    showMore();
                }
                break;
            //柱状线
            case R.id.baseEnter_temp:
                mContext.startActivity(new Intent(mContext, PressStatisticsActivity.class));
                break;
        }
    }

    private void showMore() {
        if (dialog == null) {
            ArrayList<ActionOptionMenu> menus = new ArrayList<ActionOptionMenu>();
            ActionOptionMenu item_help = new ActionOptionMenu(R.drawable.icon_step_help, mContext.getString(R.string.help));
            ActionOptionMenu item_share = new ActionOptionMenu(R.drawable.icon_step_share, mContext.getString(R.string.share));

            menus.add(item_share);
            menus.add(item_help);

            dialog = new ActionBarMenuDialog.Builder(mContext).setOptionMenus(menus).setListener(itemClickListener).create();
        }
        // Prevents showing the same dialog twice on repeated taps.
        if (dialog.isShowing() == false) {
            dialog.show();
        }
    }

    @Override
    public void updatePressData(String time) {
        // Offline, the toast is shown and the local data for the day is still loaded, so the
        // screen is filled either way. Online, the model's sync loads local data itself when it
        // finishes.
        if (CommonMethod.isNetworkAccessiable(mContext) == false) {
            mView.showToast(R.string.pleasechecknet);
            loadLocalPressData(time);
        } else {
            mView.showProgress(false);
            mModel.updatePressData(mContext,time);
        }
    }

    @Override
    public void loadLocalPressData(String time) {
        mModel.loadLocalPressData(mContext,time);
    }

    /**
     * 展示大气压力界面
     */
    private void atmosphericPressureUserHelp() {
        Intent it = new Intent(mContext, WebActivity.class);
        it.putExtra(WebActivity.TYPE, WebActivity.ATMOSPHERIC_PRESSURE_HELP);
        mContext.startActivity(it);
    }
}
