/*
 * Draws a vertical capsule gauge: a back-coloured capsule the size of the view, with a
 * front-coloured fill that rises from the bottom by percent. Percent comes from a styled attribute
 * or from setPercent, and both clamp it to 0–100. The colour setters update the paints directly,
 * and every setter invalidates so onDraw repaints. When either dimension is exact, onMeasure makes
 * the view at least twice as tall as it is wide, which gives the fill room to travel.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;

/**
 * 自定义的电池容量水球view
 */

public class BatteryVoltageScrollerView extends View {
    private int frontColor;
    private int backColor;
    private float percent;
    private Paint paintFront;
    private Paint paintBack;

    public BatteryVoltageScrollerView(Context context) {
        this(context, null);
    }

    public BatteryVoltageScrollerView(Context context, AttributeSet attributeSet) {
        this(context.getApplicationContext(), attributeSet, 0);
    }

    public BatteryVoltageScrollerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray a = context
                .obtainStyledAttributes(attributeSet, R.styleable.BatteryVoltageScrollerView);
        frontColor = a.getColor(R.styleable.BatteryVoltageScrollerView_front_color, 0xff9955ff);// 前侧颜色
        backColor = a.getColor(R.styleable.BatteryVoltageScrollerView_back_color, 0xffd3d3d3);// 后侧颜色
        percent = a.getInteger(R.styleable.BatteryVoltageScrollerView_percent, 0);// 百分数

        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }

        paintFront = new Paint();
        paintFront.setColor(frontColor);
        paintFront.setStyle(Paint.Style.FILL);
        paintFront.setAntiAlias(true);
        paintFront.setDither(true);

        paintBack = new Paint();
        paintBack.setColor(backColor);
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setAntiAlias(true);   //抗锯齿
        paintBack.setDither(true);      //防抖动

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            // For example, an exact width of 100 with height 150 raises the height to 200, while a
            // taller height is kept.
            int bwidth = width * 2;// 宽的两倍

            if (height < bwidth) {
                height = bwidth;
            }
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShui(canvas);
    }

    private void drawShui(Canvas canvas){
        float width = getWidth() * 1f;
        float height = getHeight() * 1f;
        float diameter = width;
        float radius = width / 2f;
        // hmax is how far the fill's top can travel. For width 100 and height 300 it is 200, so 50
        // percent lifts the top circle by 100 px.
        float hmax = height -  diameter;

        RectF rectFrontBottom =
                new RectF(0, height - diameter, 0 + diameter,
                        height);

        RectF rectBackTop =
                new RectF(0, 0, 0 + diameter,
                        0 + diameter);

        RectF rectFrontTop =
                new RectF(0f, hmax - (hmax) * percent / 100f,
                        0 + diameter,
                        height - percent * hmax / 100f);
        RectF rectBackBottom =
                new RectF(0f, radius, 0 + diameter,
                        height - radius);
        RectF rectFrontBottomRight =
                new RectF(0f,
                        height - radius - hmax * percent / 100f, width,
                        height - radius + 1 );
        // A sweep of 180 from 0 fills the lower half of the bottom circle, which forms the rounded
        // base of the fill.
        canvas.drawArc(rectFrontBottom, 0, 180, false, paintFront); // 小弧形

        // The back shapes are drawn first so the front shapes drawn after them cover them.
        canvas.drawRect(rectBackBottom, paintBack); // 矩形
        // A sweep of 360 makes drawArc paint the whole oval, so this is a full circle at the top.
        canvas.drawArc(rectBackTop, 180, 360, false, paintBack); //大圆弧

        // The fill body runs from the top circle's centre line to one pixel past the bottom
        // circle's centre line, so the shapes overlap; at 50 percent in a 100 by 300 view it spans
        // y 150 to 251.
        canvas.drawRect(rectFrontBottomRight, paintFront); // 小弧形
        // A full circle that rises with percent: at 0 it matches the bottom circle, and at 100 it
        // matches the back top circle.
        canvas.drawArc(rectFrontTop, 180, 360, false, paintFront); //大圆弧
    }

    /**
     * 根据百分比固定设置
     */
    public void setPercent(float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        this.percent = percent;

        invalidate();
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        paintBack.setColor(backColor);
        invalidate();
    }

    public void setFrontColor(int frontColor) {
        this.frontColor = frontColor;
        paintFront.setColor(frontColor);

        invalidate();
    }
}
