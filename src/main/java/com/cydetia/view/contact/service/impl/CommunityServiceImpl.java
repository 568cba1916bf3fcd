package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every public call starts its own MAsyncTask and returns at once; network results also refresh
 * the local contact and community tables.
 */
public class CommunityServiceImpl extends BaseService implements CommunityService {
    public CommunityServiceImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void getAllUsers(String cid, String groupKey, DataCallbackHandler<Void, String, List<MContactPerson>> handler) {
        // Fetches the whole contact list page by page, then writes it over the stored copy for
        // this user and community.
        new MAsyncTask<Void, String, List<MContactPerson>>(handler, mContext) {
            protected List<MContactPerson> doBackground(Void... voids) {
                long totalNumber = 0l;
                List<MContactPerson> newList = new ArrayList<MContactPerson>();
                MPageObject<MContactPerson> mPageObject;
                // With 1000 per page and a total of 2500, pages 1, 2 and 3 are requested; the
                // check 3 * 1000 < 2500 then ends the loop.
                int pageSize = 1000;
                int currentPage = 1;
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                String uid = DJCacheUtil.readPersonID(mContext);
                do {
                    mPageObject = communityProvider.getAllContact(cid, currentPage, pageSize, groupKey);
                    // A null page adds nothing and leaves totalNumber unchanged, so a failed first
                    // page ends the loop after one request.
                    if (null != mPageObject && null != mPageObject.getContent()) {
                        totalNumber = mPageObject.getTotalNumber();
                        newList.addAll(mPageObject.getContent());
                        // Progress is reported as fetched over total, e.g. "2000/2500".
                        publishProgress(newList.size() + "/" + totalNumber);
                    }
                } while (currentPage++ * pageSize < totalNumber);
                // delete old data and insert the new data.
                AddressDao addressDao = new AddressDao(mContext);
                // Avatar comparison and the insert are both skipped when nothing came back, so the
                // stored list is kept.
                if (newList != null && newList.size() != 0) {
                    List<MContactPerson> oldList = addressDao.findAllPersonByUid(uid, cid);
                    //通讯录完全更新操作，新数据覆盖原数据，所以要先比较
                    compareOldAndNew(oldList, newList);
                    addressDao.insertToPerson(uid, cid, newList);
                }
                return newList;
            }
        }.execute();
    }

    // 先从本地获取通讯录，超时再联网更新
    @Override
    public void getUserFromLocalElseNet(final String cid, final String groupKey, DataCallbackHandler<Void, String, List<MContactPerson>> handler) {
        new MAsyncTask<Void, String, List<MContactPerson>>(handler, mContext) {
            protected List<MContactPerson> doBackground(Void... voids) {
                long totalNumber = 0l;
                int pageSize = 1000;
                int currentPage = 1;
                String uid = DJCacheUtil.readPersonID(mContext);
                // 本地取旧数据
                AddressDao addressDao = new AddressDao(mContext);
                // Cached contacts are posted to the handler right away, before any network call.
                List<MContactPerson> oldList = addressDao.findAllPersonByUid(uid, cid);
                if (null != oldList && oldList.size() > 0) {
                    post(oldList);
                    //判断是否超过8小时
                    String contactUpdateTime = DJCacheUtil.read(uid + DJCacheUtil.readCommunityID() + "ContactUpdateTime", "");
                    // 8 hours is 28,800,000 ms. The timestamp is written only at the end of a
                    // network refresh below.
                    boolean isOut = TimeUtil.useNetRequest(contactUpdateTime, 1000 * 60 * 60 * 8);
                    if (!isOut) {
                        Logger.E(this.getClass().getSimpleName(), "通讯录不需要更新");
                        // Returning null here leaves the posted cache as the only result.
                        return null;
                    } else {
                        Logger.E(this.getClass().getSimpleName(), "通讯录需要更新");
                    }
                }
                // 联网更新数据
                MPageObject<MContactPerson> mPageObject;
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                List<MContactPerson> newList = new ArrayList<MContactPerson>();
                do {
                    mPageObject = communityProvider.getAllContact(cid, currentPage, pageSize, groupKey);
                    if (null != mPageObject && null != mPageObject.getContent()) {
                        totalNumber = mPageObject.getTotalNumber();
                        newList.addAll(mPageObject.getContent());
                        publishProgress(newList.size() + "/" + totalNumber);
                    }
                } while (currentPage++ * pageSize < totalNumber);
                // An empty fetch keeps the stored list and the old stamp, as above.
                if (newList.size() != 0) {
                    //通讯录完全更新操作，新数据覆盖原数据，所以要先比较
                    compareOldAndNew(oldList, newList);
                    // delete old data and insert the new data.
                    addressDao.insertToPerson(uid, cid, newList);
                    // Written only after the fetch and insert finish, so a refresh that throws keeps
                    // the old stamp and is tried again on the next call.
                    DJCacheUtil.keep(DJCacheUtil.readPersonID(mContext) + DJCacheUtil.readCommunityID() + "ContactUpdateTime", DateUtil.getDateYMDHMS(new Date()));
                }
                // The fresh list is returned only when nothing was posted from the cache;
                // otherwise it is just stored and null is returned.
                return (null == oldList || oldList.size() == 0) ? newList : null;
            }
        }.execute();
    }

