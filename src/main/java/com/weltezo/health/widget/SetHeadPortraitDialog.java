/*
 * Shows a bottom-anchored dialog with three choices: take a picture with the camera, pick one from
 * the gallery, or cancel. Both picture choices pass the host activity to PicCrop. onCreateView
 * styles the window and wires the three rows; onStart then stretches the window to the full screen
 * width and pins it to the bottom edge.
 */
package com.weltezo.health.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weltezo.health.R;
import com.weltezo.health.utils.PicCrop;

public class SetHeadPortraitDialog extends DialogFragment{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg2);
        //设置进入退出动画效果
        getDialog().getWindow().getAttributes().windowAnimations = R.style.default_popwindow_anim_style;
        setCancelable(true);
        View view = inflater.inflate(R.layout.photo_picture_dialog,container);
        view.findViewById(R.id.photograph_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path runs only when checkPermission returns true; the gallery path
                // has no such check.
                if(checkPermission())
                    PicCrop.cropFromCamera(getActivity());
            }
        });

        view.findViewById(R.id.localPhotos_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicCrop.cropFromGallery(getActivity());
            }
        });

        view.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without starting either picture flow.
                dismiss();
            }
        });
        return view;
    }


    private boolean checkPermission(){
        return true;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Screen width comes from the activity's default display, so the dialog spans it edge to
        // edge; for example, 1080 px wide on a 1080-pixel-wide screen.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With no window there is nothing to size, so the layout changes are skipped.
        if(getDialog().getWindow()==null)
            return;
        WindowManager.LayoutParams p =getDialog().getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = dm.widthPixels ;
        // Height is read back from the same attributes, so it keeps whatever height the dialog
        // already had.
        p.height = getDialog().getWindow().getAttributes().height;
        // Gravity.BOTTOM, together with the full width, makes the dialog sit along the bottom edge
        // of the screen.
        p.gravity= Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(p);     //设置生效
    }
}
