/*
 * Offers to connect a device: "skip" opens MainActivityNew, and "next" opens ScanDeviceActivity
 * with is_goto_main set to true. A frame animation on the image view plays while the screen is
 * resumed and stops when it pauses. The back button also opens the main screen and finishes this
 * one, instead of returning to the previous screen.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;

public class RegistConnDeviceActivity extends SimpleBaseActivity{

	public static final String TAG = "RegistConnDeviceActivity";
	
	private Button mSkipBtn, mNextBtn;
	
	private AnimationDrawable animationDrawable;
	private ImageView wifiIv;
	
	@Override
	protected void preInit() {
		
	}

	@Override
	protected int getResId() {
		return R.layout.activity_regist_conn_device;
	}

	@Override
	protected void initView() {
		showHead.setText(R.string.conn_device);
		mSkipBtn = (Button) findViewById(R.id.skipBtn);
		mNextBtn = (Button) findViewById(R.id.nextBtn);
		wifiIv=(ImageView)findViewById(R.id.imageView);
	}

	@Override
	protected void initListener() {
		mSkipBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);

	}

	@Override
	protected void initData() {

		wifiIv.setImageResource(R.drawable.wifi_animation_list);
		// onResume and onPause null-check this field, so they do nothing until it is set here.
		animationDrawable = (AnimationDrawable) wifiIv.getDrawable();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The isRunning check keeps a resume from restarting an animation that is already playing.
		if(animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(animationDrawable != null) {
			animationDrawable.stop();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.skipBtn) {
			// Skip leaves this activity on the back stack, unlike onBackPressed, which also
			// finishes it.
			startActivity(new Intent(this, MainActivityNew.class));
		}
		else if(v.getId() == R.id.nextBtn) {
			Intent it = new Intent(this, ScanDeviceActivity.class);
			it.putExtra("is_goto_main", true);
			startActivity(it);
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivityNew.class));
		finish();
	}

}
