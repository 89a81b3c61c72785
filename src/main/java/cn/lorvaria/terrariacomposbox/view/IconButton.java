/*
 * Plain Button subclass with no added behaviour; both constructors only pass through, so any icon
 * comes from layout attributes.
 */
package cn.lorvaria.terrariacomposbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带图标的按钮（图标由布局的 drawableLeft 等给出）
 */
public class IconButton extends Button {

	public IconButton(Context context) {
		super(context);
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
