/*
 * Draws a vertical wheel of strings with the selected item in the centre and its neighbours above
 * and below, each scaled and faded by its distance from the centre. A drag adds up in offset. Once
 * offset passes half a row (minTextSize * 2.8), the selection moves one row, or in loop mode the
 * list is rotated so the selected position stays put. On release a Timer fires InertiaTask every
 * 10 ms; it only posts to handler, which walks offset back to zero and then notifies the listener.
 * onMeasure must run before anything is drawn, since it sets ready and derives both text sizes
 * from the height.
 */
package net.norbenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.norbenix.R;

/**
 * 仿IOS效果
 */
public class PickerView extends View {

    //是否已完成测量，可以开始绘制
    private boolean ready = false;
    //是否循环，默认不循环
    private boolean loop = false;
    //默认字体
    private float maxTextSize = 80.0f;
    /**
     * Both text sizes are replaced in onMeasure from the view height, so these values hold only
     * until the first measure.
     */
    private float minTextSize = 40.0f;
    //透明度
    private float maxAlpha = 255;
    /**
     * Item alpha is interpolated between these two values by the same scale factor that sets the
     * text size.
     */
    private float minAlpha = 120;
    //两种文字颜色
    private int otherColor = 0x333333;
    private int dimColor = 0x666666;
    //数据源和当前选取的索引
    private List<String> items;
    /**
     * Index into items of the centre entry. In loop mode, dragging leaves it unchanged and rotates
     * items instead.
     */
    private int selectedIndex;
    //滚动时间消息器
    private Timer timer;
    private InertiaTask scrollTask;
    //偏移量
    private float offset = 0.0f;
    //控件的高度和宽度
    private int viewHeight;
    private int viewWidth;
    /**
     * centerPaint draws the selected item in colorPrimary and otherPaint draws all the rest. Both
     * are centre-aligned, so x is the view's midline.
     */
    private Paint centerPaint;
    private Paint otherPaint;
    //最后一次触摸的坐标
    private float lastTouchY;
    //这个是文本的监听选项。在这里只需要默认的那个选项的回调
    private OnSelectListener listener;
    /**
     * When false, dispatchTouchEvent rejects every touch and the wheel stays still.
     */
    private boolean canScroll = true;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list itself is kept, so in loop mode later rotations reorder that same list.
     * With 10 items the start index is 10 / 4 = 2. An empty list gives 0, which onDraw never
     * reads.
     */
    public void setData(List<String> items) {
        this.items = items;
        //小于4的时候，造成默认值就是第一个值。
        selectedIndex = items.size() / 4;
        invalidate();
    }

