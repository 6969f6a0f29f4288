/*
 * Settings-style row with a left icon, a title and a right-hand area that shows either a text plus
 * the right image, a switch, or the right image alone. The constructor inflates the layout, reads
 * icons, title and the showType choice from the GroupView styleable attributes, and sets child
 * visibility once. Later setters change content but not which mode is shown. setRightTextView and
 * getSwitchView log an error when called in the wrong mode but still go ahead.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;

public class GroupView extends RelativeLayout{
    public static final int SHOW_RIGHT_TEXT_VIEW=1;
    public static final int SHOW_SWITCH_VIEW=2;

    private TextView mTitleTv;
    private TextView mRightTv;
    private ShSwitchView mSwitchView;
    private ImageView mLeftView;
    private ImageView mRightView;

    /**
     * Fixed by the constructor from the XML attribute; it is 0 when unset, which falls to the
     * default branch of the switch.
     */
    private int showType;

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view=LayoutInflater.from(context).inflate(R.layout.group_layout, this, true);

        mLeftView= (ImageView) view.findViewById(R.id.leftView);
        mRightView= (ImageView) view.findViewById(R.id.rightView);
        mTitleTv= (TextView) view.findViewById(R.id.txtView);
        mRightTv= (TextView) view.findViewById(R.id.rightTv);
        mSwitchView= (ShSwitchView) view.findViewById(R.id.shSwitch);
        // Attributes are read by their position in the GroupView styleable array: 1 is the left
        // image, 0 the right image, 2 the title and 4 the show type.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.GroupView);

        int leftviewId=a.getResourceId(1, 0);
        // A zero id means the attribute is absent, so the image from the layout is kept.
        if(leftviewId!=0){
            mLeftView.setImageResource(leftviewId);
        }

        int rightviewId=a.getResourceId(0, 0);
        if(rightviewId!=0){
            mRightView.setImageResource(rightviewId);
        }

        String text=a.getString(2);
        // An empty or missing title keeps the text from the layout.
        if(!TextUtils.isEmpty(text)){
            mTitleTv.setText(text);
        }


        showType=a.getInt(4, 0);
        switch (showType){
            case SHOW_RIGHT_TEXT_VIEW:
                mRightTv.setVisibility(VISIBLE);
                mSwitchView.setVisibility(GONE);
                mRightView.setVisibility(View.VISIBLE);
                break;
            case SHOW_SWITCH_VIEW:
                mRightTv.setVisibility(GONE);
                mSwitchView.setVisibility(VISIBLE);
                mRightView.setVisibility(View.GONE);
                break;
            default:
                mRightTv.setVisibility(GONE);
                mSwitchView.setVisibility(GONE);
                mRightView.setVisibility(View.VISIBLE);
                break;
        }

        // The TypedArray must be recycled after the last read and not used afterwards.
        a.recycle();
        // Makes the whole row clickable, so it takes press state and responds to click listeners
        // set on it.
        setClickable(true);
    }

    /**
     * 设置左视图
     */
    public void setLeftView(@DrawableRes int res){
        mLeftView.setImageResource(res);
    }


    /**
     * 设置右视图
     */
    public void setRightView(@DrawableRes int res){
        mRightView.setImageResource(res);
    }

    /**
     * 设置标题
     */
    public void setTitleView(@StringRes int res){
        mTitleTv.setText(res);
    }

    /**
     * 设置右边视图
     */
    public void setRightTextView(@StringRes int res){
        // In the wrong mode this only logs; the text is still set even though the text view may be
        // gone.
        if(showType!=SHOW_RIGHT_TEXT_VIEW){
            ShowLog.e("eee", "the showType value must be set to showRightTextView");
        }
        mRightTv.setText(res);
    }

    public void setLeftViewVis(int res){
        mLeftView.setVisibility(res);
    }

    public ShSwitchView getSwitchView(){
        // As with the right text, a mode mismatch is only logged, and the switch is returned
        // anyway.
        if(showType!=SHOW_SWITCH_VIEW){
            ShowLog.e("eee", "the showType value must be set to showSwitchView");
        }
        return mSwitchView;
    }
}
