/*
 * A date stepper whose left and right arrows move a selection kept as "yyyy.MM.dd" by a day, a
 * week (7 days) or a month, chosen by changeTag. When canCallBack is true, a click moves the date
 * through changeTime and then reports it through dateCallBack. When it is false, the date stays
 * put and only the direction goes to orientationCallBack. After each step, compareTime decides
 * whether the right arrow stays visible, which stops forward steps at the current day, week or
 * month. The label shows selectTime reformatted with dateFormat when one is set.
 */
package com.weltezo.health.widget.timePicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.utils.DateUtil;

import java.util.Date;

/**
 * @description 时间选择
 */
public class TimePickerView extends RelativeLayout implements
		View.OnClickListener {

	private View view;
	private RelativeLayout dateLayout;
	private FrameLayout leftLayout, rightLayout;
	private TextView dateTv;
	private ImageView leftArrow, rightArrow;
	private String selectTime;
	/**
	 * 0 steps by day, 1 by week, 2 by month; any other value leaves selectTime unchanged in
	 * changeTime.
	 */
	private int changeTag = 0;
	private OnChangeTimeCallback callback;
	private boolean canCallBack = true;
	// 是否有下一个
	private boolean rightArrowHide = false;
	/**
	 * Null or empty means the label shows the raw "yyyy.MM.dd" string.
	 */
	private String dateFormat;

	public TimePickerView(Context context) {
		this(context, null);
	}

	/**
	 * 默认的构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.date_select_layout,
				this, true);
		dateTv = (TextView) view.findViewById(R.id.dateTv);
		// The selection starts at today, which is also the forward limit, so the right arrow
		// starts hidden below.
		selectTime = DateUtil.getNowTime("yyyy.MM.dd");
		dateTv.setText(selectTime);

		dateLayout = (RelativeLayout) view.findViewById(R.id.dateLayout);
		leftLayout = (FrameLayout) view.findViewById(R.id.arrowLeftLayout);
		rightLayout = (FrameLayout) view.findViewById(R.id.arrowRightLayout);
		leftArrow = (ImageView) view.findViewById(R.id.img_left);
		rightArrow = (ImageView) view.findViewById(R.id.img_right);
		rightLayout.setVisibility(View.INVISIBLE);

		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}
	/** 设置左箭嗯头图片* */
	public void setLeftArrowImage(int resourceID) {
		// A resource id of 0 selects the default left icon.
		if (resourceID == 0) {
			leftArrow.setImageResource(R.drawable.icon_arrow_left);
		} else {
			leftArrow.setImageResource(resourceID);
		}
	}
	/** 设置右箭嗯头图片* */
	public void setRightArrowImage(int resourceID) {
		if (resourceID == 0) {
			rightArrow.setImageResource(R.drawable.icon_arrow_right);
		} else {
			rightArrow.setImageResource(resourceID);
		}
	}
	/** 设置背景颜色* */
	public void setBackgroundColor(int color) {
		// Colors the inner dateLayout, not this view, so the widget's own background is left as it
		// is.
		dateLayout.setBackgroundColor(color);
	}
	/** 设置文本颜色* */
	public void setTextColor(int color) {
		dateTv.setTextColor(color);
	}
	/** 设置文本大小* */
	public void setTextSize(float size) {
		dateTv.setTextSize(size);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.arrowLeftLayout) {// 上一个
			if (canCallBack) {
				changeTestTime(-1);
			} else {
				changeTime1(-1);
			}
		} else if (view.getId() == R.id.arrowRightLayout) {// 下一个

			if (canCallBack) {
				changeTestTime(1);
			} else {
				changeTime1(1);
			}
		}
	}
	
	/** 设置时间* */
	public void setDateStr(String timeStr) {
		// Changes only the label; selectTime keeps its value, so the next arrow step starts from
		// the old selection.
		dateTv.setText(timeStr);
	}
	/** 设置回调事件* */
	public void setCallback(int tag, OnChangeTimeCallback callback) {
		// Changing the tag does not recompute the right arrow's visibility; that happens on the
		// next step.
		this.changeTag = tag;
		this.callback = callback;
	}
	
	public void setChangeTag(int tag) {
		this.changeTag = tag;
	}
	
	/** 设置展示的时间格式* */
	public void setDateFormat(String format) {
		this.dateFormat = format;
		if (!TextUtils.isEmpty(dateFormat)) {
			// Reformats the current selection at once; an empty format leaves the label as it was.
			String resultTime = DateUtil.changeTime2("yyyy.MM.dd", dateFormat, selectTime);
			dateTv.setText(resultTime);
		}
	}
	
	public void changeTestTime(int offY) {
		// The date is moved before the callback fires, so dateCallBack receives the new date along
		// with the step direction.
		changeTime(offY);
		if (callback != null)
			callback.dateCallBack(selectTime, offY);
	}
	
	public void changeTime1(int offY) {
		if (callback != null)
			callback.orientationCallBack(offY);
	}
	
	/** 改变时间 * */
	public void changeTime(int offY) {
		switch (changeTag) {
		case 0:// 日
			selectTime = DateUtil.addDate("yyyy.MM.dd", selectTime, "dd", offY);
			// True while the selection is before the current period, which keeps the right arrow
			// visible; rightArrowHide set to true keeps it visible anyway.
			if (compareTime() || rightArrowHide) {
				rightLayout.setVisibility(View.VISIBLE);
			} else {
				rightLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:// 周
			// A week step is seven days, so offY -1 moves the selection back 7 days.
			selectTime = DateUtil.addDate("yyyy.MM.dd", selectTime, "dd", offY * 7);
			if (compareTime() || rightArrowHide) {
				rightLayout.setVisibility(View.VISIBLE);
			} else {
				rightLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:// 月
			selectTime = DateUtil.addDate("yyyy.MM.dd", selectTime, "MM", offY);
			if (compareTime() || rightArrowHide) {
				rightLayout.setVisibility(View.VISIBLE);
			} else {
				rightLayout.setVisibility(View.INVISIBLE);
			}
			break;
		}

		if (!TextUtils.isEmpty(dateFormat)) {// 需要指定格式
			String resultTime = DateUtil.changeTime2("yyyy.MM.dd", dateFormat, selectTime);
			dateTv.setText(resultTime);
		} else {
			dateTv.setText(selectTime);
		}
	}
	
	/** 判断时间是否能增加 * */
	public boolean compareTime() {
		// Stays true for an unknown changeTag, so forward stepping is then never limited.
		boolean canNext = true;// false没有下一页，true 有下一页
		switch (changeTag) {
		case 0:// 日
			String currentDate = DateUtil.convertDateToString("yyyy.MM.dd", new Date());
			// A compareDate result of zero or more against today ends forward stepping.
			if (DateUtil.compareDate("yyyy.MM.dd", selectTime, currentDate) >= 0) {
				canNext = false;// 已经超过了今天
			}
			break;
		case 1:// 周
			String nowWeek = DateUtil.getFirstDayOfWeek("yyyy.MM.dd", selectTime);
			String currentWeek = DateUtil.convertDateToString("yyyy.MM.dd", DateUtil.getFirstDayOfWeek(new Date()));
			// Weeks match only when their first-day strings are equal, so a selection in a later
			// week still yields true.
			if (nowWeek.equalsIgnoreCase(currentWeek)) {
				canNext = false;// 已经超过了当天所在的这周
			}
			break;
		case 2:// 月
			String currentMonth = DateUtil.convertDateToString("yyyy.MM", new Date());
			String nowMonth = DateUtil.changeTime("yyyy.MM.dd", "yyyy.MM", selectTime);
			// Months are compared as "yyyy.MM"; zero or more against the current month ends
			// forward stepping.
			if (DateUtil.compareDate("yyyy.MM", nowMonth, currentMonth) >= 0) {
				canNext = false;// 已经超过了当前的月份
			}
			break;
		}
		return canNext;
	}
	/** 默认是否可以进行点击**/
	public void setCanCallBack(boolean call) {
		this.canCallBack = call;
	}
	/** 获取当前时间**/
	public String getSelectTime() {
		return selectTime;
	}
	/** 设置当前时间**/
	public void setSelectTime(String time) {
		this.selectTime = time;
		
		// Day and month modes clamp a selection on or past the limit to today's full date and hide
		// the right arrow. Week mode is not clamped, and an earlier date does not reshow the
		// arrow.
		switch (changeTag) {
		case 0:// 日
			if (DateUtil.compareDate("yyyy.MM.dd", selectTime, DateUtil.convertDateToString("yyyy.MM.dd", new Date())) >= 0) {
				rightLayout.setVisibility(View.INVISIBLE);
				selectTime = DateUtil.convertDateToString("yyyy.MM.dd", new Date());
			}
			break;
		case 2:// 月
			String month = DateUtil.changeTime("yyyy.MM.dd", "yyyy.MM", selectTime);
			if (DateUtil.compareDate("yyyy.MM", month, DateUtil.convertDateToString("yyyy.MM", new Date())) >= 0) {
				rightLayout.setVisibility(View.INVISIBLE);
				selectTime = DateUtil.convertDateToString("yyyy.MM.dd", new Date());
			}
			break;
		}
		if (!TextUtils.isEmpty(dateFormat)) {
			dateTv.setText(DateUtil.changeTime2("yyyy.MM.dd", dateFormat, selectTime));
		} else {
			dateTv.setText(selectTime);
		}
		// Offset 0 tells the receiver the date was set directly rather than stepped.
		if (callback != null)
			callback.dateCallBack(selectTime, 0);

	}
	/** 设置右边方向是否存在**/
	public void setRightArrowHide(boolean rightHide) {
		this.rightArrowHide = rightHide;
		// Shows the right arrow at once, and changeTime keeps it shown while the flag is true.
		this.rightLayout.setVisibility(View.VISIBLE);
	}
}
