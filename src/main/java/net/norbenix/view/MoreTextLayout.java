/*
 * Collapses this layout's first child, which must be a LinearLayout, to the height of that child's
 * first lineCount children whenever it holds more children than that, and adds a toggle row below.
 * onMeasure records the full and collapsed heights once and then measures again. After that, a
 * click on the layout animates the child's height from its current value towards one of the two
 * heights, rotating the arrow and swapping the label.
 */
package net.norbenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norbenix.R;
import net.norbenix.util.DensityUtil;

public class MoreTextLayout extends LinearLayout {

	private View moreLayout;

	private ImageView arrowIcon;

	private TextView toggleText;

	/** 最大文本行数 */
	protected int lineCount;

	/** 点击之后的真实高度 */
	private int expandedHeight;

	/** 最大允许的高度 */
	private int collapsedHeight;

	/** 是否可展开的flag */
	private boolean expandable;

	public MoreTextLayout(Context context, AttributeSet attrs) {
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
					// Starting from the child's current height, after clearAnimation, lets a click
					// during an animation continue from wherever the last frame left it.
					final int childHeight = getChildAt(0).getHeight(); // 收折控件当前的高度

					int startHeight;
					RotateAnimation animation;
					if (expanded) {
						// Example: paddingTop 10, lineCount 2, children of 50 px and a measured
						// height of 260 give a collapsed height of 110; expanding from 110 uses
						// delta 150, and collapsing from 260 uses -150.
						startHeight = expandedHeight - childHeight;
						animation = new RotateAnimation(0, 180F, Animation.RELATIVE_TO_SELF, 0.5F,
								Animation.RELATIVE_TO_SELF, 0.5F);
						animation.setDuration(200);
						animation.setFillAfter(true);
						arrowIcon.startAnimation(animation);
						toggleText.setText("收起");
					} else {
						startHeight = collapsedHeight - childHeight;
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
							// The cast holds because the child's parent is this LinearLayout;
							// writing the height back each frame triggers a relayout.
							LinearLayout.LayoutParams params = 
							(LinearLayout.LayoutParams) ((LinearLayout) getChildAt(0)).getLayoutParams();

							params.height = (int) (childHeight + delta * interpolatedTime);

							((LinearLayout) getChildAt(0)).setLayoutParams(params);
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
		// Inflated without a parent and added only when the content needs collapsing.
		moreLayout = LinearLayout.inflate(getContext(), R.layout.layout_text_more, null);
		arrowIcon = (ImageView) moreLayout.findViewById(R.id.iv_downUp);
		toggleText = (TextView) moreLayout.findViewById(R.id.tv_moreHide);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Child heights exist only after this first measure, so the collapse check has to come
		// after it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup content = (ViewGroup) getChildAt(0);
		// With no children, content is null and nothing happens; the block runs at most once
		// because expandable then stays true.
		if (!expandable && content != null && content.getChildCount() > lineCount) {
			// 内容行数大于lineCount行：折叠到前lineCount行，并在下方加入展开行
			expandedHeight = content.getMeasuredHeight();
			// Only the top padding and the first lineCount child heights are summed, so the bottom
			// padding and any child margins are not part of the collapsed height.
			collapsedHeight = content.getPaddingTop();
			for (int i = 0; i < lineCount; i++) {
				collapsedHeight += content.getChildAt(i).getMeasuredHeight();
			}
			expandable = true;
			content.getLayoutParams().height = collapsedHeight;
			addView(moreLayout);
			// Measuring again makes the new child height and the added toggle row count in this
			// pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	protected void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreTextLayout);
		lineCount = a.getInt(R.styleable.MoreTextLayout_layoutLine, 1); // 设置最大文本行数
		a.recycle();
	}

}
