/*
 * Shows a drop-down list of saved accounts, loaded from the local database, below a given view and
 * reports the one picked. The constructor fills the list first, then builds and shows a separate
 * PopupWindow held in a field, whose adapter draws from that list, then attaches the item click
 * handler. Removing a row deletes the user from the database. The dismiss handler reports an empty
 * selection once no rows remain.
 */
package com.weltezo.health.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltezo.health.R;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DensityUtils;
import com.weltezo.health.utils.baseadapterhelper.BaseAdapterHelper;
import com.weltezo.health.utils.baseadapterhelper.QuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountPopupWindow extends PopupWindow {

    private SelectedCompleteCallback selectedCompleteCallback;
    private PopupWindow popupWindow;
    private ListView listView;
    private QuickAdapter<Bean> adapter;
    private List<Bean> listViewDatas = new ArrayList<>();
    private Context mContext;
    private String userName;

    public AccountPopupWindow(Context context, View parentView, String userName, SelectedCompleteCallback selectedCompleteCallback) {
        this.mContext = context;
        this.userName = userName;
        this.selectedCompleteCallback = selectedCompleteCallback;
        // Order matters: the list must be filled before the adapter is built, and listView exists
        // only after initPopupWindow.
        initListViewDatas();
        initPopupWindow(context, parentView);
        initViewListener();
    }

    private void initPopupWindow(final Context context, View parentView) {
        listView = new ListView(context);
        adapter = new QuickAdapter<Bean>(context, R.layout.account_management_item, listViewDatas) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Bean item) {
                helper.setImageBitmap(R.id.head_portrait_img, item.headPortraitUrl)
                        .setText(R.id.account_name_tv, item.accountName)
                        .setImageResource(R.id.right_img, R.drawable.search_cancel);
                //删除以前登陆过的账号
                helper.getView(R.id.right_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removed from the backing list and the adapter; once nothing is left the
                        // window closes, which makes the dismiss listener send the empty-account
                        // callback.
                        listViewDatas.remove(item);
                        adapter.remove(item);
                        if (listViewDatas.isEmpty()) {
                            closePopupWindow();
                        }

                        // The database row is deleted by user id after the views are updated.
                        BraceletSql.getInstance(mContext).deleteUserByUserId(item.accountId);
                    }
                });
            }
        };
        listView.setAdapter(adapter);

        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width matches the anchor view; if the anchor has not been laid out yet its width is 0.
        int width = parentView.getWidth();
        // Focusable, so it takes touches and the back key while shown.
        popupWindow = new PopupWindow(listView, width, height, true);
        popupWindow.setOutsideTouchable(true);//设置popupWindow外部可触摸

        // A background drawable is set together with outside touch so taps outside dismiss the
        // window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //关闭PopupWindow时，如果列表已经为空，则回调空的账号信息
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A dismissal with rows remaining reports nothing; after a normal pick the
                // callback has already run, so it is not repeated here.
                if (listViewDatas.isEmpty() && selectedCompleteCallback != null) {
                    selectedCompleteCallback.onSelectedComplete("", "", "", 0);
                }
            }
        });

        // Shown at once, 1dp below the anchor.
        popupWindow.showAsDropDown(parentView, 0, DensityUtils.dp2px(context, 1));
    }

    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Cleared so a second close call does nothing.
            popupWindow = null;
        }
    }

    /**
     * 实现监听事件
     */
    private void initViewListener() {
        //ListView条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to listViewDatas, which the adapter was built from.
                Bean bean = listViewDatas.get(position);
                if (selectedCompleteCallback != null) {
                    selectedCompleteCallback.onSelectedComplete(bean.headPortraitUrl, bean.accountName, bean.accountPassword, bean.accountSource);
                }
                closePopupWindow();
            }
        });
    }

    /**
     * 初始化listview数据
     */
    private void initListViewDatas() {

        // Emptied first, so each call rebuilds the list from the database.
        listViewDatas.clear();

        ArrayList<User> allUser = BraceletSql.getInstance(mContext).getAllUser();
        if (!allUser.isEmpty()) {
            for (Iterator<User> iterator = allUser.iterator(); iterator.hasNext(); ) {
                User user = iterator.next();
                // Third-party login accounts are dropped through the iterator, which allows
                // removal during the loop.
                if (CommonMethod.isThirdLogin(user.source)) {
                    iterator.remove();
                }
            }
            for (int i = 0; i < allUser.size(); i++) {
                // The account named by userName is excluded; userName must not be null because
                // equals is called on it.
                if (!userName.equals(allUser.get(i).userName)) {
                    Bean bean = new Bean(allUser.get(i).imageThumbnailPath, allUser.get(i).userName,
                            allUser.get(i).password, allUser.get(i).source, allUser.get(i).userId);
                    listViewDatas.add(bean);
                }

            }
        }
    }

    /**
     * Row data copied from a User: avatar path, name, password, source and the id used for
     * deletion.
     */
    private class Bean {
        /**
         * 账号头像的URL
         */
        public String headPortraitUrl;
        /**
         * 账号名
         */
        public String accountName;
        /**
         * 账号密码
         */
        public String accountPassword;

        /**
         * 账号来源
         */
        public int accountSource;

        /**
         * User id passed to deleteUserByUserId when the row's remove icon is tapped.
         */
        public long accountId;

        public Bean(String headPortraitUrl, String accountName, String accountPassword, int accountSource, long accountId) {
            this.headPortraitUrl = headPortraitUrl;
            this.accountName = accountName;
            this.accountSource = accountSource;
            this.accountPassword = accountPassword;
            this.accountId = accountId;
        }
    }

    /**
     * Receives the chosen account's fields, or empty strings and source 0 when every row has been
     * removed.
     */
    public interface SelectedCompleteCallback {
        void onSelectedComplete(String headPortraitUrl, String accountName, String accountPassword, int accountSource);
    }
}
