/*
 * Places floating tiles on a grid and gives each a border according to which of its sides are
 * open. layoutView puts one tile at its cell with no border. relayout first resets every entry of
 * service.iconViews to its cell size and origin, then per tile derives a thickness space from the
 * screen-size class and density, fills the shared scratch array service.slotAvailable with one
 * flag per side, and applies the matching one of sixteen flag combinations, each growing the tile
 * toward its open sides. Only relayout(true) pushes the results to the window manager.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.bugsense.trace.BugSenseHandler;
import com.zenberen.WidgetConfig;
import com.zenberen.InAppService;

import java.util.Map.Entry;

/**
 * Sizes and places the floating tiles on a grid. Each tile gets a border drawable on every side
 * that has neither a grid edge nor a neighbouring tile. Grid geometry comes from
 * ScreenLayoutHelper, and the keys of iconViews are cursor indexes into the grid.
 */
public final class TileLayouter {

    /**
     * Context cast to InAppService, so the constructor throws ClassCastException for any other
     * context; supplies iconViews, slotAvailable, windowManager and resources.
     */
    private InAppService service;

    /**
     * Starts at 0, which is SCREENLAYOUT_SIZE_UNDEFINED; if reading the configuration throws, the
     * previous value stays, and with the initial 0 the border thickness is 0.
     */
    private int screenSize = 0;

    /**
     * Any value other than ORIENTATION_PORTRAIT, including undefined, takes the landscape
     * branches.
     */
    private int orientation;

    /**
     * Grid geometry; its own metrics field supplies the density for large screens.
     */
    private ScreenLayoutHelper metrics;

    /**
     * Border drawables named after the open sides they draw; borderNone is used when no side is
     * open.
     */
    private ButtonImages drawables;

    /**
     * Stores the collaborators only; no layout happens until layoutView or relayout is called.
     */
    public TileLayouter(Context context, ScreenLayoutHelper metrics, ButtonImages drawables) {
        this.service = (InAppService) context;
        this.metrics = metrics;
        this.drawables = drawables;
    }

    /**
     * Puts one tile at its cell with the no-border drawable and no padding; width comes from
     * getCellHeight and height from getCellWidth, the same pairing relayout uses, and nothing is
     * sent to the window manager here.
     */
    public final void layoutView(WidgetConfig viewInProcess,
            int position) {

        viewInProcess.icon.setBackgroundDrawable(this.drawables.borderNone);

        viewInProcess.layoutParams.width = metrics.getCellHeight();
        viewInProcess.layoutParams.height = metrics.getCellWidth();

        viewInProcess.layoutParams.x = metrics.getIconLeft(position);
        viewInProcess.layoutParams.y = metrics.getIconTop(position);
        // Zero padding undoes any border padding a previous relayout gave this view.
        viewInProcess.icon.setPadding(0, 0, 0, 0);
    }

