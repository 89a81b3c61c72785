/*
 * Dialog whose chained with* and setButton*Click calls write straight into the views of
 * R.layout.nifty_dialog, and which plays the chosen effect on the root view each time it is shown.
 * The constructor inflates the layout and finds each view once. The setters only change those
 * views, or the effect and duration fields that the show listener reads. getInstance keeps one
 * shared dialog per context, so settings from an earlier use stay until they are changed again.
 */
package cn.lorvaria.terrariacomposbox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.dialog.util.BaseEffects;

/**
 * 带弹出动画的提示对话框，链式设置图标、标题、内容和三个按钮
 */
public class NiftyDialogBuilder extends Dialog {

	/**
	 * The shared dialog returned by getInstance; tmpContext is the context it was built with.
	 */
	private static NiftyDialogBuilder instance;
	private static Context tmpContext;

	private View mainView;
	private ImageView icon;
	private TextView title;
	private View divider;
	private TextView message;
	private Button button0;
	private Button button1;
	private Button button2;
	private Effectstype type;
	/**
	 * -1 means no override, so the effect keeps its own default of 700 ms from BaseEffects.
	 */
	private int duration = -1;

	public NiftyDialogBuilder(Context context) {
		super(context);
		// Must run before setContentView, because a window rejects feature requests once its
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nifty_dialog);
		mainView = findViewById(R.id.nifty_main);
		icon = (ImageView) findViewById(R.id.nifty_icon);
		title = (TextView) findViewById(R.id.nifty_title);
		divider = findViewById(R.id.nifty_divider);
		message = (TextView) findViewById(R.id.nifty_message);
		button0 = (Button) findViewById(R.id.nifty_button0);
		button1 = (Button) findViewById(R.id.nifty_button1);
		button2 = (Button) findViewById(R.id.nifty_button2);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// 显示时在主视图上播放选定的效果
				if (type != null) {
					BaseEffects effect = type.getAnimator();
					if (duration != -1) {
						effect.setDuration(duration);
					}
					effect.start(mainView);
				}
			}
		});
	}

	// 同一个 context 复用上一个对话框
	public static NiftyDialogBuilder getInstance(Context context) {
		// Contexts are compared by reference. A different activity gets a new dialog, while the
		// same activity gets the old one with all its earlier text, colours and listeners.
		if (instance == null || tmpContext != context) {
			instance = new NiftyDialogBuilder(context);
			tmpContext = context;
		}
		return instance;
	}

	public NiftyDialogBuilder withIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
		icon.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		// Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException for
		// a string it cannot parse.
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		divider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setText(text);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton0Text(CharSequence text) {
		return buttonText(button0, text);
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		return buttonText(button1, text);
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		return buttonText(button2, text);
	}

	// 没有文字的按钮隐藏
	private NiftyDialogBuilder buttonText(Button button, CharSequence text) {
		button.setText(text);
		// Example: null or "" sets GONE rather than INVISIBLE, so the remaining buttons take up
		// the freed space.
		button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder setButton0Click(View.OnClickListener click) {
		button0.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}
}
