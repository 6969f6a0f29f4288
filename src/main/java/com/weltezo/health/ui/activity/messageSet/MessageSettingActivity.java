/*
 * Lists one push-notification switch per message type. initData first shows the local defaults,
 * then asks the server for the saved states. A switch toggle enters through
 * updateMessagePushState(switch, state, isTurn), which remembers the pending change and asks the
 * presenter to save it. The switch and the entry's flag are updated only when a NetworkEvent3 with
 * code 0 arrives, where flag 0 means on and 1 means off.
 */
package com.weltezo.health.ui.activity.messageSet;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.HealthMessageSettingAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.HealthPushMessageState;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.ShSwitchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageSettingActivity extends BaseActivity<MessageSettingModel, MessageSettingPresenter> implements MessageSettingContract.View {
    private RecyclerView recyclerView;
    private HealthMessageSettingAdapter adapter;
    private List<HealthPushMessageState> messageStateList;
    private ShSwitchView switchView;
    private boolean isTurn;//是否打开开关
    /**
     * Remembered together with switchView until the save reply arrives; a second toggle before
     * then overwrites both.
     */
    private HealthPushMessageState messageState;

    @Override
    protected int getResId() {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.health_message_setting);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        messageStateList = new ArrayList<>();
        // The same list instance is later passed to saveMessagePushState, so the presenter sees
        // the entries the adapter was built with.
        adapter = new HealthMessageSettingAdapter(this, messageStateList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Defaults are shown immediately; the server's merged list arrives later through
        // onHealthMessageState(NetworkEvent2) and is added with addData.
        mPresenter.geDefaultMessagePushState();
        mPresenter.getMessagePushState();
    }

    @Override
    public void updateMessagePushState(List<HealthPushMessageState> data) {
        adapter.addData(data);
    }

    /**
     * Stores the switch, the entry and the requested state so the NetworkEvent3 handler can apply
     * them once the save reply arrives.
     */
    public void updateMessagePushState(ShSwitchView switchView, HealthPushMessageState healthPushMessageState, boolean isTurn) {
        this.switchView = switchView;
        messageState = healthPushMessageState;
        this.isTurn = isTurn;
        mPresenter.saveMessagePushState(messageStateList,healthPushMessageState,isTurn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHealthMessageState(NetworkEvent2 event) {
        ShowLog.i("获取消息推送状态列表");
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                // The payload is the merged list from MessageSettingModel.getMessageStateList; a
                // null or empty list leaves the screen unchanged.
                List<HealthPushMessageState> stateList = (List<HealthPushMessageState>) event.getObj();
                if (stateList != null && stateList.size() > 0) {
                    updateMessagePushState(stateList);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHealthMessageState(NetworkEvent3 event) {
        ShowLog.i("更新消息推送状态");
        dismissProgress();
        switch (event.getCode()) {
            case 0:
                // isTurn true sets flag 0 and the switch on, false sets flag 1 and the switch off.
                // On any non-zero code a toast is shown and both are left as they were.
                if (isTurn) {
                    messageState.flag = 0;
                    switchView.setOn(true, true);
                } else {
                    switchView.setOn(false, true);
                    messageState.flag = 1;
                }
                break;
            default:
                showToast("设置失败");
                break;
        }
    }


}