    /**
     * Recomputes every tile in service.iconViews. When updateWindow is false only the
     * LayoutParams and backgrounds change; the window manager gets the new params only when
     * updateWindow is true.
     */
    public final void relayout(boolean updateWindow) {
        // Border thickness in pixels, recomputed for every tile in the second pass.
        int space = 0;

        // First pass resets each tile to its base cell size and origin; without it each relayout
        // would add space again on top of the previous call's growth.
        for (Entry<Integer, WidgetConfig> entry : this.service.iconViews
                .entrySet()) {

            WidgetConfig viewInProcess = entry.getValue();
            int cursor = entry.getKey();

            viewInProcess.layoutParams.width = metrics.getCellHeight();
            viewInProcess.layoutParams.height = metrics.getCellWidth();

            viewInProcess.layoutParams.x = metrics.getIconLeft(cursor);
            viewInProcess.layoutParams.y = metrics.getIconTop(cursor);
            viewInProcess.icon.setPadding(0, 0, 0, 0);
        }

        // Second pass: the per-tile steps below read and overwrite slotAvailable, so tiles are
        // handled strictly one after another.
        for (Entry<Integer, WidgetConfig> entry : this.service.iconViews
                .entrySet()) {
            WidgetConfig viewInProcess = entry.getValue();
            int cursor = entry.getKey();

            // This local DisplayMetrics hides the field metrics inside the loop, so
            // metrics.density below is the display's density, while this.metrics is still the
            // ScreenLayoutHelper.
            DisplayMetrics metrics = this.service.getResources().getDisplayMetrics();

            try {
                // Masking screenLayout leaves only the size class, such as
                // SCREENLAYOUT_SIZE_NORMAL or SCREENLAYOUT_SIZE_LARGE.
                screenSize = service.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK;
            } catch (Exception e) {
            }

            // border width depends on the screen size class and density
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                // Example: a normal screen at density 1.0 gets 12; at exactly 0.75 or at 1.5 it
                // gets 20, since the lower bound is exclusive.
                if (metrics.density > 0.75 && metrics.density <= 1.0f) {
                    space = 12;
                } else {
                    space = 20;
                }
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Large screens read density from the ScreenLayoutHelper's DisplayMetrics: 2.0
                // gives 12, 1.0 gives 10.
                if (this.metrics.metrics.density > 1.0f) {
                    space = 12;
                } else {
                    space = 10;
                }
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                space = 10;
            } else {
                // Small or undefined size classes get 0, so tiles still receive their border
                // drawable but keep their base size and position.
                space = 0;
            }

            // a flag is set when that side needs no border: the tile is on the
            // grid's edge there or another tile is next to it
            for (int i = 0; i < this.service.slotAvailable.length; i++) {
                this.service.slotAvailable[i] = false;
            }
            orientation = service.getResources().getConfiguration().orientation;
            // Flag indexes are screen sides: 0 left, 1 right, 2 top, 3 bottom. In portrait a
            // cursor is column cursor % columns and row cursor / columns. Example with 3 columns
            // and 4 rows: cursor 5 is column 2, row 1, so flag 1 (right edge) is set.
            // ScreenLayoutHelper names the count across getRowCount() and the count down getColumnCount().
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (cursor % this.metrics.getRowCount() == 0) {
                    this.service.slotAvailable[0] = true;
                }
                if (cursor % this.metrics.getRowCount() == this.metrics.getRowCount() - 1) {
                    this.service.slotAvailable[1] = true;
                }
                if (cursor / this.metrics.getRowCount() == 0) {
                    this.service.slotAvailable[2] = true;
                }
                if (cursor / this.metrics.getRowCount() == this.metrics.getColumnCount() - 1) {
                    this.service.slotAvailable[3] = true;
                }
            } else {
                // Landscape maps the same quotient and remainder to other sides. Example with
                // getRowCount 3 and getColumnCount 4: cursor 10 gives 10 / 3 = 3, the last value,
                // so flag 0 (left) is set, and 10 % 3 = 1 sets neither top nor bottom.
                if (cursor / this.metrics.getRowCount() == this.metrics.getColumnCount() - 1) {
                    this.service.slotAvailable[0] = true;
                }
                if (cursor / this.metrics.getRowCount() == 0) {
                    this.service.slotAvailable[1] = true;
                }
                if (cursor % this.metrics.getRowCount() == 0) {
                    this.service.slotAvailable[2] = true;
                }
                if (cursor % this.metrics.getRowCount() == this.metrics.getRowCount() - 1) {
                    this.service.slotAvailable[3] = true;
                }
            }

            // Total cells; with getRowCount 3 and getColumnCount 4 it is 12, so a bottom neighbour
            // must be at most 11.
            int cellCount = this.metrics.getRowCount() * this.metrics.getColumnCount();

            // All four are assigned in both orientation branches; -1 is only a starting value.
            int leftCursor = -1;
            int topCursor = -1;
            int rightCursor = -1;
            int bottomCursor = -1;

