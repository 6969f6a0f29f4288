package com.weltezo.health.content;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltezo.health.AppRunner;
import com.weltezo.health.Harness;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.WechatSportActivity;
import com.weltezo.health.ui.activity.invitation.InviteFriendActivity;
import com.weltezo.health.ui.activity.main.MainActivityNew;
import com.weltezo.health.ui.activity.wallet.WalletGuideActivity;
import com.weltezo.health.ui.activity.wallet.WalletPointListActivity;
import com.weltezo.health.ui.activity.wallet.WalletRulesActivity;
import com.weltezo.health.utils.account.AccountManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat Sport QR code and its copy in the gallery, wallet binding and points, invitation code. */
@RunWith(AppRunner.class)
public class AccountContentTest {
    private static final String PHONE = "13800000048";

    @Before
    public void setUp() throws Exception {
        Ui.setUp();
        Harness.logIn(PHONE, "abc123");
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void wechatQrCodeNamesTheBand() throws Exception {
        Device d = new Device();
        d.userId = AccountManagerUtil.getCurAccountId();
        d.deviceId = 7;
        d.deviceName = "S4";
        d.deviceMacAddr = "C0:11:22:33:44:55";
        d.deviceType = 3;
        BraceletSql.getInstance(RuntimeEnvironment.getApplication()).saveDevice(d);
        AccountManagerUtil.saveCurDeviceId(7);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();  // the screen's first gallery insert is id 1
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), jpeg);
        WechatSportActivity a = Harness.start(WechatSportActivity.class, new Intent());
        final ImageView qr = (ImageView) a.findViewById(R.id.imageView);
        Harness.await(() -> qr.getDrawable() instanceof BitmapDrawable);
        String url = qr(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("C0:11:22:33:44:55"));
        assertTrue(a.findViewById(R.id.tipTxt).isShown());
        byte[] saved = jpeg.toByteArray();
        assertEquals(url, qr(BitmapFactory.decodeByteArray(saved, 0, saved.length)));
    }

    private static String qr(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void walletAddressFromClipboardIsBoundAndPointsListed() throws Exception {
        String addr = "0x" + "ab12".repeat(10);
        WalletRulesActivity noWallet = Harness.start(WalletRulesActivity.class, new Intent());
        noWallet.findViewById(R.id.iv_detail).performClick();
        assertEquals(WalletGuideActivity.class.getName(), Harness.next(noWallet).getComponent().getClassName());
        clipboard().setPrimaryClip(ClipData.newPlainText("", addr));
        MainActivityNew home = Harness.start(MainActivityNew.class, new Intent());
        Ui.dialogButton(home.getString(R.string.ok)).performClick();
        Harness.await(() -> Ui.text(Ui.dialog(), home.getString(R.string.core_wallet_bind_success)) != null);
        assertEquals("", clipboard().getPrimaryClip() == null ? "" : String.valueOf(clipboard().getPrimaryClip().getItemAt(0).getText()));

        Harness.logIn(PHONE, "abc123");
        assertEquals(addr, AccountManagerUtil.getCoinAddr());
        WalletRulesActivity rules = Harness.start(WalletRulesActivity.class, new Intent());
        rules.findViewById(R.id.iv_detail).performClick();
        WalletPointListActivity points = Harness.start(WalletPointListActivity.class, Harness.next(rules));
        final RecyclerView list = (RecyclerView) points.findViewById(R.id.recyclerView);
        Harness.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("105", ((TextView) points.findViewById(R.id.tv_points)).getText().toString());
        Harness.await(() -> Ui.text(list, points.getResources().getStringArray(R.array.widget_coin_types)[0]) != null);
    }

    @Test
    public void invitationCodeIsShownAndCopied() throws Exception {
        InviteFriendActivity a = Harness.start(InviteFriendActivity.class, new Intent());
        String code = ((TextView) a.findViewById(R.id.tv_invitation_code)).getText().toString();
        assertEquals(6, code.length());
        a.findViewById(R.id.tv_copy).performClick();
        assertEquals(code, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }
}
