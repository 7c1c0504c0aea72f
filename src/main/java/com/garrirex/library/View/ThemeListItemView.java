/*
 * Lays out a list row as a ViewGroup with a lazily created title TextView, an optional subtitle
 * band across the top and an optional divider drawable along the bottom. Spacing values are read
 * from dimension resources once at construction, and the variant argument chooses the title's left
 * offset. onMeasure measures the title and subtitle, loads the subtitle background on first need
 * and sets the row height. onLayout places the band and the divider bounds and centres the title
 * vertically. dispatchDraw paints those drawables beneath the children. getTitleView must be
 * called before the first measure, because onMeasure and onLayout use titleView directly.
 */
package com.garrirex.library.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrirex.library.R;

public class ThemeListItemView extends ViewGroup {

    private final Context context;
    private final int minHeight; // 最小高度
    private final int titleSpacing;
    private final int paddingTop; // 顶部距离
    private final int paddingBottom; // 底部距离
    private final int titleLeft; // 标题左距离
    private final int subtitleLeft; // 副标题左侧距离
    private final int paddingRight; // 右侧距离
    private final int subtitleSpacing;
    private final int iconSpacing; // 图标间距
    private final int iconLeft; // 图标与左侧距离
    private final int iconTop; // 图标的顶部距离
    private final int subtitleWidth; // 副标题宽度

    private TextView titleView;// 标题控件
    private TextView subtitleView;// 副标题控件

    private Drawable subtitleBackground; // 副标题背景
    private int subtitleBackgroundHeight; // 副标题背景高度
    /**
     * Set only by setSubtitle; it switches the band on or off in measure, layout and draw alike.
     */
    private boolean hasSubtitle;
    private Drawable bottomDivider;
    private int bottomDividerHeight;
    private boolean showBottomDivider;
    /**
     * Written by onMeasure and read by onLayout, so layout uses the height from the latest measure
     * pass.
     */
    private int titleHeight; // 标题高度
    private int iconHeight; // 图标高度
    /**
     * extraHeight and iconHeight are not assigned in this class, so they stay 0 when onLayout adds
     * them.
     */
    private int extraHeight;
    private Drawable overlayDrawable;
    private boolean hasOverlay;

    /**
     * variant 0 selects the first-row title offset; any other value selects the normal offset.
     */
    public ThemeListItemView(final Context context, final AttributeSet attrs,
                             final int variant) {

        super(context, attrs);

        this.context = context;
        Resources res = context.getResources();
        this.minHeight = res.getDimensionPixelOffset(R.dimen.ta_minHeight);
        this.titleSpacing = res.getDimensionPixelOffset(R.dimen.si__icon_top_bottom);
        this.paddingTop = res.getDimensionPixelOffset(R.dimen.si__padding_top);
        this.paddingBottom = res.getDimensionPixelOffset(R.dimen.si__padding_bottom);

        if (variant == 0) {
            this.titleLeft = res
                    .getDimensionPixelOffset(R.dimen.si__title_left_top_bottom_first);
        } else {
            this.titleLeft = res
                    .getDimensionPixelOffset(R.dimen.si__title_left_top_bottom_normal);
        }
        this.subtitleLeft = res.getDimensionPixelOffset(R.dimen.si__subtitle_left);
        this.paddingRight = res.getDimensionPixelOffset(R.dimen.si__padding_right);
        this.subtitleSpacing = res.getDimensionPixelOffset(R.dimen.si__subtitle_top);
        this.iconSpacing = res.getDimensionPixelOffset(R.dimen.si__icon_spacing);
        this.iconLeft = res.getDimensionPixelOffset(R.dimen.si__icon_left);
        this.iconTop = res
                .getDimensionPixelOffset(R.dimen.si__icon_top_bottom_normal);
        this.subtitleWidth = res.getDimensionPixelOffset(R.dimen.si__subtitle_width);
    }

    /**
     * The first call creates, styles and adds the title as a child; later calls return that same
     * view, so the child is never added twice.
     */
    public final TextView getTitleView() {
        if (this.titleView == null) {
            this.titleView = new TextView(this.context);
            this.titleView.setMaxLines(2);
            this.titleView.setTextColor(this.context.getResources().getColor(R.color.title));
            this.titleView.setGravity(Gravity.CENTER_VERTICAL);
            this.titleView.setTextSize(18);
            // Shadow radius 2 px, offset 1 px right and 1 px down.
            this.titleView.setShadowLayer(2, 1, 1,
                    this.context.getResources().getColor(R.color.title_shadow));
            this.addView(this.titleView);
        }
        return this.titleView;
    }

