/*
 * Horizontal download bar showing a reached segment, the percentage text, then an unreached
 * segment. setProgress clamps to 0–100 and redraws. onMeasure sizes the height to the text plus
 * vertical padding, and onDraw lays the three parts out left to right.
 */
package cn.lorvaria.terrariacomposbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：已完成部分、百分比文字、未完成部分
 */
public class NumberProgressBar extends View {

	private int progress = 0;
	private float density;
	private Paint reachedPaint;
	private Paint unreachedPaint;
	private Paint textPaint;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(0xFFFF8400);
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(0xFFCCCCCC);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFFFF8400);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float offset = 3 * density;
		float barHeight = 2 * density;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2.0f;
		// 已完成部分的终点，文字紧随其后
		float reachedEnd = left + (right - left - textWidth - 2 * offset) * progress / 100;
		// Progress shares only the width left after the text and its two 3dp gaps: with width 300,
		// no padding, density 1 and text 20 wide, 274 remain, so 50% ends at 137, the text starts
		// at 140 and the grey bar at 163.
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		float textStart = reachedEnd + offset;
		// Subtracting half of descent plus ascent centres the text box vertically on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + offset;
		// At 100% unreachedStart equals right, so no grey bar is drawn, just as 0% draws no
		// reached bar.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
