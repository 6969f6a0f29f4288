/*
 * Drives the space screen's editing UI and forwards saves to the model. Most fields are edited in
 * a bottom popup wheel. The current value arrives as a string, is split and offset into wheel
 * indices, and each choice is compared back to that original string. The view's change callback
 * fires only when the value differs, and dates must also pass a check against the current time. A
 * head portrait change goes through three steps: setHeadPortrait shows the picker dialog, the
 * activity passes its result to onActivityResult, and a successful crop starts the upload. Results
 * of uploads, registration and updates come back as EventBus events posted by the model, not
 * through this class.
 */
package com.weltezo.health.ui.activity.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.weltezo.health.R;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.data.User;
import com.weltezo.health.entity.UserRegist;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.PicCrop;
import com.weltezo.health.utils.ShareHelper;
import com.weltezo.health.utils.SignatureTool;
import com.weltezo.health.utils.TextUtil;
import com.weltezo.health.widget.SetHeadPortraitDialog;
import com.weltezo.health.widget.wheel.PopupWindow4Wheel;

import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SpacePresenter extends SpaceContract.Presenter {
    /**
     * Created on first use and kept, so onActivityResult can dismiss the same instance the user
     * picked from.
     */
    private SetHeadPortraitDialog setHeadPortraitDialog;
    /**
     * Overwritten on each showRemarkNameDialog call, so the click listeners read the field of the
     * most recently inflated layout.
     */
    private EditText remarkEt;

    @Override
    public void showRemarkNameDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_input_layout, null);
        build.setView(layout);
        final Dialog dialog = build.create();
        remarkEt = (EditText) layout.findViewById(R.id.input_et);
        final Button negativeButton = (Button) layout.findViewById(R.id.cancel);
        final Button positiveeButton = (Button) layout.findViewById(R.id.ok);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.default_popwindow_anim_style; //设置窗口弹出动画
        }

        // Back presses and outside taps are disabled, so the two buttons are the only ways to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextUtil.hideSoftInputFromWindow(mContext, remarkEt);
                dialog.dismiss();

            }
        });
        positiveeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissal while the EditText is still attached.
                // The trimmed text is delivered even when empty.
                TextUtil.hideSoftInputFromWindow(mContext, remarkEt);
                dialog.dismiss();
                mView.changeRemarkName(remarkEt.getText().toString().trim());
            }
        });

    }

    @Override
    public void setHeadPortrait(FragmentManager fragmentManager) {
        if (setHeadPortraitDialog == null) {
            setHeadPortraitDialog = new SetHeadPortraitDialog();
        }
        setHeadPortraitDialog.show(fragmentManager, "SetHeadPortraitDialog");
    }

    @Override
    public void showPoputWheelSex(final int sex, View view) {
        PopupWindow sexPopup = PopupWindow4Wheel.createPoputWheelSex(mContext, sex, new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                // The wheel index is compared with the incoming sex code, so the code must equal
                // the option's position. The view receives the option's text, not the index.
                if (sex != oneIndex) {
                    mView.changeSex(oneValue);
                }
            }

            @Override
            public void cancel() {
            }
        });
        sexPopup.showAtLocation(view, Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void showPoputWheelWeight(final int UNIT, final String weight, View view) {//选择体重
        // The weight must contain a dot with digits on both sides. For example, "60" has no second
        // part and throws at weightStr[1].
        String[] weightStr = weight.split("\\.");
        int intWeight = Integer.parseInt(weightStr[0]);
        int decWeight = Integer.parseInt(weightStr[1]);

        int minWeight = 0;
        int maxWeight = 0;
        // The integer part becomes a zero-based wheel index by subtracting the unit's minimum.
        // With UNIT 0 the range is 5–200, so "60.5" gives index 55 and decimal 5. With UNIT 1 the
        // range is 11–440. Any other UNIT leaves both bounds at 0 and the index unshifted.
        switch (UNIT) {
            case 0: {
                minWeight = 5;
                maxWeight = 200;
                intWeight -= minWeight;
            }
            break;
            case 1: {
                minWeight = 11;
                maxWeight = 440;
                intWeight -= minWeight;
            }
            break;
        }

        PopupWindow weightPopup = PopupWindow4Wheel.createPopupWheelWeight(mContext, intWeight, decWeight, minWeight, maxWeight, new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                // The two wheel texts are joined and compared as strings with the original. A
                // reformatted but equal value, such as "60.50" against "60.5", counts as a change.
                String change = oneValue + twoValue;
                if (!weight.equals(change)) {
                    mView.changeWeight(change);
                }
            }

            @Override
            public void cancel() {
            }
        });
        weightPopup.showAtLocation(view, Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void showPoputWheelHeight(final int UNIT, final String height, View view) {//选择身高
        String[] heightStr = height.split("\\.");
        int intHeight = Integer.parseInt(heightStr[0]);
        // A decimal of -1 is passed when UNIT is 0, which has no second wheel. Only UNIT 1 parses
        // a fractional part, so in that unit the height must contain a dot.
        int decHeight = -1;
        int minHeight = 0;
        int maxHeight = 0;
        switch (UNIT) {
            case 0: {
                // For UNIT 0, "170" yields index 170 - 50 = 120 within the 50–220 range. For UNIT
                // 1, "5.8" yields index 4 and decimal 8 within the 1–7 range.
                minHeight = 50;
                maxHeight = 220;
                intHeight -= minHeight;
            }
            break;
            case 1: {
                minHeight = 1;
                maxHeight = 7;
                intHeight -= minHeight;
                decHeight = Integer.parseInt(heightStr[1]);
            }
            break;

        }

        PopupWindow heightPopup = PopupWindow4Wheel.createPopupWheelHeight(mContext, intHeight, decHeight, minHeight, maxHeight, new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                // The second wheel's value may be null when no decimal wheel was shown, so it is
                // treated as empty before comparing.
                String change = oneValue + (twoValue == null ? "" : twoValue);
                if (!height.equals(change)) {
                    mView.changeHeight(change);
                }
            }

            @Override
            public void cancel() {
            }
        });

        heightPopup.showAtLocation(view, Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void showPoputWheelBirthday(final String birthday, View rootView) {//选择生日
        // The birthday must be "yyyy.MM.dd" with dots. Fewer than three parts, or non-numeric
        // ones, throw before any popup is shown.
        String[] dates = birthday.split("\\.");
        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);
        int day = Integer.valueOf(dates[2]);
        PopupWindow popupWindow = PopupWindow4Wheel.createPopupWheelYearMonthDayForBrithday(mContext, year, month, day, new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                // The choice is rebuilt in the same dotted format so it can be compared with the
                // original string and parsed with the "yyyy.MM.dd" pattern.
                String change = oneValue + "." + twoValue + "." + threeValue;
                if (!birthday.equals(change)) {
                    // The choice is accepted only when compareDate of now against the picked date
                    // returns 1. Any other result leaves the value unchanged and shows
                    // select_date_note.
                    if (DateUtil.compareDate(new Date(), DateUtil.convertStringToDate(
                            "yyyy.MM.dd", change)) == 1) {
                        mView.changeBirthday(change);
                    } else {
                        mView.showToast(R.string.select_date_note);
                    }
                }
            }

            @Override
            public void cancel() {
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void showPoputWheelMenstrualLastTime(final String lastTime, View rootView) {//选择末次生理期
        String[] dates = lastTime.split("\\.");
        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);
        int day = Integer.valueOf(dates[2]);
        // Reuses the birthday year-month-day picker, with the same dotted input format and the
        // same check against the current date.
        PopupWindow popupWindow = PopupWindow4Wheel.createPopupWheelYearMonthDayForBrithday(mContext, year, month, day, new PopupWindow4Wheel.PopupWheelLinster() {
            @Override
            public void choice(int oneIndex, String oneValue, int twoIndex, String twoValue, int threeIndex, String threeValue) {
                String change = oneValue + "." + twoValue + "." + threeValue;
                if (!lastTime.equals(change)) {
                    if (DateUtil.compareDate(new Date(), DateUtil.convertStringToDate(
                            "yyyy.MM.dd", change)) == 1) {
                        mView.changeMenstrualLastTime(change);
                    } else {
                        mView.showToast(R.string.select_date_note);
                    }
                }
            }

            @Override
            public void cancel() {
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void showPoputWheelMenstrualDays(final String days, View rootView) {//选择生理期天数
        // The starting index is the day count minus 2, so "5" becomes 3. A non-numeric days string
        // throws NumberFormatException here.
        PopupWindow popupWindow = PopupWindow4Wheel.createPopupWheel2To12(mContext, Integer.parseInt(days) - 2, 1,
                new PopupWindow4Wheel.PopupWheelLinster() {
                    @Override
                    public void choice(int oneIndex, String oneValue,
                                       int twoIndex, String twoValue, int threeIndex, String threeValue) {
                        if (!days.equals(oneValue)) {
                            mView.changeMenstrualDays(oneValue);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void showPoputWheelMenstrualCycle(final String cycle, View rootView) {//选择生理周期
        // The starting index is the cycle length minus 15, so "28" becomes 13. The comparison
        // below is again by string.
        PopupWindow popupWindow = PopupWindow4Wheel.createPopupWheel15To60(mContext, Integer.parseInt(cycle) - 15, 1,
                new PopupWindow4Wheel.PopupWheelLinster() {
                    @Override
                    public void choice(int oneIndex, String oneValue,
                                       int twoIndex, String twoValue, int threeIndex, String threeValue) {
                        if (!cycle.equals(oneValue)) {
                            mView.changeMenstrualCycle(oneValue);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // PicCrop decides, from the request and result codes, whether this result belongs to a
        // crop and which handler method runs.
        PicCrop.onActivityResult(requestCode, resultCode, data, activity, new PicCrop.CropHandler() {
            @Override
            public void handleCropResult(Uri uri, int tag) {
                // The head portrait dialog may never have been opened in this presenter instance,
                // hence the null checks in both branches.
                if (setHeadPortraitDialog != null) {
                    setHeadPortraitDialog.dismiss();
                }
                mView.showProgress(false);
                // The content URI is turned into a file path because the upload thread decodes the
                // image from a path.
                String path = ShareHelper.getInstance().getPath(mContext, uri);
                mModel.uploadHeadPic(mContext, path);
            }

            @Override
            public void handleCropError(Intent data) {
                if (setHeadPortraitDialog != null) {
                    setHeadPortraitDialog.dismiss();
                }
                mView.showToast(R.string.personInfo_uploadHeadFail);
            }
        });

    }

    @Override
    public void regist(User user) {
        // Progress is shown before the work starts. Only the hashing failure below dismisses it
        // here, so later outcomes arrive as events from the model.
        mView.showProgress(false);
        try {
            UserRegist userJson = new UserRegist();
            userJson.userName = user.userName;
            // The password is sent as an MD5 digest. If the algorithm is unavailable, the catch
            // below aborts the registration before any request is made.
            userJson.password = SignatureTool.signByMD5(user.password);
            userJson.nickName = user.nickName;
            userJson.age = user.age;
            userJson.sex = user.sex;
            userJson.height = user.height;
            userJson.weight = user.weight;
            userJson.imagePathUrl = user.imagePath;
            userJson.imagePathThumbUrl = user.imageThumbnailPath;
            userJson.lastMenstruationDate = user.menstrualLastTime;
            userJson.menstruationCycle = user.menstrualCycle;
            userJson.menstruationDays = user.menstrualDays;
            userJson.refereeCode = user.invitationCode;
            // Dots become dashes for the server, so "1990.05.12" is sent as "1990-05-12". A null
            // birthday is sent as an empty string.
            userJson.birthday = user.birthday != null ? user.birthday.replace(".", "-") : "";
            mModel.registUser(mContext, userJson);
        } catch (NoSuchAlgorithmException e) {
            mView.dismissProgress();
            mView.showToast(R.string.register_failure);
          e.printStackTrace();
        }
    }

    @Override
    public void updateUser(User user) {
        // No local validation runs. The User is handed to the model as is, and the model converts
        // it and posts the outcome on the EventBus.
        mView.showProgress(false);
        mModel.updateUser(mContext, user);
    }


}
