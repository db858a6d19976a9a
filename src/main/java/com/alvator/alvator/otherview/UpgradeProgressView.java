/*
 * Draws an upgrade progress indicator: a stroked arc whose sweep follows a percentage, around a
 * filled inner circle. setPercent stores the value and requests a redraw only when the value
 * changes. onDraw clamps values above 100 and paints the arc before the circle.
 */
package com.alvator.alvator.otherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;

public class UpgradeProgressView extends View {
    private Paint paintPer;
    private Paint paintRound;
    private int radius;
    private int borderWidth;
    private float percent;

    //从Java代码创建View
    public UpgradeProgressView(Context context) {
        this(context, null);
    }

    //从XML中创建View时调用
    public UpgradeProgressView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }

    //在有style时调用
    public UpgradeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        //宽度
        borderWidth = 30;
        paintRound = new Paint();
        //内圆画笔
        paintRound.setColor(getResources().getColor(R.color.upgrade_color_r));
        paintRound.setAntiAlias(true);  //消除锯齿
        paintRound.setDither(true); //防抖动

        //进度画笔，百分比
        paintPer = new Paint();
        paintPer.setColor(getResources().getColor(R.color.main_toolbar));
        paintPer.setStyle(Paint.Style.STROKE);
        paintPer.setStrokeWidth(borderWidth);
        paintPer.setAntiAlias(true);  //消除锯齿
        paintPer.setDither(true); //防抖动
        paintPer.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Same sizing rule as the percentage ring: an exact dimension sets the radius to half the
        // smaller size; otherwise the previous radius, initially 0, is kept.
        if (wMode == MeasureSpec.EXACTLY || hMode == MeasureSpec.EXACTLY) {
            radius = Math.min(wSize, hSize) / 2;
        }
        setMeasuredDimension(radius * 2, radius * 2);
    }

    private RectF rectF;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        int cx = width / 2;
        int cy = height / 2;
        int diameter = 2 * radius;
        if (percent > 100) {
            // Clamping writes back to the field, so after setPercent(150) the stored value becomes
            // 100, and a later setPercent(150) still triggers a redraw.
            percent = 100;
        }
        //内移5
        rectF = new RectF(borderWidth + 5, borderWidth + 5, diameter - borderWidth - 5, diameter - borderWidth - 5);
        //绘制进度
        canvas.drawArc(rectF, -90, percent * 360 / 100, false, paintPer);
        //绘制圆圈
        canvas.drawCircle(cx, cy, radius - borderWidth * 2, paintRound); // 最后一个参数即为画笔
    }


    public void setPercent(float percent) {
        if (percent != this.percent) {
            this.percent = percent;
            invalidate();
        }
    }


}
