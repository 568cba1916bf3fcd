/*
 * Runs feed searches from the timeline's search header and checks the results, the order of the
 * search history, deleting a history entry, and that the history carries over into a new search
 * screen. A tapped entry on that new screen searches again. find types a word into the input and
 * fires its IME search action.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.FeedSearchActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.util.SpannableUtil;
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
public class FeedSearchActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void searchesFeedsAndKeepsTheHistoryWithDeletion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        // Each of the two posts matches only one of the search words, so every search finds
        // exactly one feed.
        Feeds.post(app, "c1", "an apple a day");
        Feeds.post(app, "c1", "a pear");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(main);
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.timeline_lv) != null));
        ListView timeline = (ListView) main.findViewById(R.id.timeline_lv);
        // Position 1 is the search header, after the pull header. Its searchRL starts the search
        // screen, and that intent is reused for the second screen.
        timeline.getAdapter().getView(1, null, timeline).findViewById(R.id.searchRL).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();

        FeedSearchActivity search = Robolectric.buildActivity(FeedSearchActivity.class, open).setup().get();
        ListView results = (ListView) search.findViewById(R.id.search_lv);
        ListView history = (ListView) search.findViewById(R.id.search_hint_lv);
        find(search, "apple");
        // One match plus the footer row.
        assertTrue(Session.idleUntil(() -> results.getAdapter().getCount() == 1 + 1));
        results.getAdapter().getView(0, null, results);
        assertEquals("an apple a day", SpannableUtil.getText(((MViewFeed) results.getAdapter().getItem(0)).getFeed().getContent()));
        find(search, "pear");
        assertTrue(Session.idleUntil(() -> results.getAdapter().getCount() == 1 + 1));
        search.findViewById(R.id.clear_input).performClick(); // back to the history, latest first
        // After the input is cleared, both searches are listed as history.
        assertTrue(Session.idleUntil(() -> history.getAdapter().getCount() == 2));
        // The later search, "pear", is listed first.
        assertEquals("pear", ((FeedSearchModel) history.getAdapter().getItem(0)).getSearchText());
        // Deleting takes the entry out of the adapter straight away, so the count is checked
        // without waiting.
        history.getAdapter().getView(0, null, history).findViewById(R.id.del_icon).performClick();
        assertEquals(1, history.getAdapter().getCount());

        // A new search screen built from the same intent shows that the remaining history was
        // kept, not just held by the first screen.
        FeedSearchActivity again = Robolectric.buildActivity(FeedSearchActivity.class, open).setup().get();
        ListView kept = (ListView) again.findViewById(R.id.search_hint_lv);
        assertTrue(Session.idleUntil(() -> kept.getAdapter().getCount() == 1));
        assertEquals("apple", ((FeedSearchModel) kept.getAdapter().getItem(0)).getSearchText());
        kept.performItemClick(null, 0, 0); // an entry searches again
        ListView found = (ListView) again.findViewById(R.id.search_lv);
        // Tapping the "apple" entry runs its search again, giving one match plus the footer.
        assertTrue(Session.idleUntil(() -> found.getAdapter().getCount() == 1 + 1));
    }

    private static void find(FeedSearchActivity search, String word) {
        EditText input = (EditText) search.findViewById(R.id.search_et);
        // onEditorAction with IME_ACTION_SEARCH does what the keyboard's search key would do, so
        // the screen's editor-action listener runs the search.
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
