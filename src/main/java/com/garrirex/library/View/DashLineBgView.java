/*
 * Draws a dashed, rounded rectangle outline inset from the edges of a FrameLayout, on top of a
 * fixed background drawable. Each constructor sets that background, which also lets the framework
 * call this ViewGroup's onDraw. The outline is drawn before the children, so child views paint
 * over it.
 */
package com.garrirex.library.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrirex.library.R;

public class DashLineBgView extends FrameLayout {
    Paint paint;
    /**
     * Insets are in pixels; the bottom inset is twice the others, so the outline leaves more room
     * below.
     */
    private float insetTop = 8 ;
    private float insetLeft = 8;
    private float insetRight = 8;
    private float insetBottom = 16;
    private int lineColor = Color.BLACK;
    /**
     * Dash pattern: 6 px drawn, 6 px skipped, repeating; the DashPathEffect below starts the
     * pattern at phase 1.
     */
    private float[] dashIntervals = new float[] { 6,6 } ;


    public DashLineBgView(Context context) {
        super(context) ;
        setBackgroundResource(R.drawable.background);
    }

    public DashLineBgView(Context context, AttributeSet attrs) {
        super(context, attrs) ;
        setBackgroundResource(R.drawable.background);
    }

    @SuppressLint("NewApi")
    public DashLineBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr) ;
        setBackgroundResource(R.drawable.background);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint and path effect are built on every draw, so changes to lineColor or
        // dashIntervals take effect on the next redraw.
        paint = new Paint();
        paint.setAntiAlias(true);          //设置画笔为抗锯齿
        paint.setColor(lineColor);         //设置画笔颜色
        paint.setStrokeWidth(3.0f);        //设置画笔宽度
        paint.setStyle(Paint.Style.STROKE);  //只绘制边框
        // This later call wins, so the stroke width is 1, not 3.
        paint.setStrokeWidth(1);
        DashPathEffect effect = new DashPathEffect(dashIntervals, 1);
        paint.setPathEffect(effect);

        RectF rect = new RectF();
        rect.left = insetLeft;
        rect.top = insetTop;
        // Example: a 200 x 100 view gives the rectangle from (8, 8) to (192, 84).
        rect.right = this.getWidth() - insetRight;
        rect.bottom = this.getHeight() - insetBottom;

        // Both corner radii are 10 px.
        canvas.drawRoundRect(rect, 10, 10, paint);

    }


}
