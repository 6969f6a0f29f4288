/*
 * Handles the action-bar buttons and date requests of the temperature and humidity screen, and
 * forwards data work to the model. A data request syncs from the server when the network is
 * reachable; otherwise it shows a notice and falls back to stored readings. The more button either
 * shares at once for device type 4 or opens a lazily built menu whose items lead to sharing or a
 * help page.
 */
package com.weltezo.health.ui.s3.activity.humiture;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltezo.health.R;
import com.weltezo.health.entity.ActionOptionMenu;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.s3.activity.HumitureStatisticsActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.popwindow.ActionBarMenuDialog;

import java.util.ArrayList;

public class HumiturePresenter extends HumitureContract.Presenter {
    /**
     * Built on first use by showMore and reused on later calls.
     */
    private ActionBarMenuDialog dialog;
    private String startTime;
    private String endTime;

    @Override
    public void setOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.baseEnter:
                // Device type 4 skips the menu and shares directly; the activity shows a share
                // icon for the same device type.
                if (AccountManagerUtil.getCurDeviceType() == 4){
                    new ShareUtils(mContext);
                }else {
                    showMore();
                }
                break;
            case R.id.baseEnter_temp://统计表
                mContext.startActivity(new Intent(mContext, HumitureStatisticsActivity.class));
                break;
        }
    }

    private void showMore() {
        if (dialog == null) {
            ArrayList<ActionOptionMenu> optionMenus = new ArrayList<>();
            ActionOptionMenu menu2 = new ActionOptionMenu(R.drawable.icon_step_help, mContext.getString(R.string.help));
            ActionOptionMenu menu3 = new ActionOptionMenu(R.drawable.icon_step_share, mContext.getString(R.string.share));
            // Share is added before help, so position 0 is share and position 1 is help.
            // itemClickListener depends on this order.
            optionMenus.add(menu3);
            optionMenus.add(menu2);
            dialog = new ActionBarMenuDialog.Builder(mContext)
                    .setOptionMenus(optionMenus)
                    .setListener(itemClickListener)
                    .create();
        }

        // The isShowing check keeps repeated taps from showing the same dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    dialog.dismiss();
                    new ShareUtils(mContext);
                    break;
                case 1:
                    dialog.dismiss();
                    WristTemperatureAndHumidityHelp();
                    break;
            }
        }
    };

    @Override
    public void updateHumitureData(String time) {
        // Offline, the stored readings for the date are still shown. Online, the model's sync
        // loads them itself once it ends.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            loadLocalHumitureData(time);
        } else {
            mView.showProgress(false);
            mModel.updateHumitureData(mContext, time);
        }
    }

    @Override
    public void loadLocalHumitureData(String time) {
        mModel.loadLocalHumitureData(mContext, time);
    }
    /**
     * 跳转到温湿度测量说明页面
     */
    private void WristTemperatureAndHumidityHelp() {
        Intent it = new Intent(mContext, WebActivity.class);
        it.putExtra(WebActivity.TYPE, WebActivity.WRIST_TEMPERATURE_AND_HUMIDITY_HELP);
        mContext.startActivity(it);
    }
}
