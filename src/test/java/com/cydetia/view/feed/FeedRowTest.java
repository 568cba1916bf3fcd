/*
 * Checks what each part of a timeline row opens, and that each kind of feed is drawn by its own
 * row view class. Feeds are created through the feed HTTP provider from UploadFeedBeans that bean
 * fills in. The rows are taken from the timeline adapter once the main activity's feed tab is
 * open. opened taps a view and returns the class of the activity that the tap started. The first
 * test also adds a person to a feed's range through the range list and AtOptionActivity, and
 * checks that the server's range grows to two persons.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.ui.ThemeActivity;
import com.cydetia.view.common.ui.FileActivity;
import com.cydetia.view.common.ui.ImageActivity;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BFeedView;
import com.cydetia.view.feed.view.NBFeedView;
import com.cydetia.view.feed.view.PFeedView;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.support.Feeds;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedRowTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aRowOpensWhatItShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        // Range type 2 with a group map gives the group row whose scope opens a group.
        UploadFeedBean toGroup = bean("for the group", 2);
        toGroup.groups = new HashMap<>(Collections.singletonMap("g1", "研发群"));
        ProviderFactory.getFeedHttpProvider(app).createFeed(toGroup, null, null, null);
        // Range type 1 with a persons map gives the rich row a person range, which the range part
        // of the test extends later.
        UploadFeedBean rich = bean("all of it", 1);
        rich.persons = new HashMap<>(Collections.singletonMap("p2", "李四"));
        rich.feed.setTagNames("公告");
        MLocation place = new MLocation();
        place.setName("天安门");
        rich.feed.setLbs(Collections.singletonList(place));
        MFeedWeb web = new MFeedWeb();
        web.setTitle("a page");
        web.setUrl("http://example.com/page");
        rich.feed.setWebs(Collections.singletonList(web));
        // Each attachment is uploaded first, and the returned MAttachment is passed to createFeed
        // for the image, voice and file parts of the rich row.
        List<MAttachment> pics = Collections.singletonList(Feeds.upload(app, "c1", "p.png", new byte[] {1}, Constants.UPLOAD_FILE_TYPE_IMAGE));
        List<MAttachment> sounds = Collections.singletonList(Feeds.upload(app, "c1", "v.amr", new byte[] {2}, Constants.UPLOAD_FILE_TYPE_VOICE));
        List<MAttachment> files = Collections.singletonList(Feeds.upload(app, "c1", "a.doc", new byte[] {3}, 4));
        ProviderFactory.getFeedHttpProvider(app).createFeed(rich, pics, sounds, files);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(main);
        // Five rows are the two feeds plus the three rows that are not feeds. Newest first, the
        // rich feed is at 2 and the group feed at 3.
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.timeline_lv) != null
                && ((ListView) main.findViewById(R.id.timeline_lv)).getAdapter().getCount() == 5));
        ListView lv = (ListView) main.findViewById(R.id.timeline_lv);
        View row = lv.getAdapter().getView(2, null, lv);
        View groupRow = lv.getAdapter().getView(3, null, lv);
        // The rich row's feed id is kept to read its range from the server at the end.
        MFeed feed = ((MViewFeed) lv.getItemAtPosition(2)).getFeed();

        // opened takes the next started activity each time, so each assertion sees only the
        // activity its own tap started.
        assertEquals(DetailActivity.class, opened(main, row));
        assertEquals(PersonActivity.class, opened(main, row.findViewById(R.id.user_head)));
        assertEquals(ThemeActivity.class, opened(main, row.findViewById(R.id.tag_name)));
        assertEquals(GroupActivity.class, opened(main, groupRow.findViewById(R.id.scope_ll)));
        // The first child of each container is tapped: an image, the attachment, and the web link.
        assertEquals(ImageActivity.class, opened(main, ((ViewGroup) row.findViewById(R.id.timeline_imgs)).getChildAt(0)));
        assertEquals(FileActivity.class, opened(main, ((ViewGroup) row.findViewById(R.id.attachment_ll)).getChildAt(0)));
        assertEquals(WebActivity.class, opened(main, ((ViewGroup) row.findViewById(R.id.form_ll)).getChildAt(0)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.location_ll).getVisibility());
        // The shadow player is given a 2000 ms clip with no delay, so the voice can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.findViewById(R.id.voice_ll).performClick();
        assertTrue(Session.idleUntil(MediaPlayerUtil::isPlaying));

        // the persons of the range, and adding one to it
        row.findViewById(R.id.scope_ll).performClick();
        // The scope tap started the person list for this feed's range, and the list is built from
        // that intent.
        Intent persons = shadowOf(main).getNextStartedActivity();
        PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class, persons).setup().get();
        list.findViewById(R.id.button_add).performClick();
        // The add button raises a dialog. Its negative button carries the label in the trailing
        // comment and goes on to the picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 好的
        // The main looper is idled so the dialog's click runs and starts the picker for a result.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker intent is kept so its result can be handed back to the list below.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AtOptionActivity at = Robolectric.buildActivity(AtOptionActivity.class, add).setup().get();
        ListView people = (ListView) at.findViewById(R.id.person_lv);
        // Two candidates are listed, and only the one with pID p4 is picked. p2 is already in the
        // range.
        assertTrue(Session.idleUntil(() -> people.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++)
            if ("p4".equals(((MContactPerson) people.getAdapter().getItem(i)).getpID())) people.performItemClick(null, i, i);
        // The confirm button sits in the title bar, so it is looked up from the window's decor
        // view.
        at.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        assertTrue(Session.idleUntil(at::isFinishing));
        // The picker's result is delivered to the list by hand through its shadow, using the same
        // intent the list started it with.
        shadowOf(list).receiveResult(add, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        // The two range persons, p2 and p4, plus two more rows of the list's adapter.
        assertEquals(2 + 2, ((ListView) list.findViewById(R.id.person_lv)).getAdapter().getCount());
        // The server now holds both persons in the feed's range.
        assertEquals(2, ProviderFactory.getFeedUpdateRangeProvider(app).getFeedRange(feed.getFeedID(), "c1").getPersons().size());
    }

    @Test
    public void eachKindOfFeedDrawsItsOwnRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        UploadFeedBean push = bean("<p>news</p>", 0);
        // Info type 13 with a rich-text title is drawn by PFeedView, which shows that title.
        push.feed.setInfoType("13");
        MFeedRichText title = new MFeedRichText();
        title.setTitle("headline");
        push.feed.setText(title);
        // Info type 5 with JSON content is drawn by BFeedView, which takes its title from that
        // JSON.
        UploadFeedBean blog = bean("{\"title\":\"a blog\",\"summary\":\"its summary\"}", 0);
        blog.feed.setInfoType("5");
        MFeed text = Feeds.post(app, "c1", "the original");
        // The blog is created before the forwards so its id can be forwarded. The first post is
        // forwarded as plain text.
        MFeed shared = ProviderFactory.getFeedHttpProvider(app).createFeed(blog, null, null, null);
        UploadFeedBean fwdText = bean("passing on", 0);
        fwdText.feed.setFeedIDFwd(text.getFeedID());
        UploadFeedBean fwdBlog = bean("look", 0);
        fwdBlog.feed.setInfoType("5");
        fwdBlog.feed.setFeedIDFwd(shared.getFeedID());
        for (UploadFeedBean b : new UploadFeedBean[] {push, fwdText, fwdBlog})
            ProviderFactory.getFeedHttpProvider(app).createFeed(b, null, null, null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(main);
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.timeline_lv) != null
                && ((ListView) main.findViewById(R.id.timeline_lv)).getAdapter().getCount() == 5 + 3));
        ListView lv = (ListView) main.findViewById(R.id.timeline_lv);
        // Newest first, the rows are: the blog forward at 2, the text forward at 3, the push at 4
        // and the blog at 5. The original text post is at 6.
        View nb = lv.getAdapter().getView(2, null, lv), fwd = lv.getAdapter().getView(3, null, lv);
        View p = lv.getAdapter().getView(4, null, lv), b = lv.getAdapter().getView(5, null, lv);
        assertTrue(nb instanceof NBFeedView && p instanceof PFeedView && b instanceof BFeedView);
        assertEquals("headline", text(p, R.id.feed_push_title));
        assertEquals("a blog", text(b, R.id.title_tv));
        View original = fwd.findViewById(R.id.feed_ll_fwd);
        // The forwarded block shows the original author's display name followed by a colon, and
        // below it the original text.
        assertEquals("张三:", text(original, R.id.timeline_user_name));
        assertEquals("the original", text(original.findViewById(R.id.feed_content_fwd), R.id.timeline_content));
        // A forward of a blog is drawn by NBFeedView and still shows the forwarded block.
        assertEquals(View.VISIBLE, nb.findViewById(R.id.feed_ll_fwd).getVisibility());
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /**
     * Every bean posts to community c1 as info type "1" with the given range type. Callers change
     * the info type for other kinds of feed.
     */
    static UploadFeedBean bean(String text, int rangeType) {
        UploadFeedBean bean = new UploadFeedBean();
        bean.communityID = "c1";
        bean.rangeType = rangeType;
        bean.feed = new MFeed();
        bean.feed.setContent(text);
        bean.feed.setInfoType("1");
        return bean;
    }

    private static Class<?> opened(Activity from, View tapped) throws ClassNotFoundException {
        tapped.performClick();
        // Reads the component class of the activity the tap started. If the tap started nothing,
        // the shadow returns null and this throws.
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
