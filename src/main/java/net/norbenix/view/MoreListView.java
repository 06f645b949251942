/*
 * Shows a ListView that is clipped to the height of its first lineCount rows, with a toggle row
 * added below, once its adapter holds more than lineCount rows. onMeasure works out both heights a
 * single time and sets expandable. It does this by building and measuring every row from the
 * adapter off-screen. After that, a tap on the layout or on the list calls toggle, which rotates
 * the arrow, swaps the label and changes the list's layout height.
 */
package net.norbenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.norbenix.R;
import net.norbenix.util.DensityUtil;

public class MoreListView extends LinearLayout {

	private View moreLayout;

	private ImageView arrowIcon;

	private TextView toggleText;

	private ListView listView;

	/** 最大文本行数 */
	protected int lineCount;

	/** 点击之后的真实高度 */
	private int expandedHeight;

	/** 最大允许的高度 */
	private int collapsedHeight;

	/** 是否可展开的flag */
	private boolean expandable;

	/**
	 * Views are built before lineCount is read, which works because lineCount is first used in
	 * onMeasure.
	 */
	public MoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		readAttributes(context, attrs);
		initClickListener();
	}

	protected void initClickListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * 点击收折控件时，进行折叠与展开
	 *
	 */
	private void toggle() {
		// Does nothing until onMeasure has found more rows than lineCount.
		if (expandable) {
			expanded = !expanded;
			clearAnimation();
			int startHeight;
			RotateAnimation animation;
			if (expanded) {
				// Expanding grows the list from collapsedHeight by this delta; for example, rows
				// of 60, 60 and 60 px with lineCount 2 give 180 - 120 = 60.
				startHeight = expandedHeight - collapsedHeight;
				animation = new RotateAnimation(0, 180F, Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				animation.setDuration(200);
				animation.setFillAfter(true);
				arrowIcon.startAnimation(animation);
				toggleText.setText("收起");
			} else {
				// With a delta of 0, every frame sets the list to exactly collapsedHeight.
				startHeight = 0;
				animation = new RotateAnimation(180F, 0F, Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				animation.setDuration(200);
				animation.setFillAfter(true);
				arrowIcon.startAnimation(animation);
				toggleText.setText("查看更多");
			}
			final int delta = startHeight;
			// Each frame replaces the list's layout params with height collapsedHeight + delta *
			// interpolatedTime, which forces a new layout; the Transformation is left untouched,
			// so the only visible effect is the height change.
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					LayoutParams params = new
							LayoutParams(LayoutParams.MATCH_PARENT, (int) (collapsedHeight + delta * interpolatedTime));
					listView.setLayoutParams(params);
					
				}
			};
			a.setDuration(200);
			startAnimation(a);
		}

	}

	/** 是否展开的flag */
	boolean expanded;

	protected void initViews() {
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.content_bg);
		setPadding(DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10), 
				DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10));
		// Inflated without a parent; it is added to this layout only in onMeasure, when the list
		// needs collapsing.
		moreLayout = LinearLayout.inflate(getContext(), R.layout.layout_text_more, null);
		arrowIcon = (ImageView) moreLayout.findViewById(R.id.iv_downUp);
		toggleText = (TextView) moreLayout.findViewById(R.id.tv_moreHide);
		listView = new ListView(getContext());
		listView.setDividerHeight(0); // 去除listview的分隔线
		listView.setVerticalScrollBarEnabled(false); // 去除滚动条
		addView(listView);
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the list neither scrolls nor gets item
				// clicks; a tap only toggles.
				if(event.getAction() == MotionEvent.ACTION_UP){
					toggle();
				}
				return true;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListAdapter adapter = listView.getAdapter();
		// Runs at most once, because expandable stays true afterwards; rows added to the adapter
		// later change neither height. The adapter must already be set when this measure happens.
		if (!expandable && adapter != null && adapter.getCount() > lineCount) {
			// 条目数大于lineCount：按各行实际高度算出折叠与展开高度，并在下方加入展开行
			int rowWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT);
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, listView);
				row.measure(rowWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				expandedHeight += row.getMeasuredHeight();
				// With lineCount 2 and rows of 60 px each, the running total after row index 1 is
				// 120, which becomes collapsedHeight; the loop then goes on to the full sum.
				if (i == lineCount - 1) {
					collapsedHeight = expandedHeight;
				}
			}
			expandable = true;
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, collapsedHeight));
			// Added after the list, so the toggle row sits beneath it; the super call below
			// measures it in this same pass.
			addView(moreLayout);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreListView);
		lineCount = a.getInt(R.styleable.MoreListView_listLine, 1); // 设置最大文本行数
		a.recycle();
	}
	
	public ListView getListView(){
		return listView;
	}

}
