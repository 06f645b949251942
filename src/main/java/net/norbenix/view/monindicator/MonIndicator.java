/*
 * Draws an animated row of five coloured dots centred in the view, each pulsing between zero and
 * twice the radius. Every onDraw grows or shrinks the first dot by speed pixels, bouncing between
 * 0 and full size. The middle three dots step the same way but snap back to their staggered rest
 * sizes whenever the first dot returns to full size. The fifth dot is always full size minus the
 * first dot's size. onDraw ends with invalidate, so frames keep coming while the view is drawn.
 */
package net.norbenix.view.monindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.norbenix.R;

public class MonIndicator extends View {
	/**
	 * Field initialisers run after super(), so getContext() already returns the constructor's
	 * context here.
	 */
	private ScreenMetrics metrics = new ScreenMetrics(getContext());
	private List<DotState> dots;
	private int[] colors = new int[] { 0xFF942909, 0xFF577B8C, 0xFF201289,
			0xFF7E207C, 0xFF38B549 };

	private Paint paint = new Paint();
	private RectF bounds = new RectF();

	// default 2
	private int speed = 2;

	/**
	 * Half a dot's full diameter in pixels; it also sets the row's natural width and height.
	 */
	private int radius;
	/**
	 * the pixal space between circle
	 */
	private int spacing;

	public MonIndicator(Context ctx) {
		this(ctx, null);

	}

	/**
	 * Per-dot animation state in pixels: size is the current diameter, maxSize its upper bound,
	 * restSize the diameter it resets to, and direction +1 or -1 for growing or shrinking.
	 */
	private class DotState {
		private int size;
		private int maxSize;
		private int restSize;
		private int direction;
	}

	/**
	 * Rest sizes step down from full to zero by quarters, e.g. radius 30 gives 60, 45, 30, 15 and
	 * 0, which staggers the dots' phases. It must run after radius is read.
	 */
	private void initDots() {
		dots = new ArrayList<DotState>();

		int size = radius * 2;

		DotState circle = new DotState();

		// 1st dot
		circle.maxSize = size;
		circle.restSize = size;
		circle.size = circle.restSize;
		circle.direction = -1;
		dots.add(circle);

		// 2nd dot
		circle = new DotState();
		circle.maxSize = size;
		circle.restSize = (int) (0.75 * size);
		circle.size = circle.restSize;
		circle.direction = 1;
		dots.add(circle);

		// 3rd dot
		circle = new DotState();
		circle.maxSize = size;
		circle.restSize = (int) (0.50 * size);
		circle.size = circle.restSize;
		circle.direction = 1;
		dots.add(circle);

		// 4th dot
		circle = new DotState();
		circle.maxSize = size;
		circle.restSize = (int) (0.25 * size);
		circle.size = circle.restSize;
		circle.direction = 1;
		dots.add(circle);

		// 5th dot
		circle = new DotState();
		circle.maxSize = size;
		circle.restSize = 0;
		circle.size = circle.restSize;
		circle.direction = 1;
		dots.add(circle);
	}

	private void drawFirstDot(Canvas canvas) {
		paint.setColor(colors[0]);
		final DotState circle = dots.get(0);

		circle.size += circle.direction * speed;

		// Overshooting either end clamps size to that end and reverses direction, so size stays in
		// 0..maxSize even when speed does not divide maxSize.
		if (circle.size >= circle.maxSize) {
			circle.direction = -1;
			circle.size = circle.maxSize;
		}
		if (circle.size <= 0) {
			circle.direction = 1;
			circle.size = 0;
		}
		// xl is the row's total width, five diameters plus four gaps. x centres the row and steps
		// to this dot's centre, e.g. width 400, radius 30 and spacing 5 give xl 320 and x 70.
		int xl = (radius * 2 * dots.size()) + (dots.size() - 1) * spacing;
		int x = getWidth() / 2 - xl / 2 + radius;
		int y = getHeight() / 2;

		// bounds is a square of side size centred on (x, y); a full 360-degree arc drawn with the
		// FILL style paints a filled circle.
		bounds.left = x - circle.size / 2;
		bounds.top = y - circle.size / 2;
		bounds.right = bounds.left + circle.size;
		bounds.bottom = bounds.top + circle.size;
		canvas.drawArc(bounds, 0, 360, false, paint);
	}

	private void drawSecondDot(Canvas canvas) {
		paint.setColor(colors[1]);
		final DotState circle = dots.get(1);

		final DotState circleFirst = dots.get(0);
		// The first dot is at its rest size only when it is back at full size. Each of its cycles
		// therefore resets this dot to its rest size, which keeps the stagger.
		if (circleFirst.size == circleFirst.restSize) {
			circle.size = circle.restSize;
		} else {
			circle.size += circle.direction * speed;

			if (circle.size >= circle.maxSize) {
				circle.direction = -1;
				circle.size = circle.maxSize;
			}
			if (circle.size <= 0) {
				circle.direction = 1;
				circle.size = 0;
			}

		}

		// The centre sits one diameter plus one spacing per preceding dot to the right of the
		// first, e.g. 65 with radius 30 and spacing 5, giving x 135.
		final int gap = (1) * (circle.maxSize + spacing);

		int xl = (radius * 2 * dots.size()) + (dots.size() - 1) * spacing;
		int x = getWidth() / 2 - xl / 2 + gap + radius;
		int y = getHeight() / 2;

		bounds.left = x - circle.size / 2;
		bounds.top = y - circle.size / 2;
		bounds.right = bounds.left + circle.size;
		bounds.bottom = bounds.top + circle.size;

		canvas.drawArc(bounds, 0, 360, false, paint);
	}

