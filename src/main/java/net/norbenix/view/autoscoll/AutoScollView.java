/*
 * Shows a list of text lines, one inflated child view per line, and slides them upward without end
 * by moving each child's top edge. A background thread raises the shared scrollOffset every 300 ms
 * and posts a message. The handler then requests a layout on the view's own thread, and onLayout
 * places each child from scrollOffset and its cumulative position. setTexts builds the children
 * and starts the thread; detaching stops it and attaching starts a fresh one.
 */
package net.norbenix.view.autoscoll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.norbenix.R;

public class AutoScollView extends ViewGroup {

	private List<String> texts;
	private int scrollOffset = -50;
	private int itemSpacing = 50;
	/**
	 * Maps child index to a running total of height units, which onLayout multiplies by
	 * itemSpacing to get the child's top.
	 */
	private HashMap<Integer, Integer> positions = new HashMap<Integer, Integer>();
	private int maxUnits = 0;

	private Runnable scroller = new Runnable() {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
					Log.e(getClass().getName(),
							e1.getMessage() == null ? e1.toString() : e1
									.getMessage());
					// interrupted at onDetachedFromWindow: stop scrolling
					return;
				}

				// Each tick moves the content up 9 px; past maxUnits * itemSpacing + 80 the offset
				// resets to -50, e.g. with maxUnits 5 it resets once it exceeds 330.
				scrollOffset += 9;

				// if scroll end, move to start position
				if (scrollOffset > (maxUnits * itemSpacing + 80))
					scrollOffset = -50;

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}

	};

	private Thread scrollThread = new Thread(scroller);

	/**
	 * Handler() binds to the Looper of the thread that creates the view, so requestLayout runs
	 * there and not on the scroll thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				requestLayout();
			}
		}
	};

	public AutoScollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScollView(Context context) {
		super(context);
	}

	private void populateViews() {
		LayoutInflater inflater = LayoutInflater.from(this.getContext());

		if (texts != null && texts.size() > 0) {
			for (int i = 0; i < texts.size(); i++) {
				final String title = texts.get(i);
				View view = inflater.inflate(R.layout.mainmenu_textview_item,
						null);
				TextView textView = (TextView) view
						.findViewById(R.id.mainenu_item_tv_id);
				textView.setText(title);

				// Adding 0.99999 before truncation rounds length/7 up in most cases: length 10
				// gives 2, 14 gives 2, 20 gives 3 and 0 gives 0. The stored value is the running
				// total, so lengths 10 and 20 give 2 and 5.
				if (i != 0)
					positions
							.put(i,
									(int) (title.length() / 7d + 0.99999)
											+ positions.get(i - 1));
				else {
					positions.put(i, (int) (title.length() / 7d + 0.99999));
				}

				// Units are never negative, so the running total only grows and maxUnits ends
				// equal to the last entry.
				maxUnits = Math.max(positions.get(i), maxUnits);

				this.addView(view);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; i++) {
			// The child's top is itemSpacing times its cumulative units, shifted up by
			// scrollOffset; it fills the view's width and its bottom stays at the view's height.
			this.getChildAt(i).layout(0,
					-scrollOffset + (itemSpacing * positions.get(i)), r - l, b - t);
		}
	}

	public void setTexts(List<String> titles) {
		this.texts = titles;
		populateViews();
		scrollThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新加入窗口时继续滚动
		if (texts != null && scrollThread.getState() == Thread.State.NEW) {
			scrollThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Interrupting makes the sleeping scroller return. A Thread can be started only once, so
		// an unstarted replacement is stored for onAttachedToWindow, which starts it while its
		// state is NEW.
		scrollThread.interrupt();
		scrollThread = new Thread(scroller);
	}
}
