/*
 * Base screen for composing and publishing a feed post, where the user picks who receives it: the
 * whole community (0), chosen contacts (1) or chosen groups (2), all held in mCategory. The
 * lifecycle hooks run in this order: loadLayout builds the upload bean and empty selection maps,
 * findView binds the views and the category overlay, setListener wires the clicks, and
 * processLogic applies any topic preset passed in the Intent. The scope changes through the
 * overlay list or through ScopeOptionActivity, whose result comes back in onActivityResult.
 * Publishing goes through refactDataForSend, the subclass hooks checkCondition and prepareForSend,
 * then send and getFeed, which pack the bean for UploadService.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * 创建信息的基类
 * 
 */
public abstract class BaseNewActivity extends BaseTopActivity {
    /**
     * Person ID read from the cache; getFeed uses it as the feed author's ID.
     */
    protected String               mUserID;
    protected String               mCommunityID;
    
    /** 0本社区公开 1指定联系人 2指定群组 */
    protected int                  mCategory;
    /**
     * One bean per screen instance; getFeed refills it on every call and send hands it to
     * UploadService.
     */
    protected UploadFeedBean       mUploadFeedBean;
    
    /** 标题下方布局 */
    protected RelativeLayout       normal_rl;
    protected View                 form_rl;
    
    protected TextView             add_button;
    protected TextView             selected_tv;                                  // 已选择的联系人
    protected View                 noSelectLL;                                   // 未选择的LinearLayout
    protected View                 top_scope;                                    // 顶部发送范围
    private LinearLayout           new_point_container;
    /**
     * Selected contacts keyed by person ID, so picking the same person twice keeps one entry; used
     * when mCategory is 1.
     */
    protected HashMap<String, MContactPerson> mSelectPersonMap;
    
    /**
     * Selected groups keyed by group ID; used when mCategory is 2, and its keys are what the
     * server group check receives.
     */
    protected HashMap<String, MGroup> mSelectGroupMap;
    /**
     * True while the category overlay is open; the item click listener on new_point_list is
     * attached only while this is true.
     */
    private boolean                isNewPointShow = false;
    /**
     * Set to true whenever the scope or its selection changes through the overlay or the picker
     * result.
     */
    protected boolean              isTitleChange  = false;
    /**
     * Starts empty and is attached to the feed as-is by getFeed.
     */
    protected ArrayList<MFeedWeb>             webList;
    private LinearLayout           new_point_ll;
    private ListView                new_point_list;
    private OptionAdapter          messageTypeAdapter;
    /**
     * Overlay option labels; a row's position is used directly as the category index (0, 1 or 2).
     */
    protected String[]             newPoints;
    /**
     * Static, so onDestroy resets it to keep the value from outliving the screen.
     */
    public static SpannableStringBuilder spannableString = null;
    protected Handler              mHandler       = new Handler();
    
    /** 主题预置 */
    protected TopicPreset          mTopicPreset;
    
    /**
     * Defaults to contacts (category 1) and creates a fresh bean with the user, community and a
     * new feed ID, so a later topic preset or picker result only needs to change the category.
     */
    @Override
    protected void loadLayout() {
        mUserID = DJCacheUtil.readPersonID(mContext);
        mCommunityID = DJCacheUtil.readCommunityID();
        mCategory = 1;
        mUploadFeedBean = new UploadFeedBean();
        mUploadFeedBean.userID = mUserID;
        mUploadFeedBean.communityID = mCommunityID;
        mUploadFeedBean.from = 0;
        // The feed ID is made once per screen, so repeated getFeed calls reuse the same ID.
        mUploadFeedBean.feedID = UUIDUtil.LongUUID();
        mSelectPersonMap = new HashMap<String, MContactPerson>();
        mSelectGroupMap = new HashMap<String, MGroup>();
        webList = new ArrayList<MFeedWeb>();
    }
    
