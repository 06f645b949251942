/*
 * Shows text in a TextView held to lineCount lines, and appends a toggle row once the text turns
 * out to need more. That check happens in two places: the text watcher handles text set after
 * layout, when line counts exist, and onMeasure handles text set before it. The expandable flag
 * stops the toggle row from being added by both. Clicks on the layout then animate the TextView's
 * fixed pixel height between lineCount lines and all lines.
 */
package net.norbenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norbenix.R;
import net.norbenix.util.DensityUtil;

public class MoreTextView extends LinearLayout {
	private TextView contentText;

	private ImageView arrowIcon;

	private TextView toggleText;

	private View moreView;

	/** 最大文本行数 */
	protected int lineCount;

	/** 是否可展开的flag */
	private boolean expandable;

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		readAttributes(context, attrs);
		initClickListener();
	}

	protected void initClickListener() {
		// The expanded flag lives in this listener, so it starts false (collapsed) and each click
		// flips it.
		setOnClickListener(new OnClickListener() {
			/** 是否展开的flag */
			boolean expanded;

			@Override
			public void onClick(View v) {
				if (expandable) {
					expanded = !expanded;
					clearAnimation();
					// Used as the animation's starting point, so a click can begin from any
					// current height.
					final int contentHeight = contentText.getHeight(); // 文本内容当前的高度

					int startHeight;
					RotateAnimation animation;
					if (expanded) {
						// Example: a line height of 40 px, lineCount 3 and 10 lines of text give a
						// collapsed height of 120; expanding adds 400 - 120 = 280, and collapsing
						// from 400 adds 120 - 400 = -280.
						startHeight = contentText.getLineCount() * contentText.getLineHeight() - contentHeight;
						animation = new RotateAnimation(0, 180F, Animation.RELATIVE_TO_SELF, 0.5F,
								Animation.RELATIVE_TO_SELF, 0.5F);
						animation.setDuration(200);
						animation.setFillAfter(true);
						arrowIcon.startAnimation(animation);
						toggleText.setText("收起");
					} else {
						startHeight = contentText.getLineHeight() * lineCount - contentHeight;
						animation = new RotateAnimation(180F, 0F, Animation.RELATIVE_TO_SELF, 0.5F,
								Animation.RELATIVE_TO_SELF, 0.5F);
						animation.setDuration(200);
						animation.setFillAfter(true);
						arrowIcon.startAnimation(animation);
						toggleText.setText("查看更多");
					}
					final int delta = startHeight;
					Animation a = new Animation() {
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							// setHeight pins the TextView to an exact pixel height on each frame.
							contentText.setHeight((int) (contentHeight + delta * interpolatedTime));
						}
					};
					a.setDuration(200);
					startAnimation(a);
				}
			}

		});
	}

	protected void initViews() {
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.content_bg);
		setPadding(DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10), 
				DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10));
		moreView = LinearLayout.inflate(getContext(), R.layout.layout_text_more, null);
		arrowIcon = (ImageView) moreView.findViewById(R.id.iv_downUp);
		toggleText = (TextView) moreView.findViewById(R.id.tv_moreHide);
		contentText = new TextView(getContext());
		// The extra 2 dp of spacing is part of getLineHeight, so every height computed from the
		// line height includes it.
		contentText.setLineSpacing(DensityUtil.dip2px(getContext(), 2), 1);
		addView(contentText);
		contentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// getLineCount is 0 while the TextView has no layout, so text set before the first
				// layout never passes this check and is handled by onMeasure instead.
				if (contentText.getLineCount() > lineCount) {
					// 文本行数大于lineCount行
					if(moreView.getParent() == null){
						// The parent check keeps the row from being added again when the text
						// changes a second time.
						addView(moreView);
					}
					expandable = true;
					((TextView) getChildAt(0)).setHeight(((TextView) getChildAt(0)).getLineHeight() * lineCount);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 布局前设置的文本：测量后才有行数，这时再判断是否折叠
		if (!expandable && contentText.getLineCount() > lineCount) {
			// No parent check is needed here: expandable is still false, and the watcher always
			// sets it right after adding the row.
			addView(moreView);
			expandable = true;
			contentText.setHeight(contentText.getLineHeight() * lineCount);
			// Measuring again makes the fixed height and the new toggle row count in this pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	protected void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreTextView);
		// Defaults to 1 line when the attribute is absent.
		lineCount = a.getInt(R.styleable.MoreTextView_textLine, 1); // 设置最大文本行数
		a.recycle();
	}

	/**
	 * Setting text fires the watcher above, which decides whether the toggle row appears. Text set
	 * before the first layout has no line count yet, so onMeasure decides then.
	 */
	public void setText(CharSequence text) {
		contentText.setText(text);
	}

}
