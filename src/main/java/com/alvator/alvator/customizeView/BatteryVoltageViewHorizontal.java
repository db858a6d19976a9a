/*
 * Draws a horizontal bar. onDraw paints a back-coloured pill across the whole view, then a
 * front-coloured rounded bar inset by borderSize, then composites and recycles an offscreen bitmap
 * whose width follows percent. Colours and percent come from styled attributes, with percent
 * clamped to 0–100, and setPercent and the colour setters change them later and invalidate.
 * onMeasure sizes each axis from the spec when it is exact and otherwise from a 380 by 50 px
 * default plus padding.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义的电池容量横向view
 */

public class BatteryVoltageViewHorizontal extends View {

    private final List<Point> rectPoints = Collections.synchronizedList(new ArrayList<Point>());
    private int width, height;
    private Bitmap progressBitmap;
    private Paint paintBack;
    private Paint paintFront;
    private int frontColor;
    private int backColor;
    private float percent = 50;
    private Xfermode xfermode;
    private RectF rectBackground = new RectF(), rectProgress = new RectF();
    private Paint paint;
    private float borderSize = 20;      //边框大小
    private int mBoxPadding = 30;       //格子和格子之间的间隙
    private int mBoxSize = 30;          //格子的宽的大小。
    /**
     * This and percentWidth are set while width and height are still 0, so both start at 0; onDraw
     * recomputes them.
     */
    private float radius = height / 2; //中心圆的半径
    private float percentWidth = width - height;


    public BatteryVoltageViewHorizontal(Context context) {
        this(context, null);
    }


    //横向矩形进度条
    public BatteryVoltageViewHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.BatteryVoltageViewHorizontal);

        frontColor = a.getColor(R.styleable.BatteryVoltageViewHorizontal_front_colort, 0xff9955ff);// 前侧颜色
        backColor = a.getColor(R.styleable.BatteryVoltageViewHorizontal_back_colort, 0xffd3d3d3);// 后侧颜色
        // The integer attribute defaults to 0, so a view without it starts empty rather than at
        // the field's initial 50.
        percent = a.getInteger(R.styleable.BatteryVoltageViewHorizontal_perecent, 0);// 百分数

        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }

        paintFront = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        paintFront.setColor(frontColor);
        paintFront.setStyle(Paint.Style.FILL);
        paintFront.setStrokeCap(Paint.Cap.ROUND);//这句话设置进度的圆角
        paintFront.setAntiAlias(true);   //抗锯齿
        paintFront.setDither(true);      //防抖动


        paintBack = new Paint();
        paintBack.setColor(backColor);
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setAntiAlias(true);   //抗锯齿
        paintBack.setDither(true);      //防抖动

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // This paint is set up as an orange, round-capped stroke of borderSize width; onDraw
        // switches it to a red fill only briefly and then restores it.
        paint.setStrokeMiter(0);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(0xfff3841a);
        paint.setStrokeWidth(borderSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND); //设置圆头
        paint.setFilterBitmap(true);

        // SRC_IN keeps source pixels only where the destination already has pixels.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // A transparent background lets whatever is behind the view show around the rounded
        // corners.
        setBackgroundColor(Color.TRANSPARENT);

        a.recycle();
    }

    public BatteryVoltageViewHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // An exact spec wins; otherwise the width is 380 px plus padding, capped by the spec under
        // AT_MOST, so AT_MOST 300 gives 300.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            int desiredWidth = getPaddingLeft() + getPaddingRight() + 380;
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(desiredWidth, widthSpecSize);
            } else {
                width = desiredWidth;
            }
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {

            height = heightSpecSize;
        } else {
            // Height follows the same rule with a 50 px default.
            int desiredHeight = getPaddingTop() + getPaddingBottom() + 50;
            if (heightSpecMode == MeasureSpec.AT_MOST) {

                height = Math.min(desiredHeight, heightSpecSize);
            } else {
                height = desiredHeight;
            }
        }
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These are refreshed from the laid-out size on each draw, so the corners track the
        // current height: a height of 50 gives radius 25 and fully round ends.
        width = getWidth();
        height = getHeight();
        radius = height / 2;
        percentWidth = width - height;
        // 背景圆角矩形
        rectBackground.set(0, 0, width, height);
        canvas.drawRoundRect(rectBackground, radius, radius, paintBack);

        // For a 400 by 50 view this spans x 20 to 350 and y 20 to 50: it is inset by borderSize at
        // the left and top, by borderSize plus 30 at the right, and flush with the bottom. It is
        // drawn at every percent.
        RectF bRectF = new RectF(borderSize, borderSize, getWidth() - borderSize - 30, height);

        rectProgress.set(width * 10 / 100 - radius, 0, width * 10 / 100, height);
        int cornerRadius = (int) radius;

        canvas.drawRoundRect(bRectF, cornerRadius, cornerRadius, paintFront);

        // The bitmap is percent of the view width, 160 px for a 400 px view at 40. A zero width
        // would make createBitmap throw, so 1 px is the floor.
        int progress = (int) (1f * getWidth() * percent / 100);
        progressBitmap = Bitmap.createBitmap(progress == 0 ? 1 : progress, getHeight(), Bitmap.Config.ARGB_8888);
        Canvas progressCanvas = new Canvas(progressBitmap);

        progressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The style and colour are saved so the shared paint is back to its constructor setup
        // before it draws the bitmap.
        Paint.Style savePaintStyle = paint.getStyle();
        int saveColor = paint.getColor();
        paint.setColor(0xfff8041a);
        paint.setStyle(Paint.Style.FILL);

        paint.setXfermode(null);
        //恢复paint
        paint.setStyle(savePaintStyle);
        paint.setColor(saveColor);

        // The bitmap is drawn at the top-left corner, so it covers the left part of the view up to
        // the percent width.
        canvas.drawBitmap(progressBitmap, 0, 0, paint);
        //释放资源。
        progressBitmap.recycle();
    }

    /**
     * Out-of-range values are clamped before the redraw, so 120 becomes 100 and -5 becomes 0.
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

    /**
     * The paint is updated along with the field because onDraw reads only the paint.
     */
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
