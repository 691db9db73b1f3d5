package com.zenberen;

import android.view.MotionEvent;
import android.view.View;

import unnamed.ActionTask;
import unnamed.Analytics;
import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

/**
 * Drags an icon from the row as an overlay. On release it snaps the icon into a free grid slot,
 * records it in service.iconViews, and hands the view to that slot's own listeners.
 */
public final class IconDragListener
    implements android.view.View.OnTouchListener
{

    public IconDragListener(FloatingIconManager floatingiconmanager, int i, int j, WidgetConfig widgetconfig)
    {
        manager = floatingiconmanager;
        // -1 means the icon holds no grid slot yet.
        currentSlot = -1;
        startX = i;
        startY = j;
        icon = widgetconfig;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
      switch(motionevent.getAction())
      {
          case 0: 
            // The press position is kept so a drop on an occupied slot can bounce back to it.
            downX = icon.layoutParams.x;
            downY = icon.layoutParams.y;
            dragX = icon.layoutParams.x;
            dragY = icon.layoutParams.y;
            // pendingCount and visibleCount hold the last raw pointer position, which ACTION_MOVE
            // reads as its reference.
            manager.service.pendingCount = (int)motionevent.getRawX();
            manager.service.visibleCount = (int)motionevent.getRawY();
            firstMove = true;
            // Cleared so a press with isReady false returns false.
            consumed = false;
             break;

          case 1: 
            // A drop is handled only while service.isReady, which is cleared at the end, so each
            // ready state takes one drop.
            if(manager.service.isReady)
            {
                consumed = true;
                // Frees the slot taken by an earlier drop before a new one is chosen.
                if(currentSlot >= 0)
                    manager.service.iconViews.remove(Integer.valueOf(currentSlot));
                int i = manager.service.getResources().getConfiguration().orientation;
                // Clamps the drop point inside the grid, keeping half a cell of room. With a grid
                // of 1000 and cells of 200, any x of 500 or more becomes 400.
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
                i = manager.metrics.getRowCount() * manager.metrics.getColumnCount();
                int j = 0;
                int slot;
                // snap to the first grid cell within half a cell of the drop point
                for(;j < i;j++)
                {
                    if(StrictMath.abs(manager.metrics.getIconLeft(j) - dragX) <= manager.metrics.getCellHeight() / 2 && StrictMath.abs(manager.metrics.getIconTop(j) - dragY) <= manager.metrics.getCellWidth() / 2)
                    {
                        dragX = manager.metrics.getIconLeft(j);
                        dragY = manager.metrics.getIconTop(j);
                        break;
                    }
                }
                // When no cell is within half a cell, slot 0 is used.
                if(j >= i)
                    j = 0;
                // a new icon dropped into the bottom menu area goes back to its start
                if(manager.metrics.getIconTop(j) + manager.metrics.getCellWidth() / 2 > manager.metrics.getGridWidth() / 2 - manager.metrics.getMenuOffset() && currentSlot < 0)
                {
                    this.icon.layoutParams.x = startX;
                    this.icon.layoutParams.y = startY;
                    this.icon.icon.setOnClickListener(null);
                    manager.service.windowManager.updateViewLayout(this.icon.icon, this.icon.layoutParams);
                } else
                {
                    // Dropping the icon from placedIcons keeps clearIcons from removing a window
                    // that now lives in the grid.
                    if(manager.placedIcons.contains(icon))
                        manager.placedIcons.remove(icon);
                    // For an occupied slot, the icon returns to its press position. Only clickable
                    // icons rejoin placedIcons.
                    if(manager.service.iconViews.containsKey(j))
                    {
                        this.icon.layoutParams.x = downX;
                        this.icon.layoutParams.y = downY;
                        if(this.icon.clickable)
                            manager.placedIcons.add(this.icon);
                        manager.service.windowManager.updateViewLayout(this.icon.icon, this.icon.layoutParams);
                        if(!this.icon.clickable)
                            manager.service.updateChecker.relayout(true);
                    } else
                    {
                        slot = j;
                        currentSlot = slot;
                        this.icon.layoutParams.x = manager.metrics.getIconLeft(slot);
                        this.icon.layoutParams.y = manager.metrics.getIconTop(slot);
                        manager.service.iconViews.put(Integer.valueOf(slot), this.icon);
                        // RSS icons open the feed and cache its bitmap. Other icons get an offer
                        // click listener.
                        if(this.icon.index == WidgetConfig.MODE_3)
                        {
                            this.icon.icon.setOnClickListener(new RssIconClickListener(manager.service, j));
                            this.icon.icon.setOnTouchListener(new IconDragListener2(manager.service, j, true));
                            manager.service.loadChannelBanner(this.icon.id.intValue());
                        } else
                        {
                            this.icon.icon.setOnClickListener(new OfferClickListener(manager.service, this.icon.id.intValue(), this.icon.label));
                            this.icon.icon.setOnTouchListener(new IconDragListener2(manager.service, j, true));
                        }
                        // Each successful add is reported through an event, an action log and an
                        // ActionTask that carries slot, position and id.
                        MobarioRequestTask.sendEvent2(manager.service, 5, 40);
                        Analytics.getInstance(manager.service, InAppService.prefsLock);
                        Analytics.logAction("add");
                        new ActionTask(Analytics.getInstance(manager.service, InAppService.prefsLock), "add", icon.layoutParams.x, icon.layoutParams.y, ((WidgetConfig)manager.service.iconViews.get(Integer.valueOf(slot))).iconUrl, ((WidgetConfig)manager.service.iconViews.get(Integer.valueOf(slot))).id.intValue(), ((WidgetConfig)manager.service.iconViews.get(Integer.valueOf(slot))).label, slot).execute(new String[] {
                            ""
                        });
                        manager.service.windowManager.updateViewLayout(((WidgetConfig)manager.service.iconViews.get(Integer.valueOf(slot))).icon, ((WidgetConfig)manager.service.iconViews.get(Integer.valueOf(slot))).layoutParams);
                        manager.service.updateChecker.relayout(true);
                        AnalyticsTracker.trackLifeDays(manager.service, "Add", (new StringBuilder("Add RSS :  ")).append(icon.label).toString());
                    }
                }
                manager.service.isReady = false;
            }
            break;

        case 2: 
            // ACTION_MOVE only has an effect while isReady.
            if(manager.service.isReady)
            {
                if(firstMove)
                {
                    FloatingIconManager floatingiconmanager = manager;
                    WidgetConfig widgetconfig = icon;
                    int k = icon.layoutParams.x;
                    int l = icon.layoutParams.y;
                    widgetconfig.icon.setBackgroundDrawable(floatingiconmanager.layoutCalc.noShadowWhite);
                    widgetconfig.layoutParams.width = floatingiconmanager.metrics.getCellHeight();
                    widgetconfig.layoutParams.height = floatingiconmanager.metrics.getCellWidth();
                    widgetconfig.layoutParams.x = k;
                    widgetconfig.layoutParams.y = l;
                    widgetconfig.icon.setPadding(0, 0, 0, 0);
                    dragX = icon.layoutParams.x;
                    dragY = icon.layoutParams.y;
                    firstMove = false;
                }
                int rawX = (int)motionevent.getRawX();
                int lastX = manager.service.pendingCount;
                int rawY = (int)motionevent.getRawY();
                int lastY = manager.service.visibleCount;
                int dragRawX = (int)motionevent.getRawX();
                int dragLastX = manager.service.pendingCount;
                int dragRawY = (int)motionevent.getRawY();
                int dragLastY = manager.service.visibleCount;
                
                icon.layoutParams.gravity = 0;
                // Raw screen coordinates are used so moving the overlay does not feed back into
                // the delta.
                icon.layoutParams.x = icon.layoutParams.x + (rawX - lastX);
                icon.layoutParams.y = icon.layoutParams.y + (rawY - lastY);
                dragX = dragX + (dragRawX - dragLastX);
                dragY = dragY + (dragRawY - dragLastY);
                manager.service.windowManager.updateViewLayout(icon.icon, icon.layoutParams);
                // Stored as the reference for the next move event.
                manager.service.pendingCount = rawX;
                manager.service.visibleCount = rawY;
                consumed = true;
            }   
            break;
      }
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