    public final void setSubtitle(String Subtitle) {
        // A null or empty string hides any existing subtitle view with GONE and clears
        // hasSubtitle; the view is kept for reuse.
        if (Subtitle != null && !TextUtils.isEmpty(Subtitle)) {
            if (this.subtitleView == null) {
                this.subtitleView = new TextView(this.context);
                this.subtitleView.setTypeface(this.subtitleView
                        .getTypeface(), Typeface.BOLD);
                this.subtitleView.setTextColor(this.context.getResources().getColor(
                        R.color.subtitle_text));
                this.subtitleView.setTextSize(14);
                this.subtitleView.setSingleLine(true);
                this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                this.subtitleView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                // Added as a child only once; later non-empty calls just replace the text and make
                // it visible again.
                this.addView(this.subtitleView);
            }
            this.subtitleView.setText(Subtitle);
            this.subtitleView.setVisibility(View.VISIBLE);
            this.hasSubtitle = true;
        } else {
            if (this.subtitleView != null) {
                this.subtitleView.setVisibility(View.GONE);
            }
            this.hasSubtitle = false;
        }
    }

    // 设置是否底部绘制线条
    public final void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
        this.requestLayout(); // onLayout loads and places the divider before the next draw
    }

    /**
     * Drawables are painted before super.dispatchDraw so the children draw over them.
     * subtitleBackground is loaded in onMeasure and bottomDivider in onLayout, so drawing depends
     * on those passes having run with the current flags.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (this.hasSubtitle) {
            this.subtitleBackground.draw(canvas);
        }
        if (this.showBottomDivider) {
            this.bottomDivider.draw(canvas);
        }
        if (this.hasOverlay) {
            this.overlayDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Coordinates passed to children and drawable bounds are relative to this view, so only
        // the size matters.
        final int height = bottom - top;
        final int width = right - left;

        int topPos = 0;

        if (this.hasSubtitle) {
            // The band spans the full width at the top, with its height taken from the drawable's
            // intrinsic height; the subtitle text runs from subtitleLeft to the right edge.
            this.subtitleBackground.setBounds(0, 0, width, this.subtitleBackgroundHeight);
            this.subtitleView.layout(this.subtitleLeft, 0, width,
                    this.subtitleBackgroundHeight);
            topPos += subtitleBackgroundHeight;
        }

        int rightPos;
        int leftPos;

        leftPos = this.titleLeft;
        if (this.showBottomDivider) {
            // The divider is loaded once on first need, and its intrinsic height is cached for
            // placement.
            if (this.bottomDivider == null) {                                                 // 加载线条
                this.bottomDivider = this.context.getResources().getDrawable(R.drawable.grouped_list_background_bottom);
                this.bottomDividerHeight = this.bottomDivider.getIntrinsicHeight();
            }
            // Example: with a height of 120 and a divider 2 px tall, the bounds run from y 118 to
            // 120.
            this.bottomDivider.setBounds(0, height - this.bottomDividerHeight, width, height);  // 设置线条位置
        }

        topPos += this.paddingTop;

        int bottomPos = height - this.paddingBottom;

        rightPos = width - this.paddingRight;

        // 标题在上下边距之间垂直居中
        final int titleBlockHeight = this.titleHeight
                + this.extraHeight + this.iconHeight;
        // Example with no subtitle: paddingTop 10, height 100, paddingBottom 10 and a title 40 px
        // tall give (10 + 90 - 40) / 2 = 30, so the title spans 30 to 70, centred in 10 to 90.
        // With a 30 px band, the top becomes 40 and the title spans 45 to 85.
        topPos = (topPos + bottomPos - titleBlockHeight) / 2;
        this.titleView.layout(leftPos, topPos, rightPos, topPos
                + this.titleHeight);

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // resolveSize with 0 yields the parent's size only under an EXACTLY spec; under AT_MOST or
        // UNSPECIFIED the width is 0.
        int measuredWidth = resolveSize(0, widthMeasureSpec);
        int measuredHeight = 0;

        this.titleHeight = 0;

        // A spec of 0 is UNSPECIFIED, so the title is measured at its natural size rather than
        // against the row width.
        this.titleView.measure(0, 0);
        this.titleHeight = this.titleView.getMeasuredHeight();

        final int availableTextHeight = measuredHeight
                + this.titleHeight;

        // Example: a 40 px title with a minHeight of 72 gives 72; a 90 px title gives 90.
        measuredHeight =  Math.max(availableTextHeight, this.minHeight);

        if (this.hasSubtitle) {
            // The band drawable is loaded once, here rather than in the constructor, so rows
            // without a subtitle never load it.
            if (this.subtitleBackground == null) {
                this.subtitleBackground = this.context.getResources().getDrawable(R.drawable.grouped_list_background_middle);
                this.subtitleBackgroundHeight = this.subtitleBackground
                        .getIntrinsicHeight();
            }

            // Both dimensions are EXACTLY, so the subtitle is forced to the configured width and
            // the band's height whatever its text.
            subtitleView.measure(
                    MeasureSpec.makeMeasureSpec(this.subtitleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.subtitleBackgroundHeight, MeasureSpec.EXACTLY)
            );
            // The band height is added on top of the title or minimum height; for example, 72 + 30
            // = 102.
            measuredHeight += this.subtitleBackground.getIntrinsicHeight();
        }

        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
