/*
 * Reaches QRCodeInviteActivity through the scanner's invite button and checks that it works like
 * the invite page. The community QR code loads and saves as "c1qr.jpg", and sharing by mail
 * carries the community's web QR link. The page is built from the intent the scanner recorded, so
 * it gets the same extras the real launch would carry.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.common.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.contact.ui.QRCodeInviteActivity;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QRCodeInviteActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theScannersInviteButtonShowsTheCommunityQrCodeToSaveAndShare() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        // A provider that returns empty MediaInfo for any source lets the scanner prepare its beep
        // without a real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the scanner's beep
        QrcodeScanActivity scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
        scan.findViewById(R.id.button_qrcode).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        // The button must lead to this activity and not to some other page.
        assertEquals(QRCodeInviteActivity.class.getName(), next.getComponent().getClassName());
        QRCodeInviteActivity invite = Robolectric.buildActivity(QRCodeInviteActivity.class, next).setup().get();
        View qr = invite.findViewById(R.id.qrcode_bg);
        assertTrue(Session.idleUntil(() -> qr.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, invite.findViewById(R.id.click_load).getVisibility());
        qr.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // 保存到相册
        assertEquals("c1qr.jpg", shadowOf(ctx.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        invite.findViewById(R.id.dimension_share).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.platform_ll)).getChildAt(5).performClick(); // 邮件
        // peekNextStartedActivity leaves the intent in place. The first poll's result is ignored,
        // and the second poll then finds the same intent at once.
        Session.idleUntil(() -> shadowOf(invite).peekNextStartedActivity() != null); // the logo comes first
        assertTrue(Session.idleUntil(() -> shadowOf(invite).peekNextStartedActivity() != null));
        // The started intent is a chooser whose EXTRA_INTENT holds the mail intent with the text.
        Intent mail = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/qrcode?cID=c1"));
    }
}
