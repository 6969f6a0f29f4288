/*
 * Shows a full-window help overlay that places a text block, a share element and at most one
 * goal-reached marker at offsets passed in the launching Intent, and closes when tapped. onCreate
 * reads all the extras, initView finds the views, and setMargin then chooses which marker to show
 * and applies the margins, so it must run after both earlier steps.
 */
package com.weltezo.health.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.weltezo.health.R;

public class SportHelpActivity extends Activity implements View.OnClickListener {

    private RelativeLayout activity_help;
    private RelativeLayout rl_glide_text;
    private RelativeLayout rl_guide_3000;
    private RelativeLayout rl_guide_5000;
    private RelativeLayout rl_guide_8000;
    private RelativeLayout rl_guide_10000;
    private RelativeLayout rl_share;
    private int location_text;
    private int[] location_share;
    private int[] location_3000;
    private int[] location_5000;
    private int[] location_8000;
    private int[] location_10000;
    private boolean isShow3000 = false;
    private boolean isShow5000 = false;
    private boolean isShow8000 = false;
    private boolean isShow10000 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_help);
        // Stretches the window to full width and height so the tappable root layout covers the
        // whole screen.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Each location array is read as the left offset at index 0 and the top offset at index 1,
        // so any array that gets used needs at least two elements.
        location_3000 = getIntent().getIntArrayExtra("location_margin_3000");
        location_5000 = getIntent().getIntArrayExtra("location_margin_5000");
        location_8000 = getIntent().getIntArrayExtra("location_margin_8000");
        location_10000 = getIntent().getIntArrayExtra("location_margin_10000");
        location_text = getIntent().getIntExtra("location_margin_text", 0);
        location_share = getIntent().getIntArrayExtra("location_margin_share");
        //判断是哪个目标达成了
        isShow3000 = getIntent().getBooleanExtra("isShow3000", false);
        isShow5000 = getIntent().getBooleanExtra("isShow5000", false);
        isShow8000 = getIntent().getBooleanExtra("isShow8000", false);
        isShow10000 = getIntent().getBooleanExtra("isShow10000", false);
        // location_5000 is read here on every launch, so the 5000 extra must be present even when
        // that marker is not shown.
        Log.d("location_5000 坐标", location_5000[0] + "   " + location_5000[1]);
        Log.d("location_text 坐标", location_text + "");
        initView();
        setMargin();
    }

    private void initView() {
        activity_help = (RelativeLayout) findViewById(R.id.activity_help);
        rl_glide_text = (RelativeLayout) findViewById(R.id.rl_glide_text);
        rl_guide_3000 = (RelativeLayout) findViewById(R.id.rl_guide_3000);
        rl_guide_5000 = (RelativeLayout) findViewById(R.id.rl_guide_5000);
        rl_guide_8000 = (RelativeLayout) findViewById(R.id.rl_guide_8000);
        rl_guide_10000 = (RelativeLayout) findViewById(R.id.rl_guide_10000);
        rl_share = (RelativeLayout) findViewById(R.id.glide_share);
        activity_help.setOnClickListener(this);
    }


    private void setMargin() {
        //按要求展示对应位置的“目标达成”图标
        if (isShow10000) {
            rl_guide_10000.setVisibility(View.VISIBLE);
            rl_guide_8000.setVisibility(View.GONE);
            rl_guide_5000.setVisibility(View.GONE);
            rl_guide_3000.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams_10000 = (RelativeLayout.LayoutParams) rl_guide_10000.getLayoutParams();
            layoutParams_10000.setMargins(location_10000[0], location_10000[1], 0, 0);
            rl_guide_10000.setLayoutParams(layoutParams_10000);

        } else if (isShow8000) {
            rl_guide_8000.setVisibility(View.VISIBLE);
            rl_guide_10000.setVisibility(View.GONE);
            rl_guide_5000.setVisibility(View.GONE);
            rl_guide_3000.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams_8000 = (RelativeLayout.LayoutParams) rl_guide_8000.getLayoutParams();
            layoutParams_8000.setMargins(location_8000[0], location_8000[1], 0, 0);
            rl_guide_8000.setLayoutParams(layoutParams_8000);
        } else if (isShow5000) {
            rl_guide_5000.setVisibility(View.VISIBLE);
            rl_guide_10000.setVisibility(View.GONE);
            rl_guide_8000.setVisibility(View.GONE);
            rl_guide_3000.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams_5000 = (RelativeLayout.LayoutParams) rl_guide_5000.getLayoutParams();
            layoutParams_5000.setMargins(location_5000[0], location_5000[1], 0, 0);
            rl_guide_5000.setLayoutParams(layoutParams_5000);
        } else if (isShow3000) {
            rl_guide_3000.setVisibility(View.VISIBLE);
            rl_guide_10000.setVisibility(View.GONE);
            rl_guide_8000.setVisibility(View.GONE);
            rl_guide_5000.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams_3000 = (RelativeLayout.LayoutParams) rl_guide_3000.getLayoutParams();
            layoutParams_3000.setMargins(location_3000[0], location_3000[1], 0, 0);
            rl_guide_3000.setLayoutParams(layoutParams_3000);
        } else {
            rl_guide_10000.setVisibility(View.GONE);
            rl_guide_8000.setVisibility(View.GONE);
            rl_guide_5000.setVisibility(View.GONE);
            rl_guide_3000.setVisibility(View.GONE);
        }

        //设置文字的位置
        RelativeLayout.LayoutParams layoutParams_text = (RelativeLayout.LayoutParams) rl_glide_text.getLayoutParams();
        // Only the top margin moves; the other margins keep their layout values.
        layoutParams_text.topMargin = location_text;
        rl_glide_text.setLayoutParams(layoutParams_text);

        //设置分享按钮的位置
        RelativeLayout.LayoutParams layoutParams_share = (RelativeLayout.LayoutParams) rl_share.getLayoutParams();
        // The share element is placed on every path, so location_share must always be supplied.
        layoutParams_share.setMargins(location_share[0], location_share[1], 0, 0);
        rl_share.setLayoutParams(layoutParams_share);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_help:
                this.finish();
                // Called right after finish so these enter and exit animations replace the default
                // close transition.
                overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                break;
        }
    }
}
