package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;

/**
 * Looks up one person's full profile within a community through a callback.
 */
public interface PersonService {
    /**
     * 获取用户的详细信息
     *
     * @param userId
     * @param communityId
     * @param dataCallbackHandler
     */
    public void find(String userId, String communityId, DataCallbackHandler<Void, Void, MPersonComplete> dataCallbackHandler);
}
