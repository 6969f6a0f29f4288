/*
 * Compound view showing a circular image above two lines of text. The constructor inflates the
 * layout into this view and caches the three children. Each setter then forwards to one child, and
 * sizes and top paddings given in dp are converted to pixels through the screen density.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;

public class CircleItemView extends RelativeLayout{
    private CircleImageView mImageView;
    private TextView mBottomFirstTv;
    private TextView mBottomSecondTv;

    public CircleItemView(Context context) {
        this(context,null);
    }

    public CircleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the children that were just added.
        View v = LayoutInflater.from(context).inflate(R.layout.circle_item_layout,this,true);

        mImageView= (CircleImageView) v.findViewById(R.id.circle_item_img);
        mBottomFirstTv= (TextView) v.findViewById(R.id.circle_item_tv);
        mBottomSecondTv= (TextView) v.findViewById(R.id.circle_item_bottom_tv);
    }


    public void setBitmap(int res){
        mImageView.setImageResource(res);
    }

    /**
     * Uses the single dp value for both width and height, so the image stays square; for example,
     * 40 dp at density 3 gives 120 by 120 pixels.
     */
    public void setImageWidth(float weight){
        ViewGroup.LayoutParams pra = mImageView.getLayoutParams();
        pra.height = pra.width = (int)dp2Px(weight);
        mImageView.setLayoutParams(pra);
    }

    public void setBottomFirstText(int res){
        mBottomFirstTv.setText(res);
    }

    public void setBottomFirstText(CharSequence text){
        mBottomFirstTv.setText(text);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp), not dp.
     */
    public void setBottomFirstTextSize(float size){
        mBottomFirstTv.setTextSize(size);
    }

    public void setBottomFirstTextColor(int color){
        mBottomFirstTv.setTextColor(color);
    }

    /**
     * Sets only the top padding, converted from dp; the left, right and bottom paddings are reset
     * to zero.
     */
    public void setBottomFirstPaddingTop(int padding){
        mBottomFirstTv.setPadding(0, (int) dp2Px(padding),0,0);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBottomSecondVisible(int res){
        mBottomSecondTv.setVisibility(res);
    }

    public void setBottomSecondText(int res){
        mBottomSecondTv.setText(res);
    }
    public void setBottomSecondText(CharSequence text){
        mBottomSecondTv.setText(text);
    }

    public void setBottomSecondTextSize(float size){
        mBottomSecondTv.setTextSize(size);
    }

    public void setBottomSecondPaddingTop(int padding){
        mBottomSecondTv.setPadding(0, (int) dp2Px(padding),0,0);
    }
    /**
     * Converts dp to pixels by multiplying by the display density, so 10 dp at density 2 is 20 px;
     * callers truncate the result to int.
     */
    private float dp2Px(float dp) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float px = dm.density * dp;
        return px;
    }
}
