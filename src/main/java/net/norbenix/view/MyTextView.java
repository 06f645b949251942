/*
 * Replaces the normally measured height with an estimate based on screen width, while keeping the
 * width from the normal measure. The estimate takes the number of lines as the text's pixel width
 * over two thirds of the screen width, multiplies it by the font height plus 7 dp, and adds
 * compound padding.
 */
package net.norbenix.view;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import net.norbenix.util.DensityUtil;

public class MyTextView extends TextView{

	private Context context;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	
	/**
	 * The context must be an Activity, because the window manager is reached through that cast.
	 * Example: text 900 px wide on a 1080 px screen gives ceil(900 / 720) = 2 lines.
	 */
	private float measureTextHeight(String text){
		WindowManager wm = ((Activity)
				context).getWindowManager();
		float dpw = wm.getDefaultDisplay().getWidth(); // 手机屏幕的像素宽
		int lines = (int) Math.ceil(this.getPaint().measureText(text) / (dpw*2/3));
		int top = DensityUtil.dip2px(context, 7);
		float rowHeight = this.getPaint().getFontMetrics().descent - 
				this.getPaint().getFontMetrics().ascent + top;
		return rowHeight * lines; 
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		// Without a layout, the normal measurement stands.
		if (layout == null) {
			return;
		}
		String text = getText().toString();
		int textHeight = (int)Math.ceil(measureTextHeight(text));
		int height = textHeight + getCompoundPaddingTop() + getCompoundPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), height);	
	}
	
	
	
	
}
