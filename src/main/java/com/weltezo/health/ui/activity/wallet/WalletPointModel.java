/*
 * Fetches the coin list off the main thread and reports the outcome through the default EventBus.
 * A well-formed reply with code 0 is posted as a NetworkEvent2 carrying the Coin data. Any other
 * reply code is posted as a NetworkEvent with that code. An empty or non-object reply, or a thrown
 * exception, is posted as a NetworkEvent with -500.
 */
package com.weltezo.health.ui.activity.wallet;

import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.Coin;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;

public class WalletPointModel implements WalletPointContract.Model {

    @Override
    public void updateWalletPoint(final SimpleBaseActivity activity) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String json = BraceletHelper.getInstance().getCoinList(activity, 1, 100);
                    ShowLog.e(json);
                    // Text that is empty or not wrapped in braces is never parsed; a plain-text
                    // error body, for example, goes straight to -500.
                    if (!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
                        ReturnDataJson<Coin> bean = ReturnDataJson.fromJson(json, Coin.class);
                        if (bean != null && bean.code == 0) {
                            //成功
                            EventBus.getDefault().post(new NetworkEvent2(activity, 0, bean.data));
                        } else {
                            EventBus.getDefault().post(new NetworkEvent(activity, bean.code));
                        }
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(activity, -500));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new NetworkEvent(activity, -500));
                }

            }
        }).start();
    }
}
