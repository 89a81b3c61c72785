/*
 * Base for dialog entrance animations: start resets the view's transforms, lets the subclass add
 * animators to this instance's AnimatorSet, and then starts the set.
 */
package cn.lorvaria.terrariacomposbox.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * 对话框弹出动画的基类：子类在 setupAnimation 里把动画放进 AnimatorSet
 */
public abstract class BaseEffects {

	/**
	 * Default length in ms; setDuration must be called before start, because subclasses read this
	 * field inside setupAnimation.
	 */
	protected long mDuration = 700;

	private AnimatorSet mAnimatorSet;

	public BaseEffects() {
		mAnimatorSet = new AnimatorSet();
	}

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		reset(view);
		setupAnimation(view);
		mAnimatorSet.start();
	}

	// 还原视图的变换属性
	private void reset(View view) {
		// The pivots use the measured size, so a view that has not been measured gets a pivot of
		// 0,0 instead of its centre.
		ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(view, view.getMeasuredHeight() / 2.0f);
		ViewHelper.setAlpha(view, 1);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setTranslationX(view, 0);
		ViewHelper.setTranslationY(view, 0);
		ViewHelper.setRotation(view, 0);
		ViewHelper.setRotationX(view, 0);
		ViewHelper.setRotationY(view, 0);
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}
}
