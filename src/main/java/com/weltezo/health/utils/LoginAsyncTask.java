/*
 * Runs a login off the main thread, either by account name and password or by a third-party user.
 * CommonMethod.isThirdLogin on the source chooses which request is sent. doInBackground sends the
 * request through BraceletHelper and parses the reply. On code 0 it stores the session, account id
 * and wallet address, replaces the saved user and fetches user settings. onPostExecute then starts
 * NetIntentService for LOGIN, but only when the result is exactly 0. The callback gets onPreLogin
 * before the work and onPostLogin with the result afterwards.
 */
package com.weltezo.health.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.ThirdLoginUser;
import com.weltezo.health.entity.UserLogin;
import com.weltezo.health.entity.UserLoginReturn;
import com.weltezo.health.entity.json.ReturnDataJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.service.NetIntentService;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginAsyncTask extends AsyncTask<Void, Void, Integer> {

	private Context mContext;

	private String mPassword;

	private String mAccountName;

	private int mSource;

	private ThirdLoginUser mThirdLoginUser;

	private LoginCompleteCallback loginCompleteCallback;

	/**
	 * The password constructor leaves mThirdLoginUser null. Its source must therefore be one that
	 * isThirdLogin rejects, because doInBackground picks the request by source alone.
	 */
	public LoginAsyncTask(Context context, int source, String accountName,
			String password, LoginCompleteCallback loginCompleteCallback) {
		mContext = context;
		mAccountName = accountName;
		mPassword = password;
		mSource = source;
		this.loginCompleteCallback = loginCompleteCallback;
	}

	/**
	 * thirdLoginUser is dereferenced here, so it must be non-null. mPassword stays null, and
	 * replaceUserInfo stores that null as the user's password.
	 */
	public LoginAsyncTask(Context context, ThirdLoginUser thirdLoginUser,
			LoginCompleteCallback loginCompleteCallback) {
		mContext = context;
		mThirdLoginUser = thirdLoginUser;
		mSource = mThirdLoginUser.source;
		this.loginCompleteCallback = loginCompleteCallback;
	}

	@Override
	protected void onPreExecute() {
		if (loginCompleteCallback != null) {
			loginCompleteCallback.onPreLogin();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// -100 stays the result when the reply is empty. It is also set back when any exception is
		// thrown, for example while parsing or saving.
		int result = -100;
		try {
			String content;
			if (CommonMethod.isThirdLogin(mSource)) {
				content = BraceletHelper.getInstance().thirdLoginUser(mContext,
						mThirdLoginUser);
			} else {
				UserLogin userLogin = new UserLogin(mAccountName, mPassword);
				content = BraceletHelper.getInstance().loginUser(mContext,
						userLogin);
			}

			if (!TextUtils.isEmpty(content)) {
				ReturnDataJson<UserLoginReturn> returnData = ReturnDataJson
						.fromJson(content, UserLoginReturn.class);
				result = returnData.code;

				// Session, account and wallet data and the local user record are written only for
				// server code 0. Any other code is just passed through as the result.
				if (returnData.code == 0) {
					AccountManagerUtil
							.saveCurSessionID(returnData.data.userExt.sessionId);
					AccountManagerUtil.saveCurAccountId(returnData.data.userId);
					// 设置钱包地址
					AccountManagerUtil.saveCoinAddr(returnData.data.walletAddr);

					replaceUserInfo(returnData.data);

					UserSetUtil.getUserSet(mContext);

				}

				// Example: code 0 with isNewUser 1 gives result 1. onPostExecute then skips the
				// service start and analytics sign-in, and only the callback sees 1.
				if (result == 0 && returnData.data.isNewUser == 1) {
					result = 1;
				}
			}
		} catch (Exception e) {
			result = -100;
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0) {
			Intent it = new Intent(mContext, NetIntentService.class);
			Bundle mbundle = new Bundle();
			mbundle.putInt(NetIntentService.TAG, NetIntentService.LOGIN);
			it.putExtras(mbundle);
			mContext.startService(it);
			AppConstants.isLoginOverdue = false;

			// Reports the sign-in to analytics under the current account id, only when
			// isCountAccount is set.
			if (AppConstants.isCountAccount) {
				MobclickAgent.onProfileSignIn(String.valueOf(AccountManagerUtil
						.getCurAccountId()));
			}
		}
		if (loginCompleteCallback != null) {
			loginCompleteCallback.onPostLogin(result);
		}
	}

	public interface LoginCompleteCallback {
		void onPreLogin();

		void onPostLogin(int result);
	}

	/**
	 * Builds a User from the reply plus this task's source and password. The old local data is
	 * removed before the new user is saved.
	 */
	private void replaceUserInfo(UserLoginReturn mUserLoginReturn) {
		User mUser = new User();
		mUser.source = mSource;
		mUser.platfromType = mUserLoginReturn.platfromType;
		mUser.sessionId = mUserLoginReturn.userExt.sessionId;
		mUser.userId = mUserLoginReturn.userId;
		mUser.nickName = mUserLoginReturn.nickName;
		mUser.userName = mUserLoginReturn.userName;
		mUser.password = mPassword;
		mUser.sex = mUserLoginReturn.sex;
		mUser.age = mUserLoginReturn.age;
		// Converts the birthday separator, so "1990-05-12" becomes "1990.05.12". An empty birthday
		// falls back to today's date in yyyy.MM.dd.
		mUser.birthday = !TextUtils.isEmpty(mUserLoginReturn.birthday) ? mUserLoginReturn.birthday
				.replace("-", ".") : DateUtil.getNowTime("yyyy.MM.dd");

		mUser.weight = mUserLoginReturn.weight;
		mUser.height = mUserLoginReturn.height;
		mUser.imagePath = mUserLoginReturn.imagePathUrl;
		mUser.imageThumbnailPath = mUserLoginReturn.imagePathThumbUrl;
		mUser.lastProofTime = mUserLoginReturn.userExt.lastProofTime;
		mUser.devices = mUserLoginReturn.userDevices;
		// 设置联系方式
		if (CommonMethod.isThirdLogin(mSource)) {
			mUser.mobile = mUserLoginReturn.mobile;
			mUser.email = mUserLoginReturn.email;
		} else {
			// For a password login the contact is inferred from the user name: it becomes the
			// email if it passes checkEmail, otherwise the mobile if it passes the phone check,
			// otherwise neither.
			if (CommonMethod.checkEmail(mUser.userName))
				mUser.email = mUser.userName;
			else if (CommonMethod.isMobileNO2Contact(mUser.userName))
				mUser.mobile = mUser.userName;
		}

		// Same dash-to-dot conversion as the birthday, but an empty value stays "" instead of a
		// default.
		mUser.menstrualLastTime = !TextUtils.isEmpty(mUserLoginReturn.lastMenstruationDate) ? mUserLoginReturn.lastMenstruationDate
				.replace("-", ".") : "";
		mUser.menstrualCycle = mUserLoginReturn.menstruationCycle;
		mUser.menstrualDays = mUserLoginReturn.menstruationDays;

		// 推荐码
		mUser.recommendedCode = mUserLoginReturn.recommendationCode;
		mUser.carSeriesId = String.valueOf(mUserLoginReturn.carSeriesId);
		mUser.carSeriesName = mUserLoginReturn.carSeriesName;
		mUser.carType = mUserLoginReturn.carType;

		// British-unit copies are computed from the metric height and weight just set from the
		// reply, so they must come after those assignments.
		mUser.height_e = CommonMethod.transferMetricToBritish(1, mUser.height);
		mUser.weight_e = CommonMethod.transferMetricToBritish(3, mUser.weight);

		BraceletSql.getInstance(mContext).loginOut(); // 删除旧数据
		ShowLog.i("LoginAsyncTask", "登录保存 : " + mUser.toString());
		BraceletSql.getInstance(mContext).saveUser(mUser);
	}
}
