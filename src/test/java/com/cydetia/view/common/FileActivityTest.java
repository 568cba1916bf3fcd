/*
 * Robolectric tests for FileActivity. Before each test, setUp logs in and uploads a small file,
 * keeping the returned MAttachment. The open helper builds the activity with the same extras a
 * feed's file row sends, and each test waits with Session.idleUntil for views to change. The tests
 * cover the download with byte-based progress followed by an ACTION_VIEW open. They also cover the
 * blank view for a deleted file, a reload after a failed download, and the share menu's SMS,
 * tipoff and forward operations.
 */
package com.cydetia.view.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.common.ui.FileActivity;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The uploaded bytes; the test later compares them with the progress bar's maximum and with
     * the opened file.
     */
    private final byte[] content = "%PDF-1.4 report".getBytes();
    /**
     * Set anew in setUp before each test from the server's upload response.
     */
    private MAttachment report;

    @Before
    public void setUp() throws Exception {
        Session.login(app, "zhangsan");
        // Written to the cache directory under a non-ASCII .pdf name, so the download is expected
        // to come back as application/pdf.
        File src = new File(app.getCacheDir(), "季度报告.pdf");
        Files.write(src.toPath(), content);
        report = JSONUtil.parseJSON(HttpClientFactory.upload(app, app.getString(R.string.file_upload),
                new HashMap<String, Object>(), "file", src), MAttachment.class);
    }

    /** Opened as a feed's file row opens it. */
    private FileActivity open(MAttachment file, String shortChain) {
        // sourceID "f1" is what the tipoff screen receives later as the reported message ID.
        Intent in = new Intent(app, FileActivity.class).putExtra("CATEGORY", FileActivity.FILE_TRANFORM)
                .putExtra("mAttachment", file).putExtra("shortChain", shortChain)
                .putExtra("sourceID", "f1").putExtra("sourceType", "feed");
        return Robolectric.buildActivity(FileActivity.class, in).setup().get();
    }

    /**
     * Searches the whole window rather than the content view, which is how the top bar button and
     * the blank view are reached.
     */
    private static View top(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void downloadsWithProgressThenOpensTheFile() throws Exception {
        FileActivity a = open(report, null);
        View openButton = a.findViewById(R.id.file_open);
        assertTrue(Session.idleUntil(() -> openButton.getVisibility() == View.VISIBLE));
        // The bar's maximum equals the file size, so progress is counted in bytes.
        assertEquals(content.length, ((ProgressBar) a.findViewById(R.id.file_pb)).getMax());

        openButton.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file handed to the viewer holds exactly the uploaded bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
    }

    @Test
    public void deletedFileShowsItsBlankViewAndAFailureOffersReload() throws Exception {
        MAttachment gone = new MAttachment();
        // An ID that, by the assertions below, the server reports as deleted, so the screen shows
        // its blank view instead of the content.
        gone.setFileID("deleted1");
        gone.setFileName("旧.doc");
        FileActivity deleted = open(gone, null);
        assertTrue(Session.idleUntil(() -> top(deleted, R.id.blankView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, deleted.findViewById(R.id.contentLL).getVisibility());

        String host = System.getProperty("cydetia.host");
        // Port 1 on loopback accepts no connection, so this download fails and a reload button and
        // a toast appear.
        System.setProperty("cydetia.host", "http://127.0.0.1:1"); // no server there
        FileActivity failed = open(report, null);
        View reload = failed.findViewById(R.id.file_reload);
        assertTrue(Session.idleUntil(() -> reload.getVisibility() == View.VISIBLE));
        assertTrue(ShadowToast.shownToastCount() > 0);
        // The host is restored before the reload click, so the retry reaches the server and the
        // open button appears.
        System.setProperty("cydetia.host", host);
        reload.performClick();
        assertTrue(Session.idleUntil(() -> failed.findViewById(R.id.file_open).getVisibility() == View.VISIBLE));
    }

    @Test
    public void sharesTheFilesShortLinkAndOffersTipoffAndForward() throws Exception {
        FileActivity a = open(report, null);
        // Opened with a null shortChain, so the share click first has the server create a link;
        // the test waits for the dialog's platform row.
        top(a, R.id.topbar_right).performClick(); // no short link yet: the server makes one
        assertTrue(Session.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.platform_ll) != null));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.platform_ll)).getChildAt(4).performClick(); // SMS
        // The started intent is a chooser, and the SMS intent sits inside it as EXTRA_INTENT.
        Intent sms = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = sms.getStringExtra("sms_body");
        // The link is the last line of the SMS body.
        String link = body.substring(body.lastIndexOf('\n') + 1);
        // The link must use the configured short-link base and must not end in "null", which would
        // show that the link was built before the server answered.
        assertTrue(link, link.startsWith(Configuration.getWebShortChain(app)) && !link.endsWith("null"));
        // Following the link leads to a page naming this file's ID.
        assertTrue(HttpClientFactory.get(app, link, null).contains("fileID=" + report.getFileID()));

        // With "k1" supplied, no server round trip is needed for the link.
        FileActivity fromPage = open(report, "k1"); // a web page gave the short link
        int[] operations = {R.id.ll_tipoff, R.id.ll_forward};
        Intent[] started = new Intent[2];
        // Each pass reopens the top-bar menu, because choosing an operation leaves the dialog;
        // pass 0 picks tipoff and pass 1 picks forward.
        for (int i = 0; i < 2; i++) {
            top(fromPage, R.id.topbar_right).performClick();
            ShadowDialog.getLatestDialog().findViewById(operations[i]).performClick();
            started[i] = shadowOf(fromPage).getNextStartedActivity();
        }
        assertEquals("f1", ((TipoffParam) started[0].getSerializableExtra("tipoff")).getTipoffedMsgID());
        // The forward card's data is the short-link base joined with the given key.
        assertEquals(Configuration.getWebShortChain(app) + "k1",
                ((TransformCard) started[1].getSerializableExtra("transformCard")).getData());
    }
}
