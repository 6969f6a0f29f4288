/*
 * Shows a rounded input row: a RelativeLayout that inflates round_corner_edit_layout into itself
 * and exposes a title label, a leading icon, a trailing action image and a text field. Setters
 * pass values straight to those child views. init finds the four children once, and both
 * constructors run it, so every setter assumes the layout holds views with those ids. The action
 * image can take any click listener, or it can become a toggle that switches the field between two
 * input types and changes its icon. getInputStr reads the field's text back, trimmed.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.utils.TextUtil;

public class RoundCornerEditView extends RelativeLayout{

	/**
	 * Holds the TextView found under R.id.title; every title setter below writes to it.
	 */
	private TextView titleIv;
	private ImageView iconIv;
	private ImageView actionIv;
	private EditText inputEt;

	public RoundCornerEditView(Context context) {
		this(context, null);
	}

	public RoundCornerEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflates with attachToRoot true, so the children become this layout's own content; if an id
	 * were missing, its field would stay null and the matching setter would throw.
	 */
	private void init(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.round_corner_edit_layout, this, true);
		titleIv = (TextView) view.findViewById(R.id.title);
		iconIv = (ImageView) view.findViewById(R.id.icon);
		actionIv = (ImageView) view.findViewById(R.id.clear);
		inputEt = (EditText) view.findViewById(R.id.input);
	}


	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE and passes it unchanged to the title.
	 */
	public void setTitleVisibility(int res){
		titleIv.setVisibility(res);
	}

	public void setIconVisibility(int visibility){
		iconIv.setVisibility(visibility);
	}
	
	public void setActionIvVisibility(int visibility){
		actionIv.setVisibility(visibility);
	}
	
	public void setTitle(@StringRes int id){
		titleIv.setText(id);
	}
	
	/**
	 * Converts dp to pixels with dp2px before setting the width; for example, 80 dp on a density-2
	 * screen becomes 160 px.
	 */
	public void setTitleWidth(int dp){
		ViewGroup.LayoutParams params = titleIv.getLayoutParams();
		params.width = dp2px(dp);
		titleIv.setLayoutParams(params);
	}
	
	public void setTitle(String title){
		titleIv.setText(title);
	}
	
	/**
	 * The one-argument TextView.setTextSize reads the value as sp.
	 */
	public void setTitleSize(int sp){
		titleIv.setTextSize(sp);
	}
	
	public void setTitleColor(@ColorInt int color){
		titleIv.setTextColor(color);
	}
	
	public void setIconBitmap(@DrawableRes int id){
		iconIv.setImageResource(id);
	}
	
	public void setActionBitmap(@DrawableRes int id){
		actionIv.setImageResource(id);
	}
	
	/**
	 * Both the hint text and its sizing are handled by TextUtil.setHintSize.
	 */
	public void setInputHint(CharSequence hint) {
		TextUtil.setHintSize(hint, inputEt);
	}
	
	public void setInputSize(int sp){
		inputEt.setTextSize(sp);
	}
	
	public void setInputColor(@ColorInt int color){
		inputEt.setTextColor(color);
	}
	
    /**
     * Only the inner field changes: it loses enabled, focusable and clickable state together, so
     * it can't be edited by touch. The container's own enabled state and the action image are
     * untouched.
     */
    @Override
    public void setEnabled(boolean enabled) {
    	inputEt.setEnabled(enabled);
    	inputEt.setFocusable(enabled);
    	inputEt.setClickable(enabled);
    }
    
    public void setInputType(int inputType){
    	inputEt.setInputType(inputType);
    }
    
    /**
     * Returns the text without leading or trailing whitespace, or an empty string when the field
     * has no Editable.
     */
    public String getInputStr(){
    	return (inputEt.getText()!=null)?inputEt.getText().toString().trim():"";
    }
    
	/**
	 * convert dp to px
	 */
	protected int dp2px(float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 15 dp at
		// density 1.5 gives 22.5 + 0.5 = 23.0, so 23 px.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	protected int sp2px(float dpValue) {
		// Same rounding, but scaledDensity also includes the user's font scale.
		float scale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Makes the action image visible, because a listener on a hidden view would never be
	 * triggered.
	 */
	public void setImgClickListener(OnClickListener listener) {
		actionIv.setVisibility(VISIBLE);
		actionIv.setOnClickListener(listener);
	}
	
	/**
	 * Replaces any listener set earlier through setImgClickListener.
	 */
	public void setClickListenerForPassword(){
		actionIv.setVisibility(VISIBLE);
		actionIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int inputType = inputEt.getInputType();
				// 129 equals 0x81. A field already at 0x81 moves to 0x90 with login_icon_hideoff,
				// and a field at any other type, including its first one, moves to 0x81 with
				// login_icon_hide.
				if (inputType != 129) {
					inputEt.setInputType(0x00000081);
					actionIv.setImageResource(R.drawable.login_icon_hide);
				} else {
					inputEt.setInputType(0x00000090);
					actionIv.setImageResource(R.drawable.login_icon_hideoff);
				}
				// Puts the cursor after the last character once the type has changed, so further
				// typing continues at the end.
				Editable etable = inputEt.getText();
				Selection.setSelection(etable, etable.length());
			}
		});
	}

	public void setInputStr(String str) {
		inputEt.setText(str);
	}

	/**
	 * Replaces the field's whole filter array, so pass every filter needed, such as a length
	 * limit, in one call.
	 */
	public void setInputFilter(InputFilter[] inputFilters) {
		inputEt.setFilters(inputFilters);
	}
	
	
	

}