            orientation = service.getResources().getConfiguration().orientation;
            // Neighbour index per side: leftCursor (flag 0), rightCursor (1), topCursor (2) and
            // bottomCursor (3). Portrait example with 3 columns: cursor 4 has left 3, right 5, top 1
            // and bottom 7.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait: one grid line up or down is getRowCount steps away in cursor order,
                // while left and right are one step.
                topCursor = cursor - this.metrics.getRowCount();
                bottomCursor = cursor + this.metrics.getRowCount();
                leftCursor = cursor - 1;
                rightCursor = cursor + 1;
            } else {
                // Landscape neighbours, example with getRowCount 3: cursor 4 has left 7, right 1,
                // top 3 and bottom 5.
                leftCursor = cursor + this.metrics.getRowCount();
                rightCursor = cursor - this.metrics.getRowCount();
                topCursor = cursor - 1;
                bottomCursor = cursor + 1;
            }

            // A side is also flagged when any tile's key equals that side's neighbour cursor; only
            // the top and bottom matches are also bounded to 0 through cellCount - 1.
            for (Entry<Integer, WidgetConfig> entryInner : this.service.iconViews
                    .entrySet()) {
                int otherCursor = entryInner.getKey();

                if (leftCursor == otherCursor) {
                    if (!this.service.slotAvailable[0]) {
                        this.service.slotAvailable[0] = true;
                    }
                }
                if (rightCursor == otherCursor) {
                    if (!this.service.slotAvailable[1]) {
                        this.service.slotAvailable[1] = true;
                    }
                }
                if (topCursor == otherCursor && topCursor >= 0) {
                    this.service.slotAvailable[2] = true;
                }
                if (bottomCursor == otherCursor && bottomCursor <= cellCount - 1) {
                    this.service.slotAvailable[3] = true;
                }
            }

            // Exactly one branch matches, one per combination of the four flags; a clear flag
            // marks an open side that gets a border. A single open side on an axis grows the tile
            // by space, shifts the origin by space / 2 toward it and pads by space, while both
            // open sides on an axis grow it by space * 2 with no shift or padding on that axis.
            if (this.service.slotAvailable[0] && this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                // No open side: borderNone and the base cell size from the first pass.
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderNone);
            } else if (this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                // Example with space 12 and only the right side open: width grows by 12, x moves
                // by 6 and the right padding is 12.
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderRight);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x + space
                        / 2;
                viewInProcess.icon.setPadding(0, 0, space, 0);
            } else if (this.service.slotAvailable[0]
                    && this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                // Only the top open: height grows by space and y moves up by space / 2, e.g. 6 for
                // space 12.
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderTop);
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y - space
                        / 2;
                viewInProcess.icon.setPadding(0, space, 0, 0);
            } else if (this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                // Top and right open: both dimensions grow by space, x moves right and y up by
                // space / 2, and padding goes on top and right.
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderTopRight);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x + space
                        / 2;
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y - space
                        / 2;
                viewInProcess.icon
                        .setPadding(0, space, space, 0);
            } else if (!this.service.slotAvailable[0]
                    && this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderLeft);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x - space
                        / 2;
                viewInProcess.icon.setPadding(space, 0, 0, 0);
            } else if (!this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                // Left and right both open: width grows by space * 2, e.g. 24 for space 12, with x
                // unchanged.
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space * 2;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderLeftRight);
            } else if (!this.service.slotAvailable[0]
                    && this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderTopLeft);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x - space
                        / 2;
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y - space
                        / 2;
                viewInProcess.icon.setPadding(space, space, 0, 0);
            } else if (!this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && this.service.slotAvailable[3]) {
                // Top, left and right open: width gains space * 2 with no x shift, height gains
                // space with y moved up by space / 2, and only the top is padded.
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space * 2;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderTopLeftRight);
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y - space
                        / 2;
                viewInProcess.icon.setPadding(0, space, 0, 0);
            } else if (this.service.slotAvailable[0]
                    && this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                // Only the bottom open: mirror of the top case, with y moved down by space / 2.
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderBottom);
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y + space
                        / 2;
                viewInProcess.icon.setPadding(0, 0, 0, space);
            } else if (this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderBottomRight);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x + space
                        / 2;
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y + space
                        / 2;
                viewInProcess.icon.setPadding(0, 0, space, space);
            } else if (this.service.slotAvailable[0]
                    && this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                // Top and bottom both open: height grows by space * 2 without shift or padding.
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space * 2;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderTopBottom);
            } else if (this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space * 2;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderTopRightBottom);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x + space
                        / 2;
                viewInProcess.icon.setPadding(0, 0, space, 0);
            } else if (!this.service.slotAvailable[0]
                    && this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderBottomLeft);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x - space
                        / 2;
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y + space
                        / 2;
                viewInProcess.icon.setPadding(space, 0, 0, space);
            } else if (!this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space * 2;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderLeftRightBottom);
                viewInProcess.layoutParams.y = viewInProcess.layoutParams.y + space
                        / 2;
                viewInProcess.icon.setPadding(0, 0, 0, space);
            } else if (!this.service.slotAvailable[0]
                    && this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space * 2;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderTopLeftBottom);
                viewInProcess.layoutParams.x = viewInProcess.layoutParams.x - space
                        / 2;
                viewInProcess.icon.setPadding(space, 0, 0, 0);
            } else if (!this.service.slotAvailable[0]
                    && !this.service.slotAvailable[1]
                    && !this.service.slotAvailable[2]
                    && !this.service.slotAvailable[3]) {
                // All four sides open, as for a tile with no neighbours away from the grid edges:
                // both dimensions grow by space * 2 and the origin stays put.
                viewInProcess.layoutParams.width = viewInProcess.layoutParams.width
                        + space * 2;
                viewInProcess.layoutParams.height = viewInProcess.layoutParams.height
                        + space * 2;
                viewInProcess.icon
                        .setBackgroundDrawable(this.drawables.borderAll);
            }

            // updateViewLayout throws IllegalArgumentException for a view not attached to the
            // window manager; that is reported through BugSenseHandler and the remaining tiles are
            // still updated.
            if (updateWindow) {
                try {
                    service.windowManager.updateViewLayout(viewInProcess.icon,
                            viewInProcess.layoutParams);
                } catch (IllegalArgumentException e) {
                    BugSenseHandler.sendException(e);
                }
            }
        }
    }

}
