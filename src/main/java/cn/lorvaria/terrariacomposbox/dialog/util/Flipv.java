/*
 * Flips the view down about its X axis from -90 to 0 degrees while it fades in over 1.5 times the
 * duration, for example 1050 ms with the default 700.
 */
package cn.lorvaria.terrariacomposbox.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Flipv extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", -90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
		);
	}
}
