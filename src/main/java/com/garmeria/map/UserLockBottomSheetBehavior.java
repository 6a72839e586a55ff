/*
 * Overrides each touch and nested-scroll callback to return false or do nothing, never calling the
 * parent, so BottomSheetBehavior gets none of the gestures that would drag or fling the sheet.
 */
package com.garmeria.map;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bottom sheet behavior that ignores user touches and nested scrolls,
 * so the sheet can only be moved from code.
 */
public class UserLockBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V>
{

	/**
	 * No-argument constructor, for attaching the behaviour in code.
	 */
	public UserLockBottomSheetBehavior()
	{
	}

	/**
	 * Constructor used when the behaviour is declared in layout XML; the parent reads its
	 * attributes, such as peek height.
	 */
	public UserLockBottomSheetBehavior(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Leaves consumed untouched, so a nested scrolling child keeps the whole scroll distance.
	 */
	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed)
	{
	}

	/**
	 * Declining every nested scroll means the later nested-scroll callbacks are not sent here for
	 * that gesture.
	 */
	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes)
	{
		return false;
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target)
	{
	}

	/**
	 * Never intercepting leaves touches to the sheet's own children, such as buttons and lists.
	 */
	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY)
	{
		return false;
	}

	/**
	 * Returning false marks touches as unhandled, so no drag starts.
	 */
	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event)
	{
		return false;
	}

}
