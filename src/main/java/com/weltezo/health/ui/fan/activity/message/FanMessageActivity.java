/*
 * Shows the fan's health push messages in a list. Loading goes through the presenter and model,
 * and the result comes back as an EventBus event handled on the main thread. The list and an
 * empty-state layout are toggled so only one is visible. Tapping a message with a link opens it in
 * WebActivity. Ignoring a message either deletes it locally at once or goes through the
 * presenter's feedback popup, which later calls refreshForDeleteMessage.
 */
package com.weltezo.health.ui.fan.activity.message;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltezo.health.R;
import com.weltezo.health.adapter.HealthMessageAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.utils.enentbus.NetworkEvent2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 风扇设备推送信息界面
 */
public class FanMessageActivity extends BaseActivity<FanMessageModel, FanMessagePresenter> implements FanMessageContract.View, HealthMessageAdapter.MessageItemClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout messageEmpty; // 消息设备list为空时显示的画面
    /**
     * Owned by this activity and passed to the adapter; refreshForDeleteMessage removes entries
     * from it directly.
     */
    private List<HealthPushMessage> messageList = new ArrayList<>();
    private HealthMessageAdapter adapter;   // 加载推送message到列表中的适配器


    /***************************** 以下是系统方法 *************************************/
    @Override
    protected int getResId() {
        return R.layout.activity_fan_message;
    }

    @Override
    protected void preInit() {}

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_push_message));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        messageEmpty = (RelativeLayout) findViewById(R.id.message_empty);
        // Starts with the empty layout showing; it is swapped out only when onMessageEvent
        // receives a non-empty list.
        recyclerView.setVisibility(View.GONE);
        messageEmpty.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HealthMessageAdapter(this, messageList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {}

    @Override
    protected void initData() {
            // When the network is unavailable the presenter only shows a toast, so no event
            // arrives and the empty layout stays.
            mPresenter.updateMessage();
    }

    @Override
    public void onItemClick(List<HealthPushMessage> list, int position) {
        HealthPushMessage message = list.get(position);
        // Messages with an empty or null url do nothing when tapped.
        if (!TextUtils.isEmpty(message.url)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra(WebActivity.URL, message.url);
            intent.putExtra("title", message.title);
            startActivity(intent);
        }
    }

    @Override
    public void onIgnoreHealthMessage(View view, HealthPushMessage message) {
        if (message != null) {
            // Without an itemId the feedback popup is skipped, and the message is removed from
            // storage and from the list immediately.
            if (TextUtils.isEmpty(message.itemId)) {
                mPresenter.deleteMessage(message);
                refreshForDeleteMessage(message);   // 先直接删除这条message
            } else {
                // With an itemId, deletion waits until the user confirms in the presenter's popup,
                // which needs network access.
                mPresenter.ignoreMessages(view, message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkEvent2 event) {
        // Progress is dismissed for every event, whatever its code.
        dismissProgress();
        // The model posts code 0 even when its server request failed, since it then falls back to
        // the stored messages.
        if (event.getCode() == 0) {
            List<HealthPushMessage> list = (List<HealthPushMessage>) event.getObj();
            if (list != null && list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                messageEmpty.setVisibility(View.GONE);
                adapter.refreshData(list);
            } else {
                recyclerView.setVisibility(View.GONE);
                messageEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshForDeleteMessage(HealthPushMessage message) {
        // A null message skips removal but still re-checks whether the list is now empty.
        if (message != null) {
            messageList.remove(message);
            adapter.notifyDataSetChanged();
        }
        if (messageList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            messageEmpty.setVisibility(View.VISIBLE);
        }
    }
}
