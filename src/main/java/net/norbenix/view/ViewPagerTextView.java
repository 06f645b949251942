/*
 * Replaces the measured height with one computed from the text's painted width and font metrics:
 * an estimated line count times one line height, plus the compound paddings. The width from the
 * normal measure pass is kept. The estimate counts only wrapping and \r\n breaks, and adds no line
 * spacing.
 */
package net.norbenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

//根据文字行数重新计算高度的TextView
public class ViewPagerTextView extends TextView {

    private Context context;

    public ViewPagerTextView(Context context) {
        super(context);
        this.context = context;
    }

    public ViewPagerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ViewPagerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Applied only once a Layout exists; until then the height from the normal pass stands.
        if (getLayout() != null) {
            float textHeight = calculateTextHeight(getText().toString());
            int measureHeight = getCompoundPaddingTop() + getCompoundPaddingBottom() +
                    (int) Math.ceil(textHeight);
            setMeasuredDimension(getMeasuredWidth(), measureHeight);
        }
    }

    private float calculateTextHeight(String content) {
        //TextView去掉左右内边距后的文字宽度
        float width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        //整段文字的宽度
        float textWidth = getPaint().measureText(content);
        // 获取行数
        int line = (int) Math.ceil(textWidth / width);
        // When the text holds \r\n pairs, the whole-text estimate is discarded and each segment is
        // wrapped on its own. An empty segment between two breaks counts as 0 lines.
        if (content.contains("\r\n")) {
            String[] arr = content.split("\r\n");
            line = 0;
            for (String s : arr) {
                //内容的行数
                line += (int) Math.ceil(getPaint().measureText(s) / width);
            }
        }
        // 计算高度
        /*
         一般descent为正。ascent为负。那么ascent和descent分别为基线baseLine之上和之下的距离.
         单行高度取 descent - ascent
         */
        float textHeight = getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent;
        // Three lines at a 20 px line height give 60. onMeasure rounds this up and adds the
        // paddings.
        float scrollHeight = textHeight * line;
        return scrollHeight;
    }
}
