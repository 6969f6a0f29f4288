/*
 * Shows an icon-and-title menu as a popup anchored near the top-right corner and dims the hosting
 * activity while it is open. The constructor builds the list, sizes the popup to a third of the
 * screen width and registers a dismiss listener. showActionMenu dims the activity to 0.3 and shows
 * the popup, and dismissal restores full opacity. The context must be an Activity, because both
 * steps cast it.
 */
package com.weltezo.health.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.ActionOptionMenu;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ScreenUtils;

import java.util.ArrayList;

public class ActionBarMenuView extends PopupWindow {

    private ArrayList<ActionOptionMenu> optionMenus;
    private Context context;


    /**
     * menus is kept by reference and read by the adapter each time a row is drawn.
     */
    public ActionBarMenuView(Context context,ArrayList<ActionOptionMenu> menus, AdapterView.OnItemClickListener listener) {
        super(context);

        this.optionMenus=menus;
        this.context=context;

        //设置View
        View contentView=initMenuView(listener);
        setContentView(contentView);

        setWidth(ScreenUtils.getScreenWidth(context)/3);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and touchable outside, so a tap elsewhere or the back key dismisses it.
        setFocusable(true); //设置焦点
        setOutsideTouchable(true);//设置点击其他位置是否消失

        setAnimationStyle(android.R.style.Animation_Dialog);//设置动画
        // 设置一个透明的背景，如果不设置，则无法点外部和按返回键隐藏
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // 关闭时恢复背景透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                // Undoes the 0.3 set in showActionMenu.
                backgroundAlpha((Activity) context, 1.0f);
            }
        });


    }



    /**
     * 页面调用的显示
     */
    public void showActionMenu(View parentView) {
        // Offsets from the top-right corner: 5dp in from the right, and 48dp plus the status bar
        // height down.
        int width = DensityUtils.dp2px(context, 5);
        int height= DensityUtils.dp2px(context, 48) + ScreenUtils.getStatusHeight(context);
        // Dimmed before showing so the effect is visible at once.
        backgroundAlpha((Activity) context, 0.3f);
        showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP , width, height);
    }

    private View initMenuView(AdapterView.OnItemClickListener listener) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_actionbar_menu, null);
        ListView rightMenu = menuView.findViewById(R.id.menuListView);

        MenuAdapter adapter=new MenuAdapter();
        rightMenu.setAdapter(adapter);

        rightMenu.setOnItemClickListener(listener);
        return menuView;
    }


    /**
     * Sets the alpha of the whole activity window and turns on FLAG_DIM_BEHIND; 1.0 is fully
     * opaque.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            return optionMenus!=null && optionMenus.size()>0 ? optionMenus.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return optionMenus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated per call.
            View view= View.inflate(context,R.layout.item_action_bar_menu,null);
            ImageView image=view.findViewById(R.id.menuImage);
            TextView title=view.findViewById(R.id.menuTitle);

            // A resourceId of zero or an empty title keeps the layout's defaults.
            if(optionMenus.get(position).resourceId!=0){
                image.setImageResource(optionMenus.get(position).resourceId);
            }

            if(!TextUtils.isEmpty(optionMenus.get(position).title)){
                title.setText(optionMenus.get(position).title);
            }
            return view;
        }
    }
}
