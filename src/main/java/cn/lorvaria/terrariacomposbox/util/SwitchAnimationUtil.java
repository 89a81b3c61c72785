/*
 * Plays an entry flip on a view: each child of a ViewGroup, or else the view itself, turns about
 * its vertical axis from 90 to 0 degrees over 300 ms, with children staggered 50 ms apart, so the
 * third child starts after 100 ms.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/** 页面切入动画：FLIP_HORIZON 让根布局的子控件依次水平翻转进入 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	public void startAnimation(View root, AnimationType type) {
		if (type != AnimationType.FLIP_HORIZON) {
			return;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				flip(group.getChildAt(i), i * 50L);
			}
		} else {
			flip(root, 0);
		}
	}

	private void flip(View view, long delay) {
		// 先侧转 90 度（看不见），再转回 0 度
		ViewHelper.setRotationY(view, 90f);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f);
		animator.setDuration(300);
		// The view was turned edge-on before start, so it stays hidden during this delay instead
		// of showing flat.
		animator.setStartDelay(delay);
		animator.start();
	}
}