    /**
     * Runs before stored contacts are overwritten. It caches the current user's name under
     * "personName" and deletes cached avatars of people whose logo changed. It does nothing if
     * either list is null.
     */
    public void compareOldAndNew(List<MContactPerson> oldList, List<MContactPerson> newList) {
        if (null == oldList || null == newList) return;
        for (MContactPerson newp : newList) {
            if (newp.getpID().equals(DJCacheUtil.readPersonID(mContext))) {
                DJCacheUtil.keep("personName", newp.getpName());
            }
            for (MContactPerson oldp : oldList) {
                if (newp.getpID().equals(oldp.getpID())) {
                    // Only a non-null old logo that differs triggers a delete. An old null logo
                    // never does, while a new null logo does.
                    if (oldp.getLogo() != null && !oldp.getLogo().equals(newp.getLogo())) {
                        AvatarUtil.deleteUserAvatar(mContext, oldp.getpID());
                    }
                    // Person IDs are treated as unique, so the first match ends the inner search.
                    break;
                }
            }
        }

    }

    @Override
    public void getCommunityMsg(final String userId, final String curCommunityId, DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler) {
        new MAsyncTask<Void, Void, List<KeyValue<MCommunity, Integer>>>(handler, mContext) {

            @Override
            protected List<KeyValue<MCommunity, Integer>> doBackground(Void... params) {
                CommunityDao communityDao;
                NotificationDao notificationDao;
                List<KeyValue<MCommunity, Integer>> oldMCommunityMsgList = null;
                // 先从本地缓存取社区数据
                communityDao = new CommunityDao(mContext);
                List<MCommunity> communityList = communityDao.findCommunityByUid(userId);
                notificationDao = new NotificationDao(mContext);
                // Local communities are posted first with their unread counts; the network result
                // below follows.
                if (null != communityList) {
                    HashMap<String, Integer> dataMap = notificationDao.findAllNotificationUnReadByUid(userId, communityList);
                    oldMCommunityMsgList = getCommunityMsg(curCommunityId, communityList, dataMap);
                    post(oldMCommunityMsgList);
                }
                //从网络取社区的数据
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MCommunityConfig communityConfig = communityProvider.myCommunity();
                // When the network gives no list, null is returned and only the posted local data
                // remains.
                if (null != communityConfig && null != communityConfig.getcList()) {
                    // The template flag is stored per person, under a key built from the person ID
                    // and "useTemplate".
                    DJCacheUtil.keepBoolean(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "useTemplate"), communityConfig.isUseTemplate());
                    communityDao.insertToCommunity(userId, communityConfig.getcList());
                    HashMap<String, Integer> dataMap = notificationDao.findAllNotificationUnReadByUid(userId, communityConfig.getcList());
                    List<KeyValue<MCommunity, Integer>> resultCommunityMsgList = getCommunityMsg(curCommunityId, communityConfig.getcList(), dataMap);
                    // Compares against the local list read before the network call, so communities
                    // whose logo changed lose their cached images.
                    deleteCommunityAvatar(oldMCommunityMsgList, resultCommunityMsgList);
                    return resultCommunityMsgList;
                }
                return null;
            }
        }.execute();
    }


    // 社区头像变化时删除本地缓存的头像和二维码
    private void deleteCommunityAvatar(List<KeyValue<MCommunity, Integer>> oldCommunityMsgList,
                                       List<KeyValue<MCommunity, Integer>> newCommunityMsgList) {
        // Nothing is compared unless both lists have entries. Any exception is printed and
        // swallowed, so cleanup failures do not stop the refresh result from being returned.
        try {
            if (null == oldCommunityMsgList || oldCommunityMsgList.size() == 0
                    || null == newCommunityMsgList || newCommunityMsgList.size() == 0) {
                return;
            }

            for (int i = 0; i < newCommunityMsgList.size(); i++) {
                KeyValue<MCommunity, Integer> newCommunityMsg = newCommunityMsgList.get(i);
                MCommunity newCommunity = newCommunityMsg.key;
                for (int j = 0; j < oldCommunityMsgList.size(); j++) {
                    KeyValue<MCommunity, Integer> oldCommunityMsg = oldCommunityMsgList.get(j);
                    MCommunity oldCommunity = oldCommunityMsg.key;
                    // A blank new logo never deletes anything. A community ID match with a
                    // different logo deletes both the avatar and the QR code, then moves on to the
                    // next community.
                    if (StringUtil.isNotBlank(newCommunity.getLogo())
                            && newCommunity.getcID().equals(oldCommunity.getcID())
                            && !newCommunity.getLogo().equals(oldCommunity.getLogo())) {
                        AvatarUtil.deleteCommunityAvatar(mContext, oldCommunity.getcID());
                        AvatarUtil.deleteCommunityQrCode(mContext, oldCommunity.getcID());
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds one entry per community, in list order, with its unread count; missing counts become
     * 0. communityList must not be null.
     */
    public List<KeyValue<MCommunity, Integer>> getCommunityMsg(String curCommunityId, List<MCommunity> communityList, HashMap<String, Integer> dataMap) {
        List<KeyValue<MCommunity, Integer>> mCommunityMsgList = new ArrayList<KeyValue<MCommunity, Integer>>();
        Integer messageCount = null;
        if (null != dataMap) {
            // The count stored under key "20000" is added only to the current community.
            messageCount = dataMap.get("20000");
        }

        for (int j = 0; j < communityList.size(); j++) {
            MCommunity community = communityList.get(j);
            KeyValue<MCommunity, Integer> mCommunityMsg = new KeyValue<MCommunity, Integer>();

            Integer unReadCount = null;
            if (null != dataMap) {
                unReadCount = dataMap.get(community.getcID());
            }
            mCommunityMsg.key = community;
            // 当前社区的未读数还要加上通用消息数
            if (!StringUtil.isBlank(curCommunityId) && curCommunityId.equals(community.getcID())) {
                // E.g. 3 unread in the current community plus 5 under "20000" gives 8; other
                // communities keep only their own count.
                mCommunityMsg.value = (null == unReadCount ? 0 : unReadCount) + (null == messageCount ? 0 : messageCount);
            } else {
                mCommunityMsg.value = (null == unReadCount ? 0 : unReadCount);
            }
            mCommunityMsgList.add(mCommunityMsg);
        }
        return mCommunityMsgList;
    }

    /**
     * 加入指定社区
     *
     * @param userId
     * @param communityID
     * @param dataCallbackHandler
     */
    public void joinCommunity(final String userId, final String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MCommunityInfo>(dataCallbackHandler, mContext) {
            protected MCommunityInfo doBackground(Void... arg0) {
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MCommunityInfo r = communityProvider.join(communityID);

                // The community is stored locally only when getFailTag() is 0 (joined) and its
                // status is 0; the raw result is returned either way.
                if (r != null && Integer.valueOf(0).equals(r.getFailTag()) && r.getCommunity() != null) {
                    MCommunity community = r.getCommunity();
                    if (community.getStatus() != null && community.getStatus() == 0) { // 加入成功
                        CommunityDao communityDao = new CommunityDao(mContext);
                        communityDao.insertToCommunity(userId, community);
                    }
                }

                return r;
            }
        }.execute();
    }

    /**
     * 注册链接加入指定社区
     *
     * @param userId
     * @param communityID
     * @param groupID
     * @param dataCallbackHandler
     */
    public void joinCommunity(final String userId, final String communityID, final String groupID, DataCallbackHandler<Void, Void, MCommunityInfo> dataCallbackHandler) {
        // Same as the other joinCommunity, but groupID is sent with the join request.
        new MAsyncTask<Void, Void, MCommunityInfo>(dataCallbackHandler, mContext) {
            protected MCommunityInfo doBackground(Void... arg0) {
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MCommunityInfo r = communityProvider.join(communityID, groupID);

                // Same storage rule as the plain join: fail tag 0 and status 0.
                if (r != null && Integer.valueOf(0).equals(r.getFailTag()) && r.getCommunity() != null) {
                    MCommunity community = r.getCommunity();
                    if (community.getStatus() != null && community.getStatus() == 0) { // 加入成功
                        CommunityDao communityDao = new CommunityDao(mContext);
                        communityDao.insertToCommunity(userId, community);
                    }
                }

                return r;
            }
        }.execute();
    }


    public void accessCommunity(final String userId, final String communityID, DataCallbackHandler<Void, Void, MCommunity> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MCommunity>(dataCallbackHandler, mContext) {
            protected MCommunity doBackground(Void... arg0) {
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MCommunity communityMini = communityProvider.find(communityID);

                // Only status 0 is stored locally; other statuses are just returned to the
                // handler.
                if (communityMini != null && communityMini.getStatus() != null && communityMini.getStatus() == 0) {
                    CommunityDao communityDao = new CommunityDao(mContext);
                    communityDao.insertToCommunity(userId, communityMini);
                }
                return communityMini;
            }
        }.execute();
    }


    public void quitCommunity(final String communityId, DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler, mContext) {
            protected MReturnObject doBackground(Void... params) {
                MReturnObject mReturnObject;
                // 联网真正执行退出社区操作
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                mReturnObject = communityProvider.quitCommunity(communityId);

                // 本地缓存删除更新结果
                CommunityDao communityDao = new CommunityDao(mContext);
                communityDao.deleteCommunityByID(DJCacheUtil.readPersonID(mContext), communityId);
                return mReturnObject;
            }
        }.execute();
    }


    public void canAddCommunity(final String communityId, DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler, mContext) {
            protected MReturnObject doBackground(Void... params) {
                MReturnObject mReturnObject;
                // 联网查询是否可以加入社区
                CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                mReturnObject = communityProvider.canAdd(communityId);
                return mReturnObject;
            }
        }.execute();
    }

    @Override
    public void getCommunityCategory(final Integer page, final Integer count, DataCallbackHandler<Void, Void, List<CommunityCategoryView>> dataCallbackHandler) {
        new MAsyncTask<Void, Void, List<CommunityCategoryView>>(dataCallbackHandler, mContext) {
            @Override
            protected List<CommunityCategoryView> doBackground(Void... params) {
                CommunityProvider communityProvider;
                communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MPageObject<MCommunityTag> pageResult = communityProvider.getCommunityCategoryList(page, count);

                return buildCategoryView(pageResult);
            }
        }.execute();
    }

    /**
     * Pairs tags into two-column rows. Returns null, not an empty list, for a null or empty page.
     */
    private List<CommunityCategoryView> buildCategoryView(MPageObject<MCommunityTag> page) {
        List<CommunityCategoryView> result = null;
        if (page != null && page.getContent() != null && page.getContent().size() != 0) {
            List<MCommunityTag> srcList = page.getContent();
            result = new ArrayList<CommunityCategoryView>();
            int count;
            // Row count is the size halved and rounded up, so 5 tags give 3 rows.
            if (srcList.size() % 2 == 0) {
                //偶数个
                count = srcList.size() / 2;
            } else {
                //奇数个
                count = srcList.size() / 2 + 1;
            }
            for (int i = 0; i < count; i++) {
                CommunityCategoryView view = new CommunityCategoryView();
                view.setLeftView(srcList.get(i * 2));
                // With an odd count the last row has only a left tag; for 5 tags, row 2 holds
                // index 4 and no right tag.
                if (i * 2 + 1 != srcList.size()) {
                    view.setRightView(srcList.get(i * 2 + 1));
                }
                result.add(view);
            }
        }
        return result;
    }

    @Override
    public void getSearchCommunity(final Integer page, final Integer count, final String key, final String scopeType, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(dataCallbackHandler, mContext) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                CommunityProvider communityProvider;
                communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MPageObject<MCommunity> pageResult = communityProvider.getSearchCommunityList(page, count, key, scopeType);
                return pageResult;
            }
        }.execute();
    }

    @Override
    public void getOuterCommunityList(final Integer page, final Integer count, final String companyId, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(dataCallbackHandler, mContext) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                CommunityProvider communityProvider;
                communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MPageObject<MCommunity> pageResult = communityProvider.outer(page, count, companyId);
                return pageResult;
            }
        }.execute();
    }

    @Override
    public void getTagCommunityList(final Integer page, final Integer count, final String tagId, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MPageObject<MCommunity>>(dataCallbackHandler, mContext) {
            @Override
            protected MPageObject<MCommunity> doBackground(Void... params) {
                CommunityProvider communityProvider;
                communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
                MPageObject<MCommunity> pageResult = communityProvider.getTagCommunityList(page, count, tagId);
                return pageResult;
            }
        }.execute();
    }
}
