/*
 * Drags one icon window, stored in service.iconViews under its grid slot, and handles where it is
 * dropped. ACTION_DOWN records the icon's start offsets and finds the "ADD" entry. ACTION_MOVE,
 * only while service.longPressed is set, shifts the window by raw-coordinate deltas kept in
 * service.lastRawX and lastRawY, which MoveTouchListener also writes. ACTION_UP clamps the
 * position and snaps it to a slot. It then moves the icon to an empty slot, puts it back, or, when
 * it is dropped on the ADD slot with showHint set, deletes it or opens the stop dialog for "M".
 * The returned consumed flag tells the view whether the gesture was taken.
 */
package com.zenberen;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Map;
import java.util.Set;

import unnamed.ActionTask;
import unnamed.Analytics;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.MobarioRequestTask;
import unnamed.IconViewFactory;

public final class IconDragListener2 implements View.OnTouchListener {
    private InAppService service;
    /**
     * Offsets from ACTION_DOWN; a rejected drop puts the icon back here.
     */
    private int startX;
    private int startY;
    /**
     * Key of the dragged entry in service.iconViews.
     */
    private int iconIndex;
    /**
     * Looked up at construction, and looked up again on each move while showHint is set.
     */
    private WidgetConfig selectedIcon;
    /**
     * Value returned from onTouch. It is false after ACTION_DOWN and true once a long-press move
     * or drop has run.
     */
    private boolean consumed;
    /**
     * Entry labelled "ADD" and its key, found on ACTION_DOWN; its image changes to show the drop
     * target.
     */
    private WidgetConfig addIcon;
    private int addIndex;
    /**
     * When set, dropping on the ADD slot deletes or stops, and the ADD image is swapped during the
     * drag.
     */
    private boolean showHint;
    /**
     * Working position of the icon, moved by the same deltas as its layoutParams and used for
     * clamping and snapping.
     */
    private int iconX, iconY;
    private boolean dragStarted;

