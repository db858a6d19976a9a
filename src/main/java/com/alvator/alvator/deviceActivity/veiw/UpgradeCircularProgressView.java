/*
 * Draws a circular progress indicator: a rounded arc that sweeps clockwise from the top in
 * proportion to a 0–100 percent, with a filled circle inside it. onMeasure sizes the view as a
 * square from the exact measure spec, onDraw reads the radius and percent fields, and setPercent
 * stores a new value and requests a redraw.
 */
package com.alvator.alvator.deviceActivity.veiw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;

//圆形进度条控件实现类
public class UpgradeCircularProgressView extends View {

    /**
     * Set only in onMeasure when a measure mode is EXACTLY; otherwise it keeps its previous value,
     * starting at 0, which measures the view as 0 by 0.
     */
    private int radius;// 圆的半径
    private Paint paintRound;// 画圆的画笔
    private Paint paintPer;//画进度的画笔
    private int borderWidth;// 画笔宽度
    private float percent;//百分比
    private RectF rectF;

    /**
     * All paints are built here, so every constructor ends up in this one; the arc stroke width is
     * 18 pixels.
     */
    public UpgradeCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        borderWidth = 18;
        paintRound = new Paint();
        paintRound.setColor(getResources().getColor(R.color.upgrade_color_r));// 设置圆的颜色
        paintRound.setAntiAlias(true);// 消除锯齿
        paintRound.setDither(true);

        paintPer = new Paint();
        paintPer.setColor(getResources().getColor(R.color.main_toolbar));// 设置圆弧的颜色
        paintPer.setStyle(Paint.Style.STROKE);//只画边线
        paintPer.setStrokeWidth(borderWidth);//设置线条宽度
        paintPer.setAntiAlias(true);// 消除锯齿
        paintPer.setDither(true);
        paintPer.setStrokeCap(Paint.Cap.ROUND);//圆形

    }


    public UpgradeCircularProgressView(Context context) {
        this(context, null);
    }

    public UpgradeCircularProgressView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);// 取出宽度的确切数值
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);// 取出宽度的测量模式
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);// 取出高度的确切数值
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);// 取出高度的测量模式
        // With either dimension exact, the radius is half the smaller side: 300 by 200 gives
        // radius 100 and a 200 by 200 view.
        if (widthSpecMode == MeasureSpec.EXACTLY
                || heightSpecMode == MeasureSpec.EXACTLY) {
            this.radius = Math.min(widthSpecSize, heightSpecSize) / 2;// 确定自定义view的半径
        }
        setMeasuredDimension(radius * 2, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth() / 2;
        int centreY = getHeight() / 2;
        int r = radius * 2;
        // Caps the stored field itself at 100, so later draws also see the capped value.
        if (percent > 100) {
            percent = 100;
        }
        // The arc bounds sit inset by borderWidth + 10 = 28 from each edge of the 2r square:
        // radius 100 gives a rect from 28 to 172.
        rectF = new RectF(borderWidth + 10, borderWidth + 10, (float) r - borderWidth - 10,
                (float) r - borderWidth - 10);
        // Starts at -90 degrees (12 o'clock) and sweeps percent × 3.6 degrees, so 50 draws a half
        // circle.
        canvas.drawArc(rectF, -90, percent * 360 / 100, false, paintPer);
        // Drawn after the arc, with radius minus three stroke widths: radius 100 gives a filled
        // circle of radius 46.
        canvas.drawCircle(centreX, centreY, radius - borderWidth * 3, paintRound);

    }


    //设置百分比并重绘
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
