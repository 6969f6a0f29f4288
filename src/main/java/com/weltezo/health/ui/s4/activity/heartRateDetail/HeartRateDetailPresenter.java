/*
 * Handles the detail screen's actions. It passes the session to the model along with the context,
 * and it builds an action-bar menu dialog whose item clicks either share or open a help page. The
 * dialog is created on the first showMore call and reused afterwards.
 */
package com.weltezo.health.ui.s4.activity.heartRateDetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltezo.health.R;
import com.weltezo.health.entity.ActionOptionMenu;
import com.weltezo.health.entity.DynamicHeartRate;
import com.weltezo.health.share.ShareUtils;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.widget.popwindow.ActionBarMenuDialog;

import java.util.ArrayList;

public class HeartRateDetailPresenter extends HeartRateDetailContract.Presenter {

    private ActionBarMenuDialog dialog;
    /**
     * Positions follow the order in which showMore adds the items: share first, then help. Each
     * branch dismisses the dialog before acting.
     */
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
                    heartRateHelper();
                    break;
            }
        }
    };

    @Override
    public void handleHeartRateData(DynamicHeartRate heartRate) {
        mModel.handleHeartRateData(mContext, heartRate);
    }

    @Override
    public void showMore() {
        if (null == dialog) {
            ArrayList<ActionOptionMenu> optionMenus = new ArrayList<>();
            ActionOptionMenu actionOptionMenu = new ActionOptionMenu(
                    R.drawable.icon_step_help,
                    mContext.getString(R.string.help));

            ActionOptionMenu actionOptionMenu2 = new ActionOptionMenu(
                    R.drawable.icon_step_share,
                    mContext.getString(R.string.share));
            // Adding share before help is what makes position 0 the share item in
            // itemClickListener; reordering these lines requires swapping the switch cases.
            optionMenus.add(actionOptionMenu2);
            optionMenus.add(actionOptionMenu);

            dialog = new ActionBarMenuDialog.Builder(mContext)
                    .setOptionMenus(optionMenus)
                    .setListener(itemClickListener).create();
        }

        // Avoids calling show on a dialog that is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
    private void heartRateHelper() {
        // Opens WebActivity with the type extra that selects the dynamic heart-rate help content.
        Intent it = new Intent(mContext, WebActivity.class);
        it.putExtra(WebActivity.TYPE, WebActivity.DYNAMIC_HEART_RATE_HELP);
        mContext.startActivity(it);
    }
}
