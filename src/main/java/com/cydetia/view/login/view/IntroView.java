/*
 * Shows a swipeable intro pager with a row of page dots. setBackGroundAndImage is the only entry
 * point and must be called before the view shows anything: it stores two parallel arrays of
 * drawable names, inflates the layout, and installs the adapter. The adapter builds one page per
 * background plus a trailing blank page, and it rebuilds the dots on every data change. The finish
 * listener fires when the user swipes onto the blank page or taps the image shown on the last real
 * page.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.tianan.R;

/**
 * 引导页
 */
public class IntroView extends RelativeLayout
{
	private LinearLayout dot_ll;
	private ViewPager vp;
	private String[] backGrounds;
	private MyAdapter myAdapter;
	private String[] images;
	private OnFinishListener onFinishListener;
	/**
	 * Kept because the adapter resolves drawable names through this context's resources and
	 * package name.
	 */
	private Context context;

	public IntroView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public IntroView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public IntroView(Context context)
	{
		this(context, null, 0);
	}

	/**
	 * 设置引导页图片
	 * 
	 * @param backGrounds
	 *            背景图片
	 * @param images
	 *            内容图片
	 */
	public void setBackGroundAndImage(String[] backGrounds, String[] images)
	{
		// Both arrays must be non-null, and images must be at least as long as backGrounds,
		// because the adapter reads images[position] for every real page.
		this.backGrounds = backGrounds;
		this.images = images;
		init();
	}

	/**
	 * 初始化ViewPager
	 */
	private void init()
	{
		inflate(getContext(), R.layout.view_intro, this);
		vp = (ViewPager) findViewById(R.id.vp);
		dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
		myAdapter = new MyAdapter(backGrounds, images);
		vp.setAdapter(myAdapter);
		// This call is what first builds the dots, through the adapter's notifyDataSetChanged
		// override, so the indicator stays empty without it.
		myAdapter.notifyDataSetChanged();
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// Index backGrounds.length is the extra blank page, since the count is length + 1.
				// With 3 backgrounds, pages 0-2 are real and selecting page 3 finishes; the dots
				// are not updated on that page.
				if (arg0 == IntroView.this.backGrounds.length) // 如果是最后一页，结束这个该引导页面
				{
					if (onFinishListener != null)
					{
						onFinishListener.onFinish(IntroView.this);
					}
				}
				else
				{
					// 更新小圆点的颜色
					for (int i = 0; i < dot_ll.getChildCount(); i++)
					{
						// There is exactly one dot per real page, so dot i matches page i and only
						// the selected one is drawn focused.
						dot_ll.getChildAt(i).setBackgroundResource((arg0 == i) ? R.drawable.dot_focused : R.drawable.dot_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	/**
	 * 初始化小圆点
	 * 
	 * @param backGrounds
	 */
	private void initDots(String[] backGrounds)
	{
		// Clearing first keeps repeated data-change calls from stacking duplicate dots.
		dot_ll.removeAllViews();
		for (int i = 0; i < backGrounds.length; i++)
		{
			View dot = new View(getContext());
			// Each dot is an 8dp square with 3dp on each side, converted to pixels for the current
			// density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 8), DensityUtil.dip2px(getContext(), 8));
			params.leftMargin = DensityUtil.dip2px(getContext(), 3);
			params.rightMargin = DensityUtil.dip2px(getContext(), 3);
			if (i == 0)
			{
				dot.setBackgroundResource(R.drawable.dot_focused);
			}
			else
			{
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			dot_ll.addView(dot, params);
		}
	}

	public void setOnClickFinishListener(OnFinishListener onClickFinishListener)
	{
		this.onFinishListener = onClickFinishListener;
	}

	/**
	 * viewPager的适配器
	 */
	private class MyAdapter extends PagerAdapter
	{
		private String[] backGrounds;
		private String[] images;

		public MyAdapter(String[] backGrounds, String[] images)
		{
			super();
			this.backGrounds = backGrounds;
			this.images = images;
		}

		@Override
		public int getCount()
		{
			// One extra page beyond the real ones serves as the swipe-to-finish target.
			return backGrounds.length + 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page's key object is its view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position)
		{
			View view = null;
			if (position < backGrounds.length)
			{
				view = View.inflate(getContext(), R.layout.adapter_view_intro, null);
				RelativeLayout intro_bg_rl = (RelativeLayout) view.findViewById(R.id.intro_bg_rl);
				ImageView intro_logo_iv = (ImageView) view.findViewById(R.id.intro_logo_iv);
				ImageView intro_tv = (ImageView) view.findViewById(R.id.intro_tv);
				// Resource IDs are looked up by name at runtime in the drawable folder of this
				// app's package.
				intro_bg_rl.setBackgroundDrawable(ImageUtil.openBigDrawable(context, context.getResources().getIdentifier(backGrounds[position], "drawable", context.getPackageName())));
				intro_logo_iv.setImageDrawable(ImageUtil.openBigDrawable(context, context.getResources().getIdentifier(images[position], "drawable", context.getPackageName())));
				// Only the last real page shows the tap-to-finish image; every other page hides it
				// with GONE so it takes no space.
				if (position == backGrounds.length - 1)
				{
					intro_tv.setVisibility(View.VISIBLE);
					intro_tv.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (onFinishListener != null)
							{
								onFinishListener.onFinish(IntroView.this);
							}
						}
					});
				}
				else
				{
					intro_tv.setVisibility(View.GONE);
				}
			}
			else
			{
				// The trailing page is a bare view filling the pager. The color literal has a zero
				// alpha byte, so it draws transparent.
				view = new View(getContext());
				view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
				view.setBackgroundColor(0xffffff);
			}
			((ViewPager) container).addView(view);

			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void startUpdate(View container)
		{

		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// Returning null means the pager keeps no adapter state across save and restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{

		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			// Dots are rebuilt from the adapter's own array after each change, keeping the dot
			// count equal to the real page count.
			initDots(backGrounds);
		}

	}

	public interface OnFinishListener
	{
		public void onFinish(IntroView introView);
	}
}
