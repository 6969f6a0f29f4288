/*
 * Builds a full-width, wrap-height, focusable share menu with a transparent background and a slide
 * animation. Every share entry passes its click to the caller's single listener, while cancel only
 * closes the menu. The host window is dimmed to alpha 0.3 when the menu is constructed and set
 * back to 1 when it is dismissed, so the context passed in must be an Activity.
 */
package com.weltezo.health.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltezo.health.R;

public class SharePopWindow extends PopupWindow {

	private View mView;

	private LinearLayout weixin_friend;
	private LinearLayout weixin_circle;
	private LinearLayout weibo;
	private LinearLayout qq_friend;
	private LinearLayout QQ_circle;
	private LinearLayout facebook;
	private LinearLayout twitter;
	private TextView cancel;

	public SharePopWindow(final Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.layout_share_meun, null);

		weixin_friend = (LinearLayout) mView.findViewById(R.id.weixin_friend);
		weixin_circle = (LinearLayout) mView.findViewById(R.id.weixin_circle);
		weibo = (LinearLayout) mView.findViewById(R.id.weibo);
		qq_friend = (LinearLayout) mView.findViewById(R.id.qq_friend);
		QQ_circle = (LinearLayout) mView.findViewById(R.id.qq_circle);
		facebook = (LinearLayout) mView.findViewById(R.id.facebook);
		twitter = (LinearLayout) mView.findViewById(R.id.twitter);
		cancel = (TextView) mView.findViewById(R.id.cancel);
		// Cancel is not passed to itemsOnClick; it only closes the menu, and that also triggers
		// the restore below.
		cancel.setOnClickListener(new View.OnClickListener() {  
            
            public void onClick(View v) {  
                dismiss();  
            }  
        });
		// 设置按钮监听
		weixin_friend.setOnClickListener(itemsOnClick);
		// All seven entries share one listener, so the caller tells them apart by view id.
		weixin_circle.setOnClickListener(itemsOnClick);
		weibo.setOnClickListener(itemsOnClick);
		qq_friend.setOnClickListener(itemsOnClick);
		QQ_circle.setOnClickListener(itemsOnClick);
		facebook.setOnClickListener(itemsOnClick);
		twitter.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mView);

		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可获取焦点
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Animation);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		// 设置背景颜色变暗
		backgroundAlpha((Activity) context, 0.3f); 
		// 添加pop窗口关闭事件
		this.setOnDismissListener(new OnDismissListener() {                          
		@Override        
		public void onDismiss() {          
		     // Brings the host window back to full opacity whenever the menu closes, whether by
		     // cancel or by a touch outside it.
		     backgroundAlpha((Activity) context, 1f);       
		 } 
		});
	}

	 // 设置背影透明度
    public void backgroundAlpha(Activity context, float bgAlpha) {    
         // Changes the host activity window's own attributes; FLAG_DIM_BEHIND is added together
         // with the new alpha, and it is not cleared when alpha is set back to 1.
         WindowManager.LayoutParams lp = context.getWindow().getAttributes();    
         lp.alpha = bgAlpha;       
         context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    
         context.getWindow().setAttributes(lp);    
       }  
}
