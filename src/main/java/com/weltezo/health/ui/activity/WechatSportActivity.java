/*
 * Shows the current device's name and MAC address together with a QR code built from content the
 * server returns for that device. onStart looks up the current device in the local database. Only
 * while the name view is still empty does it fill the texts and call getQRCode, so returning to
 * the screen does not fetch again. getQRCode fetches the content on a worker thread, turns it into
 * a bitmap, and saves it to the media store when write permission is granted. It posts two
 * NetworkEvents: one shows the image and tips, and one from finally hides the progress and reports
 * failure unless isSuccess was set.
 */
package com.weltezo.health.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.permission.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

public class WechatSportActivity extends SimpleBaseActivity {
    private ImageView mQRCodeImg;
    private TextView mTipTxt, mNameTxt, mAddressTxt, mTipTxt1;
    /**
     * Set on the worker thread before the success event is posted, and read by the finally
     * callback. It stays false on an empty response, an early return or an exception, so the
     * failure toast shows.
     */
    boolean isSuccess = false;

    @Override
    protected int getResId() {
        return R.layout.activity_wechat_sport;
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initView() {
        showHead.setText(R.string.weixin_sport);
        mQRCodeImg = (ImageView) findViewById(R.id.imageView);
        mTipTxt = (TextView) findViewById(R.id.tipTxt);
        mTipTxt1 = (TextView) findViewById(R.id.tipTxt1);
        mNameTxt = (TextView) findViewById(R.id.deviceNameTxt);
        mAddressTxt = (TextView) findViewById(R.id.deviceAddressTxt);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Device device = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        // The inner if belongs to the null check: with no device stored, the views stay empty and
        // no request is made.
        if (device != null)
            if (TextUtils.isEmpty(mNameTxt.getText())) {
                mNameTxt.setText(device.deviceName);
                mAddressTxt.setText(device.deviceMacAddr);
                getQRCode(device.deviceName, device.deviceMacAddr, device.simNo);
            }
    }

    private void getQRCode(final String deviceName, final String deviceMacAddr, final String simNo) {
        if (CommonMethod.isNetworkAccessiable(this)) {
            showProgress(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String content;
                    final Bitmap qrcode;
                    try {
                        content = BraceletHelper.getInstance().getWeiXinQRCode(deviceName, deviceMacAddr, simNo);
                        if (!TextUtils.isEmpty(content)) {
                            // A response starting with "<html>" or of at most five characters (for
                            // example "error") is not used as QR content. The return still runs
                            // finally, so a failure toast appears.
                            if (content.startsWith("<html>") || content.length() <= 5)
                                return;
                            qrcode = CommonMethod.generateQRCode(content);
                            if (qrcode != null) {
                                // Saving to the gallery depends on write permission, but success
                                // does not: the code is still displayed when saving is skipped.
                                if (PermissionUtil.checkWritePermission(WechatSportActivity.this))
                                    MediaStore.Images.Media.insertImage(getContentResolver(), qrcode, "qrcode", "wechat");
                                isSuccess = true;
                                EventBus.getDefault().post(new NetworkEvent(WechatSportActivity.this, 0, new NetworkEvent.OnFinishedListener() {
                                    @Override
                                    public void onFinish() {
                                        mQRCodeImg.setImageBitmap(qrcode);
                                        mTipTxt.setVisibility(View.VISIBLE);
                                        mTipTxt1.setVisibility(View.VISIBLE);
                                        // Asks the media scanner to scan the external storage root
                                        // after the image is shown.
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                    }
                                }));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Posted after the success event, on every path, so the progress dialog is
                        // always dismissed.
                        EventBus.getDefault().post(new NetworkEvent(WechatSportActivity.this, 0, new NetworkEvent.OnFinishedListener() {
                            @Override
                            public void onFinish() {
                                dismissProgress();
                                if (!isSuccess) {
                                    showToast(R.string.request_fail);
                                }
                            }
                        }));
                    }
                }
            }).start();
        } else {
            showToast(R.string.pleasechecknet);
        }
    }
}
