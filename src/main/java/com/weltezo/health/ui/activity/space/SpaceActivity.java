/*
 * Shows and edits a user's profile: nickname, sex, birthday, height, weight, avatar, contact and
 * menstrual settings. It runs in registration mode when a User arrives in the intent under REGIST,
 * and otherwise in edit mode, where the current account's user is read from the local database.
 * Pickers are opened through the presenter, and the view-contract callbacks such as changeSex
 * write the chosen values into the rows and set isChange. saveUser copies the row values into the
 * shared user, converting between metric and imperial units, and asks the presenter to register or
 * update. Results arrive as EventBus events: a registration leads to a login and device selection,
 * and an update is stored locally before the screen finishes.
 */
package com.weltezo.health.ui.activity.space;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.ImageInfo;
import com.weltezo.health.ui.activity.PwdChangeActivity;
import com.weltezo.health.ui.activity.deviceSelect.DeviceSelectActivity;
import com.weltezo.health.ui.activity.invitation.InviteFriendActivity;
import com.weltezo.health.ui.activity.wallet.WalletRulesActivity;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.LoginAsyncTask;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.SimpleGroupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 性别 备注 出生日期 身高体重 头像 月经信息
 * 
 */
public class SpaceActivity extends
		BaseActivity<SpaceModel, SpacePresenter> implements
		SpaceContract.View {

	private TextView mUserNameTv;
	private Button mSaveBtn;
	private CircleImageView mUserIconImg;
	private SimpleGroupView mRemarkNameLayout, mSexLayout, mBirthdayLayout, mHeightLayout, mWeightLayout, mChangePassWordLayout,
			mMenstrualLastTimeLayout, mMenstrualDaysLayout, mMenstrualCycleLayout;
	private View mContactsLayout;
	private TextView mContactsTv;
	private View mMenstrualSetLayout;
	private TextView mImproveInfoPromptTv;// 完善信息新添加内容，完善信息才出现
	private TextView mContactsTitleTv;    // 第三方登录时的联系方式标签

	/**
	 * 是否是注册
	 */
	private boolean isRegist = false;
	/**
	 * 登录第三方后首次完善 基本信息
	 */
	private boolean isImproveUserInfo = false;
	/**
	 * 是否有未保存的修改
	 */
	private boolean isChange = false;
	/**
	 * Event code that onUpdateUserResult requires on a NetworkEvent3 before it treats the update
	 * as done; events with any other code are ignored.
	 */
	public static final int CODE = 1245;

	/**
	 * Intent extra key for the User passed in when registering; preInit decides registration mode
	 * by its presence alone.
	 */
	public static final String REGIST = "regist";
	/**
	 * Boolean extra key read only in edit mode; when true, the screen becomes the
	 * complete-your-profile flow with the save button and prompt shown.
	 */
	public static final String LOGIN = "login";

	/**
	 * Shared model that the rows are loaded from and that saveUser writes into. It comes from the
	 * intent when registering and from the database in initData otherwise, and it stays null if no
	 * row exists, in which case saving and the menstrual section are skipped.
	 */
	private User user;

	@Override
	protected int getResId() {
		return R.layout.activity_space;
	}

	@Override
	protected void preInit() {
		// A non-null parcelable User means registration, so isImproveUserInfo stays false
		// throughout registration.
		user = getIntent().getParcelableExtra(REGIST);
		if (user == null) {// 修改
			isRegist = false;
			isImproveUserInfo = getIntent().getBooleanExtra(LOGIN,false);
		}else{// 注册
			isRegist = true;
		}
	}

	@Override
	protected void initView() {

		mUserNameTv = (TextView) findViewById(R.id.userNameTv);
		mSaveBtn = (Button) findViewById(R.id.saveBtn);
		mUserIconImg = (CircleImageView) findViewById(R.id.userIconImg);
		mRemarkNameLayout = (SimpleGroupView) findViewById(R.id.remarkNameLayout);
		mSexLayout = (SimpleGroupView) findViewById(R.id.sexLayout);
		mBirthdayLayout = (SimpleGroupView) findViewById(R.id.birthdayLayout);
		mHeightLayout = (SimpleGroupView) findViewById(R.id.heightLayout);
		mWeightLayout = (SimpleGroupView) findViewById(R.id.weightLayout);
		mChangePassWordLayout = (SimpleGroupView) findViewById(R.id.changePwdLayout);
		mContactsLayout = findViewById(R.id.contactsLayout);
		mContactsTv = (TextView) findViewById(R.id.contactsTv);

		mMenstrualSetLayout = findViewById(R.id.menstrualSetLayout);
		mMenstrualLastTimeLayout = (SimpleGroupView) findViewById(R.id.menstrualLastTimeLayout);
		mMenstrualDaysLayout = (SimpleGroupView) findViewById(R.id.menstrualDaysLayout);
		mMenstrualCycleLayout = (SimpleGroupView) findViewById(R.id.menstrualCycleLayout);
		// Birthday defaults to today; edit mode replaces it in initData, while registration keeps
		// today until the user picks a date.
		mBirthdayLayout.setValueView(DateUtil.getNowTime("yyyy.MM.dd"));
		mImproveInfoPromptTv = (TextView) findViewById(R.id.improveInfoPromptTv);
		mContactsTitleTv = (TextView)findViewById(R.id.contactsTitleTv);

		mIntegralBtn = findViewById(R.id.integralBtn);
		mIntegralTv = (TextView) findViewById(R.id.integralTv);
		mInviteFriendsBtn = (TextView) findViewById(R.id.inviteFriendsBtn);
		// Wallet and invite entries are hidden when the wallet is shielded or while registering;
		// otherwise the invite label is shrunk for the English language setting.
		if (AppConstants.isShieldWallet || isRegist) {
			mIntegralBtn.setVisibility(View.GONE);
			mInviteFriendsBtn.setVisibility(View.GONE);
		}else {
			if (AppConstants.LANGUAGE.equals("en-us")) {
				mInviteFriendsBtn.setTextSize(10f);
			}
		}

	}

	@Override
	protected void initListener() {
		mRemarkNameLayout.setOnClickListener(this);
		mSexLayout.setOnClickListener(this);
		mBirthdayLayout.setOnClickListener(this);
		mHeightLayout.setOnClickListener(this);
		mWeightLayout.setOnClickListener(this);
		mChangePassWordLayout.setOnClickListener(this);
		mUserIconImg.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mMenstrualLastTimeLayout.setOnClickListener(this);
		mMenstrualDaysLayout.setOnClickListener(this);
		mMenstrualCycleLayout.setOnClickListener(this);
		mIntegralBtn.setOnClickListener(this);
		mInviteFriendsBtn.setOnClickListener(this);
	}

	/**
	 * Assigned in initView; initListener dereferences them, so they must be set before it runs.
	 */
	private View mIntegralBtn;
	private TextView mIntegralTv;
	private TextView mInviteFriendsBtn;

	@Override
	protected void initData() {
		// Registration shows the save button, hides the user name and hides the password change
		// row.
		if (isRegist) {
			showHead.setText(R.string.basic_info_title);
			mSaveBtn.setVisibility(View.VISIBLE);
			mUserNameTv.setVisibility(View.INVISIBLE);
			mChangePassWordLayout.setVisibility(View.GONE);
		} else {
			mUserNameTv.setVisibility(View.VISIBLE);
			// In the improve-info flow the save button is left as it is here; refreshContactView
			// makes it visible afterwards.
			if (isImproveUserInfo) {
				showHead.setText(R.string.perfect_data);
			}else {
				showHead.setText(R.string.space);
				mSaveBtn.setVisibility(View.GONE);
			}
			// Edit mode reloads the user from the local database for the current account,
			// replacing any reference set in preInit.
			user = BraceletSql.getInstance(mContext).queryUserByUserId(AccountManagerUtil.getCurAccountId());
			if (user != null) {
				if (!CommonMethod.isThirdLogin(user.source)) {
					mChangePassWordLayout.setVisibility(View.VISIBLE);
				}else {
					mChangePassWordLayout.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(user.birthday)) {
					// A missing birthday is set to today on the user itself, so the row and the
					// menstrual check get a date.
					user.birthday = DateUtil.getNowTime("yyyy.MM.dd");
				}
				if (TextUtils.isEmpty(user.nickName)) {
					// An empty nickname shows the please-input placeholder; saveUser treats that
					// placeholder text as an empty nickname.
					mRemarkNameLayout.setValueView(R.string.please_input);
				}else {
					mRemarkNameLayout.setValueView(user.nickName);
				}
				mUserNameTv.setText(user.userName);
				// sex 1 is shown as male and any other value as female; elsewhere the row text is
				// turned back into 1 or 0 by comparing it with the male string.
				mSexLayout.setValueView(user.sex == 1 ? R.string.male : R.string.female);
				mBirthdayLayout.setValueView(user.birthday);
				ImageLoaderUtil.displayImage(TextUtils.isEmpty(user.imageThumbnailPath) ? user.imagePath : user.imageThumbnailPath, mUserIconImg);
				// Unit 0 shows the metric fields and unit 1 the imperial ones; any other unit
				// leaves both rows without values or unit labels.
				switch (AccountManagerUtil.getCurUnit()) {
				case 0: //公制单位
					mHeightLayout.setUnitView(R.string.basic_height_unit);//cm
					mWeightLayout.setUnitView(R.string.basic_weight_unit);//kg
					mHeightLayout.setValueView(String.valueOf(user.height));
					mWeightLayout.setValueView(String.valueOf(user.weight));
					break;
				case 1: //英制单位
					mHeightLayout.setUnitView(R.string.british_height);//inch
					mWeightLayout.setUnitView(R.string.british_weight);//lb
					mHeightLayout.setValueView(String.valueOf(user.height_e));
					mWeightLayout.setValueView(String.valueOf(user.weight_e));
					break;
				}
			}
		}
		// Both refreshes run in every mode, and refreshMenstrualView reads the sex and birthday
		// rows filled above, so it must come after them.
		refreshMenstrualView();
		refreshContactView();
	}

	/**
	 * 刷新积分
	 */
	private void refreshCoin() {
		// Called from onStart, so the total is re-read each time the screen returns to view; the
		// label and number are joined directly, e.g. the label followed by 120.
		if (!AppConstants.isShieldWallet) {
			int totalCoin = AccountManagerUtil.getTotalCoin();// 刷新总金币数
			mIntegralTv.setText(String.format("%s%d", getString(R.string.integral_), totalCoin));
		}
	}

	/**
	 * 刷新联系方式视图
	 */
	private void refreshContactView() {
		// The improve-info flow hides the contact row and forces the save button and prompt
		// visible, overriding what initData set.
		if (isImproveUserInfo) {// 完善信息隐藏联系方式选择项
			mContactsLayout.setVisibility(View.GONE);
			mSaveBtn.setVisibility(View.VISIBLE);
			mImproveInfoPromptTv.setVisibility(View.VISIBLE);
		} else {
			if (user != null && CommonMethod.isThirdLogin(user.source)) {
				// 第三方登录时
				mContactsLayout.setVisibility(View.VISIBLE);
				// Mobile takes precedence over email; if both are empty, the contact text keeps
				// its layout default.
				if (!TextUtils.isEmpty(user.mobile)) {
					mContactsTv.setText(user.mobile);
				} else if (!TextUtils.isEmpty(user.email)) {
					mContactsTv.setText(user.email);
				}
				mContactsTitleTv.setText(R.string.phone);//修改标签
			} else {
				// 非第三方登录
				mContactsLayout.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 刷新月经信息视图
	 */
	private void refreshMenstrualView() {
		// Sex is read from the displayed row rather than user.sex, so unsaved picker changes
		// count. The section shows only when ifShowMenstrual accepts that sex and the displayed
		// birthday.
		int sex = mSexLayout.getValue().equals(getString(R.string.male)) ? 1 : 0;
		if (user != null && CommonMethod.ifShowMenstrual(sex, mBirthdayLayout.getValue())) {
			mMenstrualSetLayout.setVisibility(View.VISIBLE);
			// Missing values default to today, 5 days and a 28-day cycle; the defaults are written
			// into user, not only into the rows.
			if (TextUtils.isEmpty(user.menstrualLastTime)) {
				user.menstrualLastTime = DateUtil.getNowTime("yyyy.MM.dd");
			}
			if (user.menstrualDays == 0) {
				user.menstrualDays = 5;
			}
			if (user.menstrualCycle == 0) {
				user.menstrualCycle = 28;
			}
			mMenstrualLastTimeLayout.setValueView(user.menstrualLastTime);
			mMenstrualDaysLayout.setValueView(String.valueOf(user.menstrualDays));
			mMenstrualCycleLayout.setValueView(String.valueOf(user.menstrualCycle));
		} else {
			mMenstrualSetLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshCoin();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.saveBtn:// 注册、更新用户信息
			saveUser();
			break;
		case R.id.integralBtn:// 积分
			startActivity(new Intent(this, WalletRulesActivity.class));
			break;
		case R.id.inviteFriendsBtn:// 邀请好友
			startActivity(new Intent(this, InviteFriendActivity.class));
			break;
		case R.id.userIconImg:// 上传头像
			mPresenter.setHeadPortrait(getSupportFragmentManager());
			break;
		case R.id.remarkNameLayout:// 修改昵称
			mPresenter.showRemarkNameDialog();
			break;
		case R.id.sexLayout:// 修改性别
			// The current sex is sent as 1 or 0 from the row text so the picker opens on the
			// displayed value.
			int sex = mSexLayout.getValue().equals(getString(R.string.male)) ? 1 : 0;
			mPresenter.showPoputWheelSex(sex, getRootView());
			break;
		case R.id.birthdayLayout:// 修改出生日期
			String birthday = mBirthdayLayout.getValue();
			mPresenter.showPoputWheelBirthday(birthday, getRootView());
			break;
		case R.id.heightLayout:// 修改身高
			String height = mHeightLayout.getValue();
			// The picker gets the current unit so it reads the value string in the same unit
			// initData displayed.
			mPresenter.showPoputWheelHeight(AccountManagerUtil.getCurUnit(),height, getRootView());
			break;
		case R.id.weightLayout:// 修改体重
			String weight = mWeightLayout.getValue();
			mPresenter.showPoputWheelWeight(AccountManagerUtil.getCurUnit(),weight, getRootView());
			break;
		case R.id.menstrualLastTimeLayout:// 修改最后一次经期日期

			String lastTime = mMenstrualLastTimeLayout.getValue();
			mPresenter.showPoputWheelMenstrualLastTime(lastTime, getRootView());

			break;
		case R.id.menstrualDaysLayout:// 修改持续天数
			String days = mMenstrualDaysLayout.getValue();
			mPresenter.showPoputWheelMenstrualDays(days, getRootView());
			break;
		case R.id.menstrualCycleLayout:// 修改经期周期
			String cycle = mMenstrualCycleLayout.getValue();
			mPresenter.showPoputWheelMenstrualCycle(cycle, getRootView());
			break;

		case R.id.changePwdLayout:// 修改密码
			startActivity(new Intent(this, PwdChangeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Registration asks to confirm giving up: the listener given with ok dismisses progress
		// and finishes, while the one given with cancel only dismisses progress. With unsaved
		// edits, the listener given with cancel discards them and goes back, and the one given
		// with ok calls saveUser.
		if (isRegist) {// 注册
			showNoticeDialog(R.string.give_up_regist, R.string.if_give_up_regist, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissProgress();
					finish();
				}
			}, R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissProgress();
				}
			}, R.string.cancel);

		} else if (isChange) {
			showNoticeDialog(R.string.save, R.string.save_data_has_edit, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					isChange = false;
					// isChange is cleared first, then SpaceActivity.super reaches the base back
					// handling from inside the anonymous listener.
					SpaceActivity.super.onBackPressed();
				}
			}, R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveUser();

				}
			}, R.string.ok);

		} else {
			super.onBackPressed();
		}
	}



	/**
	 * 注册、更新用户信息
	 */
	private void saveUser() {
		// Nothing is saved when offline or when user is null. An empty or placeholder nickname is
		// cleared to empty and rejected with a toast before any other field is copied.
		if (!CommonMethod.isNetworkAccessiable(mContext)) {// 检查网络
			showToast(getString(R.string.pleasechecknet));
		} else if (user != null) {
			user.nickName = mRemarkNameLayout.getValue();
			if (TextUtils.isEmpty(user.nickName) || user.nickName.equals(getString(R.string.please_input))) {
				user.nickName = "";
				showToast(getString(R.string.nickname_notnull));
			} else {
				// Sex is taken from the row text: the male string gives 1 and anything else gives
				// 0.
				user.sex = mSexLayout.getValue().equals(getString(R.string.male)) ? 1 : 0;
				user.birthday = mBirthdayLayout.getValue();
				String height = mHeightLayout.getValue();
				String weight = mWeightLayout.getValue();
				switch (AccountManagerUtil.getCurUnit()) {
				case 0://公制单位    height（cm）  weight（kg）
					// In metric mode the height row must hold a whole number for Integer.parseInt,
					// while weight may have decimals.
					user.height = Integer.parseInt(height);
					user.weight = Float.parseFloat(weight);
					//英制单位    height（inch）  weight（lb）
					user.height_e= CommonMethod.transferMetricToBritish(1, user.height);
					user.weight_e = CommonMethod.transferMetricToBritish(3, user.weight);
					break;
				case 1://英制单位
					user.height_e = Float.parseFloat(height);
					user.weight_e = Float.parseFloat(weight);
					//公制单位    height（cm）  weight（kg）
					user.height = (int) CommonMethod.transferBritishToMetric(1, user.height_e);
					user.weight = CommonMethod.transferBritishToMetric(3, user.weight_e);
					break;
				}
				// Menstrual data is kept only when ifShowMenstrual accepts the new sex and
				// birthday. Otherwise it is reset to empty and zero, which refreshMenstrualView
				// replaces with defaults if the section is shown again.
				if (CommonMethod.ifShowMenstrual(user.sex, user.birthday)) {
					user.menstrualLastTime = mMenstrualLastTimeLayout.getValue();
					user.menstrualDays = Integer.parseInt(mMenstrualDaysLayout.getValue());
					user.menstrualCycle = Integer.parseInt(mMenstrualCycleLayout.getValue());
				} else {
					user.menstrualLastTime = "";
					user.menstrualDays = 0;
					user.menstrualCycle = 0;
				}

				// For accounts that are not third-party, the login name is copied into email or
				// mobile depending on which format it matches; third-party accounts keep their own
				// contact fields.
				if (!CommonMethod.isThirdLogin(user.source)) {
					if (CommonMethod.checkEmail(user.userName)) {
						user.email = user.userName;
					} else if (CommonMethod.isMobileNO2Contact(user.userName)) {
						user.mobile = user.userName;
					}
				}
				ShowLog.i("SpaceActivity", "修改 ： " + user.toString());
				// Mode alone picks the request; the outcome arrives in onRegistUserResult or
				// onUpdateUserResult.
				if (isRegist) {
					mPresenter.regist(user);
				} else {
					mPresenter.updateUser(user);
				}

			}

		}

	}

	@Override
	public void changeRemarkName(String remarkName) {
		// An empty value is ignored and leaves isChange as it was; the same rule holds in each
		// change callback below.
		if (!TextUtils.isEmpty(remarkName)) {
			isChange = true;
			mRemarkNameLayout.setValueView(remarkName);
		}
	}

	@Override
	public void changeSex(String sex) {
		if (!TextUtils.isEmpty(sex)) {
			isChange = true;
			mSexLayout.setValueView(sex);
			// Sex and birthday are the two inputs of the menstrual visibility check, so only these
			// two callbacks refresh that section.
			refreshMenstrualView();
		}
	}

	@Override
	public void changeWeight(String weight) {
		if (!TextUtils.isEmpty(weight)) {
			isChange = true;
			mWeightLayout.setValueView(weight);
		}
	}

	@Override
	public void changeHeight(String height) {
		if (!TextUtils.isEmpty(height)) {
			isChange = true;
			mHeightLayout.setValueView(height);
		}
	}

	@Override
	public void changeBirthday(String birthday) {
		if (!TextUtils.isEmpty(birthday)) {
			isChange = true;
			mBirthdayLayout.setValueView(birthday);
			refreshMenstrualView();
		}
	}

	@Override
	public void changeMenstrualLastTime(String lastTime) {
		if (!TextUtils.isEmpty(lastTime)) {
			isChange = true;
			mMenstrualLastTimeLayout.setValueView(lastTime);
		}
	}

	@Override
	public void changeMenstrualDays(String days) {
		if (!TextUtils.isEmpty(days)) {
			isChange = true;
			mMenstrualDaysLayout.setValueView(days);
		}
	}

	@Override
	public void changeMenstrualCycle(String cycle) {
		if (!TextUtils.isEmpty(cycle)) {
			isChange = true;
			mMenstrualCycleLayout.setValueView(cycle);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the presenter whatever the request code, after the base class has
		// seen it.
		mPresenter.onActivityResult(requestCode, resultCode, data, SpaceActivity.this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUploadImageSuccessResult(NetworkEvent2 event) {
		Object o = event.getObj();
		// Only ImageInfo payloads are handled. The new avatar is stored on user, so a registration
		// sends it with the regist request, while in edit mode it counts as an unsaved change.
		if (o instanceof ImageInfo) {
			ImageInfo imageInfo = (ImageInfo) o;
			if (user != null) {
				user.imagePath = imageInfo.url;// 远程图片路径
				user.imageThumbnailPath = imageInfo.thumb;// 远程图片缩略图路径
				if (isRegist) { // 注册
					ImageLoaderUtil.displayImage(user.imageThumbnailPath, mUserIconImg);
				} else {// 修改
					isChange = true;
					ImageLoaderUtil.displayImage(user.imageThumbnailPath, mUserIconImg);
				}
			}
			// Progress is dismissed even when user is null.
			dismissProgress();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRegistUserResult(User user) {
		showToast(R.string.register_success);

		// Logs in with the userName and password held in this.user, the object that was
		// registered. Result 0 posts a NetworkEvent whose finish callback opens device selection
		// and closes this screen; any other result posts the code and finishes at once.
		new LoginAsyncTask(mContext, 0, this.user.userName, this.user.password, new LoginAsyncTask.LoginCompleteCallback() {
			@Override
			public void onPreLogin() {
				showProgress(false);
			}

			@Override
			public void onPostLogin(int result) {
				switch (result) {
				case 0:// 登录成功
					EventBus.getDefault().post(new NetworkEvent(SpaceActivity.this, result, new NetworkEvent.OnFinishedListener() {
						@Override
						public void onFinish() {
							dismissProgress();
							Intent it = new Intent(mContext, DeviceSelectActivity.class);
							startActivity(it);
							finish();
						}
					}));

					break;
				default:
					EventBus.getDefault().post(new NetworkEvent(SpaceActivity.this, result));
					finish();
					break;
				}
			}
		}).execute();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateUserResult(NetworkEvent3 event) {
		// On the matching code, the edited user is written to the local database, isChange is
		// cleared so no save prompt remains, and the screen closes.
		if (event.getCode() == CODE) {
			isChange = false;
			if (user != null) {
				BraceletSql.getInstance(mContext).updateUser(user);
			}
			dismissProgress();
			showToast(R.string.personInfo_uploadHeadSuccess);
			finish();
		}
	}
}
