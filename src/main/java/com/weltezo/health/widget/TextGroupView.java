/*
 * Shows two stacked labels from text_group_layout, with texts and sizes taken from XML attributes
 * at construction and from setters afterwards. Attribute sizes are applied as the pixel values
 * read. setTextSize treats its arguments as dp and converts them with TextUtil.dip2px before
 * applying them as pixels.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.utils.TextUtil;

public class TextGroupView extends RelativeLayout {
    private View mView;
    private TextView mTopTv;
    private TextView mBottomTv;

    public TextGroupView(Context context) {
        this(context,null);
    }

    public TextGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = LayoutInflater.from(context).inflate(R.layout.text_group_layout, this, true);
        mTopTv = (TextView) mView.findViewById(R.id.topTxt);
        mBottomTv = (TextView) mView.findViewById(R.id.bottomTxt);

        // Indexes 0 to 3 must follow the order of the TextGroupView styleable array.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.TextGroupView);
        String topString=typedArray.getString(0);
        String bottomString=typedArray.getString(1);
        // getDimension returns pixels, and the cast drops the fraction; for example, 15.5 px
        // becomes 15. A missing attribute gives 0.
        int topTxtSize= (int) typedArray.getDimension(2, 0);
        int bottomTxtSize= (int) typedArray.getDimension(3, 0);
        // Values are copied into locals first, so the TypedArray can be recycled before they are
        // applied.
        typedArray.recycle();
        if(!TextUtils.isEmpty(topString)){
            mTopTv.setText(topString);
        }
        if(!TextUtils.isEmpty(bottomString)){
            mBottomTv.setText(bottomString);
        }
        // Zero means no size attribute was given, so the layout's own text size is kept.
        if(topTxtSize!=0){
            mTopTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTxtSize);
        }

        if(bottomTxtSize!=0){
            mBottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTxtSize);
        }

    }

    public void setText(String top, String bottom){
       mTopTv.setText(top);
       mBottomTv.setText(bottom);
    }
    /**
     * Arguments are dp, not px: both pass through TextUtil.dip2px and are then set as pixel sizes.
     */
    public void setTextSize(float top, float bottom){
       mTopTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtil.dip2px(getContext(),top));
       mBottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtil.dip2px(getContext(),bottom));
    }
    /**
     * Takes colour ints, not resource ids.
     */
    public void setTextColor(int top,int bottom){
        mTopTv.setTextColor(top);
        mBottomTv.setTextColor(bottom);
    }
}
