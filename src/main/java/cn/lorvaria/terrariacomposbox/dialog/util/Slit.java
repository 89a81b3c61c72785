/*
 * Entrance effect that keeps the view almost edge-on at 88 degrees about Y for the second quarter
 * of the five evenly spaced keyframes, then swings it flat. Meanwhile it scales up from nothing
 * and holds at 0.9 for the third quarter. The fade runs 1.5 times mDuration.
 */
package cn.lorvaria.terrariacomposbox.dialog.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1).setDuration(mDuration*3/2),
                ObjectAnimator.ofFloat(view, "scaleX", 0, 0.5f, 0.9f, 0.9f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 0, 0.5f, 0.9f, 0.9f, 1).setDuration(mDuration)
        );


	}

}
