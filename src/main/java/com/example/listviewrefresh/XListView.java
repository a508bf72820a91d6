/*
 * Extends a list view so that a downward drag at the top stretches a header, releasing it past a
 * fixed height starts a refresh, and tapping the footer starts a load-more. Both actions report to
 * one listener and stay in progress until the owner calls stopRefresh or stopLoadMore, which bring
 * back the idle look. The header's open height lives in its content view's layout params, which
 * every touch step reads and writes through setHeaderHeight.
 */
package com.example.listviewrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down header that refreshes when pulled past its height, and a footer that
 * loads more when tapped. The header shows the last refresh time once it is known.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final View headerContent;
	private final View headerTimeRow;
	private final TextView headerHint;
	private final TextView headerTime;
	private final View headerArrow;
	private final View headerProgress;
	private final View footerContent;
	private final TextView footerHint;
	private final View footerProgress;
	/**
	 * Pixel height the header must pass on release to start a refresh, and the height it holds
	 * while refreshing.
	 */
	private final int headerHeight;
	private boolean refreshEnabled = true;
	private boolean loadEnabled = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Raw Y of the previous touch event, so each move measures only the distance since the last
	 * one.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The time text's parent row is what gets hidden and shown, so the label and its text
		// disappear together.
		headerTimeRow = (View) headerTime.getParent();
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHeight = context.getResources().getDimensionPixelSize(R.dimen.xlistview_headhight);
		headerTimeRow.setVisibility(GONE);
		setHeaderHeight(0);
		// The header is added unselectable, starts collapsed at height 0, and keeps its time row
		// hidden until setRefreshTime is called.
		addHeaderView(header, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		// INVISIBLE hides the header's content but keeps whatever height it has, while the footer
		// below uses GONE and gives up its space.
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			headerArrow.setVisibility(VISIBLE);
			headerProgress.setVisibility(INVISIBLE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("查看更多");
			footerHint.setVisibility(VISIBLE);
			footerProgress.setVisibility(INVISIBLE);
		}
	}

	/** Shows the header's last-refresh line. */
	public void setRefreshTime() {
		headerTimeRow.setVisibility(VISIBLE);
	}

	/** Sets the header's last-refresh text. */
	public void setRefreshTime2(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header only stretches when the list is scrolled to its top, and once open it
				// also follows upward drags so it can be pushed closed.
				if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
						&& (deltaY > 0 || headerContent.getLayoutParams().height > 0)) {
					// Half the finger travel is added, so a 100-pixel drag opens the header by 50;
					// going up, setHeaderHeight stops it at 0.
					setHeaderHeight((int) (headerContent.getLayoutParams().height + deltaY / 2));
					headerHint.setText(headerContent.getLayoutParams().height > headerHeight ? "松开刷新数据" : "下拉刷新");
					// Consuming the move keeps the list from scrolling while the header is being
					// stretched.
					return true;
				}
				break;
			// Up, cancel and every other action land here: past the threshold the header snaps to
			// headerHeight and the listener is told once, since refreshing blocks a second start;
			// otherwise the header collapses.
			default:
				if (!refreshing && headerContent.getLayoutParams().height > headerHeight) {
					refreshing = true;
					headerHint.setText("正在加载...");
					headerArrow.setVisibility(INVISIBLE);
					headerProgress.setVisibility(VISIBLE);
					setHeaderHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else if (!refreshing) {
					setHeaderHeight(0);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// The loading flag makes repeated taps start only one load until stopLoadMore clears it.
		if (loadEnabled && !loading) {
			loading = true;
			footerHint.setVisibility(INVISIBLE);
			footerProgress.setVisibility(VISIBLE);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		params.height = Math.max(0, height);
		headerContent.setLayoutParams(params);
	}
}
