/*
 * Handles the actions of the skin temperature screen: it chooses between a server sync and a local
 * database read, and responds to the header buttons. The more button opens a menu dialog with
 * share and help entries, built on first use; the statistics button opens the statistics screen.
 * Loading methods only forward to the model, whose results reach the view through events rather
 * than return values.
 */
package com.weltezo.health.ui.g1.activity.bodyTemperature;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltezo.health.R;
import com.weltezo.health.entity.ActionOptionMenu;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.g1.activity.BodyTemperatureStatisticsG1Activity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.widget.popwindow.ActionBarMenuDialog;

import java.util.ArrayList;

public class TemperaturePresenter extends TemperatureContract.Presenter {

    private ActionBarMenuDialog dialog;

    /**
     * Positions follow the order in which showMore adds the items: 0 is share and 1 is help, so
     * changing that order means changing these cases.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            switch (position) {
                case 0:
                    dialog.dismiss();
                    new ShareUtils(mContext);
                    break;
                case 1:
                    dialog.dismiss();
                    temperatureHelper();
                    break;
            }
        }
    };

    /**
     * 皮温帮助
     */
    private void temperatureHelper(){
        Intent it = new Intent(mContext,WebActivity.class);
        it.putExtra(WebActivity.TYPE, WebActivity.TEMPERATURE_HELP);
        mContext.startActivity(it);
    }


    @Override
    void getDataFromService(int type, String date) {
        // Without network the user is told to check the connection and cached data is loaded
        // instead, so the screen still gets a result event; with network, the progress shown here
        // is dismissed by the activity once the event arrives.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            getDataFromDataBase(type, date);
        } else {
            mView.showProgress(false);
            mModel.getDataFromService(mContext, type, date);
        }
    }

    @Override
    void getDataFromDataBase(int type, String date) {
        mModel.getDataFromDataBase(mContext, type, date);
    }

    @Override
    void doClick(int resId) {
        switch (resId) {
            case R.id.baseEnter: // 更多
                showMore();
                break;
            case R.id.baseEnter_temp: // 统计
                Intent intent = new Intent(mContext, BodyTemperatureStatisticsG1Activity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    private void showMore() {
        // The dialog is built once and reused; share is added before help even though help is
        // created first, which sets the positions used by itemClickListener.
        if (dialog == null) {
            ArrayList<ActionOptionMenu> optionMenus = new ArrayList<>();
            ActionOptionMenu item2 = new ActionOptionMenu(R.drawable.icon_step_help, mContext.getString(R.string.help));
            ActionOptionMenu item1 = new ActionOptionMenu(R.drawable.icon_step_share, mContext.getString(R.string.share));
            optionMenus.add(item1);
            optionMenus.add(item2);
            dialog = new ActionBarMenuDialog.Builder(mContext)
                    .setOptionMenus(optionMenus)
                    .setListener(itemClickListener)
                    .create();
        }
        // Skips showing again when the dialog is already visible, for example after repeated taps.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