    /**
     * In loop mode the list is rotated until the requested item sits at items.size() / 2. For 10
     * items and index 8, distance is 5 - 8 = -3, so the first item moves to the end three times
     * and selectedIndex goes from 8 to 5, still naming the same string. Outside loop mode only the
     * index changes.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        //位置转换一下。使得被选择的条目现在是中间那个
        if (loop) {
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToEnd();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFront();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first entry equal to item. With no match the selection stays as it was.
     */
    public void setSelected(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only isLoop is read from XML. Sizes come from onMeasure and colours from code.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PickerView);
        loop = a.getBoolean(R.styleable.PickerView_isLoop, loop);
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        // Both constructors call this, so a timer and an empty items list exist before the view is
        // attached or given data.
        timer = new Timer();
        items = new ArrayList<String>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(getResources().getColor(R.color.colorPrimary));
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(otherColor);
    }

    /**
     * 循环模式下把第一项移到末尾
     */
    private void moveFirstToEnd() {
        // Outside loop mode both rotation helpers do nothing. onTouchEvent calls them
        // unconditionally and, in that case, steps selectedIndex itself.
        if (loop) {
            String firstStr = items.get(0);
            items.remove(0);
            items.add(firstStr);
        }
    }

    //循环模式下把最后一项移到开头
    private void moveLastToFront() {
        if (loop) {
            String lastStr = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, lastStr);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture to the parent, so onTouchEvent never runs while
        // scrolling is off or there are no items.
        if (canScroll && !items.isEmpty()) {
            return super.dispatchTouchEvent(event);
        } else {
            //不可滚动或还没有数据时不处理触摸事件
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ready is set in onMeasure, so nothing is drawn before the view height and text sizes are
        // known, nor before setData gives items.
        if (ready && !items.isEmpty()) {
            drawCenterItem(canvas);
        }
    }

    //绘制中间的选项
    private void drawCenterItem(Canvas canvas) {
        //根据偏移量计算缩放比例，字体大小和透明度随之变化
        float scale = computeScale(viewHeight / 4.0f, offset);
        // At offset 0 the scale is 1, so the centre text is drawn at maxTextSize and alpha 255. It
        // shrinks and fades as a drag moves it off centre.
        centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        //使文字在竖直方向上居中的基线
        Paint.FontMetricsInt fm = centerPaint.getFontMetricsInt();
        // fm.top is negative, so subtracting the midpoint of top and bottom puts the middle of the
        // glyph box on y.
        float baseLine = (float) (y - (fm.bottom / 2.0 + fm.top / 2.0));
        //绘制中间的选项，再绘制上面的选项和下面的选项
        canvas.drawText(items.get(selectedIndex), x, baseLine, centerPaint);
        // Every item above and below is drawn on each frame. Those beyond the scale radius land at
        // the smallest size and alpha, or off the canvas.
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawSideItem(canvas, i, -1);
        }
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawSideItem(canvas, i, 1);
        }
    }

    /**
     * positionOffsetItem根据offset偏移量，获得偏移位置
     */
    private void drawSideItem(Canvas canvas, int positionOffsetItem, int type) {
        // Rows are minTextSize * 2.8 apart, and a positive offset brings items above closer while
        // a negative one brings items below closer. With a 700 px view, row one at offset 0 is
        // about 127.3 px away, so the scale is 1 - (127.3 / 175)^2 ≈ 0.47, giving text of about 71
        // px at alpha 183.
        float distance = minTextSize * 2.8f * positionOffsetItem + offset * type;
        float scale = computeScale(viewHeight / 4.0f, distance);
        otherPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float y = (float) (viewHeight / 2.0 + type * distance);
        Paint.FontMetricsInt fm = otherPaint.getFontMetricsInt();
        float baseLine = (float) (y - (fm.bottom / 2.0 + fm.top / 2.0));
        // type is -1 above the centre and 1 below it, so the same index arithmetic serves both
        // directions.
        canvas.drawText(items.get(selectedIndex + type * positionOffsetItem), (float) (viewWidth / 2.0), baseLine, otherPaint);
    }

    /**
     * 按 1 - (dis / radius)^2 计算缩放比例，最小为0
     * @param radius 缩放范围
     * @param dis 距中心的距离
     * @return 缩放比例
     */
    private float computeScale(float radius, float dis) {
        // Squaring makes the sign of dis irrelevant, so items above and below scale alike.
        float result = (float) (1.0 - Math.pow(dis / radius, 2));
        if (result < 0) {
            result = 0.0f;
        }
        return result;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                //累加本次滑动的距离
                offset += (event.getY() - lastTouchY);
                //滑动超过半个条目时切换选项
                if (offset > minTextSize * 2.8f / 2) {
                    // At the first item without looping, offset is left to grow, so the wheel
                    // overdrags past its end and the release animation brings it back. The
                    // last-item branch below works the same way.
                    if (!loop && selectedIndex == 0) {
                        //不允许滚动
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!loop) {
                        selectedIndex--;
                    }
                    moveLastToFront();
                    // Removing one full row keeps the picture continuous: the item that moved into
                    // the centre index is drawn where it was a moment ago. Only one row is crossed
                    // per move event, and a larger jump is finished by the following events.
                    offset -= minTextSize * 2.8f;
                } else if (offset < -minTextSize * 2.8f / 2) {
                    if (!loop && selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!loop) {
                        selectedIndex++;
                    }
                    moveFirstToEnd();
                    offset += minTextSize * 2.8f;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp(event);
                break;
            default:
                break;
        }
        //true表示消费该事件
        return true;
    }

    private void onActionDown(MotionEvent event) {
        // Cancelling a running inertia task lets a new touch take over mid-animation, carrying on
        // from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        //获得最后一个坐标信息
        lastTouchY = event.getY();
    }

    private void onActionUp(MotionEvent event) {
        // A release that is almost exactly aligned snaps to zero and returns without starting the
        // animation or calling the listener.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        //定时滚动任务
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new InertiaTask(handler);
        // With delay 0 and period 10 ms, handler gets a message about every 10 ms until it cancels
        // the task.
        timer.schedule(scrollTask, 0, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //查看需要多大的控件
		/*
		 * widthMeasureSpec、heightMeasureSpec既是由父View提供的一个measureSpec的信息
		 * 父View：
                限制（Unspecified）:View需要多大就多大
                精确（Exactly）：OK，自己确定吧
                最多（At Most）：最多也只能是多少多少了
		 */
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // determine the text sizes according to the view height
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.2f;
        ready = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initPaints already made a Timer, so this matters only after a detach has cancelled and
        // cleared it.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开窗口时结束定时线程，重新加入窗口时再建一个
        timer.cancel();
        timer = null;
    }

    /**
     * Set to loop, false does not loop, default false
     */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }

    /**
     * The handler is created during construction, so it is bound to that thread's looper.
     * InertiaTask runs on the Timer thread and only posts here, so offset changes and invalidate
     * happen on the view's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //每次惯性滚动的偏移量
            if (Math.abs(offset) < 10.0f) {
                //对齐到当前选项
                offset = 0.0F;
                // The null check means messages already queued when the task was cancelled do not
                // notify a second time.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    //滚动结束，回调当前选中的值
                    notifySelected();
                }
            } else {
                //根据正负，每次向0靠近10
                offset -= offset / Math.abs(offset) * 10.0f;
            }
            invalidate();
        }
    };

    /**
     * 定时滚动TasK
     */
    class InertiaTask extends TimerTask {

        Handler handler;

        public InertiaTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
