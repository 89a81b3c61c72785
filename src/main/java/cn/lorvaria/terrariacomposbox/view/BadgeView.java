/*
 * Shows a rounded count label over a corner of another view. It stays out of the layout until the
 * first show. That call wraps the target in a new FrameLayout at the target's old index, with its
 * old layout params, and adds the badge above it at the chosen gravity. Later show and hide calls
 * only toggle visibility.
 */
package cn.lorvaria.terrariacomposbox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标视图角上的小圆角数字
 */
public class BadgeView extends TextView {

	private View target;
	private int badgePosition = 2;// 1 左上 2 右上 3 左下 4 右下 5 居中
	private GradientDrawable background;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float density = context.getResources().getDisplayMetrics().density;
		// Padding of 4dp and corners of 8dp scale with density: at density 2 they are 8px and
		// 16px.
		int pad = (int) (4 * density);
		setPadding(pad, 0, pad, 0);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		background = new GradientDrawable();
		background.setCornerRadius(8 * density);
		background.setColor(0xFFFF0000);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
	}

	/**
	 * Read only when attach runs, so it affects placement only if set before the first show.
	 */
	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		invalidate();
	}

	public void show() {
		// The badge has a parent only after attach, so wrapping happens once; the target must
		// already sit in a ViewGroup by then.
		if (getParent() == null) {
			attach();
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	// 用一个 FrameLayout 代替目标在父布局里的位置，里面放目标和角标
	private void attach() {
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
	}

	private int gravity() {
		switch (badgePosition) {
		case 1:
			return Gravity.LEFT | Gravity.TOP;
		case 2:
			return Gravity.RIGHT | Gravity.TOP;
		case 3:
			return Gravity.LEFT | Gravity.BOTTOM;
		case 4:
			return Gravity.RIGHT | Gravity.BOTTOM;
		default:
			return Gravity.CENTER;
		}
	}
}
