package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预设菜单  实现
 */
public class TopicReceiveProviderDBImpl extends BaseDaoProvider<PresetMenu> implements TopicReceiveProvider {

    private static final String table = PresetMenu.TABLE;
    private static final String orderBy = PresetMenu.COLUMN_MORDER + " ASC";

    private Gson gson = new Gson();

    public TopicReceiveProviderDBImpl(Context context) {
        super(context, table);
    }

    /**
     * Returns only the current user's menus in this community, sorted by COLUMN_MORDER ascending.
     * Returns null, not an empty list, when the query result is null.
     */
    @Override
    public List<PresetMenu> list(String communityId) throws AppException {
        List<PresetMenu> presetMenuList = null;
        PresetMenu query = new PresetMenu();
        query.setUserID(DJCacheUtil.readPersonID(mContext));
        query.setCommunityID(communityId);
        List<Map<String, Object>> presetMenuMapList = super.query(query, orderBy);
        if (presetMenuMapList != null) {
            presetMenuList = new ArrayList<>();
            for ( Map<String, Object> map : presetMenuMapList) {
                PresetMenu topicReceive = new PresetMenu();
                // Column values are read back as Strings and cast. Numeric columns are parsed with
                // Integer.valueOf below.
                String jsonTopic = (String)map.get(PresetMenu.COLUMN_TOPICPRESET);
                MTopicPresetMini topicPreset = JSONUtil.parseJSON(jsonTopic, MTopicPresetMini.class);
                topicReceive.setTopicPreset(topicPreset);

                String code = (String)map.get(PresetMenu.COLUMN_CODE);
                topicReceive.setCode(code);

                String content = (String)map.get(PresetMenu.COLUMN_CONTENT);
                topicReceive.setContent(content);

                String icon = (String)map.get(PresetMenu.COLUMN_ICON);
                topicReceive.setIcon(icon);

                Object isNewObj = map.get(PresetMenu.COLUMN_ISNEW);

                // A null isNew or unread count is read as 0. A value that is present must be a
                // decimal string, or Integer.valueOf throws NumberFormatException.
                if (isNewObj != null) {
                    String isNewStr = (String)map.get(PresetMenu.COLUMN_ISNEW);
                    Integer isNew = Integer.valueOf(isNewStr);
                    topicReceive.setIsNew(isNew);
                } else {
                    topicReceive.setIsNew(0);
                }

                Object unread = map.get(PresetMenu.COLUMN_UNREADNUM);
                if (unread != null) {
                    String nunReadNumStr = (String)map.get(PresetMenu.COLUMN_UNREADNUM);
                    Integer unReadNum = Integer.valueOf(nunReadNumStr);
                    topicReceive.setUnReadNum(unReadNum);
                } else {
                    topicReceive.setUnReadNum(0);
                }

                String unreadUpdateTime = (String)map.get(PresetMenu.COLUMN_UNREAD_UPDATETIME);
                topicReceive.setUnreadUpdateTime(unreadUpdateTime);

                String mID = (String)map.get(PresetMenu.COLUMN_MID);
                topicReceive.setmID(mID);

                String mName = (String)map.get(PresetMenu.COLUMN_MNAME);
                topicReceive.setmName(mName);

                topicReceive.setTopicPreset(
                        gson.fromJson(
                                (String) map.get(PresetMenu.COLUMN_TOPICPRESET),
                                MTopicPresetMini.class
                        )
                );

                String type = (String)map.get(PresetMenu.COLUMN_TYPE);
                topicReceive.setType(type);

                // Unlike isNew, a null color gets no default. The column must hold a decimal
                // string, or Integer.valueOf throws.
                String presetMenuColor = (String)map.get(PresetMenu.COLUMN_PRESET_MENU_COLOR);
                topicReceive.setPresetMenuColor(Integer.valueOf(presetMenuColor));

                presetMenuList.add(topicReceive);
            }
        }
        return presetMenuList;
    }

    /**
     * Mutates the caller's object. It gives it a UUID when the _id is blank, and always overwrites
     * its community and user IDs before saving.
     */
    @Override
    public boolean save(String communityId, PresetMenu presetMenu) throws AppException {

        if (StringUtil.isBlank(presetMenu.get_id())) {
            presetMenu.set_id(UUIDUtil.LongUUID());
        }

        presetMenu.setCommunityID(communityId);
        presetMenu.setUserID(DJCacheUtil.readPersonID(mContext));

        return super.save(presetMenu);
    }

