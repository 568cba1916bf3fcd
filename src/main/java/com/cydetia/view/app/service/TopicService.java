package com.cydetia.view.app.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;

import java.util.List;

/**
 * 话题信息展示模块  服务定义
 */
public interface TopicService {

    /**
     * 加载所有话题信息
     *
     * @param communityID 社区ID
     * @param groupIDs 组织ID列表
     * @param count 返回的记录数
     */
    void hot(String communityID, String groupIDs, Integer count, DataCallbackHandler<Void, Void, List<MTopic>> hotDataCallbackHandler);


    /**
     * 搜索话题信息
     *
     * @param communityID 社区ID
     * @param groupIDs 组织ID列表
     * @param searchKey 话题搜索关键字
     */
    void search(String communityID, String groupIDs, String searchKey, DataCallbackHandler<Void, Void, List<MTopic>> searchDataCallbackHandler);

    /**
     * 加载预设菜单信息
     *
     * @param communityID 社区ID
     */
    void loadTopicConfig(String communityID, DataCallbackHandler<Void, Void, MPresetMenuConfig> loadTopicConfigCallbackHandler);

    /**
     *更新预设话题菜单信息
     *
     * @param communityID 社区ID
     * @param presetMenu 预设菜单
     */
    void updatePresetMenu(String communityID, PresetMenu presetMenu) throws AppException;

    /**
     * 根据预设菜单ID获取预设菜单信息
     *
     * @param communityID 社区ID
     * @param presetMenuID 预设菜单ID
     */
    void loadPresetMenuByID(String communityID, String presetMenuID, DataCallbackHandler<Void, Void, PresetMenu> loadPresetMenuByIDCallbackHandler);

    /**
     * 发布话题
     *
     * @param communityID 社区ID
     * @param reloadTopicListCallbackHandler 回调处理
     */
    void publish(String communityID, DataCallbackHandler<Void, Void, TopicPreset> reloadTopicListCallbackHandler);

}
