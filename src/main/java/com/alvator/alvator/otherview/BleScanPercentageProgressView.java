/*
 * Draws a circular percentage ring: a background circle with an arc over it whose sweep follows
 * the percentage and whose color depends on it. The constructor reads the radius, stroke width and
 * colors from XML attributes. onMeasure sizes the view to a square of twice the radius.
 * setPercentageValue stores the value, picks the paint color and triggers onDraw.
 */
package com.alvator.alvator.otherview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;
import com.alvator.alvator.util.PxConverter;

public class BleScanPercentageProgressView extends View {
    private static final int DEFAULT_RADIUS = 60;
    private Paint paintPercentageProgress;

    private Paint paintPercentageProgressBackground;

    /**
     * Stroke width in pixels, shared by the ring and the background circle; it defaults to 10.
     */
    private int percentageProgressWidth;
    /**
     * Radius in pixels, taken from the attribute or 60dp, and replaced in onMeasure when either
     * dimension is exact.
     */
    private int radius;
    //百分比
    private int percentageValue;

    private int progressPaintColor;
    private int progressPaintMedianColor;  //50-90
    private int progressPaintLowColor; // <=50

    //从Java代码创建View
    public BleScanPercentageProgressView(Context context) {
        this(context, null);
    }

    //从XML中创建View时调用
    public BleScanPercentageProgressView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }

    //在有style时调用
    public BleScanPercentageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The View itself receives the application context, while the attributes are read through
        // the context passed in.
        super(context.getApplicationContext(), attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BleScanPercentageProgressView);

        radius = typedArray.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_radius, PxConverter.dp2px(
                getContext(), DEFAULT_RADIUS));
        percentageProgressWidth = typedArray.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_progressPaintWidth, 10);
        progressPaintColor = typedArray.getColor(R.styleable.BleScanPercentageProgressView_progressPaintColor, Color.WHITE);
        progressPaintMedianColor = typedArray.getColor(R.styleable.BleScanPercentageProgressView_progressPaintMedianColor, Color.WHITE);
        progressPaintLowColor = typedArray.getColor(R.styleable.BleScanPercentageProgressView_progressPaintLowColor, Color.WHITE);

        int percentageProgressBackgroundColor = typedArray.getColor(R.styleable.BleScanPercentageProgressView_backGroundPaintColor, Color.WHITE);
        progressPaintMedianColor = typedArray.getColor(R.styleable.BleScanPercentageProgressView_progressPaintMedianColor, Color.WHITE);
        progressPaintLowColor = typedArray.getColor(R.styleable.BleScanPercentageProgressView_progressPaintLowColor, Color.WHITE);

        typedArray.recycle();

        //百分比
        paintPercentageProgress = new Paint();
        paintPercentageProgress.setStrokeCap(Paint.Cap.ROUND);
        paintPercentageProgress.setColor(progressPaintColor);
        paintPercentageProgress.setStyle(Paint.Style.STROKE);
        paintPercentageProgress.setStrokeWidth(percentageProgressWidth);
        paintPercentageProgress.setAntiAlias(true);  //消除锯齿
        paintPercentageProgress.setDither(true); //防抖动

        paintPercentageProgressBackground = new Paint();
        paintPercentageProgressBackground.setColor(percentageProgressBackgroundColor);
        paintPercentageProgressBackground.setStyle(Paint.Style.STROKE);
        paintPercentageProgressBackground.setStrokeWidth(percentageProgressWidth);
        paintPercentageProgressBackground.setAntiAlias(true);  //消除锯齿
        paintPercentageProgressBackground.setDither(true); //防抖动
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an exact width or height overrides the radius, using half the smaller size; for
        // example, an exact 300x200 gives radius 100 and a 200x200 view.
        if (wMode == MeasureSpec.EXACTLY || hMode == MeasureSpec.EXACTLY) {
            radius = Math.min(wSize, hSize) / 2;
        }
        setMeasuredDimension(radius * 2, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        int cx = width / 2;
        int cy = height / 2;
        int diameter = 2 * radius;
        // Gap in pixels between the view edge and the outer edge of the stroke, added on top of
        // half the stroke width.
        int interval = 6;

        //百分比
        canvas.drawCircle(cx, cy, radius - percentageProgressWidth / 2 - interval, paintPercentageProgressBackground); // 绘制背景圆，最后一个参数即为画笔
        // The arc bounds are measured from the top-left corner of a diameter-sized square, so they
        // line up with the centered background circle when the view is exactly 2*radius square, as
        // onMeasure sets.
        RectF rectF = new RectF(percentageProgressWidth / 2 + interval, percentageProgressWidth / 2 + interval, diameter - percentageProgressWidth / 2 - interval, diameter - percentageProgressWidth / 2 - interval);
        //绘制进度
        canvas.drawArc(rectF, -90, percentageValue * 360 / 100, false, paintPercentageProgress);
    }

    public void setPercentageValue(int value) {
        this.percentageValue = value;
        // Values of 90 and above use the main color, 51 to 89 use the median color, and 50 or
        // below, negatives included, use the low color.
        if (value >= 90) {
            paintPercentageProgress.setColor(progressPaintColor);
        } else
        if (value < 90 && value > 50) {
            paintPercentageProgress.setColor(progressPaintMedianColor);
        } else {
            paintPercentageProgress.setColor(progressPaintLowColor);
        }
        // Requests a redraw so onDraw picks up the new value and color.
        invalidate();
    }


}
