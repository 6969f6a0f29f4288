/*
 * Fetches car series, or the car models for a detail id, on a new background thread per call and
 * reports the outcome through EventBus rather than a return value. A response that looks like a
 * JSON object is parsed into CarSeries or CarModels and posted as a NetworkEvent2 with code 0. Any
 * other response, and any exception, is posted as a NetworkEvent with code -500. The subscriber
 * receives these events on the main thread.
 */
package com.weltezo.health.ui.p1.activity.car;

import android.text.TextUtils;

import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.CarModels;
import com.weltezo.health.entity.CarSeries;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import org.greenrobot.eventbus.EventBus;

public class CarModel implements CarContract.Model {

    @Override
    public void getCarSeries(final SimpleBaseActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = BraceletHelper.getInstance().getCarSeries();
                    System.out.println("---------> " + json);
                    // A quick shape check before parsing: an empty string or a body such as "[]"
                    // fails it and takes the -500 branch.
                    if(!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
                        CarSeries carSeries = JsonUtils.parseJson2Obj(json, CarSeries.class);
                        EventBus.getDefault().post(new NetworkEvent2(activity, 0, carSeries));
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

    @Override
    public void getModels(final SimpleBaseActivity activity, final String detailId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same flow as getCarSeries, with detailId passed to the request.
                    String json = BraceletHelper.getInstance().getCarModels(detailId);
                    System.out.println("---------> " + json);
                    if(!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
                        CarModels carModels = JsonUtils.parseJson2Obj(json, CarModels.class);
                        EventBus.getDefault().post(new NetworkEvent2(activity, 0, carModels));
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
