/*
 * Shows a full-window help overlay whose text block and share element sit at offsets passed in the
 * launching Intent, and closes itself when the root frame is tapped. onCreate reads the extras
 * first, then initView looks up the views, and setMargin runs last because it needs both the
 * offsets and the views.
 */
package com.weltezo.health.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.weltezo.health.R;

public class SleepHelpActivity extends Activity implements View.OnClickListener {

    private RelativeLayout mainFrame;
    private int location_text;
    private int[] location_share;
    private RelativeLayout rl_glide_share;
    private RelativeLayout rl_glide_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_help);
        // Stretches the window to full width and height so the tappable root frame covers the
        // whole screen.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        location_text = getIntent().getIntExtra("location_margin_text", 0);
        // setMargin reads indices 0 and 1 of this array as the left and top margins, so the caller
        // must supply it with at least two elements.
        location_share = getIntent().getIntArrayExtra("location_margin_share");
        initView();
        setMargin();
    }

    private void initView() {
        mainFrame = (RelativeLayout) findViewById(R.id.mainFrame);
        rl_glide_text = (RelativeLayout) findViewById(R.id.rl_glide_text);
        rl_glide_share = (RelativeLayout) findViewById(R.id.glide_share);
        mainFrame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainFrame:
                this.finish();
                // Called right after finish so these enter and exit animations replace the default
                // close transition.
                overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                break;
        }
    }

    private void setMargin() {
        RelativeLayout.LayoutParams layoutParams_text = (RelativeLayout.LayoutParams) rl_glide_text.getLayoutParams();
        // Only the top margin changes here; the other margins keep their layout values.
        layoutParams_text.topMargin = location_text;
        rl_glide_text.setLayoutParams(layoutParams_text);

        RelativeLayout.LayoutParams layoutParams_share = (RelativeLayout.LayoutParams) rl_glide_share.getLayoutParams();
        layoutParams_share.setMargins(location_share[0], location_share[1], 0, 0);
        rl_glide_share.setLayoutParams(layoutParams_share);
    }
}
