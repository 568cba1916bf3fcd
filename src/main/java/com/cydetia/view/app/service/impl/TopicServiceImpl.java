package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TopicServiceImpl extends BaseService implements TopicService {

	public TopicServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void hot(String communityID, String searchKey, Integer pageNum, DataCallbackHandler<Void, Void, List<MTopic>> callback) {

	}

	@Override
	public void search(String communityID, String searchKey, String communityType, DataCallbackHandler<Void, Void, List<MTopic>> callback) {

	}

	@Override
	public void updatePresetMenu(String communityID, PresetMenu presetMenu) throws AppException {
		TopicReceiveProvider receiverProvider = ProviderFactory.getTopicReceiveProviderDB(mContext);
		receiverProvider.update(communityID, presetMenu);
	}

	@Override
	public void publish(final String topicPresetID, DataCallbackHandler<Void, Void, TopicPreset> callback) {
		new MAsyncTask<Void, Void, TopicPreset>(callback, mContext) {
			@Override
			protected TopicPreset doBackground(Void... params) {
				TopicProvider topicProvider = ProviderFactory.getTopicProvider(mContext);
				TopicPreset topicPreset = topicProvider.publish(topicPresetID);
				return topicPreset;
			}
		}.execute();
	}

	@Override
	public void loadPresetMenuByID(final String communityID, final String topicPresetID, DataCallbackHandler<Void, Void, PresetMenu> callback) {
		new MAsyncTask<Void, Void, PresetMenu>(callback, mContext) {
			@Override
			protected PresetMenu doBackground(Void... params) {
				TopicReceiveProvider provider = ProviderFactory.getTopicReceiveProviderDB(mContext);
				PresetMenu topic = provider.loadPresetMenuByID(communityID, topicPresetID);
				if (topic == null) {// 如果没从本地找到，就网络请求
					TopicProvider topicProvider = ProviderFactory.getTopicProvider(mContext);
					topic = topicProvider.loadPresetMenuByID(communityID, topicPresetID);
				}
				return topic;
			}
		}.execute();
	}

	@Override
	public void loadTopicConfig(final String communityID, DataCallbackHandler<Void, Void, MPresetMenuConfig> callback) {
		new MAsyncTask<Void, Void, MPresetMenuConfig>(callback, mContext) {
			@Override
			protected MPresetMenuConfig doBackground(Void... params) {
				TopicReceiveProvider topicReceiverProvider = ProviderFactory.getTopicReceiveProviderDB(mContext);
				List<PresetMenu> oldPresetMenuList = topicReceiverProvider.list(communityID);// 本地的presetMenu
				TopicProvider provider = ProviderFactory.getTopicProvider(mContext);
				MPresetMenuConfig topicPresetConfig = provider.getReceiveTopicPresetConfig(communityID);
				if (topicPresetConfig != null) {
					if (topicPresetConfig.getConfig() != null) {// 如果配置不为空
						String logo = null;
						MPresetMenuParam oldContent = ConfigManager.readConfig(mContext);
						if (oldContent != null)
							logo = oldContent.getcLogo();
						if (StringUtil.isNotBlank(logo) && !logo.equals(topicPresetConfig.getConfig().getcLogo())) {// 如果logo变化了，需要删除logo图片
							AvatarUtil.deleteCommunityAvatar(mContext, communityID);
							AvatarUtil.deleteCommunityQrCode(mContext, communityID);
						}
						ConfigManager.keepConfig(mContext, topicPresetConfig.getConfig());
					}
					List<PresetMenu> insertPresetMenu = new ArrayList<PresetMenu>();
					if (!StringUtil.isEmpty(topicPresetConfig.getContent())) {
						long diffTime = CacheAppData.readLong(mContext, "diffTime", 0l);// 时差
						Timestamp date = new Timestamp(DateUtil.currentTimestamp().getTime() + diffTime);
						String time = DateUtil.timeStampToString(date);
						for (MPresetMenuMini mTopicPreset : topicPresetConfig.getContent()) {
							PresetMenu newPresetMenu = ObjUtil.convertPresetMenuMiniToLocal(mTopicPreset);
							newPresetMenu.setUserID(DJCacheUtil.readPersonID(mContext));// 存uid
							newPresetMenu.setCommunityID(communityID);
							newPresetMenu.setUnReadNum(0);
							newPresetMenu.setIsNew(1);
							newPresetMenu.setUnreadUpdateTime(time);
							if (StringUtil.isEmpty(oldPresetMenuList)) {// 没有缓存直接插入数据库
								newPresetMenu.setIsNew(0);
							} else {
								for (PresetMenu oldTopicPreset : oldPresetMenuList) {
									if (oldTopicPreset.getmID() == null) {
										continue;
									}
									if (oldTopicPreset.getmID().equals(mTopicPreset.getmID())) {
										newPresetMenu.setIsNew(oldTopicPreset.getIsNew());
										newPresetMenu.setUnReadNum(oldTopicPreset.getUnReadNum());
										if (StringUtil.isNotEmpty(oldTopicPreset.getUnreadUpdateTime()))
											newPresetMenu.setUnreadUpdateTime(oldTopicPreset.getUnreadUpdateTime());
									}
								}
							}
							newPresetMenu.setPresetMenuColor(topicPresetConfig.getContent().indexOf(mTopicPreset));
							insertPresetMenu.add(newPresetMenu);
						}
					}
					((GlobalApplication) BaseApplication.getContext()).addPresetMenuList(insertPresetMenu);
					topicReceiverProvider.deleteAndSave(communityID, insertPresetMenu);
				}
				return null;
			}
		}.execute();
	}
}
