package com.garrirex.library.View;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture into the view, centred, and lets the user pinch-zoom it (1 to
 * 3 times the fitted size) and drag it while zoomed. Touches go through ImageTouchListener.
 */
public class TouchImageView extends ImageView {

    static final float MIN_SCALE = 1f;
    static final float MAX_SCALE = 3f;

    Matrix matrix;
    // mode: 0 = 无操作, 1 = 拖动, 2 = 缩放
    int mode = 0;
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();
    float viewWidth, viewHeight;
    float contentWidth, contentHeight; // picture size when fitted, before zoom
    float scale = 1f;
    ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        matrix = new Matrix();
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleListener());
        setOnTouchListener(new ImageTouchListener(this));
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // The clamp is applied to scale, and the factor is then worked out again from it. At
            // scale 2.8, a factor of 1.5 gives scale 3 and an applied factor of 3/2.8 ≈ 1.07. This
            // keeps matrix and scale in step.
            float oldScale = scale;
            scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
            factor = scale / oldScale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            // Zooming about the focus point can bring an edge into view; fixTranslation pulls it
            // back.
            fixTranslation();
            return true;
        }
    }

    /**
     * Moves the matrix back so the picture stays inside the view when smaller than it, and covers
     * the view's edges when larger.
     */
    void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        // contentWidth already holds the fitted scale, so only the zoom factor is multiplied in.
        float fixX = getFixTranslation(values[Matrix.MTRANS_X], viewWidth, contentWidth * scale);
        float fixY = getFixTranslation(values[Matrix.MTRANS_Y], viewHeight, contentHeight * scale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    /**
     * Returns the shift that brings trans into range. Example: view 500 and content 800 allow
     * [-300, 0], so trans 20 returns -20. View 500 and content 300 allow [0, 200], so trans 250
     * returns -50.
     */
    private static float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) return minTrans - trans;
        if (trans > maxTrans) return maxTrans - trans;
        return 0;
    }

    /**
     * A picture no larger than the view on this axis can't be dragged along it.
     */
    static float getDragTranslation(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Every measure resets zoom and pan to the fitted picture, so the user's zoom is lost.
        scale = 1f;
        matrix.reset();
        Drawable drawable = getDrawable();
        int drawableWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int drawableHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // With no drawable, no intrinsic size or an unmeasured view, the matrix stays identity and
        // content size is 0. getDragTranslation then returns 0 on both axes.
        if (drawableWidth <= 0 || drawableHeight <= 0 || viewWidth == 0 || viewHeight == 0) {
            contentWidth = 0;
            contentHeight = 0;
            setImageMatrix(matrix);
            return;
        }
        // Fit the whole picture in the view and centre it.
        float fitScale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        contentWidth = fitScale * drawableWidth;
        contentHeight = fitScale * drawableHeight;
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - contentWidth) / 2, (viewHeight - contentHeight) / 2);
        setImageMatrix(matrix);
    }
}
