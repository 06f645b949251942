/*
 * Draws a filled circle at the view's centre. Once progress is above zero, it also draws an arc
 * around the circle and the percentage as text. The arc starts at the top (-90 degrees) and sweeps
 * clockwise by progress / maxProgress of a full turn, so 25 gives a quarter turn ending at three
 * o'clock. Sizes and colours are read from XML once in the constructor and fixed into the paints,
 * so afterwards only setProgress changes what is drawn.
 */
package net.norbenix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.norbenix.R;

/**
 * 自定义进度条视图
 * 使用方式:
 * 布局文件：
 * <net.norbenix.view.TasksCompletedView
 * android:id="@+id/tcv"
 * android:layout_width="wrap_content"
 * android:layout_height="wrap_content"
 * app:taskRadius="100dp"
 * app:taskStrokeWidth="15dp"
 * app:ringColor="@color/blue"
 * app:circleColor="@color/white"/>
 * ...
 * <p>
 * 使用接口（setProgress）:
 * mTasksView=(TasksCompletedView)findViewById(R.id.tcv);
 * mTasksView.setProgress(mTotalProgress);
 * ...
 */
@SuppressLint("DrawAllocation")
public class TasksCompletedView extends View {

    //圆环的颜色
    private int ringColor;
    //圆环的半径
    private float ringRadius;
    //圆环的宽度
    private float strokeWidth;
    //圆形颜色
    private int circleColor;
    //圆形半径
    private float radius;
    //最大进度
    private int maxProgress = 100;
    //当前进度
    private int progress;
    //圆形画笔
    private Paint circlePaint;
    //圆环画笔
    private Paint ringPaint;
    /**
     * Black text at a third of the circle radius. Its height is computed once in initPaints from
     * that size.
     */
    private Paint textPaint;
    //圆心x坐标
    private int centerX;
    //圆心y坐标
    private int centerY;
    //字符串宽度
    private float textWidth;
    //字符串高度
    private float textHeight;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before initPaints, which copies the colours, stroke width and
        // radius into the paints.
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TasksCompletedView,
                0,
                0
        );

        // The fallbacks 80 and 10 are raw pixel values, not dp.
        radius = typedArray.getDimension(R.styleable.TasksCompletedView_taskRadius, 80);
        strokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_taskStrokeWidth, 10);

        circleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, Color.WHITE);
        ringColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, Color.WHITE);
        typedArray.recycle();

        // The ring's centre line lies half a stroke outside the circle, so the stroke's inner edge
        // meets the circle's edge. Radius 80 with stroke 10 gives 85, and the stroke covers 80 to
        // 90.
        ringRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        //设置画笔为空心
        ringPaint.setStyle(Paint.Style.STROKE);
        //设置空心边框宽度
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        //实心填充
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(radius / 3);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // descent minus ascent is the font's full line height, rounded up. onDraw uses a quarter
        // of it to lower the baseline.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //首先绘制圆
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        if (progress > 0) {
            //绘制外围的圆环
            RectF rectF = new RectF();
            rectF.left = centerX - ringRadius;
            rectF.top = centerY - ringRadius;
            // This is left + 2 * ringRadius, so the arc's bounding square is centred on the
            // circle.
            rectF.right = centerX - ringRadius + ringRadius * 2;
            rectF.bottom = centerY - ringRadius + ringRadius * 2;

            //第三个参数是按进度扫过的角度
            canvas.drawArc(rectF, -90, ((float) progress / (float) maxProgress) * 360, false, ringPaint);

            //绘制中间的文字
            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            // The paint is left-aligned, so x moves back by half the measured width. Adding
            // textHeight / 4 to the centre lowers the baseline so the digits sit roughly centred.
            canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int progress) {
        // postInvalidate queues the redraw, so this may be called from a thread other than the UI
        // thread.
        this.progress = progress;
        //刷新界面
        postInvalidate();
    }
}
