/*
 * When the text is taller than the visible area, each touch asks the parent to stop intercepting,
 * so a scrolling parent does not take the vertical drag, and that request is lifted on ACTION_UP.
 * The EditText then always handles the event itself.
 */
package net.norbenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 解决EditText内容超过一屏时无法滚动的问题
 */
public class ScrollEditText extends EditText {
    public ScrollEditText(Context context, AttributeSet attr) {
        super(context, attr);
    }

    private boolean canScrollContent() {
        // 是否大于一屏
        int scrollY = getScrollY(); // 是被滚过的高度
        int maxScrollHeight = getLayout().getHeight() -
                (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom()); // 能滚动的最大高度
        if (maxScrollHeight == 0) {
            return false;
        }
        // A negative maxScrollHeight, meaning the text is shorter than the box, gives false with
        // scrollY 0, since 0 is not below maxScrollHeight - 1.
        return scrollY > 0 || scrollY < maxScrollHeight - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollContent()) {
            // onTouchEvent肯定要执行 1、2
            // 1、父容器,需要看一下是否父容器抢了滚动事件
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) { // 抬手了，停止滚动
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event); // 2、EditText
    }
}
