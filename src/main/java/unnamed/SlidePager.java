package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A strip holding one bar view; the bar is moved between slots only by translate animations, never
 * by relayout.
 */
public final class SlidePager extends LinearLayout {
    private LayoutParams barParams;
    private View bar;
    public int count;
    public int index;
    private int itemWidth;
    private ScreenLayoutHelper config;
    public String color;
    private int total;

    public SlidePager(Context context, ScreenLayoutHelper config) {
        super(context);
        this.config = config;
        LayoutParams params = new LayoutParams(-1, config.getMarginPx());
        int marginOffset = this.config.getSpacingPx();
        params.setMargins(marginOffset, 0, marginOffset, 0);
        setLayoutParams(params);
        this.bar = new View(context);
        addView(bar);
    }

    /**
     * The parameter names do not match their use: the second argument becomes the field index and
     * the start slot, and the third becomes count and the divisor for the slot width. A third
     * argument of 0 does nothing, which avoids dividing by zero.
     */
    public final void configure(String color, int totalWidth, int index) {
        if (index != 0) {
            this.color = color;
            this.index = totalWidth;
            this.itemWidth = (config.getGridHeight() / index);
            this.count = index;
            // Worked example: grid height 600 and third argument 3 give itemWidth 200; a second
            // argument of 2 then animates from 2 to 400.
            index = itemWidth * totalWidth;
            if (this.barParams == null) {
                this.barParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            }
            this.barParams.width = itemWidth;
            bar.setLayoutParams(this.barParams);
            if (color != null) {
                // Color.parseColor throws IllegalArgumentException for an unrecognised string.
                this.bar.setBackgroundColor(Color.parseColor(color));
                setBackgroundColor(Color.parseColor(color));
                // Only the strip's own background is dimmed (alpha 100 of 255); the bar has its
                // own drawable and stays opaque.
                getBackground().setAlpha(100);
            }
            animateTo(totalWidth, index);
            setVisibility(0);
        }
    }

    public final void next(int current, int totalWidth) {
        // The index wraps at the page count passed in, kept at least 1 so the modulo cannot
        // divide by zero.
        this.total = Math.max(1, totalWidth);
        this.index = (++this.index) % this.total;
        // Slides the bar from slot current to the next slot, e.g. itemWidth 200, current 2: from
        // 400 to 600.
        int offset = current * this.itemWidth;
        animateTo(offset, offset + this.itemWidth);
        // on the last page the indicator wraps back to the first slot
        if(current == totalWidth-1)
            animateTo(-this.itemWidth, 0);
    }

    public final void previous(int totalWidth, int currentPageIndex) {
        // The second argument is the page count; the index wraps from 0 back to the last page.
        this.total = Math.max(1, currentPageIndex);
        this.index = (--this.index + this.total) % this.total;
        int offset = totalWidth * this.itemWidth;
        animateTo(offset, offset - this.itemWidth);
        // On the first page a second animation replaces the first one and moves from slot count to
        // slot count-1. For example, 200 × 4 goes from 800 to 600.
        if(totalWidth == 0) {
            animateTo(this.itemWidth * currentPageIndex,  (this.itemWidth * currentPageIndex) - this.itemWidth);
        }
    }

    private void animateTo(int translationStart, int translationTo) {
        TranslateAnimation translate = new TranslateAnimation(translationStart, translationTo, 0, 0);
        translate.setDuration(500);
        // TranslateAnimation does not move the view's layout; fill-after keeps the bar drawn at
        // the end position.
        translate.setFillAfter(true);
        bar.startAnimation(translate);
    }
}
