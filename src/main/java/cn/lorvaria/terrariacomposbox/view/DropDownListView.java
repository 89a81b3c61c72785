/*
 * Pull-to-refresh and tap-to-load-more ListView whose header and footer are built in code.
 * onTouchEvent tracks a drag that starts with the list at its top and switches the header text
 * once the pull passes 50dp. On release it calls OnDropDownListener and stays refreshing until
 * onDropDownComplete. The footer button calls the bottom listener once per load, guarded by
 * isLoading and hasMore, until onBottomComplete or setOnBottomStyle clears the load.
 */
package cn.lorvaria.terrariacomposbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部“加载更多”的 ListView。
 * 头部和底部在构造时加入，所以点击它们时 id 为 -1，数据行的 position 要减去头部数。
 * 头部平时隐藏，只在列表顶部往下拉和刷新时显示。
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private static final int STATE_NORMAL = 0;// 下拉刷新
	private static final int STATE_RELEASE = 1;// 松开刷新
	private static final int STATE_REFRESHING = 2;// 正在刷新

	private LinearLayout headerContent;
	private TextView headerText;
	private TextView headerTime;
	private LinearLayout footerContent;
	private Button footerButton;

	private OnDropDownListener onDropDownListener;
	private View.OnClickListener onBottomListener;
	private boolean hasMore = true;
	private boolean isLoading = false;
	private boolean dropDownStyle = true;
	private int state = STATE_NORMAL;
	private boolean tracking = false;
	/**
	 * Y of the ACTION_DOWN that began the current gesture; the pull distance is measured from it.
	 */
	private float downY;
	private float pullDistance;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 the threshold is 100px and the header padding 20px.
		pullDistance = 50 * density;
		int pad = (int) (10 * density);
		// 头部
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, pad, 0, pad);
		headerContent.setVisibility(View.GONE);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerText.setTextColor(0xFF333333);
		headerText.setGravity(Gravity.CENTER);
		headerTime = new TextView(context);
		headerTime.setTextColor(0xFF666666);
		headerTime.setGravity(Gravity.CENTER);
		headerTime.setVisibility(View.GONE);
		headerContent.addView(headerText);
		headerContent.addView(headerTime);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);
		setHeaderDividersEnabled(false);
		// 底部
		LinearLayout footer = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerButton = new Button(context);
		footerButton.setText("加载更多");
		footerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both guards stop a second request while one runs or after the last page;
				// isLoading stays set until onBottomComplete or setOnBottomStyle(true).
				if (hasMore && !isLoading && onBottomListener != null) {
					isLoading = true;
					footerButton.setText("加载中…");
					onBottomListener.onClick(v);
				}
			}
		});
		footerContent.addView(footerButton, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footer.addView(footerContent, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		this.onDropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		this.onBottomListener = listener;
	}

	/** 是否还有下一页；没有时底部显示“没有更多了”且不再回调 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// While loading, the button keeps its loading text; onBottomComplete applies the new
		// hasMore later.
		if (!isLoading) {
			footerButton.setText(hasMore ? "加载更多" : "没有更多了");
		}
	}

	/** 打开或关闭下拉刷新 */
	public void setDropDownStyle(boolean dropDownStyle) {
		this.dropDownStyle = dropDownStyle;
		if (!dropDownStyle) {
			resetHeader();
		}
	}

	/** 打开或关闭底部按钮；打开时（新的一轮加载）重新允许加载更多 */
	public void setOnBottomStyle(boolean onBottomStyle) {
		footerContent.setVisibility(onBottomStyle ? View.VISIBLE : View.GONE);
		if (onBottomStyle) {
			isLoading = false;
			setHasMore(true);
		}
	}

	/** 刷新结束：头部复原并隐藏，下次下拉时显示上次刷新的文字 */
	public void onDropDownComplete(String lastRefresh) {
		resetHeader();
		// A null lastRefresh keeps any earlier time text.
		if (lastRefresh != null) {
			headerTime.setText(lastRefresh);
			headerTime.setVisibility(View.VISIBLE);
		}
	}

	/** 加载更多结束：底部复原 */
	public void onBottomComplete() {
		isLoading = false;
		footerButton.setText(hasMore ? "加载更多" : "没有更多了");
	}

	private void resetHeader() {
		state = STATE_NORMAL;
		headerText.setText("下拉刷新");
		// Bottom padding never changes from its initial 10dp, so it serves as the base top
		// padding, undoing the pull offset.
		headerContent.setPadding(0, headerContent.getPaddingBottom(), 0, headerContent.getPaddingBottom());
		headerContent.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, gestures still scroll the list but cannot start another pull or hide
		// the header.
		if (dropDownStyle && state != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a gesture that starts with the list already at its top can pull; otherwise
				// moves just scroll.
				tracking = !canScrollVertically(-1);
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (tracking) {
					float dy = ev.getY() - downY;
					// At density 2, dy 150 passes 100px, giving 松开刷新 and top padding 20 + 50 = 70;
					// dy 60 stays 下拉刷新 with top 40.
					state = dy > pullDistance ? STATE_RELEASE : STATE_NORMAL;
					headerContent.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
					headerText.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
					// 头部随手指下移
					int top = headerContent.getPaddingBottom() + (int) Math.max(0, dy / 3);
					headerContent.setPadding(0, top, 0, headerContent.getPaddingBottom());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancel, a short pull or no listener all reset the header; a refresh also
				// restores the base padding so the header shows at its rest size.
				if (tracking && state == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP
						&& onDropDownListener != null) {
					state = STATE_REFRESHING;
					headerText.setText("正在刷新…");
					headerContent.setPadding(0, headerContent.getPaddingBottom(), 0,
							headerContent.getPaddingBottom());
					onDropDownListener.onDropDown();
				} else {
					resetHeader();
				}
				tracking = false;
				break;
			}
		}
		// Always delegated so the list still scrolls and handles taps during a pull.
		return super.onTouchEvent(ev);
	}
}
