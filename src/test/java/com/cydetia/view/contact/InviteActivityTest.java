/*
 * Drives the invitation flow under Robolectric, with a ServerRule in place for each test. The
 * first test opens InviteActivity from the contacts tab of MainActivity and waits for the
 * community QR code to load. It then saves the code to the media store, shares a link by SMS
 * through a chooser, and texts an invitation to a contact picked from the device. The second test
 * checks the phone-number checks and that experience mode blocks both sending and sharing.
 * DeviceContacts answers the contact picker's lookup with one fixed row.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void savesAndSharesTheCommunityQrCodeAndTextsAPickedContact() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTabByTag("4"); // contacts, whose title bar offers 邀请 as c1 allows invitations
        // contact_lv exists only once the tab's content has been built, so the test polls for it
        // instead of looking it up at once.
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.contact_lv) != null));
        // The title bar sits outside the contact list, so its views are found from the window's
        // root view.
        View topbar = main.findViewById(R.id.contact_lv).getRootView();
        assertEquals("邀请", ((TextView) topbar.findViewById(R.id.topRightTV)).getText().toString());
        topbar.findViewById(R.id.topbar_right).performClick();
        // The tap only records an intent, because Robolectric does not start the activity.
        // Building InviteActivity from that intent gives it the same extras the real launch would
        // carry.
        Intent open = shadowOf(main).getNextStartedActivity();
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, open).setup().get();
        View qr = invite.findViewById(R.id.qrcode_bg);
        // The QR background turns visible only after an asynchronous load. click_load being GONE
        // at the same moment shows that the load finished.
        assertTrue(Session.idleUntil(() -> qr.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, invite.findViewById(R.id.click_load).getVisibility());
        qr.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // 保存到相册
        // The shadow resolver records every insert since the test began. Index 0 is the saved
        // image, named from the community ID: "c1" + "qr.jpg".
        assertEquals("c1qr.jpg", shadowOf(ctx.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(android.provider.MediaStore.Images.Media.DISPLAY_NAME));

        invite.findViewById(R.id.dimension_share).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.platform_ll)).getChildAt(4).performClick(); // 短信
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] chooser = new Intent[1]; // the share chooser, once the community's logo has loaded
        assertTrue(Session.idleUntil(() -> {
            // getNextStartedActivity removes each intent it returns. Any started intent without
            // EXTRA_INTENT is therefore skipped until the chooser arrives.
            Intent started = shadowOf(invite).getNextStartedActivity();
            if (started != null && started.hasExtra(Intent.EXTRA_INTENT)) chooser[0] = started;
            return chooser[0] != null;
        }));
        Intent sms = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        String link = UrlUtil.getWeixinQrcodePath(ctx) + "?cID=c1"; // opens the community's join page
        // The link must appear in the SMS body, and fetching it from the running server must
        // return the community's join page.
        assertTrue(sms.getStringExtra("sms_body").contains(link) && fetch(link).contains("扫码加入社区 <b>示例公司</b>"));

        invite.findViewById(R.id.sms_ll).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.request_rl).getVisibility());
        invite.findViewById(R.id.invite_contact).performClick();
        Intent pick = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registering the provider under ContactsContract.AUTHORITY makes the activity's contacts
        // query reach DeviceContacts.
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        // The returned URI ends in 7, matching the _ID of the only row DeviceContacts offers.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The provider stores "+86 138-0013-8000". The field shows "13800138000", so the activity
        // drops the +86 prefix, the spaces and the dashes.
        assertEquals("13800138000", ((EditText) invite.findViewById(R.id.invite_phone)).getText().toString());
        invite.findViewById(R.id.invite_send).performClick();
        Intent text = shadowOf(invite).getNextStartedActivity();
        assertEquals("smsto:13800138000", text.getDataString());
        assertTrue(text.getStringExtra("sms_body").contains("我是张三，邀请您加入示例公司"));
        // For example, the base plus "c1". The SMS body must begin with that link followed by one
        // space, and the link must lead to the community's QR page.
        String chain = Configuration.getWebShortChain(ctx) + "c1"; // the community's short link, kept at login
        assertTrue(text.getStringExtra("sms_body").startsWith(chain + " ") && fetch(chain).contains("/web/qrcode?communityID=c1"));
    }

    /**
     * Reads the whole response as UTF-8 text; try-with-resources closes the stream, and an
     * IOException fails the calling test.
     */
    private static String fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theNumberMustHaveElevenDigitsAndTheExperienceModeBlocksInviting() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The sms_ll tap opens the form that holds invite_phone and invite_send.
        invite.findViewById(R.id.sms_ll).performClick();
        invite.findViewById(R.id.invite_send).performClick();
        assertEquals("邀请人手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) invite.findViewById(R.id.invite_phone)).setText("1380013800");
        invite.findViewById(R.id.invite_send).performClick();
        assertEquals("手机号应为11位数字", ShadowToast.getTextOfLatestToast());

        // With experience mode set, a valid number and the share button both do nothing: no
        // activity is started and no dialog is shown.
        Configuration.setMISEXP(ctx, Configuration.ExpState.ExpStateNoLogin);
        ((EditText) invite.findViewById(R.id.invite_phone)).setText("13800138000");
        invite.findViewById(R.id.invite_send).performClick();
        invite.findViewById(R.id.dimension_share).performClick();
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The device's contacts: one person, 钱七, with one number. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, which Robolectric needs before
            // routing queries to it.
            return true;
        }

        /**
         * Returns the same one-row cursor whatever URI, projection or selection is asked for. It
         * carries name, ID and number columns, so whichever of them the activity reads is present.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {"钱七", 7, "+86 138-0013-8000"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
