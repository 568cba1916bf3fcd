/*
 * Hands out the app's service objects by interface, so screens depend on FileService, FeedService
 * and the rest, while the concrete Impl classes are named only here. Each getter passes the
 * caller's Context straight to the implementation's constructor, and that is all the setup it
 * does; no getter checks the context for null. A caller typically gets a service, calls one of its
 * async methods with a DataCallbackHandler, and then drops the object.
 */
package com.cydetia.view.main.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.app.service.impl.SignInServiceImpl;
import com.cydetia.view.app.service.impl.TopicServiceImpl;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.common.favorite.service.impl.FavoriteServiceImpl;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.contact.service.impl.CommunityServiceImpl;
import com.cydetia.view.contact.service.impl.GroupServiceImpl;
import com.cydetia.view.contact.service.impl.PersonServiceImpl;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.service.impl.FeedActionServiceImpl;
import com.cydetia.view.feed.service.impl.FeedRangeServiceImpl;
import com.cydetia.view.feed.service.impl.FeedServiceImpl;
import com.cydetia.view.feed.service.impl.PlazaServiceImpl;
import com.cydetia.view.feed.service.impl.RecentContactServiceImpl;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.login.service.impl.LoginServiceImpl;
import com.cydetia.view.main.service.impl.FileServiceImpl;
import com.cydetia.view.main.service.impl.ServiceFlowServiceImpl;
import com.cydetia.view.me.service.PersonInfoService;
import com.cydetia.view.me.service.impl.PersonInfoServiceImpl;

/**
 * Static factory of the app's services (the new-style ones, which run their work in an
 * MAsyncTask and go through ProviderFactory). Each getter returns a new instance bound to the
 * given context; nothing is cached.
 */
public class ServiceFactory extends BaseServiceFactory {

	/**
	 * The login, contact (community, person, group) and personal-info services come first. Each
	 * interface is tied to its Impl only in its getter, so swapping an implementation means
	 * changing one line.
	 */
	public static LoginService getLoginService(Context context) {
		return new LoginServiceImpl(context);
	}

	public static CommunityService getCommunityService(Context context) {
		return new CommunityServiceImpl(context);
	}

	public static PersonService getPersonService(Context context) {
		return new PersonServiceImpl(context);
	}

	public static GroupService getGroupService(Context context) {
		return new GroupServiceImpl(context);
	}

	public static PersonInfoService getPersonInfoService(Context context) {
		return new PersonInfoServiceImpl(context);
	}

	public static TopicService getTopicService(Context context) {
		return new TopicServiceImpl(context);
	}

	public static PortalService getPortalService(Context context) {
		return new PortalServiceImpl(context);
	}

	public static SignInService getSignInService(Context context) {
		return new SignInServiceImpl(context);
	}

	public static FavoriteService getFavoriteService(Context context) {
		return new FavoriteServiceImpl(context);
	}

	/**
	 * FileServiceImpl delivers getFileShortChain's MReturnObject through the handler, not as a
	 * return value, because the provider call runs inside an MAsyncTask.
	 */
	public static FileService getFileService(Context context) {
		return new FileServiceImpl(context);
	}

	/**
	 * ServiceFlowServiceImpl likewise runs getDistribution(feedID, communityID) in an MAsyncTask
	 * and reports the MReturnObject to the handler.
	 */
	public static ServiceFlowService getServiceFlowService(Context context) {
		return new ServiceFlowServiceImpl(context);
	}

	/**
	 * The feed services come from the feed.service and feed.service.impl packages. Every shown
	 * getter builds a fresh object, so state kept in one Impl instance is not there the next time
	 * its getter is called.
	 */
	public static FeedService getFeedService(Context context) {
		return new FeedServiceImpl(context);
	}

	public static FeedActionService getFeedActionService(Context context) {
		return new FeedActionServiceImpl(context);
	}

	public static FeedRangeService getFeedRangeService(Context context) {
		return new FeedRangeServiceImpl(context);
	}

	/**
	 * The plaza and recent-contact services follow the same pattern: new object, caller's context,
	 * results through callbacks.
	 */
	public static PlazaService getPlazaService(Context context) {
		return new PlazaServiceImpl(context);
	}

	public static RecentContactService getRecentContactService(Context context) {
		return new RecentContactServiceImpl(context);
	}
}
