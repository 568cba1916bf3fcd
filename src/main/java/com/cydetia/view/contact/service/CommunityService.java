package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.other.model.KeyValue;

import java.util.List;

/**
 * Community and contact operations. Results come back only through the DataCallbackHandler passed
 * in; no method returns a value directly.
 */
public interface CommunityService {
    public void getAllUsers(String cid, String groupKey, DataCallbackHandler<Void, String, List<MContactPerson>> handler);

    /**
     * May deliver twice: cached contacts first, then the refreshed list, or null when the cache is
     * recent or was already delivered.
     */
    public void getUserFromLocalElseNet(String cid, String groupKey, DataCallbackHandler<Void, String, List<MContactPerson>> handler);

    /**
     * Each entry pairs a community with its unread count; local data may be delivered before the
     * network result.
     */
    public void getCommunityMsg(String userId, String curCommunityId, DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler);

    public void joinCommunity(String userId, String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> dataCallbackHandler);

    /**
     * 注册链接加入指定社区
     *
     * @param userId
     * @param communityID
     * @param cooperation
     * @param dataCallbackHandler
     */
    public void joinCommunity(String userId, String communityID, String cooperation, DataCallbackHandler<Void, Void, MCommunityInfo> dataCallbackHandler);

    public void accessCommunity(String userId, String communityID, DataCallbackHandler<Void, Void, MCommunity> dataCallbackHandler);

    public void quitCommunity(String communityId, DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler);

    public void canAddCommunity(String communityId, DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler);

    public void getCommunityCategory(Integer page, Integer count, DataCallbackHandler<Void, Void, List<CommunityCategoryView>> dataCallbackHandler);

    public void getSearchCommunity(Integer page, Integer count, String key, String scopeType, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> dataCallbackHandler);

    public void getOuterCommunityList(Integer page, Integer count, String tagId, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> dataCallbackHandler);

    public void getTagCommunityList(Integer page, Integer count, String tagId, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> dataCallbackHandler);
}
