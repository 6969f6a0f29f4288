package com.weltezo.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.health.R;

/**
 * A home-screen entry: the icon of android:src above the title of android:text.
 */
public class HomeItemView extends LinearLayout {

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(a.getDrawable(0));
        TextView title = new TextView(context);
        title.setText(a.getText(1));
        a.recycle();
        title.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setPadding(0, (int) (6 * getResources().getDisplayMetrics().density), 0, 0);
        addView(icon);
        addView(title);
    }
}