	private void drawThirdDot(Canvas canvas) {
		paint.setColor(colors[2]);
		final DotState circle = dots.get(2);
		final DotState circleFirst = dots.get(0);
		if (circleFirst.size == circleFirst.restSize) {
			circle.size = circle.restSize;
		} else {
			circle.size += circle.direction * speed;

			if (circle.size >= circle.maxSize) {
				circle.direction = -1;
				circle.size = circle.maxSize;
			}
			if (circle.size <= 0) {
				circle.direction = 1;
				circle.size = 0;
			}

		}

		final int gap = (2) * (circle.maxSize + spacing);

		int xl = (radius * 2 * dots.size()) + (dots.size() - 1) * spacing;
		int x = getWidth() / 2 - xl / 2 + gap + radius;
		int y = getHeight() / 2;

		bounds.left = x - circle.size / 2;
		bounds.top = y - circle.size / 2;
		bounds.right = bounds.left + circle.size;
		bounds.bottom = bounds.top + circle.size;

		canvas.drawArc(bounds, 0, 360, false, paint);
	}

	private void drawFourthDot(Canvas canvas) {
		paint.setColor(colors[3]);
		final DotState circle = dots.get(3);
		// check real is animation should stop
		final DotState circleFirst = dots.get(0);
		if (circleFirst.size == circleFirst.restSize) {
			circle.size = circle.restSize;
		} else {
			circle.size += circle.direction * speed;

			if (circle.size >= circle.maxSize) {
				circle.direction = -1;
				circle.size = circle.maxSize;
			}
			if (circle.size <= 0) {
				circle.direction = 1;
				circle.size = 0;
			}

		}

		final int gap = (3) * (circle.maxSize + spacing);

		int xl = (radius * 2 * dots.size()) + (dots.size() - 1) * spacing;
		int x = getWidth() / 2 - xl / 2 + gap + radius;
		int y = getHeight() / 2;

		bounds.left = x - circle.size / 2;
		bounds.top = y - circle.size / 2;
		bounds.right = bounds.left + circle.size;
		bounds.bottom = bounds.top + circle.size;

		canvas.drawArc(bounds, 0, 360, false, paint);
	}

	private void drawFifthDot(Canvas canvas) {
		paint.setColor(colors[4]);
		final DotState circle = dots.get(4);
		final DotState circleFirst = dots.get(0);
		// Mirrors the first dot: full size when the first is zero and zero when the first is full.
		circle.size = circle.maxSize - circleFirst.size;
		final int gap = (4) * (circle.maxSize + spacing);

		int xl = (radius * 2 * dots.size()) + (dots.size() - 1) * spacing;
		int x = getWidth() / 2 - xl / 2 + gap + radius;
		int y = getHeight() / 2;

		bounds.left = x - circle.size / 2;
		bounds.top = y - circle.size / 2;
		bounds.right = bounds.left + circle.size;
		bounds.bottom = bounds.top + circle.size;
		canvas.drawArc(bounds, 0, 360, false, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		drawFirstDot(canvas);
		drawSecondDot(canvas);
		drawThirdDot(canvas);
		drawFourthDot(canvas);
		drawFifthDot(canvas);
		// Requesting another draw from inside onDraw keeps the animation advancing frame after
		// frame.
		invalidate();
	}

	private int measureWidth(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY takes the given size, AT_MOST takes the natural size capped by the limit, and
		// UNSPECIFIED takes the natural size unchanged.
		if (specMode == MeasureSpec.EXACTLY) {// match_parent, accurate
			// 系统建议的尺寸
			result = specSize;
		} else {
			result = getDefaultWidth();
			if (specMode == MeasureSpec.AT_MOST) {// wrap_content
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int getDefaultWidth() {
		// Same row width that the draw methods centre, so wrap_content fits all five dots at full
		// size.
		return (radius * 2 * dots.size()) + (dots.size() - 1) * spacing;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {// match_parent, accurate
			result = specSize;
		} else {
			result = getDefaultHeight();
			if (specMode == MeasureSpec.AT_MOST) {// wrap_content
				result = Math.min(result, specSize);

			}
		}

		return result;
	}

	private int getDefaultHeight() {
		return radius * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = measureWidth(widthMeasureSpec);
		int heightSize = measureHeight(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Copies colours in order into the five slots, ignoring any beyond five. Slots not covered
	 * keep their current colours, and null or empty input changes nothing.
	 */
	public void setColors(int[] colors) {
		if (colors == null || colors.length == 0)
			return;

		for (int i = 0; i < colors.length; i++) {
			if (i >= this.colors.length)
				return;
			this.colors[i] = colors[i];

		}
	}

	public MonIndicator(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		TypedArray typedArray = ctx.obtainStyledAttributes(attrs,
				R.styleable.monindicator);
		// If the attributes are absent, ScreenMetrics supplies the defaults as raw pixel counts.
		radius = (int) typedArray.getDimension(
				R.styleable.monindicator_circleRadius, metrics.getRadius());
		spacing = (int) typedArray.getDimension(
				R.styleable.monindicator_circleSpacing, metrics.getSpacing());
		
		int cycleTime = typedArray.getInt(R.styleable.monindicator_cycle, 2000);
		// speed is the diameter divided by a frame count taken from half the cycle, floored at 1.
		// Cycle 2000 gives frameTime 1000 and fps 83, so radius 30 gives 60/83 = 0, raised to 1,
		// and radius 50 gives 100/83 = 1.
		int frameTime = cycleTime / 2;
		int fps = (int) ((frameTime * 1d / 1000) * 83);
		speed = (int) (radius * 2d / fps);
		speed = ((speed <= 0) ? 1 : speed);
		typedArray.recycle();

		this.initDots();
	}
}
