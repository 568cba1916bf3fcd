/*
 * Maps integer screen constants to fragment classes and instantiates them by reflection.
 * getFragment falls back to NotSupportFragment when the lookup or instantiation fails.
 */
package com.cydetia.view.main.util;

import com.cydetia.view.app.ui.AppFragment;
import com.cydetia.view.contact.ui.ContactFragment;
import com.cydetia.view.feed.ui.FeedDetailFrament;
import com.cydetia.view.feed.ui.FeedFragment;
import com.cydetia.view.feed.ui.PushDetailFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.NotSupportFragment;
import com.cydetia.view.me.ui.PersonFragment;

public class FragmentIndex {
	
	/**
	 * These values are the switch keys here and in ConfigManager.getTitle, which names only the
	 * first four.
	 */
	public static final int FRAGMENT_APP = 1;
	public static final int FRAGMENT_FEED = 2;
	public static final int FRAGMENT_PERSON = 3;
	public static final int FRAGMENT_CONTACT = 4;
	public static final int FEED_NORMAL = 5;
	public static final int FEED_PUSH = 6;

	public static BaseFragment getFragment(int index) {
		// This default survives if getFragmentClass returns null, which makes newInstance throw a
		// NullPointerException that the catch below swallows. It also survives if the class lacks
		// an accessible no-argument constructor.
		BaseFragment fragment = new NotSupportFragment();
		try {
			Class<? extends BaseFragment> fragmentClass = getFragmentClass(index);
			fragment = fragmentClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fragment;
	}

	public static Class<? extends BaseFragment> getFragmentClass(int index) {
		Class<? extends BaseFragment> fragment = null;
		
		switch (index) {
		
		case FRAGMENT_APP:
			fragment = AppFragment.class;			
			break;
			
		case FRAGMENT_FEED:
			fragment = FeedFragment.class;			
			break;
			
		case FRAGMENT_PERSON:
			fragment = PersonFragment.class;			
			break;
			
		case FRAGMENT_CONTACT:
			fragment = ContactFragment.class;			
			break;
			
		case FEED_NORMAL:
			fragment = FeedDetailFrament.class;			
			break;
			
		case FEED_PUSH:
			fragment = PushDetailFragment.class;			
			break;
			
		// An unknown index leaves the class null, so getFragment returns its fallback.
		default:
			break;
			
		}
		
		return fragment;
		
	}
}
