/*
 * Shows a bottom share sheet, or shares straight to one platform, through the social share SDK.
 * Constructors check the network and, for the URL variants, that the URL is non-empty; they then
 * either inflate the sheet and wire its clicks or call shareTo directly. shareTo closes the sheet
 * and takes a screenshot. A worker thread then prepares a compressed image when there is no URL
 * and posts the platform code to a WeakHandler, which runs the matching shareTo method on the
 * thread that created it. Each of those methods builds a ShareAction with the share text and
 * either the screenshot image or a web card from initWeb. mShareText and mUMImage are written on
 * the worker thread and read later by the handler.
 */
package com.weltezo.health.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.constants.AppConstants;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.ScreenShotUtil;
import com.weltezo.health.utils.WeakHandler;
import com.weltezo.health.widget.SimpleToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;

public class ShareUtils implements View.OnClickListener,UMShareListener {
    /**
     * Platform codes double as Message.what values for the handler, so SHARE_FAILED must stay
     * distinct from all of them.
     */
    public static final int WECHAT = 100;
    public static final int WECHATMOMENTS = 101;
    public static final int SINAWEIBO = 102;
    public static final int QQ = 103;
    public static final int QQZONE = 104;
    public static final int FACEBOOK=106;
    public static final int TWITTER=107;
    private static final int SHARE_FAILED=105;

    /**
     * An empty or null URL selects screenshot mode in every share method; a non-empty URL selects
     * a web card built from it.
     */
    private String mShareUrl;
    private String mTitleText;
    private String mShareText;
    private SimpleBaseActivity mActivity;
    private UMImage mUMImage;

    private PopupWindow popupWindow;
    private TextView cancelTv;
    private LinearLayout wechat;
    private LinearLayout wechatMoments;
    private LinearLayout sinaWeibo;
    private LinearLayout qq;
    private LinearLayout qqZone;
    private LinearLayout facebook;
    private LinearLayout twitter;

