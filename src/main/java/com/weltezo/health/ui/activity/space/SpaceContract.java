/*
 * Declares the three roles of the space screen and how they talk to each other. The presenter
 * opens dialogs and wheel pickers and reports each changed value to the view through the change
 * callbacks, as a display string. Network work for the head picture upload, registration and
 * profile update goes to the model. The presenter is bound to this Model and View through
 * BasePresenter's type parameters.
 */
package com.weltezo.health.ui.activity.space;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.UserRegist;

public interface SpaceContract {

    /**
     * Network operations. Each one takes the hosting activity so that its implementation can reach
     * resources and the request helper while it runs.
     */
    interface Model extends BaseModel {

        void uploadHeadPic(SimpleBaseActivity activity, String path);

        void registUser(SimpleBaseActivity activity, UserRegist userJson);

        void updateUser(SimpleBaseActivity mContext, User user);
    }

    /**
     * Callbacks that receive a user's newly picked value as a ready-to-show string, for example
     * "60.5" or "1990.05.12".
     */
    interface View extends BaseView {
        void changeRemarkName(String s);

        void changeSex(String s);

        void changeWeight(String s);

        void changeHeight(String s);

        void changeBirthday(String s);

        void changeMenstrualDays(String s);

        void changeMenstrualLastTime(String s);

        void changeMenstrualCycle(String s);
    }

    /**
     * Presenter for the screen, typed on this contract's Model and View so implementations reach
     * both through the inherited fields.
     */
    abstract  class Presenter extends BasePresenter<Model, View> {
        public abstract void showRemarkNameDialog();

        public abstract void setHeadPortrait(FragmentManager fragmentManager);

        public abstract void showPoputWheelSex(int sex, android.view.View view);


        public abstract void showPoputWheelWeight(int UNIT, String weight, android.view.View view);


        public abstract void showPoputWheelHeight(int UNIT, String height, android.view.View view);


        public abstract void showPoputWheelBirthday(String birthday, android.view.View rootView);


        public abstract void showPoputWheelMenstrualLastTime(String lastTime, android.view.View rootView);


        public abstract void showPoputWheelMenstrualDays(String days, android.view.View rootView);


        public abstract void showPoputWheelMenstrualCycle(String cycle, android.view.View rootView);


        public abstract void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

        public abstract void regist(User user);

        public abstract void updateUser(User user);
    }
}
