/*
 * Bridges MessageSettingActivity and MessageSettingModel. Defaults come straight from
 * HealthMessageUtil; fetching and saving first check connectivity, then show progress and start
 * the model's background call. The progress indicator is dismissed by the activity's NetworkEvent2
 * and NetworkEvent3 handlers.
 */
package com.weltezo.health.ui.activity.messageSet;

import com.weltezo.health.R;
import com.weltezo.health.entity.HealthPushMessageState;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.upload.HealthMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingPresenter extends MessageSettingContract.Presenter {

    @Override
    public void geDefaultMessagePushState() {
        List<HealthPushMessageState> messageStateList = HealthMessageUtil.getHealthMessageState();
        mView.updateMessagePushState(messageStateList);
    }

    @Override
    public void getMessagePushState() {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else {
            mView.showProgress(false);
            mModel.getMessagePushState(mContext);
        }
    }

    @Override
    public void saveMessagePushState(List<HealthPushMessageState> messageStateList,HealthPushMessageState healthPushMessageState,boolean isTurn) {
        // With no entry or an empty list nothing is sent and no progress is shown, so the switch
        // keeps its current position.
        if(healthPushMessageState == null || messageStateList == null || messageStateList.size() == 0){
            return;
        }
        // The new list holds the same element objects, so changing a flag below also changes the
        // entry in the activity's messageStateList.
        List<HealthPushMessageState> stateList = new ArrayList<>();
        stateList.addAll(messageStateList);
        for (HealthPushMessageState state : stateList) {
            if(healthPushMessageState.dataType == state.dataType){
                // Turning a type on sets flag 0, which drops it from the dataTypes the model
                // sends. For example, turning type 4 on leaves only the other flag-1 types in the
                // request.
                if(isTurn){
                    state.flag = 0;
                }else{
                    state.flag = 1;
                }
            }
        }
        saveMessagePushState(stateList);
    }

    @Override
    public void saveMessagePushState(List<HealthPushMessageState> messageStateList) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else {
            // Passing false to showProgress is the same choice getMessagePushState makes.
            mView.showProgress(false);
            mModel.saveMessagePushState(mContext,messageStateList);
        }
    }
}
