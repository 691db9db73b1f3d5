/*
 * Moves a floating icon from the category row onto the home grid. ACTION_DOWN records where the
 * press started. ACTION_MOVE, once the service's longPressed flag is set, shifts the window by the
 * raw pointer delta. ACTION_UP snaps the drop point to a grid cell and then either sends the icon
 * back to the row, returns it to where the press began, or stores it in service.iconViews and sets
 * listeners for its slot. The pointer reference and the long-press flag are fields of the service,
 * not of this listener. The return value tells the view system whether the event was consumed.
 */
package com.zenberen;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ActionTask;
import unnamed.Analytics;
import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

public final class IconDragListener
    implements android.view.View.OnTouchListener
{

    public IconDragListener(FloatingIconManager iconManager, int x, int y, WidgetConfig widget)
    {
        manager = iconManager;
        // -1 means this listener has not yet put the icon into a grid slot.
        currentSlot = -1;
        startX = x;
        startY = y;
        icon = widget;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
      switch(motionevent.getAction())
      {
          case MotionEvent.ACTION_DOWN: 
            downX = icon.layoutParams.x;
            downY = icon.layoutParams.y;
            dragX = icon.layoutParams.x;
            // downX and downY are kept for putting the icon back when the target cell is taken.
            // dragX and dragY follow the drop point before it is snapped to a cell.
            dragY = icon.layoutParams.y;
            // lastRawX and lastRawY hold the last raw pointer position, which ACTION_MOVE
            // reads as its reference.
            manager.service.lastRawX = (int)motionevent.getRawX();
            manager.service.lastRawY = (int)motionevent.getRawY();
            firstMove = true;
            // Cleared so a press with longPressed false returns false.
            consumed = false;
             break;

          case MotionEvent.ACTION_UP: 
            // A drop is handled only while service.longPressed, which is cleared at the end, so each
            // long press takes one drop.
            if(manager.service.longPressed)
            {
                consumed = true;
                // A slot this listener filled earlier is freed before a new cell is looked up.
                if(currentSlot >= 0)
                    manager.service.iconViews.remove(currentSlot);
                int i = manager.service.getResources().getConfiguration().orientation;
                // Positions at or past half the grid size are pulled inside it. With a grid height
                // of 1000 and a cell height of 200, dragX 600 becomes 400 and -520 becomes -400,
                // while 450 stays as it is.
                if(dragX >= manager.metrics.getGridHeight() / 2)
                    dragX = manager.metrics.getGridHeight() / 2 - manager.metrics.getCellHeight() / 2;
                else
                if(dragX <= manager.metrics.getGridHeight() / 2 * -1)
                    dragX = manager.metrics.getGridHeight() / 2 * -1 + manager.metrics.getCellHeight() / 2;
                if(dragY >= manager.metrics.getGridWidth() / 2)
                    dragY = manager.metrics.getGridWidth() / 2 - manager.metrics.getCellWidth() / 2;
                else
                if(dragY <= manager.metrics.getGridWidth() / 2 * -1)
                    dragY = manager.metrics.getGridWidth() / 2 * -1 + manager.metrics.getCellWidth() / 2;
                // i becomes the number of grid cells, the upper bound of the cell search.
                i = manager.metrics.getRowCount() * manager.metrics.getColumnCount();
                int j = 0;
                int slot;
                // snap to the first grid cell within half a cell of the drop point
                for(;j < i;j++)
                {
                    // A cell matches when the drop point is within half a cell on both axes.
                    // getCellHeight is the horizontal tolerance and getCellWidth the vertical one,
                    // matching the width and height that FloatingIconManager gives each icon.
                    if(StrictMath.abs(manager.metrics.getIconLeft(j) - dragX) <= manager.metrics.getCellHeight() / 2 && StrictMath.abs(manager.metrics.getIconTop(j) - dragY) <= manager.metrics.getCellWidth() / 2)
                    {
                        dragX = manager.metrics.getIconLeft(j);
                        dragY = manager.metrics.getIconTop(j);
                        break;
                    }
                }
                // If no cell matched, cell 0 is used for the checks below.
                if(j >= i)
                    j = 0;
                // a new icon dropped into the bottom menu area goes back to its start
                if(manager.metrics.getIconTop(j) + manager.metrics.getCellWidth() / 2 > manager.metrics.getGridWidth() / 2 - manager.metrics.getMenuOffset() && currentSlot < 0)
                {
                    this.icon.layoutParams.x = startX;
                    this.icon.layoutParams.y = startY;
                    // The click listener is cleared, so tapping the returned icon does nothing.
                    this.icon.icon.setOnClickListener(null);
                    manager.service.windowManager.updateViewLayout(this.icon.icon, this.icon.layoutParams);
                } else
                {
                    // Taking the icon out of placedIcons means clearIcons will no longer remove
                    // its view.
                    if(manager.placedIcons.contains(icon))
                        manager.placedIcons.remove(icon);
                    if(manager.service.iconViews.containsKey(j))
                    {
                        // The target cell is occupied, so the icon goes back to where this press
                        // began. Icons with clickable set rejoin placedIcons, and the others cause
                        // the tile layout to be rebuilt instead.
                        this.icon.layoutParams.x = downX;
                        this.icon.layoutParams.y = downY;
                        if(this.icon.clickable)
                            manager.placedIcons.add(this.icon);
                        manager.service.windowManager.updateViewLayout(this.icon.icon, this.icon.layoutParams);
                        if(!this.icon.clickable)
                            manager.service.tileLayouter.relayout(true);
                    } else
                    {
                        // The free cell becomes this icon's slot. The icon moves to the cell's
                        // exact coordinates and is registered in iconViews under the slot number.
                        slot = j;
                        currentSlot = slot;
                        this.icon.layoutParams.x = manager.metrics.getIconLeft(slot);
                        this.icon.layoutParams.y = manager.metrics.getIconTop(slot);
                        manager.service.iconViews.put(slot, this.icon);
                        // MODE_3 icons get the RSS click handler and start loading their channel
                        // banner by source id. Every other mode gets an offer click handler with
                        // the id and label. Both kinds get an IconDragListener2 for the slot,
                        // which replaces this listener.
                        if(this.icon.mode == WidgetConfig.MODE_3)
                        {
                            this.icon.icon.setOnClickListener(new RssIconClickListener(manager.service, j));
                            this.icon.icon.setOnTouchListener(new IconDragListener2(manager.service, j, true));
                            manager.service.loadChannelBanner(this.icon.id);
                        } else
                        {
                            this.icon.icon.setOnClickListener(new OfferClickListener(manager.service, this.icon.id, this.icon.label));
                            this.icon.icon.setOnTouchListener(new IconDragListener2(manager.service, j, true));
                        }
                        MobarioRequestTask.sendEvent(manager.service, 5, 40);
                        Analytics.getInstance(manager.service, InAppService.prefsLock);
                        Analytics.logAction("add");
                        // The action task gets the snapped position, the icon URL, the source id,
                        // the label and the slot, read back from iconViews, and runs with a single
                        // empty-string argument.
                        new ActionTask(Analytics.getInstance(manager.service, InAppService.prefsLock), "add", icon.layoutParams.x, icon.layoutParams.y, manager.service.iconViews.get(slot).iconUrl, manager.service.iconViews.get(slot).id, manager.service.iconViews.get(slot).label, slot).execute(new String[] {
                            ""
                        });
                        manager.service.windowManager.updateViewLayout(manager.service.iconViews.get(slot).icon, manager.service.iconViews.get(slot).layoutParams);
                        manager.service.tileLayouter.relayout(true);
                        AnalyticsTracker.trackLifeDays(manager.service, "Add", (new StringBuilder("Add RSS :  ")).append(icon.label).toString());
                    }
                }
                // Clearing the flag ends the long press, so later moves and drops need a new one.
                manager.service.longPressed = false;
            }
            break;

        case MotionEvent.ACTION_MOVE: 
            // ACTION_MOVE only has an effect while longPressed.
            if(manager.service.longPressed)
            {
                if(firstMove)
                {
                    int x = icon.layoutParams.x;
                    int y = icon.layoutParams.y;
                    icon.icon.setBackgroundDrawable(manager.buttonImages.noShadowWhite);
                    icon.layoutParams.width = manager.metrics.getCellHeight();
                    icon.layoutParams.height = manager.metrics.getCellWidth();
                    icon.layoutParams.x = x;
                    icon.layoutParams.y = y;
                    icon.icon.setPadding(0, 0, 0, 0);
                    dragX = icon.layoutParams.x;
                    dragY = icon.layoutParams.y;
                    firstMove = false;
                }
                // Each move adds the raw pointer delta since the last event. For example, if the
                // last raw x was 300 and the current one is 312, both layoutParams.x and dragX
                // grow by 12.
                int rawX = (int)motionevent.getRawX();
                int lastX = manager.service.lastRawX;
                int rawY = (int)motionevent.getRawY();
                int lastY = manager.service.lastRawY;
                int dragRawX = (int)motionevent.getRawX();
                int dragLastX = manager.service.lastRawX;
                int dragRawY = (int)motionevent.getRawY();
                int dragLastY = manager.service.lastRawY;
                
                icon.layoutParams.gravity = Gravity.NO_GRAVITY;
                icon.layoutParams.x = icon.layoutParams.x + (rawX - lastX);
                icon.layoutParams.y = icon.layoutParams.y + (rawY - lastY);
                dragX = dragX + (dragRawX - dragLastX);
                dragY = dragY + (dragRawY - dragLastY);
                manager.service.windowManager.updateViewLayout(icon.icon, icon.layoutParams);
                // The current raw position becomes the reference for the next ACTION_MOVE.
                manager.service.lastRawX = rawX;
                manager.service.lastRawY = rawY;
                consumed = true;
            }   
            break;
      }
        // The flag keeps whatever value it last had, so an ACTION_UP without a long press returns
        // the value left by the earlier events of the gesture.
        return consumed;
    }

    private FloatingIconManager manager;
    private int currentSlot;
    private int startX;
    private int startY;
    private WidgetConfig icon;
    private int dragX;
    private int dragY;
    private int downX;
    private int downY;
    private boolean firstMove;
    private boolean consumed;
}
