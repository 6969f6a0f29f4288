/*
 * Shows four step-count achievements (3000, 5000, 8000 and 10000) and unlocks the ones whose
 * threshold the step count from the launching Intent has reached. preInit stores the count,
 * initView finds each row with its lock overlay and status label, initData sets their visibility
 * from the count, and initListener makes each row open SportAchievementScanActivity on the
 * matching page.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;

public class SportAchievementActivity extends SimpleBaseActivity {
    private static String TAG = SportAchievementActivity.class.getSimpleName();
    private RelativeLayout rl_achievement3000;
    private RelativeLayout rl_achievement5000;
    private RelativeLayout rl_achievement8000;
    private RelativeLayout rl_achievement10000;
    private ImageView iv_achievement3000;
    private ImageView iv_achievement5000;
    private ImageView iv_achievement8000;
    private ImageView iv_achievement10000;
    private TextView tv_achievement3000;
    private TextView tv_achievement5000;
    private TextView tv_achievement8000;
    private TextView tv_achievement10000;
    private RelativeLayout rl_isLock_3000;
    private RelativeLayout rl_isLock_5000;
    private RelativeLayout rl_isLock_8000;
    private RelativeLayout rl_isLock_10000;

    /**
     * Step count read from the Intent extra, defaulting to 0 when it is missing; it drives the
     * lock states and is passed on to the scan screen.
     */
    private int actualStep;

    @Override
    protected int getResId() {
        return R.layout.activity_sport_achievement;
    }

    @Override
    protected void preInit() {
        actualStep = getIntent().getIntExtra("the_actual_step_number", 0);
        ShowLog.e("实际步数：  " + actualStep);
    }

    @Override
    protected void initView() {
        showHead.setText(getResources().getString(R.string.sport_achievement));

        rl_achievement3000 = (RelativeLayout) findViewById(R.id.rl_3000);
        rl_achievement5000 = (RelativeLayout) findViewById(R.id.rl_5000);
        rl_achievement8000 = (RelativeLayout) findViewById(R.id.rl_8000);
        rl_achievement10000 = (RelativeLayout) findViewById(R.id.rl_10000);
        iv_achievement3000 = (ImageView) findViewById(R.id.iv_3000);
        iv_achievement5000 = (ImageView) findViewById(R.id.iv_5000);
        iv_achievement8000 = (ImageView) findViewById(R.id.iv_8000);
        iv_achievement10000 = (ImageView) findViewById(R.id.iv_10000);
        tv_achievement3000 = (TextView) findViewById(R.id.tv_statue_3000);
        tv_achievement5000 = (TextView) findViewById(R.id.tv_statue_5000);
        tv_achievement8000 = (TextView) findViewById(R.id.tv_statue_8000);
        tv_achievement10000 = (TextView) findViewById(R.id.tv_statue_10000);
        rl_isLock_3000 = (RelativeLayout) findViewById(R.id.rl_isLock_3000);
        rl_isLock_5000 = (RelativeLayout) findViewById(R.id.rl_isLock_5000);
        rl_isLock_8000 = (RelativeLayout) findViewById(R.id.rl_isLock_8000);
        rl_isLock_10000 = (RelativeLayout) findViewById(R.id.rl_isLock_10000);
    }

    @Override
    protected void initData() {
        // Only one branch runs, so each branch repeats the hide calls of the lower thresholds. For
        // example, 6200 steps fails the first two tests and lands in the 5000 to 7999 branch: the
        // 3000 and 5000 locks and labels are hidden, while the 8000 and 10000 ones keep their
        // layout state. Counts below 3000, negatives included, only force the 3000 lock and label
        // visible.
        if (actualStep < 3000) {
            rl_isLock_3000.setVisibility(View.VISIBLE);
            tv_achievement3000.setVisibility(View.VISIBLE);
        } else if (actualStep >= 3000 && actualStep < 5000) {
            rl_isLock_3000.setVisibility(View.GONE);
            // The lock overlay is removed from layout with GONE, while INVISIBLE keeps the label's
            // space in the row.
            tv_achievement3000.setVisibility(View.INVISIBLE);
        } else if (actualStep >= 5000 && actualStep < 8000) {
            rl_isLock_3000.setVisibility(View.GONE);
            rl_isLock_5000.setVisibility(View.GONE);
            tv_achievement3000.setVisibility(View.INVISIBLE);
            tv_achievement5000.setVisibility(View.INVISIBLE);
        } else if (actualStep >= 8000 && actualStep < 10000) {
            rl_isLock_3000.setVisibility(View.GONE);
            rl_isLock_5000.setVisibility(View.GONE);
            rl_isLock_8000.setVisibility(View.GONE);
            tv_achievement3000.setVisibility(View.INVISIBLE);
            tv_achievement5000.setVisibility(View.INVISIBLE);
            tv_achievement8000.setVisibility(View.INVISIBLE);
        } else {
            rl_isLock_3000.setVisibility(View.GONE);
            rl_isLock_5000.setVisibility(View.GONE);
            rl_isLock_8000.setVisibility(View.GONE);
            rl_isLock_10000.setVisibility(View.GONE);
            tv_achievement3000.setVisibility(View.INVISIBLE);
            tv_achievement5000.setVisibility(View.INVISIBLE);
            tv_achievement8000.setVisibility(View.INVISIBLE);
            tv_achievement10000.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void initListener() {
        // All four rows share the activity's own onClick, which tells them apart by view id.
        rl_achievement3000.setOnClickListener(this);
        rl_achievement5000.setOnClickListener(this);
        rl_achievement8000.setOnClickListener(this);
        rl_achievement10000.setOnClickListener(this);
    }

    /**
     * Only defers to the superclass, so a new Intent does not update actualStep or the views.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The Intent is built on every click but is started only for the four row ids. It carries
        // the step count so the scan screen can show each achievement's state.
        Intent intent = new Intent(this, SportAchievementScanActivity.class);
        intent.putExtra("the_actual_step_number", actualStep);
        switch (v.getId()) {
            case R.id.rl_3000:
                // Page indexes 0 to 3 match the order in which SportAchievementScanActivity adds
                // its fragments: 3000, 5000, 8000, 10000.
                intent.putExtra("currentPage", 0);
                startActivity(intent);
                break;
            case R.id.rl_5000:
                intent.putExtra("currentPage", 1);
                startActivity(intent);
                break;
            case R.id.rl_8000:
                intent.putExtra("currentPage", 2);
                startActivity(intent);
                break;
            case R.id.rl_10000:
                intent.putExtra("currentPage", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
