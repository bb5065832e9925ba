/*
 * Relative layout that detects a double tap and answers it with a floating heart. Two touch events
 * less than 300 ms apart notify the listener and add a temporary image at the touch point. The
 * image pops in, settles, then rises, fades and grows, and it is removed when the combined
 * animation ends. The static helpers build linear ObjectAnimators with a given duration and start
 * delay, and onTouchEvent joins them into one AnimatorSet.
 */
package com.belvaren.custorm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnevo.R;

import java.util.Date;
import java.util.Random;

public class Love extends RelativeLayout {

	private Context mContext;
	/**
	 * True only when the current event came within 300 ms of the previous one.
	 */
	private boolean showlike = false;
	/**
	 * -1 means no touch has been seen yet.
	 */
	private long first_touchtime = -1;
	private long second_touchtime = -1;
	private listener listener;
	/**
	 * One angle is picked at random for each heart, tilting it between -30 and 30 degrees.
	 */
	float[] rotationAngles = { -30f, -20f, 0f, 20f, 30f };

	public Love(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public Love(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Love(Context context) {
		super(context);
		initView(context);
	}

	public void setListener(listener listener) {
		this.listener = listener;
	}

	private void initView(Context context) {
		mContext = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 判断双击事件
		second_touchtime = new Date().getTime();

		// The very first event can never complete a double tap. The action is never checked, so
		// every delivered event counts as a touch.
		if (first_touchtime == -1) {
			showlike = false;
		} else {
			// For example, events at 1000 ms and 1250 ms differ by 250, which is under 300, so a
			// heart shows; events at 1000 and 1300 do not.
			if (second_touchtime - first_touchtime < 300) {
				showlike = true;
			} else {
				showlike = false;
			}
		}
		// Always updated, so a third quick touch also pairs with the second one.
		first_touchtime = second_touchtime;
		// 响应双击事件
		if (!showlike) {
			return super.onTouchEvent(event);
		}
		if (listener != null) {
			listener.doclick();
		}
		final ImageView imageView = new ImageView(mContext);

		// A 300×300 px image is centred horizontally on the touch, with its bottom edge at the
		// touch point; a touch at (500, 800) gives left 350 and top 500.
		LayoutParams lp = new LayoutParams(300, 300);
		lp.leftMargin = (int) event.getX() - 300 / 2;
		lp.topMargin = (int) event.getY() - 300;
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_like_after));
		imageView.setLayoutParams(lp);
		addView(imageView);

		AnimatorSet set = new AnimatorSet();
		// Every animator starts together through with(), and start delays create the stagger:
		// pop-in runs 0–100 ms, settle 150–200 ms, fade 400–700 ms, growth 400–1100 ms and rise
		// 400–1200 ms. The rotation has zero duration, so the tilt is applied at once.
		set.play(scale(imageView, "scaleX", 2.0f, 0.9f, 100, 0)).with(scale(imageView, "scaleY", 2.0f, 0.9f, 100, 0))
				.with(rotation(imageView, 0, 0, rotationAngles[new Random().nextInt(rotationAngles.length)]))
				.with(alpha(imageView, 0.0f, 1.0f, 100, 0))// 放大动画效果and 弹出动画效果
				.with(scale(imageView, "scaleX", 0.9f, 1.0f, 50, 150)).with(scale(imageView, "scaleY", 0.9f, 1.0f, 50, 150))// 缩小动画效果
				.with(translationY(imageView, 0, -600, 800, 400)).with(alpha(imageView, 1f, 0f, 300, 400))// 上升动画and变淡动画效果
				.with(scale(imageView, "scaleX", 1f, 3f, 700, 400)).with(scale(imageView, "scaleY", 1f, 3f, 700, 400));
		set.start();
		// The listener is added after start but still fires, because the set runs for about 1200
		// ms. removeViewInLayout removes the image without requesting a new layout.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				removeViewInLayout(imageView);
			}
		});
		// Even after a double tap, the event still goes through the base handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 缩放动画
	 * 
	 * @param target
	 * @param func
	 * @param from
	 * @param to
	 * @param duration
	 * @param delay
	 * @return
	 */
	public static ObjectAnimator scale(View target, String func, float from, float to,
			long duration, long delay) {
		// func names the animated float property, such as "scaleX" or "scaleY".
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, func, from, to);
		scaleX.setInterpolator(new LinearInterpolator());
		scaleX.setStartDelay(delay);
		scaleX.setDuration(duration);
		return scaleX;
	}

	/**
	 * 横向移动动画
	 * 
	 * @param target
	 * @param from
	 * @param to
	 * @return
	 */
	public static ObjectAnimator translationX(View target, float from, float to, long duration,
			long delay) {
		ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", from, to);
		translationX.setInterpolator(new LinearInterpolator());
		translationX.setStartDelay(delay);
		translationX.setDuration(duration);
		return translationX;
	}

	/**
	 * 纵向移动动画
	 * 
	 * @param target
	 * @param from
	 * @param to
	 * @return
	 */
	public static ObjectAnimator translationY(View target, float from, float to, long duration,
			long delay) {
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY", from, to);
		translationY.setInterpolator(new LinearInterpolator());
		translationY.setStartDelay(delay);
		translationY.setDuration(duration);
		return translationY;
	}

	/**
	 * 渐变动画
	 * 
	 * @param target
	 * @param from
	 * @param to
	 * @return
	 */
	public static ObjectAnimator alpha(View target, float from, float to, long duration, long delay) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", from, to);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setStartDelay(delay);
		alpha.setDuration(duration);
		return alpha;
	}

	/**
	 * 旋转动画
	 * 
	 * @param view
	 * @param duration
	 *            时长
	 * @param delay
	 * @param v
	 *            旋转角度
	 */
	public static ObjectAnimator rotation(View view, long duration, long delay, float... v) {
		// With a single value in v, the animator runs from the property's current value to that
		// value.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", v);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		// An identity interpolator, which behaves the same as linear.
		animator.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float input) {
				return input;
			}
		});
		return animator;
	}

	/**
	 * Called once for each detected double tap, before the heart image is added.
	 */
	public interface listener {
		void doclick();
	}
}
