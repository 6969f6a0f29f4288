/*
 * Links the login screen, its data layer and its presenter: the view receives the chosen account,
 * the model runs password or third-party logins with a completion callback, and the presenter
 * holds the actions the screen triggers.
 */
package com.weltezo.health.ui.activity.login;

import android.content.Context;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.utils.LoginAsyncTask;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface LoginContract {

	interface View extends BaseView {

		/**
		 * Called once an account is picked, with its avatar URL, name, password and source.
		 */
		void onSelectedComplete(String headPortraitUrl, String accountName, String password, int source);
	}

	interface Model extends BaseModel {
		/**
		 * Each result, success or error code, comes back through loginCompleteCallback.
		 */
		void login(String account, String pwd, int source, SimpleBaseActivity context, LoginAsyncTask.LoginCompleteCallback loginCompleteCallback);

		/**
		 * map holds the profile fields returned by the third-party SDK for shareMedia.
		 */
		void thirdLogin(SimpleBaseActivity context, SHARE_MEDIA shareMedia, Map<String, String> map, LoginAsyncTask.LoginCompleteCallback loginCompleteCallback);
	}

	/**
	 * Abstract, so each concrete presenter must give both login overloads, the account popup and
	 * back handling.
	 */
	abstract class Presenter extends BasePresenter<Model, View> {

		public abstract void login(String account, String pwd);

		public abstract void login(SHARE_MEDIA platform);

		public abstract void showAccountPopupWindow(Context context, android.view.View anchorView, String accountName);

		public abstract void onBackPressed();

	}
}
