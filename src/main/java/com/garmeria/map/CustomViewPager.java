package com.garmeria.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A {@link ViewPager} whose swiping between pages can be turned off; pages are then changed only by code (e.g. tabs).
 */
public class CustomViewPager extends ViewPager
{
	private boolean pagingEnabled = true;

	public CustomViewPager(Context context)
	{
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled)
	{
		pagingEnabled = enabled;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
