/*
 * Row view holding an icon, a title, a value, a unit, a switch image and a right-hand image. Each
 * setter passes a drawable or string resource id straight to one of these children, and
 * getSwitchView returns the switch image for the caller to work with directly.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ComboView extends RelativeLayout {
    private ImageView icon;
    private TextView title;
    private TextView value;
    private TextView unit;
    private ImageView shSwitch;
    private ImageView right;

    public ComboView(Context context) {
        this(context,null);
    }

    public ComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconSrc(@DrawableRes int src){
        icon.setImageResource(src);
    }

    public void setRightSrc(@DrawableRes int src){
        right.setImageResource(src);
    }

    public void setTitle(@StringRes int res){
        title.setText(res);
    }

    public void setValue(@StringRes int res){
        value.setText(res);
    }

    public void setUnit(@StringRes int res){
        unit.setText(res);
    }

    public ImageView getSwitchView(){
        return shSwitch;
    }
}
