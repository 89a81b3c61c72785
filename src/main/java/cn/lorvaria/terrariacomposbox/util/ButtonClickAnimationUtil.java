/*
 * Plays a short press animation on a view and only then reports the click, so the callback runs
 * after the view has sprung back.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/** 按钮按下的缩放动画，结束后回调点击 */
public class ButtonClickAnimationUtil {

	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
		AnimatorSet set = new AnimatorSet();
		// Both axes go 1 to 0.85 to 1 together over 200 ms, so the view shrinks to 85% and springs
		// back; with a null callback it only animates.
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.85f, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.85f, 1f));
		set.setDuration(200);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (clickAnimation != null) {
					clickAnimation.onClick(view);
				}
			}
		});
		set.start();
	}
}
