/*
 * Builds a small menu dialog that lists ActionOptionMenu entries, each with an icon and a title.
 * The Builder collects the entries and an item click listener. create inflates the list layout,
 * wires the adapter and listener, and places the window near the top-right corner at a third of
 * the screen width. The adapter reads the builder's list each time it draws a row, so the list
 * passed in is shared with the caller.
 */
package com.weltezo.health.widget.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.entity.ActionOptionMenu;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 显示在右上角的菜单对话框
 */
public class ActionBarMenuDialog extends Dialog {


    public ActionBarMenuDialog(Context context) {
        super(context);
    }

    public ActionBarMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * The listener is read when create runs, and the entries are read whenever a row is drawn.
     */
    public static class Builder {
        private Context mContext;
        private ArrayList<ActionOptionMenu> optionMenus;
        private AdapterView.OnItemClickListener listener;

        public Builder(Context context) {
            this.mContext = context;
        }


        public Builder setOptionMenus(ArrayList<ActionOptionMenu> optionMenuList) {
            this.optionMenus = optionMenuList;
            return this;
        }


        public Builder setListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionBarMenuDialog create() {
            // The window theme comes from the ActionBarMenuDialog style resource.
            ActionBarMenuDialog dialog = new ActionBarMenuDialog(mContext, R.style.ActionBarMenuDialog);
            View menuView = initMenuView(listener);
            dialog.addContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touching outside the window cancels the dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(menuView);

            Window window = dialog.getWindow();
            // Offsets count from the right and top edges: x is 5 pixels, y is 48dp converted to
            // pixels, and the width is a third of the screen, e.g. 360px on a 1080px-wide screen.
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 5;
            wl.y = DensityUtils.dp2px(mContext, 48);
            wl.width = ScreenUtils.getScreenWidth(mContext) / 3;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Pushes the edited attributes to the window so the position and size take effect.
            dialog.onWindowAttributesChanged(wl);

            return dialog;
        }

        private View initMenuView(AdapterView.OnItemClickListener listener) {
            View menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_actionbar_menu, null);
            ListView rightMenu = menuView.findViewById(R.id.menuListView);
            MenuAdapter adapter = new MenuAdapter();
            rightMenu.setAdapter(adapter);
            // The listener may be null, and then taps do nothing.
            rightMenu.setOnItemClickListener(listener);
            return menuView;
        }

        private class MenuAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                // A null or empty list yields 0 rows, so getView is never reached without entries.
                return optionMenus != null && optionMenus.size() > 0 ? optionMenus.size() : 0;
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
                // A fresh row is inflated for every call, and convertView is not reused.
                View view = View.inflate(mContext, R.layout.item_action_bar_menu, null);
                ImageView image = view.findViewById(R.id.menuImage);
                TextView title = view.findViewById(R.id.menuTitle);

                // A resourceId of 0 or an empty title leaves the layout's default icon or text in
                // place.
                if (optionMenus.get(position).resourceId != 0) {
                    image.setImageResource(optionMenus.get(position).resourceId);
                }

                if (!TextUtils.isEmpty(optionMenus.get(position).title)) {
                    title.setText(optionMenus.get(position).title);
                }
                return view;
            }
        }

    }
}