    /**
     * Synchronized and run in one transaction, so the whole community list is replaced as one
     * step. setTransactionSuccessful is reached only if no delete or save throws. A save that
     * returns false does not abort the replace; it is just left out of the returned count.
     */
    @Override
    public synchronized Integer deleteAndSave(String communityId, List<PresetMenu> presetMenuList) throws AppException {
        Integer saveCount = 0;
        super.beginTransaction();
        try {
            // A blank MID matches no single menu, so this removes every menu of the current user
            // in the community.
            delete(communityId, "");
            for (PresetMenu presetMenu : presetMenuList) {
                boolean result = save(communityId, presetMenu);
                if(result) {
                    saveCount ++;
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
        return saveCount;
    }

    @Override
    public Integer delete(String communityID, String presetMenuMID) throws AppException {
        PresetMenu presetMenu = new PresetMenu();
        presetMenu.setCommunityID(communityID);
        presetMenu.setUserID(DJCacheUtil.readPersonID(mContext));
        // With a blank or null MID the filter is only community plus user, so all of that user's
        // menus in the community are deleted.
        if (StringUtil.isNotBlank(presetMenuMID)) {
            presetMenu.setmID(presetMenuMID);
        }
        return super.delete(presetMenu);
    }

    /**
     * Stamps each menu with the current user and the given community before updating. The return
     * value counts only the updates that returned true.
     */
    @Override
    public Integer update(String communityID, List<PresetMenu> presetMenuList) throws AppException {
        Integer updateCount = 0;
        super.beginTransaction();
        try {
            for (PresetMenu presetMenu : presetMenuList) {
                presetMenu.setUserID(DJCacheUtil.readPersonID(mContext));
                presetMenu.setCommunityID(communityID);
                boolean result = super.update(presetMenu);
                if (result) {
                    updateCount ++;
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }

        return updateCount;
    }

    /**
     * Writes only the isNew column of the row matched by community, user and mID. The result is
     * true only when exactly one row changed, so no match or several matches give false.
     */
    @Override
    public boolean update(String communityId, PresetMenu presetMenu) throws AppException {
        Map<String, String> selectionArgsMap = new HashMap<>();
        selectionArgsMap.put(PresetMenu.COLUMN_COMMUNITYID, communityId);
        selectionArgsMap.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID(mContext));
        selectionArgsMap.put(PresetMenu.COLUMN_MID, presetMenu.getmID());

        ContentValues values = new ContentValues();
        values.put(PresetMenu.COLUMN_ISNEW, presetMenu.getIsNew());

        int updateCount = super.update(table, values, selectionArgsMap);
        if (updateCount != 1) {
            return false;
        }

        return true;
    }

    @Override
    public boolean updateUnreadCount(String communityId, String presetMenuMID, Integer unReadCount, String unreadUpdataTime)
            throws AppException {
        Map<String, String> selectionArgsMap = new HashMap<>();
        selectionArgsMap.put(PresetMenu.COLUMN_COMMUNITYID, communityId);
        selectionArgsMap.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID(mContext));
        selectionArgsMap.put(PresetMenu.COLUMN_MID, presetMenuMID);

        ContentValues values = new ContentValues();
        values.put(PresetMenu.COLUMN_UNREADNUM, unReadCount);

        // With an empty time, only the unread count is changed and the stored update time is left
        // as it was.
        if (StringUtil.isNotEmpty(unreadUpdataTime)) {
            values.put(PresetMenu.COLUMN_UNREAD_UPDATETIME, unreadUpdataTime);
        }

        int updateCount = super.update(table, values, selectionArgsMap);
        if (updateCount != 1) {
            return false;
        }

        return true;
    }

    /**
     * Matches every menu of the user in the community, setting its time and resetting its unread
     * count to 0. It returns true only for exactly one matched row, so with three menus all three
     * are updated but the result is false.
     */
    @Override
    public boolean updateUnreadTime(String communityId, String unreadTime) throws AppException {
        Map<String, String> selectionArgsMap = new HashMap<>();
        selectionArgsMap.put(PresetMenu.COLUMN_COMMUNITYID, communityId);
        selectionArgsMap.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID(mContext));

        ContentValues values = new ContentValues();
        values.put(PresetMenu.COLUMN_UNREAD_UPDATETIME, unreadTime);
        values.put(PresetMenu.COLUMN_UNREADNUM, 0);

        int updateCount = super.update(table, values, selectionArgsMap);
        if (updateCount != 1) {
            return false;
        }
        return true;
    }

    /**
     * 根据预设菜单ID获取预设菜单信息
     *
     * @param communityID 社区ID
     * @param presetMenuID 预设菜单ID
     * @return PresetMenu  预设菜单信息
     */
    @Override
    public PresetMenu loadPresetMenuByID(String communityID, String presetMenuID) throws AppException {

        PresetMenu presetMenu = null;

        PresetMenu queryPresetMenu = new PresetMenu();
        queryPresetMenu.setUserID(DJCacheUtil.readPersonID(mContext));
        queryPresetMenu.setCommunityID(communityID);
        queryPresetMenu.setmID(presetMenuID);

        List<Map<String, Object>> presetMenuMapList = query(queryPresetMenu);

        // No match gives null. If several rows match, only the first one is used.
        if (presetMenuMapList != null && presetMenuMapList.size() > 0) {

            Map<String, Object> presetMenuMap = presetMenuMapList.get(0);

            presetMenu = new PresetMenu();
            String jsonTopic = (String) presetMenuMap.get(PresetMenu.COLUMN_TOPICPRESET);
            MTopicPresetMini topicPreset = JSONUtil.parseJSON(jsonTopic, MTopicPresetMini.class);
            presetMenu.setTopicPreset(topicPreset);

            String code = (String) presetMenuMap.get(PresetMenu.COLUMN_CODE);
            presetMenu.setCode(code);

            String content = (String) presetMenuMap.get(PresetMenu.COLUMN_CONTENT);
            presetMenu.setContent(content);

            String icon = (String) presetMenuMap.get(PresetMenu.COLUMN_ICON);
            presetMenu.setIcon(icon);

            Object isNewObj = presetMenuMap.get(PresetMenu.COLUMN_ISNEW);

            if (isNewObj != null) {
                String isNewStr = (String) presetMenuMap.get(PresetMenu.COLUMN_ISNEW);
                Integer isNew = Integer.valueOf(isNewStr);
                presetMenu.setIsNew(isNew);
            } else {
                presetMenu.setIsNew(0);
            }

            Object unread = presetMenuMap.get(PresetMenu.COLUMN_UNREADNUM);
            if (unread != null) {
                String nunReadNumStr = (String) presetMenuMap.get(PresetMenu.COLUMN_UNREADNUM);
                Integer unReadNum = Integer.valueOf(nunReadNumStr);
                presetMenu.setUnReadNum(unReadNum);
            } else {
                presetMenu.setUnReadNum(0);
            }

            String unreadUpdateTime = (String) presetMenuMap.get(PresetMenu.COLUMN_UNREAD_UPDATETIME);
            presetMenu.setUnreadUpdateTime(unreadUpdateTime);

            String mID = (String) presetMenuMap.get(PresetMenu.COLUMN_MID);
            presetMenu.setmID(mID);

            String mName = (String) presetMenuMap.get(PresetMenu.COLUMN_MNAME);
            presetMenu.setmName(mName);

            // Only this lookup fills seq from COLUMN_MORDER, and the column must hold a decimal
            // string.
            String morder = (String) presetMenuMap.get(PresetMenu.COLUMN_MORDER);
            presetMenu.setSeq(Integer.valueOf(morder));

            presetMenu.setTopicPreset(
                    gson.fromJson(
                            (String) presetMenuMap.get(PresetMenu.COLUMN_TOPICPRESET),
                            MTopicPresetMini.class
                    )
            );

            String type = (String) presetMenuMap.get(PresetMenu.COLUMN_TYPE);
            presetMenu.setType(type);

            String presetMenuColor = (String) presetMenuMap.get(PresetMenu.COLUMN_PRESET_MENU_COLOR);
            presetMenu.setPresetMenuColor(Integer.valueOf(presetMenuColor));
        }

        return presetMenu;
    }
}
