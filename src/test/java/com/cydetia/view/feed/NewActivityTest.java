/*
 * Exercises the feed composer against the server that ServerRule provides: opening it from the
 * timeline's preset grid, adding a mention, picture, place, voice and group scope, sending, and
 * opening it in each entry mode chosen by the "from" extra. Sub-screens are started for a result,
 * and their answers are fed back with receiveResult because Robolectric does not deliver them.
 * Sending takes two steps: the composer starts UploadService, and the test has to fetch that start
 * intent with upload and run the service by hand, then wait for told to see the broadcast it
 * sends. told and upload are package-visible so NewFormActivityTest reuses them.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.NewSelectActivity;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.UploadBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.support.Feeds;
import com.cydetia.view.support.SendQueue;
import com.cydetia.view.support.DeviceMedia;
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {
    /**
     * Each test logs in and then talks to the server this rule sets up, so the rule must be a
     * public field for the runner to apply it around every test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void composeFromThePresetGridAndSendToTheTimeline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        DeviceMedia.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(main);
        // Waits until GlobalApplication holds both topic presets, so the grid opened next has
        // exactly two cells.
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.topbar_right) != null
                && ((GlobalApplication) app).getTopicPresetList().size() == 2));
        main.findViewById(R.id.topbar_right).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        NewSelectActivity grid = Robolectric.buildActivity(NewSelectActivity.class, select).setup().get();
        GridView gv = (GridView) grid.findViewById(R.id.new_gv);
        assertTrue(Session.idleUntil(() -> gv.getAdapter().getCount() == 2));
        // The click goes to the cell's inner click_ll, not to the grid item, so the cell's own
        // listener opens the composer with the first preset; the sent feed is later checked for
        // that preset's tag name.
        gv.getAdapter().getView(0, null, gv).findViewById(R.id.click_ll).performClick();
        Intent compose = shadowOf(grid).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), compose.getComponent().getClassName());

        NewActivity write = Robolectric.buildActivity(NewActivity.class, compose).setup().get();
        EditText text = (EditText) write.findViewById(R.id.weibo_et);
        text.setText("hello ");
        // With the cursor at the end, the mention is inserted after the typed words, giving "hello
        // " plus the mention and a trailing space.
        text.setSelection(text.length());
        write.findViewById(R.id.button_at).performClick();
        Intent atIntent = shadowOf(write).getNextStartedActivityForResult().intent;
        AtOptionActivity at = Robolectric.buildActivity(AtOptionActivity.class, atIntent).setup().get();
        ListView persons = (ListView) at.findViewById(R.id.person_lv);
        assertTrue(Session.idleUntil(() -> persons.getAdapter().getCount() > 0));
        for (int i = 0; i < persons.getAdapter().getCount(); i++)
            if ("李四".equals(((MContactPerson) persons.getAdapter().getItem(i)).getpName())) persons.performItemClick(null, i, i);
        // The top-right button confirms the choice and sets the result that is relayed to the
        // composer next.
        at.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        shadowOf(write).receiveResult(atIntent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        assertEquals("hello @李四 ", text.getText().toString());

        write.findViewById(R.id.new_pic_ll).performClick(); // the image picker answers with a picture
        Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("pic", ".png");
        // A real PNG from the app's resources is copied to a temp file, so the composer gets a
        // readable path in the same "image_paths" list form the picker replies with.
        Files.copy(new File("src/main/res/drawable/pic_default.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_paths", new ArrayList<>(Collections.singletonList(png.getPath()))));
        write.findViewById(R.id.icon_location).performClick(); // the map answers with a place
        Intent map = shadowOf(write).getNextStartedActivityForResult().intent;
        MLocation place = new MLocation();
        place.setName("天安门");
        place.setLat("39.9");
        place.setLon("116.4");
        // Only a name and coordinates are set; the sent feed's first lbs entry is later checked
        // for this name.
        shadowOf(write).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("location", place));

        write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        // Robolectric does not run started services, so the captured start intent is run here with
        // flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, upload(write)).create().startCommand(0, 1);
        ListView timeline = (ListView) main.findViewById(R.id.timeline_lv);
        // The success broadcast must arrive before the refresh, or the pull-down could run before
        // the feed exists.
        assertTrue(Session.idleUntil(() -> told("message_send_success")));
        FeedFragmentTest.pullDown(timeline);
        // As in TopicTest, the timeline adapter holds three rows besides the feeds, so one sent
        // feed gives 1 + 3 = 4, with the feed at position 2.
        assertTrue(Session.idleUntil(() -> timeline.getAdapter().getCount() == 4));
        MFeed sent = ((MViewFeed) timeline.getItemAtPosition(2)).getFeed();
        // SpannableUtil.getText turns the stored content back into plain text, so the mention
        // compares as it was typed.
        assertEquals("hello @李四 ", SpannableUtil.getText(sent.getContent()));
        assertEquals("公告", sent.getTagNames());
        assertEquals(1, sent.getPics().size());
        assertEquals("天安门", sent.getLbs().get(0).getName());
    }

    @Test
    public void aGroupScopeIsCheckedWithTheServerAndAFailedSendIsQueued() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The queued upload is later looked up under person p1 and community c1, which this login
        // is expected to map to.
        Session.login(app, "zhangsan");
        // Opened with no extras, the composer's default entry mode.
        NewActivity write = Robolectric.buildActivity(NewActivity.class, new Intent(app, NewActivity.class)).setup().get();
        ((EditText) write.findViewById(R.id.weibo_et)).setText("to the group");
        write.findViewById(R.id.top_scope).performClick();
        Intent scopeIntent = shadowOf(write).getNextStartedActivityForResult().intent;
        ScopeOptionActivity scope = Robolectric.buildActivity(ScopeOptionActivity.class, scopeIntent).setup().get();
        // option_3 picks the group scope, which lists the user's groups; exactly one is expected.
        scope.findViewById(R.id.option_3).performClick();
        ListView groups = (ListView) scope.findViewById(R.id.group_lv);
        assertTrue(Session.idleUntil(() -> groups.getAdapter().getCount() == 1));
        groups.performItemClick(null, 0, 0);
        scope.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        shadowOf(write).receiveResult(scopeIntent, shadowOf(scope).getResultCode(), shadowOf(scope).getResultIntent());
        // The chosen group's name is shown in the composer's scope label.
        assertEquals("研发群", ((TextView) write.findViewById(R.id.selected_tv)).getText().toString());

        write.findViewById(R.id.new_record_ll).performClick(); // a voice of a second and a bit
        AlertDialog recorder = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        recorder.findViewById(R.id.record_start).performClick();
        // Real time passes while recording, and the label shows whole seconds, so 1.6 s of sleep
        // reads as 2''.
        Thread.sleep(1600);
        recorder.findViewById(R.id.record_stop).performClick();
        assertEquals("2''", ((TextView) write.findViewById(R.id.attach_name)).getText().toString());

        write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        assertTrue(Session.idleUntil(() -> write.isFinishing())); // the server said the group may be posted to
        // Set after the composer has already checked the group with the server, so only the upload
        // that follows fails.
        System.setProperty("cydetia.host", "http://127.0.0.1:1"); // the network is gone while sending
        Robolectric.buildService(UploadService.class, upload(write)).create().startCommand(0, 1);
        assertTrue(Session.idleUntil(() -> told("message_send_fail")));
        // A failed send is kept in UploadDao with STATUS_FAILED, and its messageJson holds the
        // whole UploadFeedBean, which is parsed back here.
        List<UploadBean> queued = new UploadDao(app).findAllUploadByUid("p1", "c1");
        assertEquals(1, queued.size());
        assertEquals(UploadService.STATUS_FAILED, queued.get(0).messageStatus);
        UploadFeedBean kept = JSONUtil.parseJSON(queued.get(0).messageJson, UploadFeedBean.class);
        assertEquals("研发群", kept.groups.get("g1"));
        // File type 2 marks the audio attachment, the same value the last test gives an mp3 file.
        assertEquals(2, kept.fileList.get(0).fileType);
    }

    @Test
    public void theOtherEntryModesFillTheEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        MFeed original = Feeds.post(app, "c1", "original");

        // getFeed(false) reads the composer's current state as an UploadFeedBean without sending;
        // mode 1 forwards, setting feedIDFwd and a fixed forwarding text.
        UploadFeedBean fwd = open(new Intent().putExtra("from", 1).putExtra("feed", original)).getFeed(false);
        assertEquals(original.getFeedID(), fwd.feed.getFeedIDFwd());
        assertEquals("转发消息", fwd.feed.getContent());

        MContactPerson lisi = new MContactPerson();
        lisi.setpID("p2");
        lisi.setpName("李四");
        // Mode 2 addresses one person: rangeType 1, with the name keyed by person ID in persons.
        UploadFeedBean toPerson = open(new Intent().putExtra("from", 2).putExtra("person", lisi)).getFeed(false);
        assertEquals(1, toPerson.rangeType);
        assertEquals("李四", toPerson.persons.get("p2"));

        MGroup g1 = new MGroup();
        g1.setgID("g1");
        g1.setgName("研发群");
        // Mode 3 addresses a group: rangeType 2, with the name keyed by group ID in groups.
        UploadFeedBean toGroup = open(new Intent().putExtra("from", 3).putExtra("group", g1)).getFeed(false);
        assertEquals(2, toGroup.rangeType);
        assertEquals("研发群", toGroup.groups.get("g1"));

        // Mode 4 starts the text with the topic exactly as given, marks included.
        assertEquals("#读书#", open(new Intent().putExtra("from", 4).putExtra("topic", "#读书#")).getFeed(false).feed.getContent());

        TopicPreset board = new TopicPreset();
        board.settID("tm1");
        board.settName("公告");
        board.setCode("board");
        Intent preset = new Intent().putExtra("from", 5).putExtra("topicPreset", board);
        NewActivity draft = open(preset);
        ((EditText) draft.findViewById(R.id.weibo_et)).setText("a draft");
        // Leaving with text offers to keep a draft; item 0 saves it, and reopening with the same
        // preset intent brings the text back.
        draft.getWindow().getDecorView().findViewById(R.id.topbar_left).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 保存
        assertEquals("a draft", open(preset).getFeed(false).feed.getContent());

        SendQueue.failedFeed(app, "queued words"); // the queue screen edits the stored copy
        UploadFeedBean failed = JSONUtil.parseJSON(new UploadDao(app).findAllUploadByUid("p1", "c1").get(0).messageJson, UploadFeedBean.class);
        // Mode 6 edits a failed upload, taking the bean parsed from the queue.
        NewActivity queued = open(new Intent().putExtra("from", 6).putExtra("uploadFeedBean", failed));
        assertEquals("queued words", queued.getFeed(false).feed.getContent());

        TransformCard card = new TransformCard();
        card.setType(3);
        card.setTitle("a page");
        card.setData("http://example.com/page");
        // Mode 7 shares a card: the content gets a fixed recommending text and the card's data
        // becomes the first web link.
        UploadFeedBean carded = open(new Intent().putExtra("from", 7).putExtra("transformCard", card)).getFeed(false);
        assertEquals("给大家推荐", carded.feed.getContent());
        assertEquals("http://example.com/page", carded.feed.getWebs().get(0).getUrl());

        Intent shared = new Intent();
        // SystemShareUtil fills the intent from a plain-text ACTION_SEND, and no "from" extra is
        // put by the test; the shared text becomes the content.
        SystemShareUtil.transShareBundleEnd(shared, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared words"));
        assertEquals("shared words", open(shared).getFeed(false).feed.getContent());

        FileBean file = new FileBean();
        file.filePath = "/sdcard/a.mp3";
        file.fileType = 2;
        // Mode 9 takes the content and a file list straight from the extras.
        UploadFeedBean prepared = open(new Intent().putExtra("from", 9).putExtra("feedContent", "prepared")
                .putExtra("fileList", new ArrayList<>(Collections.singletonList(file)))).getFeed(false);
        assertEquals("prepared", prepared.feed.getContent());
        assertEquals("/sdcard/a.mp3", prepared.fileList.get(0).filePath);
    }

    private static NewActivity open(Intent intent) {
        // setClass lets the entry-mode intents above be built without a component.
        intent.setClass(RuntimeEnvironment.getApplication(), NewActivity.class);
        return Robolectric.buildActivity(NewActivity.class, intent).setup().get();
    }

    /** Whether the send queue has broadcast the "message" of the type. */
    static boolean told(String type) {
        // Scans every broadcast sent so far in the test, so any earlier broadcast of the same type
        // also counts.
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("message".equals(b.getAction()) && type.equals(b.getStringExtra("type"))) return true;
        return false;
    }

    /** The UploadService start the screen asked for (other services may have been started before). */
    static Intent upload(Activity activity) {
        Intent i;
        // Each call takes one started service off the shadow's list, so services started before
        // the UploadService are dropped, and a second call finds only later starts.
        while ((i = shadowOf(activity).getNextStartedService()) != null)
            if (UploadService.class.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError("no UploadService started");
    }
}
