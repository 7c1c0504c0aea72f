/*
 * Drives one-finger dragging and tap detection for a TouchImageView by reading and writing its
 * shared fields. Every event first goes to the view's detector. DOWN records the start and last
 * points and enters drag mode, MOVE translates the view's matrix by the clamped delta and calls
 * fixTranslation, and UP leaves drag mode and calls performClick when the finger moved less than 3
 * px. After each event the matrix is applied to the view and the view is redrawn.
 */
package com.garrirex.library.View;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {

    final TouchImageView imageView;

    ImageTouchListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.imageView.detector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        // mode: 0 = 无操作, 1 = 拖动
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.imageView.lastPoint.set(curr);
                // startPoint stays fixed for the whole gesture for the tap test, while lastPoint
                // advances on each move.
                this.imageView.startPoint.set(this.imageView.lastPoint);
                this.imageView.mode = 1;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (this.imageView.mode == 1) {
                    float deltaX = curr.x - this.imageView.lastPoint.x;
                    float deltaY = curr.y - this.imageView.lastPoint.y;
                    // The raw delta is passed with the view size and the scaled content size, so
                    // the translation can depend on how the zoomed content fits the view.
                    float fixTransX = TouchImageView.getDragTranslation(deltaX, this.imageView.viewWidth, this.imageView.contentWidth * this.imageView.scale);
                    float fixTransY = TouchImageView.getDragTranslation(deltaY, this.imageView.viewHeight, this.imageView.contentHeight * this.imageView.scale);
                    this.imageView.matrix.postTranslate(fixTransX, fixTransY);
                    this.imageView.fixTranslation();
                    // Updating lastPoint makes the next MOVE delta relative to this event, not to
                    // the gesture start.
                    this.imageView.lastPoint.set(curr.x, curr.y);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                this.imageView.mode = 0;
                // Example: a start at (100, 100) and an up at (102.9, 101) give int diffs 2 and 1,
                // so a click fires; an up at (104, 100) gives 4, so it does not.
                int xDiff = (int) Math.abs(curr.x - this.imageView.startPoint.x);
                int yDiff = (int) Math.abs(curr.y - this.imageView.startPoint.y);
                if (xDiff < 3 && yDiff < 3) this.imageView.performClick();
                break;
            }

            // When a second pointer lifts, drag mode ends, and the remaining finger does not drag
            // until a new DOWN.
            case MotionEvent.ACTION_POINTER_UP: {
                this.imageView.mode = 0;
                break;
            }
        }

        this.imageView.setImageMatrix(this.imageView.matrix);
        this.imageView.invalidate();
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true; // indicate event was handled
    }

}
