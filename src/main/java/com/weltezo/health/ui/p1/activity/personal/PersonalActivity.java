/*
 * Edits a user's profile: avatar, nickname, sex, birthday, car series and car model. The User
 * comes from the launch intent, initData copies it into the views and snapshots its toString, and
 * each row opens a dialog or a picker activity whose result lands back in a view or a field. A
 * cropped avatar is uploaded at once through the presenter and comes back as a NetworkEvent2,
 * while other edits stay local until back is pressed. saveUserInfo then writes the views into the
 * User and asks the presenter to save only when its text differs from the snapshot; the
 * NetworkEvent3 reply stores the user locally and closes the screen.
 */
package com.weltezo.health.ui.p1.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.data.User;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.ImageInfo;
import com.weltezo.health.ui.p1.activity.NickNameEditActivity;
import com.weltezo.health.ui.p1.activity.ResetPasswordActivity;
import com.weltezo.health.ui.p1.activity.car.CarChooseActivity;
import com.weltezo.health.utils.DateUtil;
import com.weltezo.health.utils.DialogUtil;
import com.weltezo.health.utils.ImageLoaderUtil;
import com.weltezo.health.utils.PicCrop;
import com.weltezo.health.utils.ShareHelper;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.utils.enentbus.NetworkEvent3;
import com.weltezo.health.widget.CircleImageView;
import com.weltezo.health.widget.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends BaseActivity<PersonalModel, PersonalPresenter> implements PersonalContract.View {

    public static final String USER = "user";

    @Override
    public boolean getShowStatusBar() {
        // Side effect: tints the window's status bar with the theme colour each time this is
        // called.
        StatusBarCompat.setWhiteStatusBarForWindow(this, ContextCompat.getColor(this, R.color.air_purifier_theme));
        return false;
    }

    private RelativeLayout layoutBack;
    //    用户头像
    private RelativeLayout layoutUserPhoto;
    private CircleImageView userPhoto;
    private RelativeLayout layoutUserNickName;
    private TextView userNickName;
    private RelativeLayout layoutUserSex;
    private TextView userSex;
    private RelativeLayout layoutUserBirthday;
    private TextView userBirthday;
    private RelativeLayout layoutUserCarBand;
    private TextView userCarBand;
    private RelativeLayout layoutUserCarModel;
    private TextView userCarModel;
    private RelativeLayout layoutUserPassword;

    /**
     * Profile passed in under USER; may be null, in which case the views keep their defaults and
     * going back just closes the screen.
     */
    private User user;
    /**
     * Id handed to CarChooseActivity for the model list. It starts as the user's carSeriesId when
     * a series name exists and is replaced by the third part of a series selection; while it is
     * empty, the model row only shows a tip.
     */
    private String detailId;
    /**
     * Series id picked in this session; null until a series is chosen, so until then the user's
     * stored id counts as the previous one.
     */
    private String carSeriesId;
    private String carSeriesNam;
    /**
     * Null until a model is picked or a series change clears it to an empty string; a non-null
     * value lets saveUserInfo write even an empty model text.
     */
    private String carType;
    /**
     * Snapshot of user.toString() taken in initData before any edit, compared with the edited user
     * in saveUserInfo to skip the save when nothing changed.
     */
    private String userStr;

    @Override
    protected int getResId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void preInit() {
        user = getIntent().getParcelableExtra(USER);
    }

    @Override
    protected void initView() {
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        layoutUserPhoto = (RelativeLayout) findViewById(R.id.layout_user_photo);
        userPhoto = (CircleImageView) findViewById(R.id.user_photo);
        layoutUserNickName = (RelativeLayout) findViewById(R.id.layout_user_nick_name);
        userNickName = (TextView) findViewById(R.id.user_nick_name);
        layoutUserSex = (RelativeLayout) findViewById(R.id.layout_user_sex);
        userSex = (TextView) findViewById(R.id.user_sex);
        layoutUserBirthday = (RelativeLayout) findViewById(R.id.layout_user_birthday);
        userBirthday = (TextView) findViewById(R.id.user_birthday);
        layoutUserCarBand = (RelativeLayout) findViewById(R.id.layout_user_car_band);
        userCarBand = (TextView) findViewById(R.id.user_car_band);
        layoutUserCarModel = (RelativeLayout) findViewById(R.id.layout_user_car_model);
        userCarModel = (TextView) findViewById(R.id.user_car_model);
        layoutUserPassword = (RelativeLayout) findViewById(R.id.layout_user_password);

        // Defaults for when no user is passed or the user has no birthday; yyyy.MM.dd is the
        // display format that the birthday dialog code converts from and back to.
        userBirthday.setText(DateUtil.getNowTime("yyyy.MM.dd"));
        userSex.setText(getString(R.string.male));
    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        layoutUserPhoto.setOnClickListener(this);
        layoutUserNickName.setOnClickListener(this);
        layoutUserSex.setOnClickListener(this);
        layoutUserBirthday.setOnClickListener(this);
        layoutUserCarBand.setOnClickListener(this);
        layoutUserCarModel.setOnClickListener(this);
        layoutUserPassword.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (null != user) {

            userStr = user.toString();

            if (!TextUtils.isEmpty(user.imageThumbnailPath)) {
                ImageLoaderUtil.displayImage(user.imageThumbnailPath, userPhoto);
            }

            if (!TextUtils.isEmpty(user.nickName)) {
                userNickName.setText(user.nickName);
            }

            // A sex of 0 shows female and every other value male, matching saveUserInfo, which
            // stores 1 for male and 0 otherwise.
            if (user.sex == 0) {
                userSex.setText(getString(R.string.female));
            } else {
                userSex.setText(getString(R.string.male));
            }

            if (!TextUtils.isEmpty(user.birthday)) {
                userBirthday.setText(user.birthday);
            }

            if (!TextUtils.isEmpty(user.carSeriesName)) {
                userCarBand.setText(user.carSeriesName);
                // The series id also seeds detailId, so the model row can open without first
                // picking a series.
                detailId = user.carSeriesId;
            }

            if (!TextUtils.isEmpty(user.carType)) {
                userCarModel.setText(user.carType);
            }
        }
    }


    //    上传后的头像图片地址
    private String imagePathThumbUrl;
    /**
     * Both URLs stay null until an avatar upload succeeds; saveUserInfo copies them into the user
     * only when non-empty.
     */
    private String imagePathUrl;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {

            case R.id.layout_back:
                // Routing through onBackPressed means the header button and the system back key
                // both end in saveUserInfo.
                onBackPressed();
                break;

            case R.id.layout_user_photo:
                // Confirm picks from the gallery and cancel takes a camera picture; either crop
                // returns through PicCrop.onActivityResult at the end of onActivityResult.
                DialogUtil.showAvatarSelectDialog(this, new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm(Object object) {
                        PicCrop.cropFromGallery(PersonalActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        PicCrop.cropFromCamera(PersonalActivity.this);
                    }
                });
                break;

            case R.id.layout_user_nick_name:
                // 昵称编辑
                intent = new Intent(this, NickNameEditActivity.class);
                intent.putExtra("edit_title", getString(R.string.air_purifiler_user_nick_name));
                // Request code 100 is matched in onActivityResult, which reads the new name from
                // the edit_content extra.
                startActivityForResult(intent, 100);
                break;

            case R.id.layout_user_sex:

                // 设置性别
                String sexStr = userSex.getText().toString().trim();
                // Preselection for the dialog: 0 when the text is the male string or empty, 1 for
                // any other text.
                int sexIndex = 0;
                if (!TextUtils.isEmpty(sexStr)) {
                    if (sexStr.equals(getString(R.string.male))) {
                        sexIndex = 0;
                    } else {
                        sexIndex = 1;
                    }
                }

                DialogUtil.showSexSelectDialog(this, sexIndex, new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm(Object object) {
                        String sexStr = (String) object;
                        // Only the view changes here; saveUserInfo later turns the text back into
                        // a number by comparing it with the male string.
                        userSex.setText(sexStr);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            case R.id.layout_user_birthday:

                // 设置生日
                String birthdayStr = userBirthday.getText().toString().trim();
                if (!TextUtils.isEmpty(birthdayStr)) {
                    // The view holds yyyy.MM.dd but the dialog works with yyyy-MM-dd, so
                    // 1990.05.01 goes in as 1990-05-01 and the chosen date is converted back in
                    // onConfirm.
                    birthdayStr = DateUtil.changeTime2("yyyy.MM.dd", "yyyy-MM-dd", birthdayStr);
                }

                DialogUtil.showBirthdaySelectDialog(this, birthdayStr, new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm(Object object) {
                        String selectDate = (String) object;
                        if (!TextUtils.isEmpty(selectDate)) {
                            selectDate = DateUtil.changeTime2("yyyy-MM-dd", "yyyy.MM.dd", selectDate);
                            userBirthday.setText(selectDate);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;

            case R.id.layout_user_car_band:

                intent = new Intent(this, CarChooseActivity.class);
                intent.putExtra(CarChooseActivity.TITLE, getString(R.string.air_purifiler_user_car_band));
                // Request 111 returns text of the form seriesId@name@detailId, split apart in
                // onActivityResult.
                startActivityForResult(intent, 111);
                break;

            case R.id.layout_user_car_model:

                // The model list needs the series' detailId, so without one the row only shows a
                // tip and opens nothing.
                if (TextUtils.isEmpty(detailId)) {
                    showToast(getString(R.string.air_purifiler_user_car_model_tip));
                    break;
                }

                intent = new Intent(this, CarChooseActivity.class);
                intent.putExtra(CarChooseActivity.TITLE, getString(R.string.air_purifiler_user_car_model));
                intent.putExtra(CarChooseActivity.DETAIL_ID, detailId);
                // Request 112 returns the chosen model text directly.
                startActivityForResult(intent, 112);
                break;

            case R.id.layout_user_password:
                intent = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request-code branches need result data; with a null intent they are skipped, but the
        // crop handling below still runs.
        if (null != data) {
            if (requestCode == 100) {
                // 设置昵称
                String nikeName = data.getStringExtra("edit_content");
                if (!TextUtils.isEmpty(nikeName)) {
                    userNickName.setText(nikeName);
                }
            } else if (requestCode == 111) {
                // 车系汽车
                String selectContent = data.getStringExtra(CarChooseActivity.SELECT_CONTENT);
                if (!TextUtils.isEmpty(selectContent) && selectContent.contains("@")) {
                    // Example: "12@Series@34" gives index1 2 and index2 9, so the series id is
                    // "12", the name "Series" and the new detailId "34".
                    int index1 = selectContent.indexOf("@");
                    int index2 = selectContent.lastIndexOf("@");

                    // The previous series is the one picked earlier in this session or, if none,
                    // the user's stored id.
                    String prevSeriesId = TextUtils.isEmpty(carSeriesId) && null != user ? user.carSeriesId : carSeriesId;
                    carSeriesId = selectContent.substring(0, index1);
                    carSeriesNam = selectContent.substring(index1 + 1, index2);
                    String detailId_temp = selectContent.substring(index2 + 1, selectContent.length());
                    // Only when a detailId was already set and the series id changed are the model
                    // view and carType cleared, since the old model belongs to the other series;
                    // picking the same series again keeps it.
                    if (!TextUtils.isEmpty(detailId) && !TextUtils.equals(prevSeriesId, carSeriesId)) {
                        userCarModel.setText("");
                        carType = "";
                    }
                    // Assigned after the check above, which has to read the old detailId.
                    detailId = detailId_temp;

                    ShowLog.i("carSeriesId : " + carSeriesId + "   carSeriesNam  : " + carSeriesNam + "   detailId  : " + detailId);
                    userCarBand.setText(carSeriesNam);
                }
            } else if (requestCode == 112) {
                // 汽车型号
                String selectContent = data.getStringExtra(CarChooseActivity.SELECT_CONTENT);
                if (!TextUtils.isEmpty(selectContent)) {
                    carType = selectContent;
                    ShowLog.i("carType : " + carType);
                    userCarModel.setText(carType);
                }
            }

        }

        // 头像获取
        PicCrop.onActivityResult(requestCode, resultCode, data, PersonalActivity.this, new PicCrop.CropHandler() {

            // PicCrop.onActivityResult runs for every result, whatever the request code or data,
            // and decides itself whether it is a crop. A finished crop URI is turned into a file
            // path and uploaded at once, and the reply arrives in onEventReponse.
            @Override
            public void handleCropResult(Uri uri, int code) {
                String path = ShareHelper.getInstance().getPath(mContext, uri);
                ShowLog.i("头像路径 -------------------- > " + path);
                mPresenter.onUploadPhoto(path);
            }

            @Override
            public void handleCropError(Intent result) {
                PersonalActivity.this.showToast(R.string.personInfo_uploadHeadFail);
            }
        });

    }

    // 头像上传完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReponse(NetworkEvent2 event) {
        // The presenter showed progress before the upload; it is hidden on every reply, but only
        // code 0 with an ImageInfo payload updates the avatar.
        dismissProgress();
        if (null != event && event.getCode() == 0) {
            Object object = event.getObj();
            if (object instanceof ImageInfo) {
                ImageInfo imageInfo = (ImageInfo) object;
                String imgUrl = imageInfo.thumb;
                // Both URLs are kept for saveUserInfo; only the thumbnail is displayed.
                imagePathThumbUrl = imageInfo.thumb;
                imagePathUrl = imageInfo.url;
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoaderUtil.displayImage(imgUrl, userPhoto);
                }
            }
        }
    }

    /**
     * 保存用户数据
     */
    private void saveUserInfo() {

        // 个人资料修改
        if (null == user) {
            // Without a user there is nothing to save, so back simply closes.
            finish();
            return;
        }

        // Uploaded URLs are applied before the toString comparison below.
        if (!TextUtils.isEmpty(imagePathThumbUrl)) {
            user.imageThumbnailPath = imagePathThumbUrl;
        }

        if (!TextUtils.isEmpty(imagePathUrl)) {
            user.imagePath = imagePathUrl;
        }

        // A nickname is required. If it is empty, show a toast and stay on the page without saving
        // anything. Other fields overwrite the user only when non-empty, so a cleared view keeps
        // the old value, except a car model cleared by a series change.
        String nickNameStr = userNickName.getText().toString().trim();

        if (!TextUtils.isEmpty(nickNameStr)) {
            user.nickName = nickNameStr;
            // 设置性别
            int sex = 0;
            String sexStr = userSex.getText().toString().trim();
            // Male maps to 1 and also resets the menstrual fields to empty and zero; any other
            // text, female included, maps to 0 and leaves them as they are.
            if (sexStr.equals(getString(R.string.male))) {
                sex = 1;
                user.menstrualLastTime = "";
                user.menstrualDays = 0;
                user.menstrualCycle = 0;
            }
            user.sex = sex;

            String birthdayStr = userBirthday.getText().toString().trim();
            if (!TextUtils.isEmpty(birthdayStr)) {
                user.birthday = birthdayStr;
            }

            String carSeriesNameStr = userCarBand.getText().toString().trim();
            if (!TextUtils.isEmpty(carSeriesNameStr)) {
                user.carSeriesName = carSeriesNameStr;
            }

            if (!TextUtils.isEmpty(carSeriesId)) {
                user.carSeriesId = carSeriesId;
            }

            String carTypeStr = userCarModel.getText().toString().trim();
            if (!TextUtils.isEmpty(carTypeStr) || null != carType) {
                user.carType = carTypeStr;
            }

            String modifyUserStr = user.toString();

            System.out.println(userStr);
            System.out.println(modifyUserStr);

            // The user is edited in place, so equal text means nothing changed and the screen
            // closes without a request. Otherwise it stays open until onSaveResponse, or after the
            // presenter's no-network toast.
            if (modifyUserStr.equals(userStr)) {
                finish();
            } else {
                mPresenter.onSaveInfo(user);
            }
        } else {
            showToast(getString(R.string.input_your_remark_name));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveResponse(NetworkEvent3 event) {
        dismissProgress();
        // 1245 is the code PersonalModel.onSaveInfo posts after the server accepts the update; its
        // failures go out as NetworkEvent instead, so this branch is the success path.
        if (event.getCode() == 1245) {
            // The edited user is written to the local database before closing.
            if (null != user) {
                // 更新用户
                BraceletSql.getInstance(mContext).updateUser(user);
            }
            showToast(R.string.air_purifiler_user_info_modify_success);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly: saveUserInfo finishes, starts a save, or stays on the page
        // when the nickname is empty.
        saveUserInfo();
    }
}
