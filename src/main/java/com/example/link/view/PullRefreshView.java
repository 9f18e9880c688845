/*
 * Wraps an inflated list in a vertical LinearLayout with a header bar above it and a footer bar
 * below, both kept at height 0 when idle. onInterceptTouchEvent records the down position. On each
 * move, startPull decides whether the list is at its top or bottom and the finger has passed the
 * touch slop. Once it has, the gesture goes to onTouchEvent, which resizes the bar to half the
 * drag. On release it either calls the listener or collapses the bar. mRefreshing blocks new pulls
 * until the caller calls the matching Complete method.
 */
package com.example.link.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。它包住布局里声明在它里面的 ListView 或 GridView，
 * 在上面加一个刷新头，在下面加一个加载脚（都在代码里创建，平时高度为 0）。
 * 列表在顶部时往下拉过一定距离再松开，调用 onHeaderRefresh；列表在底部时往上拉，调用 onFooterRefresh。
 * 调用者收到数据后用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullRefreshView view);
	}

	/**
	 * The signs are chosen so that dy * mPulling is positive in both directions. A footer drag of
	 * dy = -200 gives 200.
	 */
	private static final int HEADER = 1;
	/**
	 * The opposite sign to HEADER, so a footer pull's upward, negative dy also gives a positive
	 * distance.
	 */
	private static final int FOOTER = -1;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private AdapterView<?> mAdapterView;
	private View mHeaderView, mFooterView;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderText, mUpdatedText, mFooterText;
	/** 触发刷新所需的拉动距离，也是刷新中头和脚的高度 */
	private int mThreshold;
	private int mTouchSlop;
	private int mDownY;
	/** 正在跟随的拉动：HEADER、FOOTER 或 0 */
	private int mPulling;
	/** 从开始刷新到调用者完成刷新为止为 true，期间不接受新的拉动 */
	private boolean mRefreshing;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Sixty dp in pixels; for example, density 2 gives a threshold of 120 px.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		// Smaller finger movement than this stays with the list, so taps and small jitters never
		// start a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		mUpdatedText = new TextView(context);
		mFooterText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mUpdatedText.setVisibility(GONE);
		mFooterText.setText("上拉加载更多");
		mHeaderView = createBar(mHeaderProgress, mHeaderText, mUpdatedText);
		mFooterView = createBar(mFooterProgress, mFooterText);
		// 构造时还没有子 View，所以刷新头排在布局里的列表之前。
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private View createBar(ProgressBar progress, TextView... texts) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		progress.setVisibility(GONE);
		bar.addView(progress);
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		// A sixth of the threshold separates the spinner from the text, for example 20 px at
		// density 2.
		column.setPadding(mThreshold / 6, 0, 0, 0);
		for (TextView text : texts) {
			column.addView(text);
		}
		bar.addView(column);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation, so the footer follows every child declared in the layout.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// If several AdapterView children exist, the last one found becomes the list that is
		// tracked.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
				// 列表占据剩下的高度，这样拉出的头和脚都留在容器内。
				LayoutParams lp = (LayoutParams) mAdapterView.getLayoutParams();
				// Height 0 with weight 1 makes the list take whatever the bars leave, so a growing
				// bar squeezes the list instead of pushing out of the container.
				lp.height = 0;
				lp.weight = 1;
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * 显示刷新头并调用 onHeaderRefresh，界面在代码里用它开始第一次加载。
	 */
	public void headerRefreshing() {
		// Set before the listener runs, so startPull refuses new pulls until
		// onHeaderRefreshComplete clears it.
		mRefreshing = true;
		mHeaderText.setText("正在刷新");
		mHeaderProgress.setVisibility(VISIBLE);
		setHeight(mHeaderView, mThreshold);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		// Blocks further pulls until onFooterRefreshComplete resets it.
		mRefreshing = true;
		mFooterText.setText("正在加载");
		mFooterProgress.setVisibility(VISIBLE);
		setHeight(mFooterView, mThreshold);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		mHeaderProgress.setVisibility(GONE);
		// Height 0 hides the bar again. The same method collapses a pull that was released short
		// of the threshold.
		setHeight(mHeaderView, 0);
	}

	/**
	 * @param lastUpdated 显示在刷新头第二行，例如 "上次更新:" + 时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Once set, the second line stays visible. The no-argument version leaves it as it was.
		mUpdatedText.setText(lastUpdated);
		mUpdatedText.setVisibility(VISIBLE);
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterText.setText("上拉加载更多");
		mFooterProgress.setVisibility(GONE);
		setHeight(mFooterView, 0);
	}

	/**
	 * Setting the params again requests a new layout, so the bar's new height shows at once.
	 */
	private void setHeight(View bar, int height) {
		ViewGroup.LayoutParams lp = bar.getLayoutParams();
		lp.height = height;
		bar.setLayoutParams(lp);
	}

	/**
	 * 按下时记下位置；移动时若列表在顶部（下拉）或底部（上拉）就把手势从列表手里拿过来，之后由 onTouchEvent 处理。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each new gesture starts from here, and clearing mPulling gives the list the first move
		// events back.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = (int) ev.getY();
			mPulling = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			startPull((int) ev.getY() - mDownY);
		}
		// Returning true steals the remaining events from the list, so from then on they arrive in
		// onTouchEvent.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int dy = (int) ev.getY() - mDownY;
		int action = ev.getAction();
		// A pull can also start here, when the list did not take the events and they reach this
		// view directly.
		if (action == MotionEvent.ACTION_MOVE && (mPulling != 0 || startPull(dy))) {
			// 拉动有阻尼：头或脚的高度是手指移动距离的一半。
			int distance = Math.max(0, dy * mPulling / 2);
			if (mPulling == HEADER) {
				mHeaderText.setText(distance >= mThreshold ? "松开刷新" : "下拉刷新");
				setHeight(mHeaderView, distance);
			} else {
				mFooterText.setText(distance >= mThreshold ? "松开加载" : "上拉加载更多");
				setHeight(mFooterView, distance);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Only a release counts: CANCEL always collapses. With a 120 px threshold, releasing
			// after dy = 260 gives 130 and refreshes, while dy = 200 gives 100 and collapses.
			boolean ready = action == MotionEvent.ACTION_UP && dy * mPulling / 2 >= mThreshold;
			if (mPulling == HEADER) {
				if (ready) {
					headerRefreshing();
				} else {
					onHeaderRefreshComplete();
				}
			} else if (mPulling == FOOTER) {
				if (ready) {
					footerRefreshing();
				} else {
					onFooterRefreshComplete();
				}
			}
			// Cleared so that later moves of the same finger are not treated as a pull.
			mPulling = 0;
		}
		// Consumes every event it is given, so once a pull starts the list sees nothing more of
		// that gesture.
		return true;
	}

	private boolean startPull(int dy) {
		// Returns false while refreshing or before a list is found, keeping the earlier mPulling
		// value.
		if (!mRefreshing && mAdapterView != null) {
			// The header needs a downward drag beyond the slop with the list at its top; the
			// footer needs the mirror case.
			if (dy > mTouchSlop && isAtTop()) {
				mPulling = HEADER;
			} else if (dy < -mTouchSlop && isAtBottom()) {
				mPulling = FOOTER;
			}
		}
		return mPulling != 0;
	}

	private boolean isAtTop() {
		View first = mAdapterView.getChildAt(0);
		// An empty list counts as at the top. Otherwise the first item must be shown and not
		// scrolled above the list's top padding.
		return first == null || mAdapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isAtBottom() {
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// Likewise, an empty list counts as at the bottom. Otherwise the last item must be shown
		// and must end within the bottom padding.
		return last == null || mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}
}
