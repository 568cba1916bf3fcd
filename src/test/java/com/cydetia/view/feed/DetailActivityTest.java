package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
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

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void openedByIdShowsTheFeedAndItsCommentsAndTakesAReply() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "lisi");
        MFeed feed = Feeds.post(app, "c1", "hello detail");
        Feeds.comment(app, "c1", feed.getFeedID(), "first");
        Session.login(app, "zhangsan");

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("feedID", feed.getFeedID()).putExtra("from", 1)).setup().get();
        assertTrue(Session.idleUntil(() -> detail.findViewById(R.id.mulistview) != null
                && ((ListView) detail.findViewById(R.id.mulistview)).getAdapter() != null
                && comments(detail) == 1));
        TextView content = (TextView) detail.findViewById(R.id.timeline_content);
        assertEquals("hello detail", content.getText().toString());

        detail.findViewById(R.id.bottom_comment_ll).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.comment_et)).setText("nice");
        comment.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        Intent send = shadowOf(comment).getNextStartedService();
        Robolectric.buildService(UploadService.class, send).create().startCommand(0, 1);
        assertTrue(Session.idleUntil(() -> comments(detail) == 2));
    }

    private static int comments(DetailActivity detail) {
        ListView lv = (ListView) detail.findViewById(R.id.mulistview);
        int n = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof com.cydetia.mobile.esn.model.comment.MComment) n++;
        return n;
    }
}
