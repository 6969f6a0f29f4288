/*
 * Shows a feedback popup for one message item: it loads that item's ignore reasons on a worker
 * thread, lets the user toggle them in a two-column grid, limits a free-text suggestion to 50
 * characters, and passes the result to a listener. getPopupWindowContentView assigns the views
 * that refresh and refreshOther use. refresh resets the selection, counters and text, then calls
 * getReason. getReason posts a MessageObj to the handler, which fills datas only if the result
 * still belongs to the current messageItemId. Selection lives in the select flags of the
 * MessageIgnoreReason objects in datas, which the handler, onItemClick and onClick all read or
 * change.
 */
package com.weltezo.health.widget.popwindow;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.adapter.MessageFeedbackAdapter;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.MessageIgnoreReason;
import com.weltezo.health.entity.MessageIgnoreReasonSum;
import com.weltezo.health.entity.MessagePushStateBody;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.widget.SimpleToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 意见反馈界面
 * </p>
 */
public class FeedbookPopWindow extends PopWindow implements View.OnClickListener, MessageFeedbackAdapter.OnItemClickListener, TextWatcher {

    private PopupWindowEventListener listener;
    private View contentView;
    private MessageFeedbackAdapter adapter;
    /**
     * Loaded reasons with their select flags; it is cleared and refilled in place, never
     * reassigned.
     */
    private List<MessageIgnoreReason> datas = new ArrayList<>();
    private ImageView upArrow;
    private ImageView downArrow;
    private Button cancel;
    private EditText suggestEt;
    private TextView countTv;
    private TextView failedTv;//加载失败
    private TextView etCountTv;//输入数量统计
    private ProgressBar progressBar;
    /**
     * Number of reasons currently selected; refresh sets it to 0 and each onItemClick moves it by
     * one.
     */
    private int count;//选中数量

    public FeedbookPopWindow(SimpleBaseActivity activity) {
        super(activity);
    }

    /**
     * Read by getReason to request reasons, stamped on each MessageObj so stale results can be
     * discarded, and sent on confirm.
     */
    private String messageItemId;

    public FeedbookPopWindow setItemId(String itemId) {
        this.messageItemId = itemId;
        return this;
    }

