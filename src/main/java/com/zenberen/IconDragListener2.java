package com.zenberen;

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

/**
 * Touch handler for one floating icon. It moves the icon with the finger. On release it snaps the
 * icon to a free grid slot, or puts it back where the drag began, or treats a drop on the "ADD"
 * icon as a delete or stop request. consumed is reset only on ACTION_DOWN, so other events return
 * whatever the gesture set last.
 */
public final class IconDragListener2 implements View.OnTouchListener {
    private InAppService service;
    private int startX;
    private int startY;
    private int iconIndex;
    private WidgetConfig selectedIcon;
    private boolean consumed;
    private WidgetConfig addIcon;
    private int addIndex;
    private boolean showHint;
    private int iconX, iconY;
    private boolean dragStarted;

    public IconDragListener2(InAppService netFeedService,
            int index, boolean hint) {
        service = netFeedService;
        showHint = hint;
        iconIndex = index;
        // selectedIcon is read here and re-read on each move while the hint is on. It decides
        // between the stop and the delete path on a drop.
        selectedIcon = (WidgetConfig) netFeedService.iconViews
                .get(index);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        // ACTION_DOWN. The start position is restored if the drop is rejected, and the working
        // position is moved and clamped. Both begin at the icon's current layout offsets.
        case 0: {
            if (service.iconViews.get(Integer
                    .valueOf(iconIndex)) != null) {
                startX = ((WidgetConfig) service.iconViews
                        .get(Integer
                                .valueOf(iconIndex))).layoutParams.x;
                startY = ((WidgetConfig) service.iconViews
                        .get(Integer
                                .valueOf(iconIndex))).layoutParams.y;
                iconX = ((WidgetConfig) service.iconViews
                        .get(Integer
                                .valueOf(iconIndex))).layoutParams.x;
                iconY = ((WidgetConfig) service.iconViews
                        .get(Integer
                                .valueOf(iconIndex))).layoutParams.y;

                // The last raw pointer position is kept on the service, shared with
                // MoveTouchListener. Each move then adds only the delta since the previous event.
                service.pendingCount = (int) event.getRawX();
                service.visibleCount = (int) event.getRawY();

                // Remember the "ADD" icon, which doubles as the drop target for removal
                for (Map.Entry entry : service.iconViews
                        .entrySet()) {
                    // If several entries are labelled "ADD", the last one visited wins. If none is
                    // found, addIcon and addIndex keep their earlier values.
                    if (((WidgetConfig) entry.getValue()).label
                            .equals("ADD")) {
                        addIndex = (Integer) entry.getKey();
                        addIcon = (WidgetConfig) entry
                                .getValue();
                    }

                }
            }
            // Makes the first ACTION_MOVE re-read the position and call beginDrag once per
            // gesture.
            dragStarted = true;
            consumed = false;
            break;
        }

        case 1:

            int moved;
            // moved starts at the original slot, so a drop that matches no slot counts as no move.
            moved = iconIndex;
            if (service.isReady) {

                WidgetConfig draggedIcon = (WidgetConfig) service.iconViews
                        .get(Integer.valueOf(iconIndex));
                // The dragged entry is taken out first, so its own slot reads as empty below. The
                // moved != iconIndex check keeps that from counting as a move.
                service.iconViews.remove(Integer.valueOf(iconIndex));
                service.screenOrientation = service
                        .getResources()
                        .getConfiguration().orientation;

                // Coordinates are offsets where plus or minus half the screen are the edges. A
                // position at or past an edge is pulled in by half an icon. With width 720 and
                // icon 100, x = 400 becomes 360 - 50 = 310.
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

                // Same clamp on the vertical axis, using screen and icon height.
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
                for (int iconStreamer = 0; iconStreamer < service.layoutMetrics
                        .getColumnCount()
                        * service.layoutMetrics
                                .getRowCount(); iconStreamer++) {

                    // A slot matches when both axes lie within half an icon of its position, and
                    // the first match in index order wins. With iconWidth 100 and slotX 200, any x
                    // from 150 to 250 matches.
                    if ((StrictMath
                            .abs(service.layoutMetrics
                                    .getIconLeft(iconStreamer)
                                    - iconX) <= service.layoutMetrics
                            .getCellHeight() / 2)
                            && (StrictMath
                                    .abs(service.layoutMetrics
                                            .getIconTop(iconStreamer)
                                            - iconY) <= service.layoutMetrics
                                    .getCellWidth() / 2)) {
                        iconX = service.layoutMetrics
                                .getIconLeft(iconStreamer);
                        iconY = service.layoutMetrics
                                .getIconTop(iconStreamer);
                        moved = iconStreamer;
                        break;
                    }
                }

                // Moves only into an empty slot other than the start slot.
                if (!service.iconViews
                        .containsKey(moved)
                        && moved != iconIndex) {

                    // The ADD icon was swapped to a stop or delete bitmap while dragging, so it is
                    // set back.
                    if (showHint) {
                        addIcon.icon
                                .setImageBitmap(service.themeResources.addBitmap);
                    }

                    // The old view is dropped and a fresh ImageView is added at the slot. It
                    // reuses the label, url, id, index, drawable and widget flag.
                    service.windowManager
                            .removeView(draggedIcon.icon);
                    boolean isWidget = false;
                    if (draggedIcon.enabled)
                        isWidget = true;
                    // Initiates the image view
                    ImageView newView = service.iconFactory
                            .createIconView();
                    // Initiates the layout of the new view

                    WindowManager.LayoutParams params = IconViewFactory
                            .createIconParams(
                                    service.layoutMetrics
                                            .getIconLeft(moved),
                                    service.layoutMetrics
                                            .getIconTop(moved),
                                    service.layoutMetrics
                                            .getCellHeight(),
                                    service.layoutMetrics
                                            .getCellWidth());
                    WidgetConfig newIcon = new WidgetConfig(
                            newView, params,
                            draggedIcon.label, isWidget,
                            draggedIcon.iconUrl,
                            draggedIcon.id,
                            draggedIcon.index,
                            isWidget); /* Creates new View */
                    newIcon.icon.setImageDrawable(draggedIcon.icon
                            .getDrawable());

                    if (newIcon.enabled)
                        newIcon.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    /* STORES THE METRICS VALUES AND PUTS THEM INTO DATABASE */
                    service.iconViews.put(moved,
                            newIcon);
                    // Rebinds the click handling to the new key, since the entry now lives under
                    // moved.
                    service.bindIconClick(
                            draggedIcon.label, moved);

                    Analytics analytics = Analytics.getInstance(service,
                            InAppService.prefsLock);
                    // iconX and iconY now hold the snapped slot position, which is what gets
                    // recorded.
                    new ActionTask(
                            analytics,
                            "move",
                            iconX,
                            iconY,
                            ((WidgetConfig) service.iconViews
                                    .get(Integer
                                            .valueOf(moved))).label,
                            moved).execute(new String[] { "" });

                    service.windowManager
                            .addView(
                                    ((WidgetConfig) service.iconViews
                                            .get(Integer
                                                    .valueOf(moved))).icon,
                                    ((WidgetConfig) service.iconViews
                                            .get(Integer
                                                    .valueOf(moved))).layoutParams);

                    service.updateChecker.relayout(true);

                } else if (!showHint
                        || moved != addIndex) {
                    // Reached for drops onto an occupied slot or the start slot, and for any drop
                    // when the hint is off. The entry goes back under its old key at the drag
                    // start position.
                    if (showHint) {
                        addIcon.icon
                                .setImageBitmap(service.themeResources.addBitmap);
                    }

                    int j = iconIndex;
                    WidgetConfig slotCoordinate;

                    slotCoordinate = draggedIcon;
                    slotCoordinate.layoutParams.x = this.startX;
                    slotCoordinate.layoutParams.y = this.startY;

                    // Exceptions while re-inserting or updating the window layout are swallowed,
                    // and the gesture still counts as consumed.
                    try {
                        service.iconViews.put(
                                Integer.valueOf(j),
                                slotCoordinate);
                        service.windowManager.updateViewLayout(
                                ((WidgetConfig) slotCoordinate).icon,
                                ((WidgetConfig) slotCoordinate).layoutParams);

                        service.updateChecker.relayout(true);
                    } catch (Exception localException1) {
                    }

                } else if (((moved == this.addIndex))
                        && (showHint)) {

                    // An "M" icon opens the stop dialog instead of being deleted. The dialog
                    // receives the ADD slot's entry, the original key, the dragged entry and the
                    // start position, so that Cancel can put the icon back.
                    if (selectedIcon.label
                            .equals("M")) {
                        WidgetConfig icon = (WidgetConfig) service.iconViews
                                .get(Integer
                                        .valueOf(moved));

                        service.showStopDialog(icon,
                                iconIndex, draggedIcon,
                                startX, startY);
                    } else {
                        MobarioRequestTask
                                .sendEvent2(
                                        service,
                                        5,
                                        41);

                        // For a widget, its id is released from widgetHost and its widgetCache
                        // entry is dropped. The lookup expects an entry for this id.
                        if (draggedIcon.enabled) {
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
                        new ActionTask(
                                Analytics
                                        .getInstance(service,
                                                InAppService.prefsLock),
                                "delete",
                                draggedIcon.layoutParams.x,
                                draggedIcon.layoutParams.y,
                                draggedIcon.label,
                                iconIndex).execute(new String[] { "" });

                        // The entry is not re-inserted, so the slot becomes free. Its bitmap cache
                        // entry is removed later on the handler thread.
                        service.windowManager
                                .removeView(draggedIcon.icon);
                        service.handler
                                .post(new RemoveItemRunnable(
                                        draggedIcon.id));
                        service.updateChecker.relayout(true);
                    }

                }

                // Cleared after any drop, so a later ACTION_UP does nothing until isReady is set
                // again.
                service.isReady = false;
                this.consumed = true;

            }

            // Checked on every ACTION_UP, including when isReady was false.
            if ((AppConfig.syncPending)
                    && (service.isExpanded)
                    && (service.stopDialog != null)
                    && (!service.stopDialog.isShown())) {

                service.setIdle(true);
            }
            break;

        case 2:
            // ACTION_MOVE acts only while ready, while the icon is shown, and while its window is
            // not GONE (8).
            if ((service.isReady)
                    && (((WidgetConfig) service.iconViews.get(
                            Integer.valueOf(iconIndex))).icon
                            .isShown())
                    && (((WidgetConfig) service.iconViews
                            .get(Integer
                                    .valueOf(iconIndex))).icon
                            .getWindowVisibility() != 8)) {

                // While dragging with the hint on, the ADD icon shows the stop bitmap for an "M"
                // icon and the delete bitmap otherwise.
                if (showHint) {

                    this.selectedIcon = (WidgetConfig) service.iconViews
                            .get(iconIndex);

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

                if (this.dragStarted) {
                    service.updateChecker.layoutView(
                            (WidgetConfig) service.iconViews
                                    .get(iconIndex),
                            iconIndex);
                    this.iconX = ((WidgetConfig) service.iconViews
                            .get(iconIndex)).layoutParams.x;
                    this.iconY = ((WidgetConfig) service.iconViews
                            .get(iconIndex)).layoutParams.y;
                    this.dragStarted = false;
                }

                if (((WidgetConfig) service.iconViews
                        .get(iconIndex)).enabled) {
                    ((WidgetConfig) service.iconViews
                            .get(iconIndex)).icon
                            .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                ((WidgetConfig) service.iconViews
                        .get(iconIndex)).layoutParams.gravity = 0;
                ((WidgetConfig) service.iconViews
                        .get(iconIndex)).layoutParams.x += (int) event
                        .getRawX()
                        - service.pendingCount;
                ((WidgetConfig) service.iconViews
                        .get(iconIndex)).layoutParams.y += (int) event
                        .getRawY()
                        - service.visibleCount;

                // iconX and iconY follow the same delta as the layout params, so the clamp and
                // snap on release use the dragged position. A raw x going from 300 to 312 moves
                // both by 12.
                iconX += (int) event.getRawX()
                        - service.pendingCount;
                iconY += (int) event.getRawY()
                        - service.visibleCount;

                service.windowManager
                        .updateViewLayout(
                                ((WidgetConfig) service.iconViews
                                        .get(iconIndex)).icon,
                                ((WidgetConfig) service.iconViews
                                        .get(iconIndex)).layoutParams);
                // The current raw position becomes the base for the next delta.
                service.pendingCount = (int) event
                        .getRawX();
                service.visibleCount = (int) event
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

        return this.consumed;

    }
}
