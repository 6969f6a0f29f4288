/*
 * Rotating headline strip that cycles health push messages in a ViewFlipper and opens a matching
 * screen when tapped. initView builds the flipper once, starts auto-flipping every 4 seconds and
 * adds it to this layout. setData later replaces the flipper's children with one text view per
 * message. The click handler maps the index of the child on screen back into the same list, so
 * list order and child order must match; setData keeps them matched by adding children in list
 * order.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weltezo.health.R;
import com.weltezo.health.entity.HealthPushMessage;
import com.weltezo.health.ui.activity.WebActivity;
import com.weltezo.health.ui.activity.care.CareActivity;
import com.weltezo.health.ui.activity.message.HealthMessageActivity;
import com.weltezo.health.ui.fan.activity.message.FanMessageActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.List;

/**
 * 消息列表
 */

public class HeadLineView extends LinearLayout {
    private Context mContext;
    private ViewFlipper flipper;
    /**
     * The same list object the caller passed to setData, not a copy; it is null until the first
     * non-empty setData call.
     */
    private List<HealthPushMessage> data;
    public HeadLineView(Context context) {
        this(context,null);
    }


    public HeadLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent so it can be added to this layout at the end of initView.
        View view = View.inflate(mContext,R.layout.main_message_layout,null);
        flipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        flipper.setAutoStart(true);
        // 4000 ms between flips; with auto start on, the flipper also starts flipping when it is
        // attached to a window.
        flipper.setFlipInterval(4000);
        flipper.startFlipping();

        flipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index of the child on screen, which equals the index of its message in data
                // because setData adds one child per element, in order.
                int position = flipper.getDisplayedChild();

                // Until setData has supplied messages, taps do nothing.
                if (data != null && data.size() != 0) {
                    
                    Intent intent = new Intent();
                    // Type "0" opens the web page with type HEALTH_REPORT_WEEK (1), "1" with type
                    // HEALTH_REPORT_MONTH (2), and "7" opens the care screen. Any other type opens
                    // the message list: the fan screen for device type 4, otherwise the health
                    // screen with the type passed along.
                    switch (data.get(position).dataType) {
                        case "0":
                            intent.setClass(mContext, WebActivity.class);
                            intent.putExtra(WebActivity.URL, data.get(position).url);
                            intent.putExtra(WebActivity.TYPE, WebActivity.HEALTH_REPORT_WEEK);
                            break;
                        case "1":
                            intent.setClass(mContext, WebActivity.class);
                            intent.putExtra(WebActivity.URL, data.get(position).url);
                            intent.putExtra(WebActivity.TYPE, WebActivity.HEALTH_REPORT_MONTH);
                            break;
                        case "7":
                            intent.setClass(mContext, CareActivity.class);
                            break;
                        default:
                            switch (AccountManagerUtil.getCurDeviceType()) {
                                case 4:
                                    intent.setClass(mContext, FanMessageActivity.class);
                                    break;
                                default:
                                    intent.setClass(mContext, HealthMessageActivity.class);
                                    intent.putExtra("health_message_type", data.get(position).dataType);
                                    break;
                            }
                            break;
                    }
                    mContext.startActivity(intent);
                }
            }
        });

        addView(view);
    }


    public void setData(List<HealthPushMessage> data) {
        // Null or empty input is ignored, so the previous messages and views stay on screen.
        if (flipper == null || data == null || data.size() == 0) {
            return;
        }
        this.data = data;
        // Drops the old message views before building the new ones.
        flipper.removeAllViews();

//        若只有一条数据则， 添加相同数据，使之有滚动的效果
        if (data.size() == 1) {
            // The list is the caller's own object, so the caller sees the duplicate too; because
            // the loop below runs afterwards, one message turns into two identical child views.
            this.data.add(data.get(0));

            // A single message uses the horizontal animation pair; two or more messages use the
            // other pair.
            flipper.setOutAnimation(mContext, R.anim.view_flipper_out_horizontal);
            flipper.setInAnimation(mContext, R.anim.view_flipper_in_horizontal);
        } else {
            flipper.setOutAnimation(mContext, R.anim.view_flipper_out);
            flipper.setInAnimation(mContext, R.anim.view_flipper_in);
        }


        for (int i = 0; i < data.size(); i++) {

            // Each message gets its own inflated item view that shows only its text field.
            View view = View.inflate(mContext, R.layout.item_main_message, null);

            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(data.get(i).text);

            flipper.addView(view);

        }

    }

}
