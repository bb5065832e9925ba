/*
 * Relative layout that takes every touch stream for itself. onInterceptTouchEvent always returns
 * true, so children never receive touch events, and onTouchEvent consumes each event without
 * acting on it.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FloatRelativeLayout extends RelativeLayout {

	private Context mContext;

	public FloatRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}

	public FloatRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FloatRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public FloatRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mContext = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning true, even for DOWN, sends the whole gesture to this layout's onTouchEvent
		// instead of to any child.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();


		// Returning true keeps this view as the target for the rest of the gesture.
		return true;
	}
}
