/*
 * Adds a family member by phone number or email plus a remark name, or in edit mode renames or
 * deletes an existing one. The mode comes from a boolean extra keyed by TAG, and in edit mode the
 * member comes from the DATA extra. Saving first runs check() on the main thread, which validates
 * input and writes it into mFamilyRelation. A worker thread then sends the add or revise request
 * and, on code 0, stores the row locally and posts a NetworkEvent whose listener sets RESULT_OK
 * and finishes. Deletion follows the same pattern, while failures post an event with the code or a
 * message and leave the screen open.
 */
package com.weltezo.health.ui.activity.care;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.FamilyAdd;
import com.weltezo.health.entity.FamilyRelation;
import com.weltezo.health.entity.FamilyRelationReturn;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *家人信息添加界面
 */
public class CareAddActivity extends SimpleBaseActivity {
	/**
	 * Used as the intent extra key for the add/edit flag, holding the fully qualified class name.
	 */
	public final static String TAG = CareAddActivity.class.getName();
	private boolean isAdd = true;
	public final static String DATA = "data";
	private EditText mNameEt;
	private EditText mContactsEt;
	private Button mSaveBtn;
	private FamilyRelation mFamilyRelation;
	/**
	 * Holds the remark name as it was when the screen opened, so check() can refuse to send an
	 * unchanged name.
	 */
	private String mSavedRemarkName;

	@Override
	protected int getResId() {
		return R.layout.activity_care_add;
	}


	@Override
	protected void preInit() {
		// A missing extra means add mode.
		isAdd = getIntent().getBooleanExtra(TAG, true);
		if(!isAdd){
			mFamilyRelation = getIntent().getParcelableExtra(DATA);
			// Guarded because the DATA extra may be absent; later code still checks
			// mFamilyRelation for null before using it in the views and in delete.
			mSavedRemarkName = mFamilyRelation != null ? mFamilyRelation.remarkName : null;
		}
	}

	@Override
	protected void initView() {
		mNameEt = (EditText) findViewById(R.id.nameEt);
		mContactsEt = (EditText) findViewById(R.id.contactWayEt);
		mSaveBtn = (Button) findViewById(R.id.saveBtn);
		if(isAdd){
			showHead.setText(R.string.add);
			TextUtil.setHintSize(getString(R.string.input_remark),mNameEt);
			TextUtil.setHintSize(getString(R.string.personInfo_userName),mContactsEt);
		}else{
			// The header button is turned into a delete button only in edit mode.
			baseEnter.setVisibility(View.VISIBLE);
			showHead.setText(R.string.edit);
			TextUtil.setHintSize(getString(R.string.input_remark),mNameEt);
			baseEnter.setImageResource(R.drawable.nav_icon_delete);
			if(mFamilyRelation!=null){
				ImageLoaderUtil.displayImage(mFamilyRelation.imagePathThumbUrl, (ImageView) findViewById(R.id.iv_head));
				mNameEt.setText(mFamilyRelation.remarkName);
				mContactsEt.setText(mFamilyRelation.accountName);
				mContactsEt.setTextColor(ContextCompat.getColor(mContext, R.color.text_color2));
				// The contact is fixed once a member exists, so in edit mode only the remark name
				// can change.
				mContactsEt.setEnabled(false);
				mContactsEt.setFocusable(false);
				mContactsEt.setClickable(false);
			}
		}
	}

	@Override
	protected void initListener() {
		mSaveBtn.setOnClickListener(this);
		baseEnter.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The network check runs before the switch, so offline neither a save request nor the
		// delete dialog starts.
		if(!CommonMethod.isNetworkAccessiable(mContext)){
			showToast(R.string.pleasechecknet);
			return;
		}
		switch (v.getId()){
			case R.id.saveBtn:
				saveCare();
				break;
			case R.id.baseEnter:
				// In add mode there is no member to delete, so the header button does nothing.
				if(!isAdd){
					showDeleteDialog();
				}
				break;
		}
	}

