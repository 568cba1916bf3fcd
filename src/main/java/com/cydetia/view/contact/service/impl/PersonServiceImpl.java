package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.main.provider.ProviderFactory;

/**
 * Every lookup goes to the person provider; nothing is cached or stored locally here.
 */
public class PersonServiceImpl extends BaseService implements PersonService {

    public PersonServiceImpl(Context mContext) {
        super(mContext);
    }

    /**
     * 获取用户的详细信息
     *
     * @param personID
     * @param communityID
     * @param dataCallbackHandler
     */
    public void find(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonComplete> dataCallbackHandler) {
        // The provider lookup runs inside the task's doBackground, and its result, null included,
        // is handed back unchanged as the task result.
        new MAsyncTask<Void, Void, MPersonComplete>(dataCallbackHandler, mContext) {
            protected MPersonComplete doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).find(personID, communityID);
            }
        }.execute();
    }
}
