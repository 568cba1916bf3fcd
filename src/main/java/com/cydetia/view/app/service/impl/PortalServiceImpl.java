package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.zip.ZipUtils;
import com.cydetia.view.other.util.DJFileUtil;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PortalServiceImpl extends BaseService implements PortalService {

	public PortalServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void loadHomeUnread(final String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> callback) {
		new MAsyncTask<Void, Void, MHomeUnReadObject>(callback, mContext) {
			@Override
			protected MHomeUnReadObject doBackground(Void... params) {
				MHomeUnReadObject unReadObj = new MHomeUnReadObject();
				unReadObj.setCommunityID(communityID);
				unReadObj.setTopicPreset(new ArrayList<MHomeUnReadParam>());
				TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);
				List<PresetMenu> unreadTopics = topicReceiveProviderDB.list(communityID);
				if (unreadTopics != null)
					for (PresetMenu topic : unreadTopics) {
						MHomeUnReadParam home = new MHomeUnReadParam();
						home.setTagID(topic.getmID());
						home.setTagName(topic.getmName());
						home.setTime(topic.getUnreadUpdateTime());
						home.setCount(topic.getUnReadNum());
						unReadObj.getTopicPreset().add(home);
					}
				unReadObj.setGroup(new ArrayList<MHomeUnReadParam>());
				PortalGroupProvider portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);
				MPortalGroup group = new MPortalGroup();
				group.setcID(communityID);
				group.setuID(DJCacheUtil.readPersonID(mContext));
				List<MPortalGroup> portalGroupList = portalGroupProvider.list(group);
				if (portalGroupList != null)
					for (MPortalGroup item : portalGroupList) {
						MHomeUnReadParam home = new MHomeUnReadParam();
						home.setTagID(item.getGroupID());
						home.setTagName(item.getGroupName());
						home.setTime(item.getUnreadUpdateTime());
						home.setCount(item.getUnreadCount());
						unReadObj.getGroup().add(home);
					}
				return unReadObj;
			}
		}.execute();
	}

	@Override
	public void forward(final String pageID, final String pageType, final String targetType, final boolean isPreview, DataCallbackHandler<Void, Void, Void> callback) {
		new MAsyncTask<Void, Void, Void>(callback, mContext) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getPortalProvider(mContext).forward(pageID, pageType, targetType, isPreview);
				return null;
			}
		}.execute();
	}

	@Override
	public void loadHomePage(final String communityID, final boolean isCache, DataCallbackHandler<Void, Integer, String> callback) {
		new MAsyncTask<Void, Integer, String>(callback, mContext) {
			@Override
			protected String doBackground(Void... params) {
				int portalVersion = CacheAppData.readInt(mContext, "portalVersion", 0);
				File folder = DJFileUtil.getPortalFolder();
				File portalFile = new File(folder, "portal.html");
				if (isCache) {
					if (portalFile.exists()) {
						return portalFile.getAbsolutePath();
					} else {
						FileUtil.deleteFile(folder);
						portalVersion = 0;
					}
				}
				TopicProvider topicProvider = ProviderFactory.getTopicProvider(mContext);
				MHomeResource mHomeResource = topicProvider.getHomeTemplate(communityID, portalVersion);
				// Refresh type 1 replaces the whole portal folder, 2 unpacks over the existing one
				if (!(Integer.valueOf(1).equals(mHomeResource.getRefreshType()) || Integer.valueOf(2).equals(mHomeResource.getRefreshType())) || !StringUtil.isNotBlank(mHomeResource.getRefreshURL())) {
					return portalFile.getAbsolutePath();
				}
				try {
					if (Integer.valueOf(1).equals(mHomeResource.getRefreshType()))
						FileUtil.deleteFile(folder);
					File file = ProviderFactory.getFileProvider(mContext).downloadFile(mHomeResource.getRefreshURL(), folder.getAbsolutePath(), "portal.zip", new SimpleDownloadListener() {
						@Override
						public void downloadProgress(int fullLength, int totalLength) {
							float f = 100;
							if (totalLength != 0 && totalLength >= fullLength)
								f = (fullLength * 100.0f) / totalLength;
							final Integer[] progress = { (int) f };
							publishProgress(progress);
							super.downloadProgress(fullLength, totalLength);
						}
					});
					ZipUtils.decompressionFile(file.getAbsolutePath(), folder.getAbsolutePath());
					CacheAppData.keepInt(mContext, "portalVersion", mHomeResource.getVersion().intValue());
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return portalFile.getAbsolutePath();
			}
		}.execute();
	}

	@Override
	public void loadHomeResource(final String communityID, final boolean isCache, DataCallbackHandler<Void, Void, MobileMainPage> callback) {
		new MAsyncTask<Void, Void, MobileMainPage>(callback, mContext) {
			@Override
			protected MobileMainPage doBackground(Void... params) {
				File sourceFile = new File(DJFileUtil.getCommunityResourceFolder(), DJCacheUtil.readPersonID(mContext) + communityID + "source");
				if (isCache) {
					if (sourceFile.exists()) {
						byte[] byte1 = FileUtil.getBytes(sourceFile);
						if (byte1 != null) {
							String str = new String(byte1);
							return JSONUtil.parseJSON(str, MobileMainPage.class);
						}
					}
					throw new AppException(ErrorCode.e3000);
				} else {
					TopicProvider topicProvider = ProviderFactory.getTopicProvider(mContext);
					MobileMainPage mobileMainPage = topicProvider.getHomeResource(communityID);
					FileUtil.saveStringToFile(JSONUtil.toJSON(mobileMainPage), sourceFile.getAbsolutePath());
					return mobileMainPage;
				}
			}
		}.execute();
		TopicService topicService = ServiceFactory.getTopicService(mContext);
		topicService.loadTopicConfig(communityID, null);
	}

	@Override
	public void loadPortalGroupInCache(final String cID, final String tagNumber, DataCallbackHandler<Void, Void, List<MPortalGroup>> callback) {
		new MAsyncTask<Void, Void, List<MPortalGroup>>(callback, mContext) {
			@Override
			protected List<MPortalGroup> doBackground(Void... params) {
				int num = 5;
				if (StringUtil.isNotEmpty(tagNumber))
					num = Integer.parseInt(tagNumber);
				PortalGroupProvider portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);
				MPortalGroup group = new MPortalGroup();
				group.setuID(DJCacheUtil.readPersonID(mContext));
				group.setcID(cID);
				List<MPortalGroup> portalGroupList = portalGroupProvider.list(group);
				if (portalGroupList == null)
					return null;
				if (portalGroupList.size() <= num)
					num = portalGroupList.size();
				return portalGroupList.subList(0, num);
			}
		}.execute();
	}

	@Override
	public void loadPortalGroup(final String cID, final String tagNumber, DataCallbackHandler<Void, Void, List<MPortalGroup>> callback) {
		new MAsyncTask<Void, Void, List<MPortalGroup>>(callback, mContext) {
			@Override
			protected List<MPortalGroup> doBackground(Void... params) {
				int num = 5;
				if (StringUtil.isNotEmpty(tagNumber))
					num = Integer.parseInt(tagNumber);
				PortalGroupProvider portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);

				TopicProvider topicProvider = ProviderFactory.getTopicProvider(mContext);
				List<MPortalGroup> portalGroupList = topicProvider.getPortalGroup(cID, num);
				if (portalGroupList != null) {
					MPortalGroup protalGroup = new MPortalGroup();
					protalGroup.setuID(DJCacheUtil.readPersonID(mContext));
					protalGroup.setcID(cID);
					PortalGroupProvider portalGroupProvider1 = ProviderFactory.getPortalGroupProvider(mContext);
					List<MPortalGroup> oldHomeGroupList = portalGroupProvider1.list(protalGroup);
					long diffTime = CacheAppData.readLong(mContext, "diffTime", 0l);
					Timestamp date = new Timestamp(DateUtil.currentTimestamp().getTime() + diffTime);
					String time = DateUtil.timeStampToString(date);
					for (MPortalGroup mHomeGroup : portalGroupList) {
						mHomeGroup.setuID(DJCacheUtil.readPersonID(mContext));
						mHomeGroup.setcID(cID);
						mHomeGroup.setUnreadUpdateTime(time);
						mHomeGroup.setUnreadCount(0);
						if (oldHomeGroupList != null)
							for (MPortalGroup item : oldHomeGroupList) {
								if (item != null && StringUtil.isNotEmpty(item.getGroupID()) && item.getGroupID().equals(mHomeGroup.getGroupID())) {
									if (StringUtil.isNotEmpty(item.getUnreadUpdateTime()))
										mHomeGroup.setUnreadUpdateTime(item.getUnreadUpdateTime());
									mHomeGroup.setUnreadCount(item.getUnreadCount());
									break;
								}
							}
					}
					portalGroupProvider.saveGroup(protalGroup, portalGroupList);
				}
				return portalGroupList;
			}
		}.execute();
	}

	@Override
	public void loadPortalFeedInCache(final String cID, final String fType, final String type, final String num, DataCallbackHandler<Void, Void, List<PortalFeed>> callback) {
		new MAsyncTask<Void, Void, List<PortalFeed>>(callback, mContext) {
			@Override
			protected List<PortalFeed> doBackground(Void... params) {
				FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
				FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
				List<FeedRelation> tempList = feedRelationProvider.findFeedByType(cID, fType);
				if (tempList != null && tempList.size() > 0) {
					List<MFeed> feeds = new ArrayList<MFeed>();
					for (FeedRelation fr : tempList) {
						MFeedDB db = feedDBProvider.find(fr.getFeedID(), cID);
						if (db != null && StringUtil.isNotEmpty(db.getFeedJson()))
							feeds.add(JSONUtil.parseJSON(db.getFeedJson(), MFeed.class));
						else {// 数据错误
							feedRelationProvider.clearRelationByFeedID(cID, fr.getFeedID());
						}
					}
					return FeedUtil.convertFeedToPortal(feeds);
				}
				return null;
			}
		}.execute();
	}

	@Override
	public void loadPortalFeed(final String cID, final String fType, final String type, final String num, DataCallbackHandler<Void, Void, List<PortalFeed>> callback) {
		new MAsyncTask<Void, Void, List<PortalFeed>>(callback, mContext) {
			@Override
			protected List<PortalFeed> doBackground(Void... params) {
				int feedNum = 3;
				if (StringUtil.isNotEmpty(num))
					feedNum = Integer.parseInt(num);
				MPageObject<MFeed> pageFeeds = ProviderFactory.getFeedHttpProvider(mContext).findTimelineFeed(cID, 1, feedNum, null, null, null, null, fType, type);

				if (pageFeeds != null) {
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
					if (pageFeeds.getContent() != null) {
						if (StringUtil.isNotEmpty(pageFeeds.getQueryTime())) {
							TopicReceiveProvider provider = ProviderFactory.getTopicReceiveProviderDB(mContext);
							provider.updateUnreadCount(cID, fType, 0, pageFeeds.getQueryTime());
						}
						FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
						List<MFeed> feeds = pageFeeds.getContent();
						List<FeedRelation> relationList = new ArrayList<FeedRelation>();
						for (int i = 0; i < feeds.size(); i++) {
							MFeed feedObj = feeds.get(i);
							MFeedDB db = new MFeedDB();
							db.setUid(DJCacheUtil.readPersonID(mContext));
							db.setCommunityID(feedObj.getCommunityID());
							db.setFeedID(feedObj.getFeedID());
							feedDBProvider.deleteFeed(db);
							db.setFeedJson(JSONUtil.toJSON(feedObj));
							feedDBProvider.insertFeed(db);
							FeedRelation relation = new FeedRelation();
							relation.setcID(cID);
							relation.setuID(DJCacheUtil.readPersonID(mContext));
							relation.setFeedID(feedObj.getFeedID());
							relation.setSeq(i);
							relation.setType(fType);
							relationList.add(relation);
						}
						feedRelationProvider.deleteAndSave(cID, fType, relationList);
					}
					feedDBProvider.clearRelation(cID);
					return FeedUtil.convertFeedToPortal(pageFeeds.getContent());
				}
				return null;
			}
		}.execute();
	}
}
