/*
 * Shows the stored health messages of one type, taken from the fragment arguments, and lets the
 * user open, ignore or bulk-delete them. messageList is passed to the adapter and bound to the
 * presenter, whose selection flags and removals show up after notifyMessageDataSetChanged. Edit
 * mode means the bottom delete popup is showing. While it is open, tapping an item toggles its
 * selection and the host activity's scrolling is turned off. Several methods cast the host to
 * HealthMessageActivity, so it must be one.
 */
package com.weltezo.health.ui.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.adapter.HealthMessageAdapter;
import com.weltezo.health.base.BaseFragment;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.entity.HealthPushMessageType;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.message.HealthMessageActivity;
import com.weltezo.health.widget.popwindow.BottomMenuPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康消息推送
 */
public class HealthMessageFragment extends BaseFragment<HealthMessageModel, HealthMessagePresenter> implements HealthMessageContract.View, View.OnClickListener, HealthMessageAdapter.MessageItemClickListener {

    // 参数
    public static final String ARGUMENT = "argument";

    /**
     * True from initView until onDestroyView; initData loads only while it is set, because it
     * needs the views and adapter.
     */
    private boolean isPrepared;
    /**
     * Holds the value passed to selectAllMessage on the next tap: true selects all, false clears
     * all. changeSelectAllStatus flips it.
     */
    private boolean isSelectAll;    // 用户是否点击了“全选”按钮

    // 元素
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout; // 没有任何message时显示的emptyView
    /**
     * Passed to the adapter in initView and bound to the presenter in initData.
     */
    private ArrayList<HealthPushMessage> messageList;
    /**
     * Label of the popup's select-all button; it exists only after showDeletePopWindow has built
     * the popup.
     */
    private TextView select;


    // 工具
    private HealthMessageAdapter adapter;   // 加载message到列表中的适配器
    private BottomMenuPopWindow popWindow;  // 多选删除弹窗
    private HealthPushMessageType messageType;   // 消息类型


    /**
     * 创建携带消息类型参数的Fragment
     */
    public static HealthMessageFragment newInstance(HealthPushMessageType messageType) {
        Bundle args = new Bundle();
        // Stored as Serializable under ARGUMENT and read back in initParams.
        args.putSerializable(HealthMessageFragment.ARGUMENT, messageType);
        HealthMessageFragment fragment = new HealthMessageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /******************* 以下是系统方法 ********************/
    /**
     * 加载根布局
     */
    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_health_message, null);
    }

    @Override
    protected void init(View root, @Nullable Bundle savedInstanceState) {
        // The type must be read and the views built before initData queries messages.
        initParams();
        initView(root);
        initData();
    }

    // 初始化参数
    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            messageType = (HealthPushMessageType) getArguments().getSerializable(ARGUMENT);
        }
    }

    /**
     * 初始化view组件
     */
    private void initView(View root) {
        // Reset so that the first tap on select-all selects every message.
        isSelectAll = true;
        isPrepared = true;
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        emptyLayout = (RelativeLayout) root.findViewById(R.id.message_empty);
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        messageList = new ArrayList<>();
        adapter = new HealthMessageAdapter(mActivity, messageList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        if (isPrepared) {
            // Binding comes before loading, because the presenter's selection and deletion work on
            // this bound list.
            mPresenter.bindMessageData(messageList);
            mPresenter.updateHealthMessage(messageType.type);
        }
    }


    /******************** 以下是接口方法 ***************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The presenter answers through changeSelectAllStatus, which flips isSelectAll for the
            // next tap.
            case R.id.tv_select:
                // 全选或取消全选
                mPresenter.selectAllMessage(isSelectAll);
                break;
            case R.id.tv_delete:
                // 删除所有勾选上的消息
                mPresenter.deleteSelectedMessages();
                // After deleting, the popup closes and the host activity leaves edit status.
                dismissDeletePopWindow();
                HealthMessageActivity activity = (HealthMessageActivity) mActivity;
                activity.changeEditStatus(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateHealthMessageView(List<HealthPushMessage> data) {
        adapter.refreshData(data);
        // The empty check reads messageList, the adapter's list, after the adapter has been
        // refreshed with data.
        if (messageList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyMessageDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Same visibility rule as updateHealthMessageView, used after the presenter changes the
        // list in place.
        if (messageList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示多选删除弹出窗
     */
    public void showDeletePopWindow() {
        // Built only when absent. Dismissing clears it, so each edit session starts with a fresh
        // select-all label.
        if (popWindow == null) {
            View view = View.inflate(mActivity, R.layout.layout_dialog_health_message, null);
            select = (TextView) view.findViewById(R.id.tv_select);
            TextView delete = (TextView) view.findViewById(R.id.tv_delete);
            select.setText(R.string.health_push_message_select_all);
            select.setOnClickListener(this);
            delete.setOnClickListener(this);
            popWindow = new BottomMenuPopWindow(mActivity, view);
        }
        if (!popWindow.isShowing()) {
            popWindow.showAtLocation(mActivity.getRootView(), Gravity.BOTTOM, 0, 0);
            ((HealthMessageActivity) mActivity).setCanScroll(false);
        }
    }

    /**
     * 关闭删除弹出窗
     */
    public void dismissDeletePopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            // Reset together with dropping the popup, so the next label and the flag agree on
            // select all.
            isSelectAll = true;
            popWindow = null;
            ((HealthMessageActivity) mActivity).setCanScroll(true);
        }
    }

    @Override
    public void changeSelectAllStatus(boolean isSelectAll) {
        // When everything is selected, the button offers unselect all and the next tap passes
        // false. Example: with two messages both tapped, the presenter passes true, the flag
        // becomes false and the label reads unselect all.
        if (isSelectAll) {
            this.isSelectAll = false;
            select.setText(R.string.health_push_message_unselect_all);
        } else {
            this.isSelectAll = true;
            select.setText(R.string.health_push_message_select_all);
        }
    }

    public void cancelEditing() {
        mPresenter.cancelEditing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    @Override
    public void onItemClick(List<HealthPushMessage> list, int position) {
        // 如果是编辑状态，则对点击item处理（勾选或取消勾选）
        if (popWindow != null && popWindow.isShowing()) {
            // The delete popup being visible means edit mode, where a tap toggles selection
            // instead of opening the link.
            mPresenter.messageItemClick(list, position);
        } else {
            HealthPushMessage message = list.get(position);
            if (!TextUtils.isEmpty(message.url)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra(WebActivity.URL, message.url);
                intent.putExtra("title", message.title);   // 传标题过去webView界面
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onIgnoreHealthMessage(View view, HealthPushMessage message) {
        if (message != null) {
            // Without an itemId the message is deleted from storage and the list at once;
            // otherwise the presenter's feedback popup decides.
            if (TextUtils.isEmpty(message.itemId)) {
                mPresenter.deleteMessage(message);
                messageList.remove(message);
                notifyMessageDataSetChanged();
            } else {
                mPresenter.ignoreMessages(view, message);
            }
        }
    }
}
