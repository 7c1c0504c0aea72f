package com.garrirex.library.HeadView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView that draws a header view pinned above its first visible row. The adapter decides per
 * position whether the header is hidden, shown, or being pushed up by the next section.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Adapter side of the pinned header.
     */
    public interface PinnedHeaderAdapter {
        /** 0 hides the header, 1 shows it at the top, 2 lets the next section push it up. */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private SectionIndexer sectionIndexer;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // The header draws over the list, so the list's own fading edge would show through it.
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        // The new header has no size until onMeasure and onLayout run, so a layout pass is
        // requested.
        requestLayout();
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        sectionIndexer = indexer;
    }

    /**
     * ListView wraps the adapter in a HeaderViewListAdapter when header or footer views are added,
     * so the wrapped one is checked. Any other adapter gives null.
     */
    private PinnedHeaderAdapter getPinnedHeaderAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    /**
     * Places the header for the first visible row at position; from only names the caller.
     */
    public void configureHeaderView(int position, String from) {
        PinnedHeaderAdapter adapter = getPinnedHeaderAdapter();
        // With no header or no pinned-header adapter, headerVisible keeps its last value.
        if (headerView == null || adapter == null) {
            return;
        }
        switch (adapter.getPinnedHeaderState(position)) {
            case 1: {
                adapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
                // The header is laid out again only if a push moved it, which snaps it back to the
                // top.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            }

            case 2: {
                View firstView = getChildAt(0);
                // With no child rows, bottom equals headerHeight, so no push or fade is applied.
                int bottom = firstView == null ? headerHeight : firstView.getBottom();
                int height = headerView.getHeight();
                int y = 0;
                int alpha = MAX_ALPHA;
                // The header rides up with the last row of its section and fades as it goes.
                if (height > 0 && bottom < height) {
                    y = bottom - height;
                    alpha = MAX_ALPHA * (height + y) / height;
                }
                // Math.max keeps alpha at 0 or above when the row's bottom is above the list's
                // top.
                adapter.configurePinnedHeader(headerView, position, Math.max(0, alpha));
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            }

            // State 0, or any other value, only stops the drawing; the header's layout is left as
            // it is.
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // measureChild removes the list's padding from the specs before measuring the header.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            // The header is put back at the top on each layout; configureHeaderView then moves it
            // if a push is under way.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition(), "onLayout");
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows, so it covers the first visible row.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