    /**
     * Created when the object is constructed, so the share calls it dispatches run on the
     * constructing thread's looper rather than on the worker thread.
     */
    private WeakHandler handle = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WECHAT:
                    shareToWechat();
                    break;
                case WECHATMOMENTS:
                    shareToWechatCircle();
                    break;
                case SINAWEIBO:
                    shareToSina();
                    break;
                case QQ:
                    shareToQQ();
                    break;
                case QQZONE:
                    shareToQZone();
                    break;
                case FACEBOOK:
                    shareToFacebook();
                    break;
                case TWITTER:
                    shareToTwitter();
                    break;
                case SHARE_FAILED:
                    SimpleToast.getInstance().show(R.string.share_faile);
                    break;
            }
            return false;
        }
    });

    /**
     * Screenshot-only variant: the empty URL forces image mode, and the title is left unset. With
     * no network, it shows a toast and returns before any field is set or the sheet is shown.
     */
    public ShareUtils(SimpleBaseActivity act) {
        if (!CommonMethod.isNetworkAccessiable(act)) {
            SimpleToast.getInstance().show(R.string.pleasechecknet);
            return;
        }
        this.mActivity = act;
        mShareUrl = "";
        initView();
        initViewListener();
    }

    /**
     * Shows the sheet for sharing a link. An empty URL shows the failure toast and stops before
     * any view is created.
     */
    public ShareUtils(SimpleBaseActivity act, String url, String title) {
        if (!CommonMethod.isNetworkAccessiable(act)) {
            SimpleToast.getInstance().show(R.string.pleasechecknet);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            SimpleToast.getInstance().show(R.string.share_faile);
            return;
        }
        this.mTitleText = title;
        this.mShareUrl = url;
        this.mActivity = act;
        initView();
        initViewListener();
    }
    /**
     * Skips the sheet and shares to the given platform code at once; closePopupWindow inside
     * shareTo does nothing because no popup exists.
     */
    public ShareUtils(SimpleBaseActivity act, String url,int platform, String title){
        if (!CommonMethod.isNetworkAccessiable(act)) {
            SimpleToast.getInstance().show(R.string.pleasechecknet);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            SimpleToast.getInstance().show(R.string.share_faile);
            return;
        }
        this.mTitleText = title;
        this.mShareUrl = url;
        this.mActivity = act;
        shareTo(platform);
    }

    private void initView() {
        View view = LayoutInflater.from(this.mActivity).inflate( R.layout.popupwindow_share, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable, so a touch outside the
        // sheet dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Animation);
        // Dims the activity window to 30% alpha while the sheet is shown; the dismiss listener
        // below restores it to 1.
        backgroundAlpha(mActivity, 0.3f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1f);
            }
        });
        cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        wechat = (LinearLayout) view.findViewById(R.id.share_to_wechat);
        wechatMoments = (LinearLayout) view.findViewById(R.id.share_to_wechatmoments);
        sinaWeibo = (LinearLayout) view.findViewById(R.id.share_to_sinaweibo);
        qq = (LinearLayout) view.findViewById(R.id.share_to_qq);
        qqZone = (LinearLayout) view.findViewById(R.id.share_to_qzone);
        facebook=(LinearLayout)view.findViewById(R.id.share_to_facebook);
        twitter=(LinearLayout)view.findViewById(R.id.share_to_twitter);

        // The bottom offset of AppConstants.softKeyboardHeight raises the sheet by that height
        // from the screen's bottom edge.
        popupWindow.showAtLocation(this.mActivity.getRootView(), Gravity.BOTTOM, 0, AppConstants.softKeyboardHeight);
    }

    private void initViewListener() {
        cancelTv.setOnClickListener(this);
        wechat.setOnClickListener(this);
        wechatMoments.setOnClickListener(this);
        sinaWeibo.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_wechat: //微信好友
                shareTo(WECHAT);
                break;
            case R.id.share_to_wechatmoments: //微信朋友圈
                shareTo(WECHATMOMENTS);
                break;
            case R.id.share_to_sinaweibo: //新浪微博
                shareTo(SINAWEIBO);
                break;
            case R.id.share_to_qq: //qq好友
                shareTo(QQ);
                break;
            case R.id.share_to_qzone: //qq空间
                shareTo(QQZONE);
                break;
            case R.id.share_to_facebook:
                shareTo(FACEBOOK);
                break;
            case R.id.share_to_twitter:
                shareTo(TWITTER);
                break;
            case R.id.cancelTv:
                closePopupWindow();
                break;
        }
    }
    /**
     * Shows the not-installed toast as a side effect when the platform app is missing.
     */
    private boolean isInstall(SHARE_MEDIA share_media){
        boolean isInstall;
        if (BraceletApp.getUMShareAPI().isInstall(mActivity, share_media)){
            isInstall=true;
        }else{
            isInstall=false;
            SimpleToast.getInstance().show( R.string.this_app_is_not_installed);
        }
        return isInstall;
    }
    private void shareTo(int shareTo) {
        mActivity.showToast(R.string.sharing);
        closePopupWindow();
        // The screenshot is taken on the calling thread before the worker starts. The one-element
        // array lets the anonymous thread replace the captured bitmap with its compressed copy.
        final  Bitmap[] bitmap = {ScreenShotUtil.takeScreenShot(this.mActivity, 0)};
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (TextUtils.isEmpty(mShareUrl)) {
                        // The target is 1024 * 45 = 46080 bytes of PNG output; the screenshot is
                        // only prepared when there is no URL.
                        bitmap[0] = compressBitmap(bitmap[0], 1024 * 45);
                        ShowLog.i("compressBitmap size: ", bitmap[0].getByteCount());
                        mUMImage = new UMImage(mActivity,bitmap[0]);
                    }
                    mShareText = mActivity.getString(R.string.share_text);
                    // Any exception while compressing or building the image posts SHARE_FAILED, so
                    // the user gets the failure toast instead of a share.
                    handle.sendEmptyMessage(shareTo);
                } catch (Exception e) {
                    handle.sendEmptyMessage(SHARE_FAILED);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Shares only if the app is installed. This action sets no callback, so the listener methods
     * below are not called for it.
     */
    private void shareToWechat() {
        if (isInstall(SHARE_MEDIA.WEIXIN)){
            ShareAction shareAction=new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(mShareText);
            if (TextUtils.isEmpty(mShareUrl)) {
                shareAction.withMedia(mUMImage).share();
            } else {
                shareAction.withMedia(initWeb(mShareUrl)).share();
            }
        }
    }

    private void shareToWechatCircle() {
        if (isInstall(SHARE_MEDIA.WEIXIN_CIRCLE)){
            ShareAction shareAction=new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(this)
                    .withText(mShareText);
            if (TextUtils.isEmpty(mShareUrl)) {
                shareAction.withMedia(mUMImage).share();
            } else {
                shareAction.withMedia(initWeb(mShareUrl)).share();
            }
        }
    }

    /**
     * Unlike the message-app variants, this one skips the install check and registers this object
     * as the result callback.
     */
    private void shareToQZone() {
        ShareAction shareAction=new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(this)
                .withText(mShareText);
        if (TextUtils.isEmpty(mShareUrl)){
            shareAction.withMedia(mUMImage).share();
        }else{
            shareAction.withMedia(initWeb(mShareUrl)).share();
        }


    }

    private void shareToQQ() {
        if (isInstall(SHARE_MEDIA.QQ)){
            ShareAction shareAction= new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                    .withText(mShareText);
            if (TextUtils.isEmpty(mShareUrl)) {
                shareAction.withMedia(mUMImage).share();
            } else {
                shareAction.withMedia(initWeb(mShareUrl)).share();
            }
        }
    }

    private void shareToSina() {
        ShareAction shareAction=new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(this)
                .withText(mShareText);
        if (TextUtils.isEmpty(mShareUrl)) {
            shareAction.withMedia(mUMImage).share();
        } else {
            shareAction.withMedia(initWeb(mShareUrl)).share();
        }

    }
    private void shareToTwitter(){
        ShareAction shareAction=new ShareAction(mActivity).setPlatform(SHARE_MEDIA.TWITTER)
                .withText(mShareText)
                .setCallback(this);
        if (TextUtils.isEmpty(mShareUrl)) {
            shareAction.withMedia(mUMImage).share();
        }else {
            shareAction.withMedia(initWeb(mShareUrl)).share();
        }
    }
    private void shareToFacebook(){
        ShareAction shareAction=new ShareAction(mActivity).setPlatform(SHARE_MEDIA.FACEBOOK)
                .withText(mShareText)
                .setCallback(this);
        if (TextUtils.isEmpty(mShareUrl)) {
            shareAction.withMedia(mUMImage).share();
        }else {
            shareAction.withMedia(initWeb(mShareUrl)).share();
        }
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Dismisses the activity's progress dialog once the SDK reports that the share has
        // started.
        this.mActivity.dismissProgress();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        mActivity.showToast(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        mActivity.showToast(R.string.share_faile);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ShowLog.i("","onCancel");
    }

    /**
     * Nulling the field after dismiss means a second call, or a call made when no sheet was
     * created, does nothing.
     */
    private void closePopupWindow() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    private void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added together with the alpha change so the new window attributes
        // apply to the whole activity window.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Measures the bitmap as a lossless PNG. If the PNG exceeds maxLength, it scales both sides by
     * 1/sqrt(size/maxLength), so the pixel count shrinks by that ratio. For example, 184320 bytes
     * gives rate 2, and 1080x1920 becomes 540x960. Only one pass is made, and the result is not
     * measured again.
     */
    private Bitmap compressBitmap(Bitmap bitmap, int maxLength) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (out.toByteArray().length > maxLength) {
            double rate = Math.sqrt(out.toByteArray().length * 1.0 / maxLength);
            int width = (int)(bitmap.getWidth() / rate);
            int height = (int)(bitmap.getHeight() / rate);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    private UMWeb initWeb(String urlStr){
        UMWeb web=new UMWeb(urlStr);
        // The card title is the app name with mTitleText appended directly, and the description
        // reuses the same share_text string as the message body.
        web.setTitle(mActivity.getString(R.string.app_name)+mTitleText);
        web.setThumb(new UMImage(mActivity,R.drawable.icon_share));
        web.setDescription(mActivity.getString(R.string.share_text));
        return web;
    }

}
