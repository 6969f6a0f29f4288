/*
 * Shows a clickable row that inflates simple_text_group_layout and has only a title, set from
 * attribute index 0 of the SimpleTextGroupView styleable or later through setTitleView.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;

public class SimpleTextGroupView extends RelativeLayout {
    private TextView mTitleTv;

    public SimpleTextGroupView(Context context) {
        this(context,null);
    }

    public SimpleTextGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.simple_text_group_layout, this, true);

        mTitleTv = (TextView) mView.findViewById(R.id.titleTv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTextGroupView);
        String title = typedArray.getString(0);
        // An empty or missing attribute keeps the title text from the layout.
        if (!TextUtils.isEmpty(title)) mTitleTv.setText(title);
        typedArray.recycle();

        // Lets the whole row take clicks and pressed state, not only the title.
        setClickable(true);
    }

    public void setTitleView(@StringRes int title){
        mTitleTv.setText(title);
    }

}
