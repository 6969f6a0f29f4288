/*
 * Shows the one upcoming important-date reminder and opens its editor when the row is tapped.
 * initData asks the presenter to load it, and the result comes back on the main thread as a
 * NetworkEvent2. That handler drops one-off reminders whose date has passed, then stores the
 * reminder in the field and fills the views. A NetworkEvent3, which RemindSetModel posts after a
 * successful save, makes the screen reload from local storage. The remindDate field stays null
 * until a reminder passes the filter, so a tap before then opens the editor in new-reminder mode.
 */
package com.weltezo.health.ui.s3.activity.remind;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.RemindDateUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportantDateS3Activity extends BaseActivity<RemindModel, RemindPresenter> implements RemindContract.View {

    private TextView tvRemindNote;

    private TextView tvDaysLater;
    private TextView tvCycleTime;
    private TextView tvCycleDate;
    private LinearLayout remindLayout;

    /**
     * Set only in onImportantDateEvent; the click handler passes it to the editor as it stands,
     * null included.
     */
    private RemindDate remindDate;

    @Override
    protected int getResId() {
        return R.layout.activity_important_date_s3;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(getString(R.string.health_measure_important_remind));
        tvRemindNote = (TextView) findViewById(R.id.remindNote);
        tvDaysLater = (TextView) findViewById(R.id.tv_days_later);
        tvCycleTime = (TextView) findViewById(R.id.tv_cycle_time);
        tvCycleDate = (TextView) findViewById(R.id.tv_cycle_date);
        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        // Placeholder until a reminder arrives: zero days off and today's date.
        tvDaysLater.setText(String.format(getString(R.string.important_date_day_off), String.valueOf(0)));
        tvCycleDate.setText(DateUtil.getNowTime("yyyy-MM-dd"));
    }

    @Override
    protected void initData() {
        mPresenter.getImportantRemindDate();
    }

    @Override
    protected void initListener() {
        remindLayout.setOnClickListener(this);
    }

    @Override
    public void updateRemindView(RemindDate remindDate) {
        // Fills the row only; it does not set the remindDate field, so a caller must do that first
        // or a tap opens the editor with the previous value.
        remindLayout.setVisibility(View.VISIBLE);
        tvRemindNote.setText(remindDate.content);
        // The day count comes from RemindDateUtil.getRemindDateOff and is put into the
        // important_date_day_off format string.
        tvDaysLater.setText(String.format(getString(R.string.important_date_day_off), String.valueOf(RemindDateUtil.getRemindDateOff(remindDate))));
        tvCycleDate.setText(remindDate.remindDate);
        tvCycleTime.setText(RemindDateUtil.getCycleDesc(this, remindDate.cycleType, remindDate.remindDate));
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch only adds the reminder row.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_remind:
                mPresenter.goRemindDateSet(remindDate);
                break;
        }
    }

    /**
     * 更新重要日期提醒成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportantDateEvent(NetworkEvent2 event) {
        // Dismissed first because the presenter shows progress before a network load; on the
        // offline path no progress was shown.
        dismissProgress();
        if (event.getCode() == 0) {
            RemindDate remindDate = (RemindDate) event.getObj();
            if (remindDate != null) {
                // Skips a one-off reminder (cycleType 0) when compareDate finds its date earlier
                // than today. For example, one dated yesterday is dropped and one dated today
                // still shows; a dropped reminder leaves the field and the views unchanged.
                if (remindDate.cycleType == 0 && DateUtil.compareDate("yyyy-MM-dd", remindDate.remindDate, DateUtil.getNowTime("yyyy-MM-dd")) < 0) {
                    //把时间为一次性提醒并且是日期时间过去的过滤掉
                } else {
                    this.remindDate = remindDate;
                    updateRemindView(remindDate);
                }
            }
        }
    }

    /**
     * 更新重要日期提醒成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHumitureEvent(NetworkEvent3 event) {
        // Only code 0 reloads, and it reads the local store rather than the network; other codes
        // are ignored.
        switch (event.getCode()) {
            case 0:
                mPresenter.getLocalImportantRemindDate();
                break;
        }
    }

}
