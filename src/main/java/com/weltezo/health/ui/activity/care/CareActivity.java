/*
 * Shows the current account's family members in a list. It syncs them from the server when the
 * network is reachable and falls back to the local database when it is not. The background
 * NetThread sends the stored care update time and saves each returned row. It then records the
 * reply's currentTime, re-reads the whole list from the database and posts a NetworkEvent whose
 * listener refreshes the adapter and the help view. mList is shared between the worker thread and
 * those listeners. Tapping a row opens the detail screen, the header button opens the add screen,
 * and a RESULT_OK from either reloads the list from the database.
 */
package com.weltezo.health.ui.activity.care;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.DataUpdateTime;
import com.weltezo.health.entity.FamilyRelation;
import com.weltezo.health.entity.json.ReturnListDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.http.DecodeException;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.baseadapterhelper.BaseAdapterHelper;
import com.weltezo.health.utils.baseadapterhelper.QuickAdapter;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 家人列表界面
 */
public class CareActivity extends SimpleBaseActivity {
	/**
	 * Item clicks index this list by position, so it must hold the same rows in the same order as
	 * the adapter shows.
	 */
	private ArrayList<FamilyRelation> mList = new ArrayList<>();
	private QuickAdapter<FamilyRelation> mAdapter;
	/**
	 * Both the add screen and the detail screen are started with this code, so one branch in
	 * onActivityResult handles a change made in either.
	 */
	public final static int REQUEST_CODE = 0x1201;
	private ListView mListView;
	private View mHelpView;
	@Override
	protected int getResId() {
		return R.layout.activity_care;
	}

	@Override
	protected void preInit() {

	}

	@Override
	protected void initView() {
		showHead.setText(R.string.care);
		baseEnter.setVisibility(View.VISIBLE);
		baseEnter.setImageResource(R.drawable.nav_icon_familyadd);
		mHelpView = findViewById(R.id.helpLayout);
		mListView = (ListView) findViewById(R.id.care_list_view);
		// Each row shows the remark name and loads the full imagePathUrl, not the thumbnail used
		// on the detail and edit screens.
		mAdapter = new QuickAdapter<FamilyRelation>(this, R.layout.item_care_layout,mList) {
			@Override
			protected void convert(BaseAdapterHelper helper, FamilyRelation item) {
				helper.setText(R.id.care_item_name_tv,item.remarkName);
				ImageLoaderUtil.displayImage(item.imagePathUrl, (ImageView) helper.getView(R.id.care_item_icon_img));
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		baseEnter.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(CareActivity.this, CareDetailActivity.class);
				// The tapped FamilyRelation is passed whole as a Parcelable extra under the detail
				// screen's DATA key.
				it.putExtra(CareDetailActivity.DATA, mList.get(position));
				startActivityForResult(it, REQUEST_CODE);
			}

		});
	}

	@Override
	protected void initData() {
		// Online, a progress dialog is shown and the sync runs off the main thread. Offline,
		// cached rows are shown at once, and the help view appears when there are none.
		if(CommonMethod.isNetworkAccessiable(mContext)){
			showProgress(false);
			new NetThread().start();
		}else{
			showToast(R.string.pleasechecknet);
			mList.clear();
			mList.addAll(BraceletSql.getInstance(mContext).queryCareUsers(AccountManagerUtil.getCurAccountId()));
			mAdapter.clear();
			mAdapter.addAll(mList);
			if(mList.isEmpty()){
				mHelpView.setVisibility(View.VISIBLE);
			}else{
				mHelpView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.baseEnter:
				Intent it = new Intent(this, CareAddActivity.class);
				// A true value under TAG starts CareAddActivity in add mode rather than edit mode.
				it.putExtra(CareAddActivity.TAG,true);
				startActivityForResult(it, REQUEST_CODE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK comes back after an add, or from the detail screen after an edit or delete,
		// which have already written the database, so the list is reloaded locally with no new
		// request.
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
			mList.clear();
			mList.addAll(BraceletSql.getInstance(mContext).queryCareUsers(AccountManagerUtil.getCurAccountId()));
			mAdapter.clear();
			mAdapter.addAll(mList);
			if(mList.isEmpty()){
				mHelpView.setVisibility(View.VISIBLE);
			}else{
				mHelpView.setVisibility(View.GONE);
			}
		}
	}


	private class NetThread extends Thread {

		@Override
		public void run() {
			boolean isSuccess = false;
			try{
				// update_time stays an empty string when no record exists for this account or its
				// care field is empty.
				DataUpdateTime dataUpdateTime = BraceletSql.getInstance(mContext).queryUpdateTimeByUserId(AccountManagerUtil.getCurAccountId());
				String update_time = "";
				if(dataUpdateTime!=null&&!TextUtils.isEmpty(dataUpdateTime.care)){
					update_time = dataUpdateTime.care;
				}
				String content = BraceletHelper.getInstance().queryFamilyRelationList(mContext, update_time);
				if (!TextUtils.isEmpty(content)) {
					ReturnListDataJson<FamilyRelation> json = ReturnListDataJson.fromJson(content, FamilyRelation.class);
					if (json.code == 0) {
						List<FamilyRelation> datas = json.data;
						// Rows are saved one at a time. The list shown is then re-read from the
						// database rather than taken from the reply, so rows saved earlier stay
						// visible.
						for(FamilyRelation data:datas){
							BraceletSql.getInstance(mContext).saveCareUser(data);
						}
						isSuccess = true;
						// The server's currentTime is stored as the next sync point, and only
						// after a code 0 reply whose rows are saved.
						AccountManagerUtil.saveCareUpdateTime(CareActivity.this,AccountManagerUtil.getCurAccountId(),json.currentTime);
						// mList is filled here on the worker thread, but the adapter is only
						// touched inside onFinish.
						List<FamilyRelation> datas2 = BraceletSql.getInstance(mContext).queryCareUsers(AccountManagerUtil.getCurAccountId());
						mList.clear();
						mList.addAll(datas2);
						EventBus.getDefault().post(new NetworkEvent(CareActivity.this, json.code,new NetworkEvent.OnFinishedListener() {
							@Override
							public void onFinish() {
								dismissProgress();
								mAdapter.clear();
								mAdapter.addAll(mList);
								if(mList.isEmpty()){
									mHelpView.setVisibility(View.VISIBLE);
								}else{
									mHelpView.setVisibility(View.GONE);
								}
							}
						}));
					} else if(json.code == DecodeException.SESSION_OVERDUE||json.code == DecodeException.USER_LOGGED_OUT){
						isSuccess = true;
						EventBus.getDefault().post(new NetworkEvent(CareActivity.this, json.code));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				// Reached on an empty reply, any other nonzero code, or an exception. The -500
				// listener dismisses progress and sets the help view without touching the adapter,
				// and since mList is only cleared after a code 0 reply, the previous rows stay on
				// screen.
				if(!isSuccess){
					EventBus.getDefault().post(new NetworkEvent(CareActivity.this, -500,new NetworkEvent.OnFinishedListener() {
						@Override
						public void onFinish() {
							dismissProgress();
							if(mList.isEmpty()){
								mHelpView.setVisibility(View.VISIBLE);
							}else{
								mHelpView.setVisibility(View.GONE);
							}
						}
					}));
				}
			}
		}
	}
}
