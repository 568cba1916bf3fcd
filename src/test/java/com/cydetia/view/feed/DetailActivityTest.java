/*
 * Tests DetailActivity, the feed detail page opened by feed ID. It covers comment paging, posting
 * and replying through CommentActivity and UploadService, the long-press menus that depend on who
 * wrote a comment, and copying the feed text. It also covers the share panel's tip-off, forward
 * and delete actions, a pushed feed whose failed praise is put back, and range changes made on
 * AtOptionActivity. Content is created under one login and viewed under another, because what the
 * page offers depends on who is logged in. The helpers find the list, count its MComment items,
 * and index rows past the header views.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.model.UploadFeedBean;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void openedByIdShowsTheFeedAndItsCommentsPagedAndTakesAReply() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "lisi");
        MFeed feed = Feeds.post(app, "c1", "hello detail");
        // 21 comments are one more than the first page of 20, so loading more is needed to see the
        // last one.
        for (int i = 1; i <= 21; i++) Feeds.comment(app, "c1", feed.getFeedID(), "comment " + i);
        Session.login(app, "zhangsan");

        DetailActivity detail = open(app, feed);
        // comments counts only MComment items, so the feed header and the load-more row never add
        // to the count.
        assertTrue(Session.idleUntil(() -> comments(detail) == 20));
        TextView content = (TextView) detail.findViewById(R.id.timeline_content);
        assertEquals("hello detail", content.getText().toString());
        ListView lv = list(detail);
        // The last adapter row is the load-more row.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // load more
        assertTrue(Session.idleUntil(() -> comments(detail) == 21));

        detail.findViewById(R.id.bottom_comment_ll).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.comment_et)).setText("nice");
        comment.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        // CommentActivity hands the comment to UploadService instead of posting it itself, so the
        // test runs the service with the recorded intent.
        Robolectric.buildService(UploadService.class, shadowOf(comment).getNextStartedService()).create().startCommand(0, 1);
        // After the post the list reloads its first page: 20 comments, with the new "nice" comment
        // first.
        assertTrue(Session.idleUntil(() -> comments(detail) == 20 && "nice".equals(comment(detail, 0).getMessage())));
    }

    @Test
    public void replyDeleteAndCopyFollowWhoWroteAndTheShareMenuOffersWhatTheReaderMay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        MFeed feed = Feeds.post(app, "c1", "mine");
        Session.login(app, "zhaoliu");
        Feeds.comment(app, "c1", feed.getFeedID(), "from zhaoliu");
        Session.login(app, "lisi");
        Feeds.comment(app, "c1", feed.getFeedID(), "from lisi");

        DetailActivity detail = open(app, feed);
        assertTrue(Session.idleUntil(() -> comments(detail) == 2));
        // A comment by someone else offers only copy; one's own comment adds delete.
        AlertDialog others = menu(detail, 1); // zhaoliu's comment: copy only
        assertEquals(1, others.getListView().getCount());
        others.dismiss();
        AlertDialog own = menu(detail, 0); // lisi's own: copy and delete
        assertEquals(2, own.getListView().getCount());
        // Item 1 is delete, and it asks for confirmation.
        shadowOf(own).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.idleUntil(() -> comments(detail) == 1));

        // After lisi's comment is removed, index 0 is zhaoliu's, now the only comment.
        View zhaoliu = row(detail, 0); // a tap answers the comment
        zhaoliu.performClick();
        CommentActivity reply = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.comment_et)).setText("agree");
        reply.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        Robolectric.buildService(UploadService.class, shadowOf(reply).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(Session.idleUntil(() -> comments(detail) == 2));
        // A reply is stored with the prefix 回复赵六：, and getCtoMessage holds the text of the comment
        // it answers.
        assertEquals("回复赵六：agree", comment(detail, 0).getMessage());
        assertEquals("from zhaoliu", comment(detail, 0).getCtoMessage());

        // Adapter position 0 is the first header view, which shows the feed itself.
        list(detail).getAdapter().getView(0, null, list(detail)).performLongClick(); // the feed: copy its text
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("mine", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // The panel sets ll_delete to GONE for anyone but the author.
        View panel = share(detail); // not the author: tip-off and forward, no delete
        assertEquals(View.GONE, panel.findViewById(R.id.ll_delete).getVisibility());
        panel.findViewById(R.id.ll_tipoff).performClick();
        Intent tipoff = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), tipoff.getComponent().getClassName());
        assertEquals(14, tipoff.getIntExtra("category", 0));
        // The panel is opened again for the forward action.
        share(detail).findViewById(R.id.ll_forward).performClick();
        Intent forward = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), forward.getComponent().getClassName());
        // Forwarding passes the whole MFeed, serialized under "feed", to NewActivity.
        assertEquals(feed.getFeedID(), ((MFeed) forward.getSerializableExtra("feed")).getFeedID());

        Session.login(app, "zhangsan"); // the author deletes the feed
        DetailActivity mine = open(app, feed);
        assertTrue(Session.idleUntil(() -> comments(mine) == 2));
        share(mine).findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the author confirms, the page finishes, and c1's timeline comes back empty.
        assertTrue(Session.idleUntil(mine::isFinishing));
        assertTrue(ProviderFactory.getFeedHttpProvider(app).findTimelineFeed("c1", 1, 20, null, null, null, null, null, null)
                .getContent().isEmpty());
    }

    @Test
    public void aPushedFeedShowsInItsOwnDetailAndAFailedPraiseIsPutBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        UploadFeedBean bean = new UploadFeedBean();
        bean.communityID = "c1";
        bean.feed = new MFeed();
        // With info type "13", the page shows the push title view and loads the content into a
        // WebView, as the assertions below check.
        bean.feed.setInfoType("13");
        bean.feed.setContent("<p>the news</p>");
        MFeedRichText text = new MFeedRichText();
        text.setTitle("headline");
        bean.feed.setText(text);
        MFeed push = ProviderFactory.getFeedHttpProvider(app).createFeed(bean, null, null, null);
        Session.login(app, "lisi");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("feedID", push.getFeedID()).putExtra("from", 1)).setup().get();
        assertTrue(Session.idleUntil(() -> detail.findViewById(R.id.feed_push_title) != null));
        assertEquals("headline", ((TextView) detail.findViewById(R.id.feed_push_title)).getText().toString());
        assertEquals("<p>the news</p>", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("推送详情", ((TextView) detail.getWindow().getDecorView().findViewById(R.id.topTitleTV)).getText().toString());

        // The host is saved and restored so that later requests in this test reach the server
        // again.
        String host = System.getProperty("cydetia.host");
        System.setProperty("cydetia.host", "http://127.0.0.1:1");
        detail.findViewById(R.id.bottom_praise_ll).performClick(); // the praise fails and is put back
        assertTrue(Session.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("赞操作失败")));
        // After the failure the count goes back to 0 and the praise label reverts.
        assertEquals("赞 0", ((TextView) detail.findViewById(R.id.push_praise_num)).getText().toString());
        assertEquals("赞", ((TextView) detail.findViewById(R.id.bottom_praise_text)).getText().toString());
        System.setProperty("cydetia.host", host);
    }

    @Test
    public void onlyItsOwnFeedsRangeChangeReachesTheDetail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        // Both feeds go to lisi alone, so each starts with a range of one person.
        MFeed mine = toLisi(app, "a");
        MFeed other = toLisi(app, "b");
        DetailActivity detail = open(app, mine);
        assertTrue(Session.idleUntil(() -> comments(detail) == 0));
        TextView scope = (TextView) detail.findViewById(R.id.scope_name);
        assertEquals("1人", scope.getText().toString());
        // Changing the other feed's range must leave this page unchanged. Only a change to the
        // shown feed updates it, without reopening the page.
        addZhaoliu(app, other);
        assertEquals("1人", scope.getText().toString());
        addZhaoliu(app, mine);
        assertEquals("2人", scope.getText().toString());
    }

    private static MFeed toLisi(Context app, String text) {
        UploadFeedBean bean = FeedRowTest.bean(text, 1);
        // A mutable HashMap copy of the immutable singletonMap is used as the feed's persons.
        bean.persons = new java.util.HashMap<>(java.util.Collections.singletonMap("p2", "李四"));
        return ProviderFactory.getFeedHttpProvider(app).createFeed(bean, null, null, null);
    }

    /** Adds 赵六 to the feed's range the way the persons screen does. */
    private static void addZhaoliu(Context app, MFeed feed) {
        KeyValue<String, String> lisi = new KeyValue<>();
        lisi.key = "p2";
        lisi.value = "李四";
        AtOptionActivity at = Robolectric.buildActivity(AtOptionActivity.class, new Intent(app, AtOptionActivity.class)
                .putExtra("type", PersonListActivity.REQUEST_TYPE).putExtra("feedID", feed.getFeedID()).putExtra("mfeed", feed)
                .putExtra("personList", new java.util.ArrayList<>(java.util.Collections.singletonList(lisi)))).setup().get();
        ListView people = (ListView) at.findViewById(R.id.person_lv);
        // The list offers two people, and the loop taps the one with pID "p4" by its position.
        assertTrue(Session.idleUntil(() -> people.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++)
            if ("p4".equals(((MContactPerson) people.getAdapter().getItem(i)).getpID())) people.performItemClick(null, i, i);
        // topRightTV confirms the choice; the screen then saves the range and finishes itself.
        at.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        assertTrue(Session.idleUntil(at::isFinishing));
    }

    private static DetailActivity open(Context app, MFeed feed) {
        return Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("feedID", feed.getFeedID()).putExtra("from", 1)).setup().get();
    }

    private static ListView list(DetailActivity detail) {
        return (ListView) detail.findViewById(R.id.mulistview);
    }

    private static int comments(DetailActivity detail) {
        ListView lv = list(detail);
        int n = 0;
        // Returns -1 while the list or its adapter is missing, so idleUntil keeps polling instead
        // of crashing. No expected count equals -1.
        if (lv == null || lv.getAdapter() == null) return -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) instanceof MComment) n++;
        return n;
    }

    /** The row of the i-th comment, newest first. */
    private static View row(DetailActivity detail, int i) {
        ListView lv = list(detail);
        // Header views come before the comments, so their count is added to the comment index.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static MComment comment(DetailActivity detail, int i) {
        return (MComment) list(detail).getAdapter().getItem(list(detail).getHeaderViewsCount() + i);
    }

    /** The menu a long press on the i-th comment opens. */
    private static AlertDialog menu(DetailActivity detail, int i) {
        row(detail, i).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the "more" panel of the top bar. */
    private static View share(DetailActivity detail) {
        detail.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        // Running the main looper shows the panel's dialog before it is looked up. getRootView
        // then gives the panel, so every action in it can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.ll_tipoff).getRootView();
    }
}
