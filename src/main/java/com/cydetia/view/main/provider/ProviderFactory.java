/*
 * Hands out provider implementations for the app's feature modules through static methods, so
 * callers hold provider interfaces rather than concrete classes. Each method first calls the
 * inherited onStart with the given context, then constructs a new implementation around that same
 * context. No instance is cached, so two calls return two separate objects. Some interfaces come
 * from more than one source here: FavoriteProvider has an HTTP and a database variant, and
 * FeedProvider is returned by two methods.
 */
package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.provider.impl.PortalGroupDBProviderImpl;
import com.cydetia.view.app.provider.impl.SignInProviderImpl;
import com.cydetia.view.app.provider.impl.TopicProviderHttpImpl;
import com.cydetia.view.app.provider.impl.TopicReceiveProviderDBImpl;
import com.cydetia.view.common.favorite.provider.FavoriteProvider;
import com.cydetia.view.common.favorite.provider.impl.FavoriteProviderDBImpl;
import com.cydetia.view.common.favorite.provider.impl.FavoriteProviderHttpImpl;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.contact.provider.impl.CommunityProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.GroupProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.PersonProviderHttpImpl;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.feed.provider.impl.FeedActionProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedRangeProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedRelationProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FeedSearchProviderImpl;
import com.cydetia.view.feed.provider.impl.NotificationProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.PlazaProviderImpl;
import com.cydetia.view.feed.provider.impl.RankGroupProviderImpl;
import com.cydetia.view.feed.provider.impl.RankPersonProviderImpl;
import com.cydetia.view.feed.provider.impl.RecentContactDBProviderImpl;
import com.cydetia.view.feed.provider.impl.WidgetsReceiveProviderImpl;
import com.cydetia.view.main.provider.impl.FileProviderImpl;
import com.cydetia.view.main.provider.impl.ServcieFlowProviderImpl;
import com.cydetia.view.me.provider.PersonInfoProvider;
import com.cydetia.view.me.provider.impl.PersonInfoProviderImpl;
import com.cydetia.view.share.provider.Impl.PortalProviderHttpImpl;
import com.cydetia.view.share.provider.PortalProvider;

public class ProviderFactory extends BaseProviderFactory {

	/**
	 * onStart runs before the constructor on every path; a new factory method should keep that
	 * order.
	 */
	public static PersonProvider getPersonProvider(Context mContext) {
		onStart(mContext);
		return new PersonProviderHttpImpl(mContext);
	}

	public static TopicProvider getTopicProvider(Context mContext) {
		onStart(mContext);
		return new TopicProviderHttpImpl(mContext);
	}
	
	/**
	 * This one is database-backed, unlike the HTTP topic provider above.
	 */
	public static TopicReceiveProvider getTopicReceiveProviderDB(Context mContext) {
		onStart(mContext);
		return new TopicReceiveProviderDBImpl(mContext);
	}

	/**
	 * This is the remote feed source; getFeedSearchRemoteProvider below returns the same class
	 * under a different method name.
	 */
	public static FeedProvider getFeedHttpProvider(Context mContext) {
		onStart(mContext);
		return new FeedProviderHttpImpl(mContext);
	}

	/**
	 * Local feed storage is returned under its own FeedDBProvider type rather than FeedProvider.
	 */
	public static FeedDBProvider getFeedDBProvider(Context mContext) {
		onStart(mContext);
		return new FeedProviderDBImpl(mContext);
	}

	public static FeedRelationProvider getFeedRelationDBProvider(Context mContext) {
		onStart(mContext);
		return new FeedRelationProviderDBImpl(mContext);
	}

	public static NotificationProvider getNotificationHttpProvider(Context mContext) {
		onStart(mContext);
		return new NotificationProviderHttpImpl(mContext);
	}

	public static CommunityProvider getCommunityHttpProvider(Context context) {
		onStart(context);
		return new CommunityProviderHttpImpl(context);
	}

	/**
	 * The plaza, search, widget, rank, person-info, action, sign-in, range, file and service-flow
	 * providers use Impl classes whose names carry no HTTP or database tag.
	 */
	public static PlazaProvider getPlazaProvider(Context context) {
		onStart(context);
		return new PlazaProviderImpl(context);
	}

	public static FeedSearchProvider getFeedSearchProvider(Context context) {
		onStart(context);
		return new FeedSearchProviderImpl(context);
	}

	/**
	 * This returns a FeedProviderHttpImpl, the same class as getFeedHttpProvider, but each call
	 * yields a separate instance, not a shared one.
	 */
	public static FeedProvider getFeedSearchRemoteProvider(Context context) {
		onStart(context);
		return new FeedProviderHttpImpl(context);
	}

	public static WidgetsReceiveProvider getWidgetsReceiveProvider(Context context) {
		onStart(context);
		return new WidgetsReceiveProviderImpl(context);
	}

	public static RankPersonProvider getRankPersonProvider(Context context) {
		onStart(context);
		return new RankPersonProviderImpl(context);
	}

	public static RankGroupProvider getRankGroupProvider(Context context) {
		onStart(context);
		return new RankGroupProviderImpl(context);
	}

	public static PersonInfoProvider getPersonInfoProvider(Context context) {
		onStart(context);
		return new PersonInfoProviderImpl(context);
	}

	/**
	 * FavoriteProvider has two sources: this method gives the HTTP implementation and
	 * getFavoriteDBProvider the database one, so the caller picks remote or local by choosing the
	 * method.
	 */
	public static FavoriteProvider getFavoriteProvider(Context context) {
		onStart(context);
		return new FavoriteProviderHttpImpl(context);
	}

	public static FavoriteProvider getFavoriteDBProvider(Context context) {
		onStart(context);
		return new FavoriteProviderDBImpl(context);
	}

	public static GroupProvider getGroupProvider(Context context) {
		onStart(context);
		return new GroupProviderHttpImpl(context);
	}

	public static PortalProvider getPortalProvider(Context context) {
		onStart(context);
		return new PortalProviderHttpImpl(context);
	}

	public static FeedActionProvider getFeedActionProvider(Context context) {
		onStart(context);
		return new FeedActionProviderImpl(context);
	}

	/**
	 * Because a new object is built per call, any state held inside a returned provider is not
	 * carried over to a later call.
	 */
	public static SignInProvider getSignInProvider(Context context) {
		onStart(context);
		return new SignInProviderImpl(context);
	}

	public static FeedRangeProvider getFeedUpdateRangeProvider(Context context) {
		onStart(context);
		return new FeedRangeProviderImpl(context);
	}

	/**
	 * This is one of six database-backed providers, alongside topic-receive, feed, feed-relation,
	 * favorite-DB and portal-group.
	 */
	public static RecentContactProvider getRecentContactDBProvider(Context context) {
		onStart(context);
		return new RecentContactDBProviderImpl(context);
	}

	/**
	 * FileProvider and ServcieFlowProvider live in this same package and need no import; only
	 * their implementations come from the impl subpackage.
	 */
	public static FileProvider getFileProvider(Context context) {
		onStart(context);
		return new FileProviderImpl(context);
	}

	public static PortalGroupProvider getPortalGroupProvider(Context context) {
		onStart(context);
		return new PortalGroupDBProviderImpl(context);
	}

	/**
	 * A new entry follows the same two steps: onStart, then a new implementation built with the
	 * same context.
	 */
	public static ServcieFlowProvider getServcieFlowProvider(Context context) {
		onStart(context);
		return new ServcieFlowProviderImpl(context);
	}
}
