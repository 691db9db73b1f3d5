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
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, config.getMarginPx());
        int marginOffset = this.config.getSpacingPx();
        params.setMargins(marginOffset, 0, marginOffset, 0);
        setLayoutParams(params);
        this.bar = new View(context);
        addView(bar);
    }

    /**
     * startIndex becomes the field index and the start slot, and pageCount becomes count and the
     * divisor for the slot width. A pageCount of 0 does nothing, which avoids dividing by zero.
     */
    public final void configure(String color, int startIndex, int pageCount) {
        if (pageCount != 0) {
            this.color = color;
            this.index = startIndex;
            this.itemWidth = (config.getGridHeight() / pageCount);
            this.count = pageCount;
            // Worked example: grid height 600 and pageCount 3 give itemWidth 200; a startIndex of
            // 2 then animates from 2 to 400.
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
            animateTo(startIndex, itemWidth * startIndex);
            setVisibility(View.VISIBLE);
        }
    }

    public final void next(int current, int pageCount) {
        // The index wraps at the page count passed in, kept at least 1 so the modulo cannot
        // divide by zero.
        this.total = Math.max(1, pageCount);
        this.index = (++this.index) % this.total;
        // Slides the bar from slot current to the next slot, e.g. itemWidth 200, current 2: from
        // 400 to 600.
        int offset = current * this.itemWidth;
        animateTo(offset, offset + this.itemWidth);
        // on the last page the indicator wraps back to the first slot
        if(current == pageCount-1)
            animateTo(-this.itemWidth, 0);
    }

    public final void previous(int current, int pageCount) {
        // The index wraps from 0 back to the last page.
        this.total = Math.max(1, pageCount);
        this.index = (--this.index + this.total) % this.total;
        int offset = current * this.itemWidth;
        animateTo(offset, offset - this.itemWidth);
        // On the first page a second animation replaces the first one and moves from slot count to
        // slot count-1. For example, 200 × 4 goes from 800 to 600.
        if(current == 0) {
            animateTo(this.itemWidth * pageCount,  (this.itemWidth * pageCount) - this.itemWidth);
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
