/*
 * Shows a clickable settings-style row built from simple_group_layout: a title, a value with a
 * unit, an on/off switch and a trailing image. The constructor sets the texts and value colour
 * from XML attributes. An integer mode attribute chooses which of value, unit, switch and image
 * are visible, and the mode is kept in showType so getSwitchView can check it later. Setters
 * change the title, value and unit texts at run time.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;

public class SimpleGroupView extends RelativeLayout {//<declare-styleable name="SimpleGroupView"/>
	/**
	 * Mode values read from attribute index 4; any other value, including the default 0, shows
	 * value, unit and image.
	 */
	public final static int SHOW_SWITCH_VIEW = 1;
	public final static int HIDE_UNTI = 2;
    private TextView mTitleTv;
    private TextView mValueTv;
    private TextView mUntiTv;
    private ShSwitchView mSwitchView;
    private ImageView mRightImg;
    private int showType;

    public SimpleGroupView(Context context) {
        this(context, null);
    }

    public SimpleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.simple_group_layout, this, true);

        mTitleTv = (TextView) mView.findViewById(R.id.titleTv);
        mValueTv = (TextView) mView.findViewById(R.id.valueTv);
        mUntiTv = (TextView) mView.findViewById(R.id.unitTv);
        mSwitchView = (ShSwitchView) mView.findViewById(R.id.shSwitch);
        mRightImg = (ImageView) mView.findViewById(R.id.rightImg);

        // Attributes are read by position 0 to 4 in the SimpleGroupView styleable array, so these
        // indexes must follow that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleGroupView);
        String title = typedArray.getString(0);
        // Empty attributes leave the layout's own text in place.
        if (!TextUtils.isEmpty(title)) mTitleTv.setText(title);
        String value = typedArray.getString(1);
        if (!TextUtils.isEmpty(value)) mValueTv.setText(value);
        String unit = typedArray.getString(2);
        if (!TextUtils.isEmpty(unit)) mUntiTv.setText(unit);
        // Without a colour attribute, the value text falls back to R.color.text_color.
        int valueColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.text_color));
        mValueTv.setTextColor(valueColor);

        showType = typedArray.getInt(4, 0);

        switch (showType) {
            // Switch mode hides value, unit and image, leaving only the title and switch.
            case SHOW_SWITCH_VIEW:
            	mValueTv.setVisibility(GONE);
            	mUntiTv.setVisibility(GONE);
                mSwitchView.setVisibility(VISIBLE);
                mRightImg.setVisibility(GONE);
                break;
                
            // Shows the value and image but drops the unit.
            case HIDE_UNTI:
            	mSwitchView.setVisibility(GONE);
				mValueTv.setVisibility(VISIBLE);
				mUntiTv.setVisibility(GONE);
				mRightImg.setVisibility(VISIBLE);
				break;
            default:
            	mSwitchView.setVisibility(GONE);
            	mValueTv.setVisibility(VISIBLE);
            	mUntiTv.setVisibility(VISIBLE);
            	mRightImg.setVisibility(VISIBLE);
                break;
        }
        // Recycled after the last read; the TypedArray must not be used after this line.
        typedArray.recycle();

        // Lets the whole row receive clicks and pressed state, not only its children.
        setClickable(true);
    }

    public void setTitleView(@StringRes int title) {
        mTitleTv.setText(title);
    }

    /**
     * The value is plain text, while the unit is a string resource.
     */
    public void setValueView(String value, @StringRes int unit) {
        mValueTv.setText(value);
        mUntiTv.setText(unit);
    }

    public void setValueView(CharSequence value) {
        mValueTv.setText(value);
    }
    
    public void setValueView(@StringRes int value) {
		mValueTv.setText(value);
	}

    public void setUnitView(@StringRes int unit) {
        mUntiTv.setText(unit);
    }

    /**
     * Outside switch mode the switch is GONE; the mismatch is only logged, and the hidden view is
     * still returned.
     */
    public ShSwitchView getSwitchView() {
        if (showType != SHOW_SWITCH_VIEW)
            ShowLog.e("SimpleGroupView", "the showType value must be set to showSwitchView");
        return mSwitchView;
    }

    public String getValue() {
        // Returns the displayed value with surrounding whitespace removed.
        return mValueTv.getText().toString().trim();
    }
    
    /**
     * A width of 1 px keeps the image VISIBLE but shrinks the space it takes, unlike GONE, which
     * removes it from layout.
     */
    public void setRightImgInvisibleByLayoutParams() {
		ViewGroup.LayoutParams layoutParams = mRightImg.getLayoutParams();
		layoutParams.width = 1;
		mRightImg.setLayoutParams(layoutParams);
	}
}
