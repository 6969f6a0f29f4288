/*
 * Lets the user pick rows from a caller-supplied list in a DialogFragment, and returns the checked
 * rows when confirm is pressed. The caller fills it through setters before showing it: rows,
 * listener, title, button labels, single or multiple choice, and whether an empty choice is
 * accepted. onCreateView reads those fields once while building the view. A row tap changes the
 * Bean's select flag in the shared list and refreshes the QuickAdapter, which redraws each row's
 * text and check box from that list. Confirm gathers the checked Beans for DialogClickListener;
 * cancel closes the dialog and notifies it.
 */
package com.weltezo.health.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.utils.baseadapterhelper.BaseAdapterHelper;
import com.weltezo.health.utils.baseadapterhelper.QuickAdapter;

import java.util.ArrayList;

public class SelectDialog extends DialogFragment {
    private String title;
    private DialogClickListener mListener;
    /**
     * Backs the adapter and is changed in place by row taps, so the caller's own list also sees
     * the new select flags.
     */
    private ArrayList<Bean> datas;
    private boolean isMultiple=false;
    /**
     * When false, confirming with nothing checked shows a toast and keeps the dialog open.
     */
    private boolean ifSelectNone=false;
    private QuickAdapter<Bean> adapter;
    private String ok,cancel;
    public static SelectDialog newInstance(){
        Bundle args=new Bundle();
        SelectDialog fragment = new SelectDialog();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The context argument is not used; the result is the same as newInstance().
     */
    public static SelectDialog newInstance(Context context){
        return  newInstance();
    }

    public void setButtonText(String ok,String cancel){
        this.ok=ok;
        this.cancel=cancel;
    }

    public void setListener(DialogClickListener mListener){
        this.mListener=mListener;
    }
    public void setDatas(ArrayList<Bean> datas){
        this.datas=datas;
    }
    public void setIsMultiselect(boolean isMultiselect){
        this.isMultiple=isMultiselect;
    }

    public void setiIfSelectNone(boolean ifSelectNone){
        this.ifSelectNone=ifSelectNone;
    }

    public void setTitle(String title){
        this.title=title;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why the
        // window setup comes first here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        //设置进入退出动画效果
        getDialog().getWindow().getAttributes().windowAnimations = R.style.default_popwindow_anim_style;
        setCancelable(true);
        View view = inflater.inflate(R.layout.select_dialog,container);
        TextView titleTv= (TextView) view.findViewById(R.id.title);
        // An empty or null title leaves the layout's default text in place.
        if(!TextUtils.isEmpty(title))
            titleTv.setText(title);
        ListView contentView=(ListView)view.findViewById(R.id.content);
        // The adapter is built over datas, so setDatas must have been called before the dialog is
        // shown.
        adapter=new QuickAdapter<Bean>(getActivity(),R.layout.select_dialog_item,datas) {
            @Override
            public void convert(BaseAdapterHelper helper,Bean item) {
                helper.setText(R.id.desc,item.text).setChecked(R.id.icon, item.select);
            }
        };
        contentView.setAdapter(adapter);
        // Sets the list's height from its child rows; this runs only once, after the adapter is
        // attached.
        ListViewForScrollView.setListViewHeightBasedOnChildren(contentView);
        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                      // Tapping a checked row unchecks it, so single mode can end with no
                      // selection. Example: rows 0 and 1, with row 0 checked. Tapping row 1 checks
                      // it, and the loop then clears row 0.
                      datas.get(position).select=!datas.get(position).select;
                      // In single mode every other row is deselected. This relies on each Bean's
                      // position equalling its index in datas.
                      if(!isMultiple){
                          for(Bean bean:datas){
                              if(bean.position!=position)
                                  bean.select=false;
                          }

                      }
                     // Rebinds the rows so the check boxes match the flags just changed.
                     adapter.notifyDataSetChanged();
            }
        });



        final Button cancelBtn=(Button) view.findViewById(R.id.cancelBtn);
        Button okBtn=(Button) view.findViewById(R.id.okBtn);
        // Button labels stay as the layout defines them unless setButtonText gave non-empty
        // strings.
        if(!TextUtils.isEmpty(cancel))
            cancelBtn.setText(cancel);

        if(!TextUtils.isEmpty(ok))
            okBtn.setText(ok);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if(mListener!=null){
                    ArrayList<Bean> selects=new ArrayList<>();
                    for (Bean bean:datas){
                        if(bean.select)
                            selects.add(bean);
                    }
                    // selects keeps the order of datas; with ifSelectNone true it may be empty and
                    // is still delivered.
                    if(selects.size()<=0&&!ifSelectNone){
                        SimpleToast.getInstance().show(R.string.select_error_nocontent);
                    }else {
                        // The dialog is dismissed first, then the listener gets the checked Beans.
                        dismiss();
                        mListener.OnOkClick(selects);
                    }
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Unlike confirm, cancel closes the dialog even when no listener is set.
                dismiss();
                if(mListener!=null)
                    mListener.OnCancelClick();
            }
        });

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows and listener come only from the caller, so a dialog the system restored has none.
        if (datas == null) dismiss();
    }






    public  interface  DialogClickListener{
        void  OnOkClick(ArrayList<Bean> datas );
        void  OnCancelClick();
    }

    /**
     * One row: text fills R.id.desc, select drives R.id.icon's checked state, and position is
     * compared with the tapped row in single mode.
     */
    public static class  Bean{
        public String text;
        public boolean select;
        public int position;
        public Bean(String text,boolean select,int position){
            this.text=text;
            this.select=select;
            this.position=position;
        }
    }
}