    @Override
    protected void findView() {
        /** 标题栏 */
        topbarView.setLeftImage(R.drawable.button_close);
        topbarView.setRightTV("发布");
        top_scope = (View) findViewById(R.id.top_scope);
        noSelectLL = (View) findViewById(R.id.noSelectLL);
        add_button = (TextView) findViewById(R.id.add_button);
        selected_tv = (TextView) findViewById(R.id.selected_tv);
        
        new_point_container = (LinearLayout) findViewById(R.id.new_point_container);
        new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);
        new_point_list = (ListView) findViewById(R.id.new_point_list);
        // The adapter receives these labels in order, so switchCategory(index) highlights the row
        // at that same index.
        newPoints = getResources().getStringArray(R.array.new_point);
        messageTypeAdapter = new OptionAdapter(mContext, ArrayUtil.arrayToList(newPoints));
        new_point_list.setAdapter(messageTypeAdapter);
        
        form_rl = (View) findViewById(R.id.form_rl);
        normal_rl = (RelativeLayout) findViewById(R.id.normal_rl);
    }
    
    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        topbarView.setRightTVClickListener(this);
        topbarView.setCenterClickListener(this);
        new_point_ll.setOnClickListener(this);
        top_scope.setOnClickListener(this);
    }
    
    /**
     * Dispatches on view ID; the left, overlay background and publish buttons all close an open
     * overlay first instead of doing their normal action.
     */
    @Override
    protected void onClickEvent(View view) {
        int i = view.getId();
        switch (i) {
        case R.id.top_scope: {
            // A preset whose alt is exactly 1 locks the scope; a null preset or null alt leaves it
            // editable.
            if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
                DJToastUtil.showImageToast(mContext, "预置发送范围\n不允许修改", R.drawable.voice_to_short, Toast.LENGTH_SHORT);
            } else {
                Intent PersonSelectIntent = new Intent(mContext, ScopeOptionActivity.class);
                // The picker is told whether multiple groups are allowed, which is true only for
                // the NewPushActivity subclass.
                PersonSelectIntent.putExtra("isGroupSupportMuti", this instanceof NewPushActivity);
                // The current selection goes to the picker as JSON so it opens pre-filled; groups
                // also pass category 3, and in category 0 no result extra is sent.
                if (mCategory == 1) {
                    PersonSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectPersonMap));
                }
                else if (mCategory == 2) {
                    PersonSelectIntent.putExtra("category", 3);
                    PersonSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectGroupMap));
                }
                // Request code 23 is the code onActivityResult checks to read the picker's answer.
                startActivityForResult(PersonSelectIntent, 23);
            }
        }
            break;
        case R.id.topbar_left:
            // With the overlay open, back only closes it; otherwise the exit confirmation is
            // shown.
            if (isNewPointShow) {
                AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                new_point_list.setOnItemClickListener(null);
                isNewPointShow = false;
            }
            else {
                onBackDown();
            }
            break;
        case R.id.topbar_center: {

            if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
                DJToastUtil.showImageToast(mContext, "预置发送范围\n不允许修改", R.drawable.voice_to_short, Toast.LENGTH_SHORT);
            } else {
                new_point_container.setVisibility(View.VISIBLE);
                // Opening fades the list in and attaches the row listener; closing fades it out
                // and detaches it, and the flag flips either way.
                if (!isNewPointShow) {
                    AnimationUtil.getFadeInAnimation(new_point_list, 300);
                    new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            
                            AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                            new_point_list.setOnItemClickListener(null);
                            isNewPointShow = false;
                            // Tapping the current category only closes the overlay; a different
                            // one switches and, unless it is the public option 0, opens the picker
                            // with the matching selection.
                            if (position != mCategory) {
                                switchCategory(position);
                                isTitleChange = true;
                                // Category 0 needs no recipients, so no picker is opened for it.
                                if (mCategory != 0) {
                                    Intent PersonSelectIntent = new Intent(mContext, ScopeOptionActivity.class);
                                    PersonSelectIntent.putExtra("isGroupSupportMuti", BaseNewActivity.this instanceof NewPushActivity);
                                    if (mCategory == 1) {
                                        PersonSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectPersonMap));
                                    } else if (mCategory == 2) {
                                        PersonSelectIntent.putExtra("category", 3);
                                        PersonSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectGroupMap));
                                    }
                                    startActivityForResult(PersonSelectIntent, 23);
                                }
                            }
                        }
                    });
                }
                else {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                }
                isNewPointShow = !isNewPointShow;
            }
        }
            break;
        case R.id.new_point_ll:
            if (isNewPointShow) {
                AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                new_point_list.setOnItemClickListener(null);
                isNewPointShow = false;
            }
            break;
        // The publish button is ignored while the overlay is open, so a tap there only closes it.
        case R.id.topRightTV:
            if (isNewPointShow) {
                AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                new_point_list.setOnItemClickListener(null);
                isNewPointShow = false;
            }
            else {
                refactDataForSend();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void processLogic() {
        // The preset is optional; setTitleBar then sets the category either way, and it needs
        // findView done first because switchCategory uses the adapter and views.
        mTopicPreset = (TopicPreset) getIntent().getSerializableExtra("topicPreset");
        setTitleBar(mTopicPreset);
    }
    
    /**
     * Runs only when the subclass's checkCondition passes. Contacts need at least one selection,
     * and groups need at least one plus a server check before prepareForSend; the public scope
     * goes straight to prepareForSend.
     */
    protected void refactDataForSend() {
        if (checkCondition()) {
            switch (mCategory) {
            case 1:
                if (mSelectPersonMap == null || mSelectPersonMap.size() == 0) {
                    DJToastUtil.showMessage(mContext, "未选择联系人");
                    return;
                }
                break;
            case 2:
                if (mSelectGroupMap == null || mSelectGroupMap.size() == 0) {
                    DJToastUtil.showMessage(mContext, "未选择群组");
                    return;
                }
                else {
                    progressShow("群组校验中", false);
                    StringBuilder sb = new StringBuilder();
                    Iterator<Entry<String, MGroup>> groupIterator = mSelectGroupMap.entrySet().iterator();
                    while (groupIterator.hasNext()) {
                        Map.Entry<String, MGroup> entry = groupIterator.next();
                        // A comma goes only between IDs: keys g1 and g2 give "g1,g2".
                        if(!"".equals(sb.toString())){
                            sb.append(",");
                        }
                        sb.append(entry.getKey());
                    }
        
                    // prepareForSend is called only when the server reply exists and reports
                    // success; otherwise its message or a fallback text is shown and nothing is
                    // sent.
                    ServiceFactory.getGroupService(mContext).checkGroup(DJCacheUtil.readCommunityID(), sb.toString(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {
        
                        @Override
                        public void onSuccess(MReturnObject result) {
                            if (result != null) {
                                if (result.isSuccess()) {
                                    prepareForSend();
                                }
                                else {
                                    showShortToast(result.getMessage());
                                }
                            }
                            else {
                                showShortToast("获取指定群组的发布范围,请稍候再试");
                            }
                            super.onSuccess(result);
                        }
                    });
                    // Returning here keeps the line below from sending before the asynchronous
                    // group check answers.
                    return;
                }
            
            default:
                break;
            }
            // Reached for contacts with a non-empty selection and for the public scope or any
            // other category.
            prepareForSend();
        }
    }
    
    /**
     * Asks before leaving; "cancel" only closes the dialog, and "confirm" closes it and finishes
     * the screen without sending.
     */
    public void onBackDown() {
        showConfirmPrompt("提示", "信息未发送，你确定要退出吗？", "取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        
    }
    
    /**
     * Subclass gate for publishing; returning false stops refactDataForSend before any scope
     * check.
     */
    public abstract boolean checkCondition();
    
    /**
     * Subclass step that performs the actual publish once the scope is valid, called directly or
     * after a successful group check.
     */
    public abstract void prepareForSend();
    
    /**
     * The back key is always consumed and shows the exit confirmation; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackDown();
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    public String getPageID() {
        return "FeedNew";
    }
    
    /**
     * Applies a topic preset: its name, if any, becomes the title and its range picks the
     * category. A missing preset or range falls back to contacts, and unknown range types fall
     * back to public.
     */
    public void setTitleBar(TopicPreset topic) {
        if (topic == null) {
            switchCategory(1);
        }
        else {
            String topicName = topic.gettName();
            if (!StringUtil.isEmpty(topicName)) {
                topbarView.setNewTitle(topicName);
            }
            MFeedRange feedRange = topic.getRange();
            if (feedRange == null) {
                switchCategory(1);
            }
            else {
                List<MActionPerson> actionPersons = feedRange.getPersons();
                // Type 1 copies every listed person into the contact map; type 2 uses only the
                // first listed entry as the group.
                if (feedRange.getType() == 0) {
                    switchCategory(0);
                }
                else if (1 == feedRange.getType()) {
                    if (actionPersons != null && actionPersons.size() != 0) {
                        
                        for (MActionPerson person : actionPersons) {
                            MContactPerson mPersonCard = new MContactPerson();
                            mPersonCard.setpID(person.getPersonID());
                            mPersonCard.setpName(person.getPersonName());
                            mSelectPersonMap.put(person.getPersonID(), mPersonCard);
                        }
                    }
                    switchCategory(1);
                }
                else if (2 == feedRange.getType()) {
                    if (actionPersons != null && actionPersons.size() != 0) {
                        MGroup mGroup = new MGroup();
                        // A group preset reuses the person fields, so an entry with ID g1 and no
                        // name becomes group g1 with an empty name.
                        mGroup.setgID(actionPersons.get(0).getPersonID());
                        if (StringUtil.isEmpty(actionPersons.get(0).getPersonName())) {
                            mGroup.setgName("");
                        }
                        else {
                            mGroup.setgName(actionPersons.get(0).getPersonName());
                        }
                        mSelectGroupMap.put(actionPersons.get(0).getPersonID(), mGroup);
                    }
                    switchCategory(2);
                }
                else {
                    switchCategory(0);
                }
            }
        }
    }
    
    /**
     * Stores the category, highlights the matching overlay row and redraws the scope bar. Index 0
     * hides the bar, 2 shows groups, and any other value is shown as contacts.
     */
    protected void switchCategory(int index) {
        mCategory = index;
        messageTypeAdapter.changeSelected(index);
        switch (mCategory) {
        case 0:
            top_scope.setVisibility(View.GONE);
            topbarView.setNewScope("本社区公开");
            break;
        case 2:
            top_scope.setVisibility(View.VISIBLE);
            topbarView.setNewScope("指定群组");
            if (mSelectGroupMap != null && mSelectGroupMap.size() != 0) {
                noSelectLL.setVisibility(View.GONE);
                selected_tv.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                Iterator<Entry<String, MGroup>> it = mSelectGroupMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, MGroup> entry = it.next();
                    sb.append(entry.getValue().getgName() + ",");
                }
                // Drops the trailing comma: names A and B build "A,B," and show "A,B"; the
                // non-empty check above means the builder is never empty here.
                String selectedPerson = sb.substring(0, sb.length() - 1);
                
                selected_tv.setText(selectedPerson);
                break;
            }
            else {
                add_button.setText("添加群组");
                noSelectLL.setVisibility(View.VISIBLE);
                selected_tv.setVisibility(View.GONE);
            }
            break;
        // Covers index 1 and any index other than 0 and 2, so the contact layout is the fallback.
        default:
            top_scope.setVisibility(View.VISIBLE);
            topbarView.setNewScope("指定联系人");
            if (mSelectPersonMap != null && mSelectPersonMap.size() != 0) {
                noSelectLL.setVisibility(View.GONE);
                selected_tv.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                Iterator<Entry<String, MContactPerson>> it = mSelectPersonMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, MContactPerson> entry = it.next();
                    sb.append(entry.getValue().getpName() + ",");
                }
                String selectedPerson = sb.substring(0, sb.length() - 1);
                selected_tv.setText(selectedPerson);
                break;
            }
            else {
                add_button.setText("添加联系人");
                noSelectLL.setVisibility(View.VISIBLE);
                selected_tv.setVisibility(View.GONE);
            }
            break;
        }
    }
    
    /**
     * For request code 23 the picker's result code picks the scope, one above the category: 1
     * makes it public, 2 contacts and 3 groups. Any JSON in the "result" extra replaces that
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 23:
            String result = null;
            try {
                if (data != null) {
                    result = data.getStringExtra("result");
                }
                switch (resultCode) {
                // A public choice keeps the stored selections, so switching back later still shows
                // them.
                case 1:
                    messageTypeAdapter.changeSelected(0);
                    switchCategory(0);
                    isTitleChange = true;
                    break;
                case 2:
                    switchCategory(1);
                    messageTypeAdapter.changeSelected(1);
                    if (!StringUtil.isEmpty(result)) {
                        // The contact map is cleared before parsing, so a parse failure leaves it
                        // empty; for groups the parse happens first, so a failure keeps the old
                        // groups.
                        mSelectPersonMap.clear();
                        HashMap<String, MContactPerson> temp = JSONUtil.parseJSON(result, new TypeToken<HashMap<String, MContactPerson>>(){}.getType());
                        mSelectPersonMap.putAll(temp);
                        StringBuilder sb = new StringBuilder();
                        Iterator<Entry<String, MContactPerson>> it = mSelectPersonMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, MContactPerson> entry = it.next();
                            sb.append(entry.getValue().getpName() + ",");
                        }
                        // An empty parsed map leaves the builder empty, so the add prompt is shown
                        // instead of trimming a comma from nothing.
                        if (StringUtil.isEmpty(sb.toString())) {
                            add_button.setText("添加联系人");
                            noSelectLL.setVisibility(View.VISIBLE);
                            selected_tv.setVisibility(View.GONE);
                        }
                        else {
                            String selectedPerson = sb.substring(0, sb.length() - 1);
                            
                            noSelectLL.setVisibility(View.GONE);
                            selected_tv.setVisibility(View.VISIBLE);
                            selected_tv.setText(selectedPerson);
                        }
                        isTitleChange = true;
                    }
                    break;
                case 3:
                    switchCategory(2);
                    messageTypeAdapter.changeSelected(2);
                    if (!StringUtil.isEmpty(result)) {
                        HashMap<String, MGroup> temp = JSONUtil.parseJSON(result, new TypeToken<HashMap<String, MGroup>>() {}.getType());
                        mSelectGroupMap.clear();
                        mSelectGroupMap.putAll(temp);
                        StringBuilder sb = new StringBuilder();
                        Iterator<Entry<String, MGroup>> it = mSelectGroupMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, MGroup> entry = it.next();
                            sb.append(entry.getValue().getgName() + ",");
                        }
                        if (StringUtil.isEmpty(sb.toString())) {
                            add_button.setText("添加群组");
                            noSelectLL.setVisibility(View.VISIBLE);
                            selected_tv.setVisibility(View.GONE);
                        }
                        else {
                            String selectedPerson = sb.substring(0, sb.length() - 1);
                            noSelectLL.setVisibility(View.GONE);
                            selected_tv.setVisibility(View.VISIBLE);
                            selected_tv.setText(selectedPerson);
                        }
                        isTitleChange = true;
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                // Any exception while reading or parsing the result is printed and swallowed,
                // leaving the view as switchCategory left it.
                e.printStackTrace();
            }
            break;
        
        default:
            break;
        }
    
        // Always forwarded, including for other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public abstract void setupUploadText();
    
    /**
     * Detaches the publish listener first so a second tap cannot start another upload, then clears
     * the cache, closes the screen and hands the bean to UploadService as message type 0.
     */
    protected void send() {
        topbarView.setRightTVClickListener(null);
        clearCache();
        finish();
        Intent intent = new Intent(mContext, UploadService.class);
        intent.putExtra("messageType", 0);
        
        // getFeed(true) also records the chosen contacts as recent ones.
        intent.putExtra("uploadFeedBean", getFeed(true));
        startService(intent);
    }
    
    /**
     * Builds the upload bean from the current state: exactly one of persons or groups is filled
     * for categories 1 and 2, both stay null otherwise. isSend controls whether contacts are saved
     * as recent.
     */
    public UploadFeedBean getFeed(boolean isSend) {
        // A fresh MFeed is created first so setupUploadText and setupAttachment run against this
        // call's feed rather than an earlier one.
        mUploadFeedBean.feed = new MFeed();
        setupUploadText();
        switch (mCategory) {
        case 1:
            mUploadFeedBean.persons = new HashMap<String, String>();
            mUploadFeedBean.groups = null;
            List<MContactPerson> list = new ArrayList<MContactPerson>();
            Iterator<Entry<String, MContactPerson>> iterator = mSelectPersonMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, MContactPerson> entry = iterator.next();
                mUploadFeedBean.persons.put(entry.getKey(), entry.getValue().getpName());
                list.add(entry.getValue());
            }
            // Recent contacts are stored only on a real send, so a call with false leaves them
            // untouched.
            if (isSend) {
                RecentContactService recentContactService = ServiceFactory.getRecentContactService(mContext);
                recentContactService.insertRecentContact(list);
            }
            break;
        case 2:
            mUploadFeedBean.persons = null;
            mUploadFeedBean.groups = new HashMap<String, String>();
            // Group IDs map to names; a group with ID g1 named "Team" becomes the entry g1 to
            // "Team".
            Iterator<Entry<String, MGroup>> groupIterator = mSelectGroupMap.entrySet().iterator();
            while (groupIterator.hasNext()) {
                Map.Entry<String, MGroup> entry = groupIterator.next();
                String groupID = entry.getKey();
                mUploadFeedBean.groups.put(groupID, entry.getValue().getgName());
            }
            break;
        default:
            mUploadFeedBean.persons = null;
            mUploadFeedBean.groups = null;
            break;
        }
        setupAttachment();
        // The tag names and preset ID are copied only when a preset was given; otherwise those
        // bean fields keep their earlier values.
        if(mTopicPreset != null){
            mUploadFeedBean.feed.setTagNames(mTopicPreset.getTag());
            mUploadFeedBean.topicPresetID = mTopicPreset.gettID();
        }
        
        MFeedAuth sendAuth = new MFeedAuth();
        sendAuth.setAuthID(mUserID);
        sendAuth.setAuthName(DJCacheUtil.read("personName"));
        mUploadFeedBean.feed.setWebs(webList);
        mUploadFeedBean.feed.setAuthor(sendAuth);
        // rangeType carries the category number (0, 1 or 2) that matches the filled persons or
        // groups map.
        mUploadFeedBean.rangeType = mCategory;
        mUploadFeedBean.mTopicPreset = mTopicPreset;
        return mUploadFeedBean;
    }
    
    /**
     * Empty hook that send calls before finishing; subclasses may override it.
     */
    protected void clearCache() {
        
    };
    
    /**
     * Subclass step that getFeed runs after the recipients are set and before the author is filled
     * in.
     */
    protected abstract void setupAttachment();

    @Override
    protected void onDestroy() {
        // Resets the static text so the next screen instance starts without the old value.
        spannableString = null;
        super.onDestroy();
    }
}
