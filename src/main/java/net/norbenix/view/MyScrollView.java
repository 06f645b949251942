/*
 * Reports the vertical scroll position to a listener on every touch event. After the finger lifts,
 * it keeps reporting by polling every 5 ms through a Handler until the position stops changing, so
 * movement after the lift is reported too.
 */
package net.norbenix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private int scrollY;
	private OnScrollListener scrollListener;

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			// Stores the position so the handler can tell whether scrolling is still going on.
			scrollY = this.getScrollY();
			scrollListener.onScrollPosition(scrollY);
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Polling starts 5 ms after the finger lifts.
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
		}
		return super.onTouchEvent(ev);
	}

	/** 手指抬起后继续追踪滚动位置，直到停止滚动 */
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int scrollY = MyScrollView.this.getScrollY();
			// Reposts only while the position keeps moving; once it matches the stored value, the
			// resting position is reported one last time and polling stops.
			if (MyScrollView.this.scrollY != scrollY) {
				MyScrollView.this.scrollY = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			}
			if (scrollListener != null) {
				scrollListener.onScrollPosition(scrollY);
			}
		}
	};

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public interface OnScrollListener {
		public void onScrollPosition(int p);
	}
}