    public FeedbookPopWindow setListener(PopupWindowEventListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getPopupWindowContentView() {
        // Inflated only on the first call and reused afterwards; refresh and refreshOther depend
        // on the view fields assigned in this block.
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_feedback_popwindow, null);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
            progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
            failedTv = (TextView) contentView.findViewById(R.id.failedTv);
            cancel = (Button) contentView.findViewById(R.id.cancel);
            Button confirm = (Button) contentView.findViewById(R.id.confirm);
            suggestEt = (EditText) contentView.findViewById(R.id.editText);
            countTv = (TextView) contentView.findViewById(R.id.countTv);
            etCountTv = (TextView) contentView.findViewById(R.id.etCountTv);
            upArrow = ((ImageView) contentView.findViewById(R.id.arrowUpView));
            downArrow = ((ImageView) contentView.findViewById(R.id.arrowDownView));

            suggestEt.addTextChangedListener(this);
            adapter = new MessageFeedbackAdapter(datas);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int margin = DensityUtils.sp2px(activity, 5.0F);
                    outRect.left = margin;
                    outRect.right = margin;
                    outRect.bottom = margin;

                    // In the two-span grid, even positions are the left column and odd ones the
                    // right, so the 5sp gap stays only between columns: position 2 gets left 0 and
                    // right margin, position 3 gets left margin and right 0.
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.right = 0;
                    }
                }
            });
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);
            adapter.setItemClickListener(this);
        }
        return contentView;
    }

    @Override
    protected void refresh() {
        // Cancel stays disabled until the handler receives a result for this item and re-enables
        // it.
        cancel.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        failedTv.setVisibility(View.INVISIBLE);

        datas.clear();
        adapter.notifyDataSetChanged();
        count = 0;
        countTv.setText(String.format(activity.getString(R.string.selected_sum), "0"));
        etCountTv.setText("0/50");

        // Clearing the watcher state first means setText("") runs as a normal edit, so
        // onTextChanged sees length 0 and shows "0/50".
        inputAfterText = "";
        resetText = false;
        suggestEt.setText("");

        getReason();
    }

    @Override
    protected void refreshOther(boolean isNeedShowUp, View anchorView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);//获取点在屏幕中的位置

        if (isNeedShowUp) {
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.GONE);
            // Copies the arrow's current width and height so that only its left margin changes,
            // set to the anchor's x on screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(downArrow.getLayoutParams());
            params.setMargins(anchorLoc[0], 0, 0, 0);
            downArrow.setLayoutParams(params);
        } else {
            downArrow.setVisibility(View.GONE);
            upArrow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(upArrow.getLayoutParams());
            params.setMargins(anchorLoc[0], 0, 0, 0);
            upArrow.setLayoutParams(params);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Pending loader results are dropped so they are not applied after dismissal.
        handler.removeCallbacksAndMessages(null);
        datas.clear();
        if (listener != null) {
            listener.onDismiss();
        }
        // A later showing needs setListener again, or no events are reported.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.confirm:
                // With no reasons loaded, because loading is still running or has failed, confirm
                // does nothing and the popup stays open.
                if(!datas.isEmpty()) {
                    List<MessageIgnoreReason> selects = new ArrayList<>(datas.size());
                    //传送数据是每个选择意见项目id组成的string
                    List<String> reasonItemIds = new ArrayList<>();
                    for (MessageIgnoreReason data : datas) {
                        if (data.select) {
                            selects.add(data);
                            reasonItemIds.add(data.id);
                        }
                    }
                    // At least one reason must be selected; otherwise a toast is shown and the
                    // popup stays open.
                    if (selects.isEmpty()) {
                        SimpleToast.getInstance().show(R.string.choose_at_least_one);
                        return;
                    }
                    MessagePushStateBody bean = new MessagePushStateBody();
                    bean.userId = AccountManagerUtil.getCurAccountId();
                    bean.flag = 1;
                    bean.dataTypes = "";
                    // The single item id is wrapped in brackets, so "42" becomes "[42]".
                    bean.messageItemIds = "[" + messageItemId + "]";

                    MessageIgnoreReasonSum sum = new MessageIgnoreReasonSum();
                    // Only the ids of selected reasons are serialized, in list order.
                    sum.itemReasonIds = JsonUtils.parseObj2Json(reasonItemIds);
                    sum.messageItemId = messageItemId;
                    sum.suggest = suggestEt.getText().toString();
                    bean.itemData = sum;

                    if (listener != null) {
                        listener.onConfirm(bean);
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Toggles the flag and keeps count in step: with two selected, tapping a selected item
        // gives 1.
        MessageIgnoreReason bean = datas.get(position);
        if (bean != null) {
            if (bean.select) {
                bean.select = false;
                count--;
            } else {
                bean.select = true;
                count++;
            }
            countTv.setText(String.format(activity.getString(R.string.selected_sum), String.valueOf(count)));

            // The tapped view mirrors the new flag before the adapter rebinds every item.
            view.setFocusable(bean.select);
            view.setPressed(bean.select);
            view.setSelected(bean.select);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True while the watcher is rewriting the text itself, so that nested callback pass is not
     * handled as user input.
     */
    private boolean resetText;
    /**
     * Text as it was before the latest user edit; it is restored when an edit goes over the limit.
     */
    private String inputAfterText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // During a rewrite the saved text is kept, so it is not replaced by the over-long text.
        if (!resetText) {
            inputAfterText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();

        if (!resetText) {
            // An edit that pushes past 50 characters is undone: for example, pasting 5 characters
            // into 50 gives 55, the 50-character text is restored, and the nested callback updates
            // the counter to "50/50".
            if (length > 50) {
                resetText = true;

                suggestEt.setText(inputAfterText);
                CharSequence text = suggestEt.getText();
                if (text != null) {
                    Spannable spanText = (Spannable) text;
                    // setText leaves the cursor at the start, so it is moved back to the end; the
                    // Editable from EditText is Spannable.
                    Selection.setSelection(spanText, text.length());
                }
            } else {
                etCountTv.setText(String.format("%d/50", length));
            }
        } else {
            // The nested callback from the restoring setText ends the rewrite and updates the
            // counter.
            resetText = false;
            etCountTv.setText(String.format("%d/50", length));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            MessageObj obj = (MessageObj) message.obj;
            // Results for an item other than the one now shown are ignored entirely, leaving the
            // progress bar and cancel button unchanged.
            if (obj.messageItemId.equals(messageItemId)) {
                progressBar.setVisibility(View.INVISIBLE);
                cancel.setClickable(true);
                if (isShowing() && adapter != null) {
                    switch (obj.code) {
                        case 0:
                            // Success only fills an empty list, so a second response for the same
                            // item does not append duplicates.
                            if (obj.datas != null && !obj.datas.isEmpty() && datas.isEmpty()) {
                                datas.clear();
                                datas.addAll(obj.datas);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            // Any non-zero code, including -500 for an empty response or an
                            // exception, shows the failure text.
                            failedTv.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            return false;
        }
    });

    /**
     * Runs the request on a new thread; the code starts at -500 and keeps that value unless a
     * parsed response supplies one.
     */
    private void getReason() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                MessageObj obj = new MessageObj();
                obj.messageItemId = messageItemId;
                obj.code = -500;
                try {
                    String json = BraceletHelper.getInstance().getMessageItemReason(activity, messageItemId);
                    if (!TextUtils.isEmpty(json)) {
                        ReturnListDataJson<MessageIgnoreReason> returnJson = ReturnListDataJson.fromJson(json, MessageIgnoreReason.class);
                        obj.code = returnJson.code;
                        if (obj.code == 0) {
                            //过滤意见中问题中 reason = -1 的 ...
                            List<MessageIgnoreReason> tempData = returnJson.data;
                            Iterator<MessageIgnoreReason> iterator = tempData.iterator();
                            while (iterator.hasNext()) {
                                // Reasons whose reason field is "-1" are dropped before they reach
                                // the grid.
                                if (iterator.next().reason.equals("-1")) {
                                    iterator.remove();
                                }
                            }
                            obj.datas = tempData;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    obj.code = -500;
                } finally {
                    // Posting in finally means every request ends with a message, so the progress
                    // bar and cancel button are always restored for the matching item.
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * onConfirm receives the finished body before dismissal, onCancel runs before dismissal, and
     * onDismiss runs once per dismissal before the listener is cleared.
     */
    public interface PopupWindowEventListener {
        void onConfirm(MessagePushStateBody bean);

        /**
         * 取消按钮点击事件
         */
        void onCancel();

        void onDismiss();
    }

    /**
     * Carries one request's result from the worker thread to the handler, tagged with the item id
     * it was made for.
     */
    class MessageObj {
        public List<MessageIgnoreReason> datas;
        public String messageItemId;
        public int code;

        @Override
        public String toString() {
            // Prints the list size instead of its contents to keep the output short.
            return "MessageObj{" +
                    "datas=" + (datas == null ? "null" : datas.size()) +
                    ", messageItemId=" + messageItemId +
                    ", code=" + code +
                    '}';
        }
    }
}
