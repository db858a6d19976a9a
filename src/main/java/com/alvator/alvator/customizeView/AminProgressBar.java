/*
 * Draws a horizontal progress bar: a dark pill fills the view and a red rounded bar lies on top,
 * cut off at the share of the width given by the progress. setProgress stores the value and
 * invalidates. dispatchDraw then renders the fill into a new offscreen bitmap that is only as wide
 * as the progress, so the bitmap's edge does the clipping, and recycles it after drawing.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义控件
 */

public class AminProgressBar extends View {

    private final List<Point> rectPoints = Collections.synchronizedList(new ArrayList<Point>());
    private int mWidth, mHeight;
    private int mProgress = 50;
    private Bitmap progressBitmap;
    private Paint paintBack;
    private Paint paint;
    private Xfermode xfermode;
    private RectF rect;
    private static final int MODE_TYPE_ROUND = 1;    //横向圆型进度进
    private static final int MODE_TYPE_SQUARE = 2;   //正方形
    private int MODE = MODE_TYPE_ROUND; //默认模式
    private float borderSize = 20;      //边框大小
    private int mBoxPadding = 30;       //格子和格子之间的间隙
    private int mBoxSize = 30;          //格子的宽的大小。
    private float itemHeight;
    /**
     * mProgress is read as a fraction of this scale, so 50 out of 100 is half the width.
     */
    private int MAX_PROGRESS = 100;

    public AminProgressBar(Context context) {
        this(context, null);
    }

    public AminProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AminProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvas();
    }


    private void initCanvas() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        paintBack = new Paint();
        paintBack.setColor(0xff333333);
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setAntiAlias(true);   //抗锯齿
        paintBack.setDither(true);      //防抖动
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // An exact spec wins; otherwise the bar asks for 380 px plus padding, capped by the spec
        // under AT_MOST, so AT_MOST 300 gives 300.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = widthSpecSize;
        } else {
            int desiredWidth = getPaddingLeft() + getPaddingRight() + 380;
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                mWidth = Math.min(desiredWidth, widthSpecSize);
            } else {
                mWidth = desiredWidth;
            }
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;
        } else {
            // Height follows the same rule with a 50 px default.
            int desiredHeight = getPaddingTop() + getPaddingBottom() + 50;
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                mHeight = Math.min(desiredHeight, heightSpecSize);
            } else {
                mHeight = desiredHeight;
            }
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int progress = (int) (getWidth() * mProgress * 1f / MAX_PROGRESS);
        // A 400 px wide view at progress 50 gives a 200 px bitmap; zero width would make
        // createBitmap throw, so 1 px is the minimum.
        progressBitmap = Bitmap.createBitmap(progress == 0 ? 1 : progress, getHeight(), Bitmap.Config.ARGB_8888);
        Canvas progressCanvas = new Canvas(progressBitmap);

        progressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The shared paint's style and colour are saved here and restored after the fill is drawn.
        Paint.Style savePaintStyle = paint.getStyle();
        int saveColor = paint.getColor();

        paint.setColor(0xfff8041a);
        paint.setStyle(Paint.Style.FILL);
        // With height 50 and borderSize 20, the radius is 15 and the fill spans y 20 to 30, inset
        // by borderSize at the left, top and right.
        int innerRoundRadius = (int) ((getHeight() - borderSize) / 2);
        int innerMaxProgress = (int) (getHeight() - borderSize);

        RectF backRectF = new RectF();
        // The background uses the measured size and corners of half the height, giving round ends.
        backRectF.set(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(backRectF, getHeight() / 2, getHeight() / 2, paintBack);

        RectF progressRectF = new RectF(borderSize, borderSize, getWidth() - borderSize, innerMaxProgress);
        // The rect spans almost the full width but lands on the narrower bitmap, so only the part
        // left of the progress edge remains.
        progressCanvas.drawRoundRect(progressRectF, innerRoundRadius, innerRoundRadius, paint);
        paint.setXfermode(null);
        //恢复paint
        paint.setStyle(savePaintStyle);
        paint.setColor(saveColor);
        canvas.drawBitmap(progressBitmap, 0, 0, paint);
        // A new bitmap is made on every pass, so each one is recycled right after it is drawn.
        progressBitmap.recycle();
    }


    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }


    public void setMODE(int MODE) {
        this.MODE = MODE;
    }
}
