package com.cydetia.view.other.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * A TabHost whose tab pages are support-library fragments. Each tab is added with the fragment
 * class (and its arguments) to show; the fragment is made the first time its tab is chosen and
 * afterwards only attached and detached, so its state is kept while another tab is shown. The
 * fragments are tagged with their tab's tag, so FragmentManager.findFragmentByTag(tabTag) finds
 * the page of a tab.
 * <p>
 * Use: {@link #setup(Context, FragmentManager, int)} with the id of the container that shows the
 * pages, then {@link #addTab(TabHost.TabSpec, Class, Bundle)}. The host needs the usual TabHost
 * children (a TabWidget android.R.id.tabs and a FrameLayout android.R.id.tabcontent); a host
 * without them builds them itself.
 * <p>
 * The host is its own OnTabChangeListener; a subclass overriding {@link #onTabChanged(String)}
 * must call super to switch the page. Another listener set with setOnTabChangedListener is
 * called after the switch.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	private Context mContext;

	private FragmentManager mFragmentManager;

	private int mContainerId;

	private TabHost.OnTabChangeListener mOnTabChangeListener;

	private TabInfo mLastTab;

	private boolean mAttached;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/** Content of every TabSpec: an empty view, the page itself is the fragment. */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	static class SavedState extends BaseSavedState {
		String curTab;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			curTab = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(curTab);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	public FragmentTabHost(Context context) {
		super(context, null);
		mContext = context;
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Builds the TabHost children when the layout does not provide them: a TabWidget, the empty
	 * tabcontent and, if containerId is not found either, a frame with that id for the pages.
	 */
	private void ensureHierarchy(Context context, int containerId) {
		if (findViewById(android.R.id.tabs) == null) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			TabWidget tw = new TabWidget(context);
			tw.setId(android.R.id.tabs);
			tw.setOrientation(TabWidget.HORIZONTAL);
			ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0));

			FrameLayout fl = new FrameLayout(context);
			fl.setId(android.R.id.tabcontent);
			ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

			if (containerId != 0 && findViewById(containerId) == null) {
				FrameLayout real = new FrameLayout(context);
				real.setId(containerId);
				ll.addView(real, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
	}

	/**
	 * @param containerId id of the view the fragments are shown in
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		ensureHierarchy(context, containerId);
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	/**
	 * Adds a tab whose page is a fragment of class clss made with args. The TabSpec's content is
	 * replaced by an empty view.
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		String tag = tabSpec.getTag();

		TabInfo info = new TabInfo(tag, clss, args);

		if (mAttached && mFragmentManager != null) {
			// A fragment left over from an earlier state of the host is taken over, but hidden
			// until its tab is chosen.
			info.fragment = mFragmentManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.detach(info.fragment);
				ft.commitAllowingStateLoss();
			}
		}

		mTabs.add(info);
		addTab(tabSpec);
	}

	/**
	 * Removes all tabs and detaches their fragments; the fragments stay in the fragment manager
	 * and are taken over by tabs added again with the same tags.
	 */
	@Override
	public void clearAllTabs() {
		if (mFragmentManager != null && !mTabs.isEmpty()) {
			FragmentTransaction ft = null;
			for (TabInfo tab : mTabs) {
				if (tab.fragment != null && !tab.fragment.isDetached()) {
					if (ft == null) {
						ft = mFragmentManager.beginTransaction();
					}
					ft.detach(tab.fragment);
				}
			}
			if (ft != null) {
				ft.commitAllowingStateLoss();
			}
		}
		mTabs.clear();
		mLastTab = null;
		super.clearAllTabs();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		String currentTab = getCurrentTabTag();

		// Fragments restored by the fragment manager are taken over; only the one of the current
		// tab stays attached.
		FragmentTransaction ft = null;
		if (mFragmentManager != null) {
			for (TabInfo tab : mTabs) {
				tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
				if (tab.fragment != null && !tab.fragment.isDetached()) {
					if (tab.tag.equals(currentTab)) {
						mLastTab = tab;
					} else {
						if (ft == null) {
							ft = mFragmentManager.beginTransaction();
						}
						ft.detach(tab.fragment);
					}
				}
			}
		}

		mAttached = true;
		ft = doTabChanged(currentTab, ft);
		if (ft != null) {
			ft.commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.curTab = getCurrentTabTag();
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setCurrentTabByTag(ss.curTab);
	}

	/**
	 * Shows the page of the chosen tab (once the host is in a window), then tells the listener
	 * set with setOnTabChangedListener.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commitAllowingStateLoss();
			}
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
		if (mFragmentManager == null || tabId == null) {
			return ft;
		}
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
				break;
			}
		}
		if (newTab == null) {
			throw new IllegalStateException("No tab known for tag " + tabId);
		}
		if (mLastTab != newTab) {
			if (ft == null) {
				ft = mFragmentManager.beginTransaction();
			}
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
		}
		return ft;
	}
}