    public IconDragListener2(InAppService inAppService,
            int index, boolean hint) {
        service = inAppService;
        showHint = hint;
        iconIndex = index;
        // If no entry exists under index, selectedIcon starts as null.
        selectedIcon = inAppService.iconViews
                .get(index);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        // The start position is restored if the drop is rejected, and the working position is
        // moved and clamped. Both begin at the icon's current layout offsets.
        case MotionEvent.ACTION_DOWN: {
            // With no entry under iconIndex, the offsets keep their earlier values, but the flags
            // below are still reset.
            if (service.iconViews.get(iconIndex) != null) {
                startX = service.iconViews
                        .get(iconIndex).layoutParams.x;
                startY = service.iconViews
                        .get(iconIndex).layoutParams.y;
                iconX = service.iconViews
                        .get(iconIndex).layoutParams.x;
                iconY = service.iconViews
                        .get(iconIndex).layoutParams.y;

                // The raw position is stored on the service, so each later move adds only the
                // distance since this point.
                service.lastRawX = (int) event.getRawX();
                service.lastRawY = (int) event.getRawY();

                // Remember the "ADD" icon, which doubles as the drop target for removal
                for (Map.Entry<Integer, WidgetConfig> entry : service.iconViews
                        .entrySet()) {
                    // If several entries are labelled ADD, the last one iterated wins. If there
                    // are none, addIcon and addIndex keep their earlier values, which on the first
                    // gesture are null and 0.
                    if (entry.getValue().label
                            .equals("ADD")) {
                        addIndex = entry.getKey();
                        addIcon = entry
                                .getValue();
                    }

                }
            }
            // Makes the first ACTION_MOVE re-read the position and lay the icon out once per
            // gesture.
            dragStarted = true;
            // Returning false on ACTION_DOWN lets the view's own touch handling go on, so a plain
            // tap can still reach its click listener.
            consumed = false;
            break;
        }

        case MotionEvent.ACTION_UP:

            int targetSlot;
            // targetSlot starts at the original slot, so a drop that matches no slot counts as no
            // move.
            targetSlot = iconIndex;
            // Without a long press the drop logic is skipped and consumed stays false.
            if (service.longPressed) {

                WidgetConfig draggedIcon = service.iconViews
                        .get(iconIndex);
                // The dragged entry is taken out first, so its own slot reads as empty below. The
                // targetSlot != iconIndex check keeps that from counting as a move.
                service.iconViews.remove(iconIndex);
                service.screenOrientation = service
                        .getResources()
                        .getConfiguration().orientation;

                // iconX is kept within half of getGridHeight and pulled inward by half a cell
                // height. For example, a grid height of 800 and a cell height of 100 give limits
                // of ±400, so an iconX of 450 becomes 350 and -420 becomes -350.
                if (this.iconX >= service.layoutMetrics
                        .getGridHeight() / 2) {
                    iconX = (service.layoutMetrics
                            .getGridHeight() / 2)
                            - (service.layoutMetrics
                                    .getCellHeight() / 2);
                } else if (this.iconX <= -1
                        * (service.layoutMetrics
                                .getGridHeight() / 2)) {
                    iconX = (-1 * (service.layoutMetrics
                            .getGridHeight() / 2))
                            + (service.layoutMetrics
                                    .getCellHeight() / 2);
                }

                // iconY is clamped in the same way against getGridWidth and getCellWidth.
                if (this.iconY >= service.layoutMetrics
                        .getGridWidth() / 2) {
                    iconY = (service.layoutMetrics
                            .getGridWidth() / 2)
                            - (service.layoutMetrics
                                    .getCellWidth() / 2);
                } else if (this.iconY <= -1
                        * (service.layoutMetrics
                                .getGridWidth() / 2)) {
                    iconY = (-1 * (service.layoutMetrics
                            .getGridWidth() / 2))
                            + (service.layoutMetrics
                                    .getCellWidth() / 2);
                }

                // Snap the icon to the grid slot it was dropped on
                for (int slot = 0; slot < service.layoutMetrics
                        .getColumnCount()
                        * service.layoutMetrics
                                .getRowCount(); slot++) {

                    // A slot matches when the working point lies within half a cell of its left
                    // and top offsets. For example, with a cell height of 100, an iconLeft of 200
                    // and an iconX of 240 differ by 40, which is at most 50, so x matches. The
                    // first matching slot in order wins.
                    if ((StrictMath
                            .abs(service.layoutMetrics
                                    .getIconLeft(slot)
                                    - iconX) <= service.layoutMetrics
                            .getCellHeight() / 2)
                            && (StrictMath
                                    .abs(service.layoutMetrics
                                            .getIconTop(slot)
                                            - iconY) <= service.layoutMetrics
                                    .getCellWidth() / 2)) {
                        iconX = service.layoutMetrics
                                .getIconLeft(slot);
                        iconY = service.layoutMetrics
                                .getIconTop(slot);
                        // targetSlot keeps the snapped slot, and iconX and iconY hold its exact
                        // offsets for the analytics below.
                        targetSlot = slot;
                        break;
                    }
                }

                if (!service.iconViews
                        .containsKey(targetSlot)
                        && targetSlot != iconIndex) {

                    // The ADD image was changed to the stop or delete bitmap during the move, so
                    // it is set back.
                    if (showHint) {
                        addIcon.icon
                                .setImageBitmap(service.themeResources.addBitmap);
                    }

                    // The old view is dropped and a fresh ImageView is added at the slot. It
                    // reuses the label, url, id, mode, drawable and widget flag.
                    service.windowManager
                            .removeView(draggedIcon.icon);
                    // The widget flag is copied so the new entry keeps widget scaling and its
                    // WidgetHost link.
                    boolean isWidget = false;
                    if (draggedIcon.isWidget)
                        isWidget = true;
                    // Initiates the image view
                    ImageView newView = service.iconFactory
                            .createIconView();
                    // Initiates the layout of the new view

                    WindowManager.LayoutParams params = IconViewFactory
                            .createIconParams(
                                    service.layoutMetrics
                                            .getIconLeft(targetSlot),
                                    service.layoutMetrics
                                            .getIconTop(targetSlot),
                                    service.layoutMetrics
                                            .getCellHeight(),
                                    service.layoutMetrics
                                            .getCellWidth());
                    WidgetConfig newIcon = new WidgetConfig(
                            newView, params,
                            draggedIcon.label, isWidget,
                            draggedIcon.iconUrl,
                            draggedIcon.id,
                            draggedIcon.mode,
                            isWidget); /* Creates new View */
                    // The bitmap is carried over by sharing the old view's drawable, not by
                    // loading it again.
                    newIcon.icon.setImageDrawable(draggedIcon.icon
                            .getDrawable());

                    // Widgets get the same CENTER_INSIDE scaling that the move code applies.
                    if (newIcon.isWidget)
                        newIcon.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    // The new entry is stored under the target slot.
                    service.iconViews.put(targetSlot,
                            newIcon);
                    // Rebinds the click handling to the new key, since the entry now lives under
                    // targetSlot.
                    service.bindIconClick(
                            draggedIcon.label, targetSlot);

                    // The logged move uses the snapped offsets and the new slot key.
                    Analytics analytics = Analytics.getInstance(service,
                            InAppService.prefsLock);
                    new ActionTask(
                            analytics,
                            "move",
                            iconX,
                            iconY,
                            service.iconViews
                                    .get(targetSlot).label,
                            targetSlot).execute(new String[] { "" });

                    // The view is added from the stored entry, so the window and iconViews refer
                    // to the same view and params.
                    service.windowManager
                            .addView(
                                    service.iconViews
                                            .get(targetSlot).icon,
                                    service.iconViews
                                            .get(targetSlot).layoutParams);

                    service.tileLayouter.relayout(true);

                } else if (!showHint
                        || targetSlot != addIndex) {
                    // Reached when the slot is taken by another icon or is the icon's own, and the
                    // drop is not an ADD drop with showHint set.
                    if (showHint) {
                        addIcon.icon
                                .setImageBitmap(service.themeResources.addBitmap);
                    }

                    // The dragged entry goes back to its ACTION_DOWN offsets.
                    draggedIcon.layoutParams.x = this.startX;
                    draggedIcon.layoutParams.y = this.startY;

                    // Any exception here is ignored. Because the put runs first, the entry is back
                    // in the map even if the layout update or relayout throws.
                    try {
                        service.iconViews.put(
                                iconIndex,
                                draggedIcon);
                        service.windowManager.updateViewLayout(
                                draggedIcon.icon,
                                draggedIcon.layoutParams);

                        service.tileLayouter.relayout(true);
                    } catch (Exception ignored) {
                    }

                } else if (((targetSlot == this.addIndex))
                        && (showHint)) {

                    // The "M" icon is not deleted. The stop dialog gets the start offsets and key,
                    // and the dragged entry stays out of iconViews until a dialog button puts it
                    // back.
                    if (selectedIcon.label
                            .equals("M")) {
                        // targetSlot equals addIndex here, so this is the ADD entry.
                        WidgetConfig icon = service.iconViews
                                .get(targetSlot);

                        service.showStopDialog(icon,
                                iconIndex, draggedIcon,
                                startX, startY);
                    } else {
                        MobarioRequestTask
                                .sendEvent(
                                        service,
                                        5,
                                        41);

                        // For a widget, the host widget id stored in WidgetHost.widgets under
                        // draggedIcon.id is released, and the mapping is removed.
                        if (draggedIcon.isWidget) {
                            InAppService.widgetHost
                                    .deleteAppWidgetId(((IntValueHolder) WidgetHost.widgets
                                            .get(draggedIcon.id)).value);

                            WidgetHost.widgets
                                    .remove(draggedIcon.id);
                            AnalyticsTracker
                                    .trackLifeDays(
                                            service,
                                            "Add",
                                            "Delete Widget :  "
                                                    + draggedIcon.label);

                        } else {
                            AnalyticsTracker
                                    .trackLifeDays(
                                            service,
                                            "Add",
                                            "Delete RSS :  "
                                                    + draggedIcon.label);

                        }
                        addIcon.icon
                                .setImageBitmap(service.themeResources.addBitmap);

                        Analytics
                                .getInstance(service,
                                        InAppService.prefsLock);
                        Analytics.logAction("delete");
                        // The logged position is where the drag left the icon, taken from its
                        // layoutParams, not a snapped slot.
                        new ActionTask(
                                Analytics
                                        .getInstance(service,
                                                InAppService.prefsLock),
                                "delete",
                                draggedIcon.layoutParams.x,
                                draggedIcon.layoutParams.y,
                                draggedIcon.label,
                                iconIndex).execute(new String[] { "" });

                        // The entry is not put back, so after this the icon is gone from both the
                        // window and iconViews.
                        service.windowManager
                                .removeView(draggedIcon.icon);
                        // The cache entry is removed on a later handler turn, under cacheLock.
                        service.handler
                                .post(new RemoveItemRunnable(
                                        draggedIcon.id));
                        service.tileLayouter.relayout(true);
                    }

                }

                // Cleared after any drop, so a later ACTION_UP does nothing until longPressed is set
                // again.
                service.longPressed = false;
                this.consumed = true;

            }

            // Checked on every ACTION_UP, including when longPressed was false.
            if ((AppConfig.syncPending)
                    && (service.isExpanded)
                    && (service.stopDialog != null)
                    && (!service.stopDialog.isShown())) {

                // The service is set idle only while a sync is pending, it is expanded, and the
                // stop dialog exists but is not showing.
                service.setIdle(true);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // This acts only while longPressed, while the icon is shown, and while its window is not
            // GONE.
            if ((service.longPressed)
                    && (service.iconViews.get(iconIndex).icon
                            .isShown())
                    && (service.iconViews
                            .get(iconIndex).icon
                            .getWindowVisibility() != View.GONE)) {

                // Marks the ADD icon as the drop target: it shows the stop bitmap for "M" and the
                // delete bitmap for anything else.
                if (showHint) {

                    this.selectedIcon = service.iconViews
                            .get(iconIndex);

                    // If no ADD entry was found, addIcon may be null, so the swap is skipped.
                    if (this.addIcon != null) {
                        if (this.selectedIcon.label
                                .equals("M")) {

                            if (showHint) {
                                this.addIcon.icon
                                        .setImageBitmap(service.themeResources.stopBitmap);
                            }
                        } else {
                            this.addIcon.icon
                                    .setImageBitmap(service.themeResources.deleteBitmap);
                        }
                    }
                }

                // Runs on the first move of a gesture. layoutView may change the icon's params, so
                // the working position is read again afterwards.
                if (this.dragStarted) {
                    service.tileLayouter.layoutView(
                            service.iconViews
                                    .get(iconIndex),
                            iconIndex);
                    this.iconX = service.iconViews
                            .get(iconIndex).layoutParams.x;
                    this.iconY = service.iconViews
                            .get(iconIndex).layoutParams.y;
                    this.dragStarted = false;
                }

                if (service.iconViews
                        .get(iconIndex).isWidget) {
                    service.iconViews
                            .get(iconIndex).icon
                            .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                // With NO_GRAVITY, x and y act as absolute window offsets, so adding deltas moves
                // the icon predictably.
                service.iconViews
                        .get(iconIndex).layoutParams.gravity = Gravity.NO_GRAVITY;
                // The delta is measured from the last raw position. For example, lastRawX 300 and
                // a current raw x of 312 add 12.
                service.iconViews
                        .get(iconIndex).layoutParams.x += (int) event
                        .getRawX()
                        - service.lastRawX;
                service.iconViews
                        .get(iconIndex).layoutParams.y += (int) event
                        .getRawY()
                        - service.lastRawY;

                // The working point follows the same delta so that ACTION_UP can clamp and snap
                // it.
                iconX += (int) event.getRawX()
                        - service.lastRawX;
                iconY += (int) event.getRawY()
                        - service.lastRawY;

                service.windowManager
                        .updateViewLayout(
                                service.iconViews
                                        .get(iconIndex).icon,
                                service.iconViews
                                        .get(iconIndex).layoutParams);
                // Updated after each move so the next delta covers only new movement.
                service.lastRawX = (int) event
                        .getRawX();
                service.lastRawY = (int) event
                        .getRawY();

                this.consumed = true;

                new StringBuilder(
                        "THE MOVE VALUE IS:   ")
                        .append(consumed);
            }
            break;

        default:
            break;

        }

        new StringBuilder("THE VALUE IS:   ").append(this.consumed);

        // true after a long-press move or drop, false after ACTION_DOWN or a move without a long
        // press.
        return this.consumed;

    }
}
