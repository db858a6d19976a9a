/*
 * Draws a circular progress ring: a full background circle plus an arc that starts at the top and
 * sweeps clockwise in proportion to a percentage. The constructor reads sizes and colors from XML
 * attributes and builds both stroke paints. onMeasure turns the radius into a square size, and
 * onDraw paints from those fields. setPercentageValue stores the value, picks the arc color and
 * calls invalidate to schedule a redraw.
 */
package com.alvator.alvator.customizeView;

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

    private Paint paintPercentageProgress;
    private Paint paintPercentageProgressBackground;

    /**
     * Ring radius in pixels; it starts from the radius attribute and is overwritten in onMeasure
     * whenever either dimension is measured EXACTLY.
     */
    private int radius;

    /**
     * Stays 0 until setPercentageValue is called, so the arc sweep is 0 before that.
     */
    private int percentageValue;

    /**
     * Stroke width shared by both paints; the fallback 10 is raw pixels, not scaled by density.
     */
    private int percentageProgressWidth;

    private int progressPaintColor;

    /**
     * Every color attribute falls back to white, so without attributes all three percentage bands
     * look the same.
     */
    private int progressPaintMedianColor;

    private int progressPaintLowColor;

    private static final int DEFAULT_RADIUS = 60;
    public BleScanPercentageProgressView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs,0);
    }

    public BleScanPercentageProgressView(Context context) {
        // With no attributes the defaults are read and both paints are created.
        this(context, null);
    }

    public BleScanPercentageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BleScanPercentageProgressView);
        radius = ta.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_radius, PxConverter.dp2px(getContext(),DEFAULT_RADIUS));
        percentageProgressWidth = ta.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_progressPaintWidth, 10);
        progressPaintColor = ta.getColor(R.styleable.BleScanPercentageProgressView_progressPaintColor, Color.WHITE);
        progressPaintMedianColor = ta.getColor(R.styleable.BleScanPercentageProgressView_progressPaintMedianColor, Color.WHITE);
        progressPaintLowColor = ta.getColor(R.styleable.BleScanPercentageProgressView_progressPaintLowColor, Color.WHITE);
        int backGroundColor = ta.getColor(R.styleable.BleScanPercentageProgressView_backGroundPaintColor, Color.WHITE);
        progressPaintMedianColor = ta.getColor(R.styleable.BleScanPercentageProgressView_progressPaintMedianColor, Color.WHITE);
        progressPaintLowColor = ta.getColor(R.styleable.BleScanPercentageProgressView_progressPaintLowColor, Color.WHITE);
        ta.recycle();

        //用于定义的圆弧的画笔
        paintPercentageProgress = new Paint();
        paintPercentageProgress.setStrokeCap(Paint.Cap.ROUND);
        paintPercentageProgress.setColor(progressPaintColor);
        // 设置空心
        paintPercentageProgress.setStyle(Paint.Style.STROKE);
        // 设置圆弧的宽度
        paintPercentageProgress.setStrokeWidth(percentageProgressWidth);
        paintPercentageProgress.setAntiAlias(true);
        paintPercentageProgress.setDither(true);

        //用于绘制圆弧背景的画笔
        paintPercentageProgressBackground = new Paint();
        // 设置圆弧的颜色
        paintPercentageProgressBackground.setColor(backGroundColor);
        // 设置空心
        paintPercentageProgressBackground.setStyle(Paint.Style.STROKE);
        // 设置圆弧的宽度
        paintPercentageProgressBackground.setStrokeWidth(percentageProgressWidth);
        paintPercentageProgressBackground.setAntiAlias(true);
        paintPercentageProgressBackground.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // If either dimension is EXACTLY, the radius becomes half the smaller size, e.g. 300x200
        // gives 100. Otherwise the attribute radius is kept and the view asks for a radius*2
        // square, ignoring any AT_MOST limit.
        if(widthMode==MeasureSpec.EXACTLY||heightMode==MeasureSpec.EXACTLY){
            this.radius=(Math.min(w, h)) / 2;
        }
        this.setMeasuredDimension(radius*2,radius*2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The center comes from the actual size, while the arc rectangle below comes from radius,
        // so the two line up when the view is laid out at its measured radius*2 square.
        int center = this.getWidth()/2;
        int centerY = this.getHeight()/2;
        int d = radius*2;
        //画背景圆环
        canvas.drawCircle(center,centerY,radius-percentageProgressWidth/2-6,paintPercentageProgressBackground);
        //画圆弧
        canvas.drawArc(new RectF(percentageProgressWidth/2+6,percentageProgressWidth/2+6,d-percentageProgressWidth/2-6,d-percentageProgressWidth/2-6), -90, 360*percentageValue /100, false, paintPercentageProgress);

    }

    public void setPercentageValue(int percentageValue){
        this.percentageValue = percentageValue;
        // Bands: 90 and up use the main color, 51 to 89 the median color, and 50 or less,
        // negatives included, the low color; so 50 is low and 51 is median.
        if(percentageValue>=90){
            paintPercentageProgress.setColor(progressPaintColor);
        }else if(percentageValue<90&&percentageValue>50){
            paintPercentageProgress.setColor(progressPaintMedianColor);
        }else {
            paintPercentageProgress.setColor(progressPaintLowColor);
        }
        // invalidate only schedules onDraw, so the change shows on the next frame and must be
        // requested from the UI thread.
        invalidate();
    }
}
