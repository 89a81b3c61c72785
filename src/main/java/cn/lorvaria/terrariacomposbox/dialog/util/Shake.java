/*
 * Shakes the view sideways by animating translationX through the listed values in order. The
 * values are spaced evenly across mDuration, and the view ends back at offset 0.
 */
package cn.lorvaria.terrariacomposbox.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f,
						-25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration)
        );


	}
}