	/**
	 * 保存/修改 信息
	 * */
	private void saveCare(){
		// check() both validates the input and writes it into mFamilyRelation, so it must succeed
		// before the thread reads those fields.
		if(check()){
			showProgress(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						String content = "";
						if(isAdd){
							FamilyAdd familyAdd = new FamilyAdd();
							// The add request carries only the contact and the remark name. The
							// server-assigned id, relationUserId and image URLs are copied back
							// from the reply below.
							familyAdd.accountName = mFamilyRelation.accountName;
							familyAdd.remarkName = mFamilyRelation.remarkName;
							content = BraceletHelper.getInstance().buildFamilyRelation(mContext, familyAdd);
						}else{
							content = BraceletHelper.getInstance().reviseFamilyRelation(mContext, mFamilyRelation);
						}
						if(!TextUtils.isEmpty(content)){
							ReturnDataJson<FamilyRelationReturn> json = ReturnDataJson.fromJson(content, FamilyRelationReturn.class);
							if(json.code == 0){
								if(isAdd){
									mFamilyRelation.id = json.data.id;
									mFamilyRelation.relationUserId = json.data.relationUserId;
									mFamilyRelation.imagePathUrl = json.data.imagePathUrl;
									mFamilyRelation.imagePathThumbUrl = json.data.imagePathThumbUrl;
									// userId is set to the current account id, the same id
									// CareActivity passes to queryCareUsers when it reloads the
									// list.
									mFamilyRelation.userId = AccountManagerUtil.getCurAccountId();
								}
								BraceletSql.getInstance(mContext).saveCareUser(mFamilyRelation);
								EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, json.code,new NetworkEvent.OnFinishedListener() {
									@Override
									public void onFinish() {
										dismissProgress();
										setResult(RESULT_OK);
										finish();
									}
								}));
							}else{
								EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, json.code));
							}
						}else{
							// The failure message depends on the mode: request_fail for add,
							// personInfo_uploadHeadFail for edit.
							EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, getString(isAdd?R.string.request_fail:R.string.personInfo_uploadHeadFail)));
						}
					}catch(Exception e){
						EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, getString(isAdd?R.string.request_fail:R.string.personInfo_uploadHeadFail)));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 检查数据的合法性
	 * */
	private boolean check(){
		// Input is trimmed first, so a name of only spaces counts as empty.
		String nickName = mNameEt.getText().toString().trim();
		if(TextUtils.isEmpty(nickName)){
			showToast(R.string.nickname_notnull);
		}else{
			if(isAdd){
				String contacts = mContactsEt.getText().toString().trim();
				if(TextUtils.isEmpty(contacts)){
					showToast(R.string.phone_or_email_null);
				}else{
					// The contact must pass either the mobile-number check or the email check, or
					// the format error toast is shown.
					if(CommonMethod.isMobileNO2Contact(contacts)||CommonMethod.checkEmail(contacts)){
						//检查是否会添加自己
						User user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
						// Adding oneself is refused when the contact equals the current user's
						// stored mobile, email or userName. Mobile and email are compared only
						// when they are not empty.
						if(user!=null&&((!TextUtils.isEmpty(user.mobile)&&user.mobile.equals(contacts))	//联系方式为手机号码
								||(!TextUtils.isEmpty(user.email)&&user.email.equals(contacts))		//联系方式为邮箱
								||user.userName.equals(contacts))		//联系方式为用户名
								){
							showToast(R.string.cant_add_self);
						}else{
							// The object is created once and reused, so a second tap after a
							// failed save overwrites the same member fields.
							if(mFamilyRelation==null){
								mFamilyRelation = new FamilyRelation();
							}
							mFamilyRelation.accountName = contacts;
							mFamilyRelation.remarkName = nickName;
							return true;
						}
					}else{
						showToast(R.string.phone_or_email_form_error);
					}
				}
			}else if(!nickName.equals(mSavedRemarkName)){
				mFamilyRelation.remarkName = nickName;
				return true;
			}
		}
		// Every add-mode failure has shown a toast before reaching here; an unchanged name in edit
		// mode has not.
		return false;
	}

	private void showDeleteDialog(){
		// The listener paired with R.string.ok calls deleteCare, while the one paired with
		// R.string.cancel does nothing.
		showNoticeDialog(R.string.delete,R.string.if_delete_care,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteCare();
			}
		},R.string.ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		},R.string.cancel);
	}

	private void deleteCare(){
		// mFamilyRelation is null when the screen was opened in edit mode without a DATA extra;
		// then nothing happens.
		if(mFamilyRelation!=null){
			showProgress(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						String content = BraceletHelper.getInstance().deleteFamilyRelation(mContext, mFamilyRelation.id);
						if(!TextUtils.isEmpty(content)){
							// The delete reply is read only for its code, with no data payload.
							ReturnDataBaseJson response = JsonUtils.parseJson2Obj(content, ReturnDataBaseJson.class);
							if(response.code == 0){
								// The local row is removed only after the server reports code 0,
								// so a failed delete leaves the cached list unchanged.
								BraceletSql.getInstance(mContext).deleteCareUser(mFamilyRelation.id);
								EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, response.code,new NetworkEvent.OnFinishedListener() {
									@Override
									public void onFinish() {
										dismissProgress();
										setResult(RESULT_OK);
										finish();
									}
								}));
							}else{
								EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, response.code));
							}
						}else{
							// Delete failures use the same message as edit failures.
							EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, getString(R.string.personInfo_uploadHeadFail)));
						}
					}catch(Exception e){
						EventBus.getDefault().post(new NetworkEvent(CareAddActivity.this, getString(R.string.personInfo_uploadHeadFail)));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
