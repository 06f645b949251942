/*
 * A TextView whose four compound drawables come from XML attributes and are shown at set pixel
 * sizes instead of their intrinsic ones. layoutDrawables gives each non-null drawable bounds of
 * its configured width and height, then hands all four to setCompoundDrawables, which uses those
 * bounds as they stand. The setters replace the left, right or top drawable and rerun that layout;
 * the bottom one can only come from XML.
 */
package net.norbenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import net.norbenix.R;
import net.norbenix.util.DensityUtil;

public class TextDrawable extends TextView {
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;

    //四个方向上的宽度和高度，
    private int leftHeight, leftWidth,
            topHeight, topWidth,
            bottomHeight, bottomWidth,
            rightHeight, rightWidth;

    /**
     * Kept so the resource-id setters can load drawables.
     */
    private Context context;

    public TextDrawable(Context context) {
        this(context, null, 0);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Made clickable from the start, so it takes touches and shows pressed states even with no
        // listener.
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextDrawable);
        leftDrawable = a.getDrawable(R.styleable.TextDrawable_leftDrawable);
        rightDrawable = a.getDrawable(R.styleable.TextDrawable_rightDrawable);
        topDrawable = a.getDrawable(R.styleable.TextDrawable_topDrawable);
        bottomDrawable = a.getDrawable(R.styleable.TextDrawable_bottomDrawable);
        // Sizes are read even without the matching drawable, so one set later from code gets them
        // too. The default is 20 dp converted to pixels.
        leftWidth = a.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableWidth, DensityUtil.dp2px(context, 20.0F));
        leftHeight = a.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableHeight, DensityUtil.dp2px(context, 20.0F));
        rightWidth = a.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableWidth, DensityUtil.dp2px(context, 20.0F));
        rightHeight = a.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableHeight, DensityUtil.dp2px(context, 20.0F));
        topWidth = a.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableWidth, DensityUtil.dp2px(context, 20.0F));
        topHeight = a.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableHeight, DensityUtil.dp2px(context, 20.0F));
        bottomWidth = a.getDimensionPixelOffset(R.styleable.TextDrawable_bottomDrawableWidth, DensityUtil.dp2px(context, 20.0F));
        bottomHeight = a.getDimensionPixelOffset(R.styleable.TextDrawable_bottomDrawableHeight, DensityUtil.dp2px(context, 20.0F));
        a.recycle();
        // Run once here so the drawables from XML appear at their configured sizes on the first
        // layout.
        layoutDrawables();
    }

    private void layoutDrawables() {
        //设置图片的大小
        if (leftDrawable != null) {
            // Bounds are set here because setCompoundDrawables does not size the drawables itself,
            // and a drawable left with empty bounds would draw at zero size.
            leftDrawable.setBounds(0, 0, leftWidth, leftHeight);
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightWidth, rightHeight);
        }
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topWidth, topHeight);
        }
        if (bottomDrawable != null) {
            bottomDrawable.setBounds(0, 0, bottomWidth, bottomHeight);
        }
        //画左、上、右、下四个方向的图片
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    /**
     * Drawing is left entirely to TextView, which paints both the text and the compound drawables.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //由父类完成测量工作
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        // Each setter reruns the full layout, which reapplies bounds to all four drawables, and
        // then redraws. A null argument removes that side's drawable.
        leftDrawable = drawableLeft;
        layoutDrawables();
        invalidate();
    }


    public void setDrawableRight(Drawable drawableRight) {
        rightDrawable = drawableRight;
        layoutDrawables();
        invalidate();
    }

    public void setDrawableTop(Drawable drawableTop) {
        topDrawable = drawableTop;
        layoutDrawables();
        invalidate();
    }

    public void setDrawableLeft(int resId) {
        // Loads through the context kept at construction. The drawable gets the size configured
        // for this side, not its intrinsic size.
        leftDrawable = context.getResources().getDrawable(resId);
        layoutDrawables();
        invalidate();
    }

    public void setDrawableRight(int resId) {
        rightDrawable = context.getResources().getDrawable(resId);
        layoutDrawables();
        invalidate();
    }

    public void setDrawableTop(int resId) {
        topDrawable = context.getResources().getDrawable(resId);
        layoutDrawables();
        invalidate();
    }
}
