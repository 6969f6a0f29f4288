/*
 * Handles the heart-rate screen's toolbar actions and chooses where data comes from. Without
 * network it shows a toast and reads the local database. Otherwise it shows progress and starts
 * the model's server sync, which itself finishes with a database read. The more button opens a
 * menu that is built on first use, and the position of the tapped item selects share or help.
 */
package com.weltezo.health.ui.g1.activity.heartRateMonitor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltezo.health.R;
import com.weltezo.health.entity.ActionOptionMenu;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.g1.activity.HeartRateStatisticsG1Activity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.widget.popwindow.ActionBarMenuDialog;

import java.util.ArrayList;

/**
 * @ClassName: HeartRateG1Presenter<br>
 * @Description: 心率Presenter<br>
 */
public class HeartRateG1Presenter extends HeartRateG1Contract.Presenter {

    private ActionBarMenuDialog dialog;

    @Override
    void doClick(int resId) {
        switch (resId) {
            case R.id.baseEnter:
                // The menu is built once and reused; later clicks only show it again if it is
                // hidden.
                if (dialog == null) {
                    ArrayList<ActionOptionMenu> optionMenus = new ArrayList<>();
                    ActionOptionMenu menu1 = new ActionOptionMenu(R.drawable.icon_step_help,
                            mContext.getString(R.string.help));
                    ActionOptionMenu menu2 = new ActionOptionMenu(R.drawable.icon_step_share,
                            mContext.getString(R.string.share));
                    // Share is added before help, so position 0 is share and position 1 is help in
                    // itemClickListener; changing this order means changing that switch too.
                    optionMenus.add(menu2);
                    optionMenus.add(menu1);
                    dialog = new ActionBarMenuDialog
                            .Builder(mContext)
                            .setOptionMenus(optionMenus)
                            .setListener(itemClickListener)
                            .create();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case R.id.baseEnter_temp:
                Intent intent = new Intent(mContext, HeartRateStatisticsG1Activity.class);
                mContext.startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    void getDataFromService(int method, String date) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            getDataFromDataBase(method, date);
        } else {
            // The activity dismisses this progress when the NetworkEvent2 arrives.
            mView.showProgress(false);
            mModel.getDataFromService(mContext, method, date);
        }
    }

    @Override
    void getDataFromDataBase(int method, String date) {
        mModel.getDataFromDataBase(mContext, method, date);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    dialog.dismiss();
                    // Constructing ShareUtils is the whole share action here; the instance is not
                    // kept.
                    new ShareUtils(mContext);
                    break;
                case 1:
                    dialog.dismiss();
                    heartRateHelper();
                    break;
            }
        }
    };

    private void heartRateHelper() {
        Intent it = new Intent(mContext, WebActivity.class);
        it.putExtra(WebActivity.TYPE, WebActivity.HR_USE_EXPLAIN);
        mContext.startActivity(it);
    }

}
