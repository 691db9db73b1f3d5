/*
 * Places a row of floating window icons, one per news source of a chosen category, and removes
 * them again. showIcons adds each icon to the service's WindowManager and records it in
 * placedIcons. clearIcons removes every recorded view and empties the list, so adding and removing
 * should go through this pair to keep the list and the window in step. Sources that already have
 * an entry in service.iconViews get a faded copy with no listeners. Every other source gets
 * listeners, including an IconDragListener that moves the icon onto the grid.
 */
package com.zenberen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AdUtils;
import unnamed.ButtonImages;
import unnamed.ScreenLayoutHelper;

public final class FloatingIconManager
{

    public FloatingIconManager(Context context, ScreenLayoutHelper layoutHelper, ButtonImages images)
    {
        // The context must be an InAppService, or this cast throws ClassCastException.
        service = (InAppService)context;
        metrics = layoutHelper;
        buttonImages = images;
        placedIcons = new ArrayList<>();
    }

    public final void clearIcons()
    {
        // Only views still listed are removed. An icon that IconDragListener took out of
        // placedIcons on a drop stays in the window.
        for(int i = 0; i < placedIcons.size(); i++)
            service.windowManager.removeView(placedIcons.get(i).icon);

        placedIcons.clear();
    }

    public final void showIcons(String category)
    {
        service.liveUpdatesOn = true;
        int sourceIndex = 0;
        // category must be a key of sourcesByCategory. An unknown key gives null here, and size()
        // below throws.
        currentGroup = NewsSourceRegistry.sourcesByCategory.get(category);
        // equal horizontal gap between the icons of the group
        int gap = (metrics.getGridHeight() - metrics.getCellHeight() * currentGroup.size()) / (currentGroup.size() + 1);
        // The scan below only ever sets this flag to true, so it must be reset after each faded
        // icon, or every later icon in the group would also be faded.
        boolean alreadyPlaced = false;
        for(int j = 0; j < currentGroup.size(); j++)
        {
            // The id is found by matching titles, and the last match wins. With no match,
            // sourceIndex keeps its value from the previous icon, starting at 0.
            Iterator iterator = NewsSourceRegistry.sourcesByIndex.entrySet().iterator();
            while(iterator.hasNext()) 
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                if(((RssFeedEntry)entry.getValue()).title.equals(((RssFeedEntry)currentGroup.get(j)).title))
                    sourceIndex = (Integer)entry.getKey();
            }
            ImageView imageview = service.iconFactory.createIconView();
            // Width comes from getCellHeight and height from getCellWidth.
            WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams(metrics.getCellHeight(), metrics.getCellWidth(), WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            // Positions are relative to the centre. With the numbers above, x is -500 + 100 + 100
            // = -300 for the first icon, 0 for the second and 300 for the third. y puts every icon
            // in the middle of the bottom menu band, getMenuOffset high.
            layoutparams.x = (0 - metrics.getGridHeight() / 2 + metrics.getCellHeight() / 2 + gap) + (metrics.getCellHeight() + gap) * j;
            layoutparams.y = metrics.getGridWidth() / 2 - metrics.getMenuOffset() / 2;
            // The source id and mode come from the entry found by the title scan, so with no match
            // they belong to the previous icon's source.
            WidgetConfig widgetconfig = new WidgetConfig(imageview, layoutparams, ((RssFeedEntry)currentGroup.get(j)).title, true, NewsSourceRegistry.sourcesByIndex.get(sourceIndex).sourceId, sourceIndex, NewsSourceRegistry.sourcesByIndex.get(sourceIndex).mode, false);
            widgetconfig.icon.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            widgetconfig.layoutParams = layoutparams;
            iterator = service.iconViews.entrySet().iterator();
            while(iterator.hasNext()) 
            {
                java.util.Map.Entry entry1 = (java.util.Map.Entry)iterator.next();
                if(((WidgetConfig)entry1.getValue()).id == sourceIndex)
                    alreadyPlaced = true;
            }
            if(alreadyPlaced)
            {
                // already on the grid: show a faded, inactive copy
                widgetconfig.icon.setBackgroundDrawable(new BitmapDrawable(service.getResources(), AdUtils.loadCachedBitmap(service, NewsSourceRegistry.sourcesByIndex.get(sourceIndex).sourceId, false, true)));
                // An alpha of 70 out of 255 leaves the background at about 27% opacity.
                widgetconfig.icon.getBackground().setAlpha(70);
                alreadyPlaced = false;
            } else
            {
                widgetconfig.icon.setImageBitmap(AdUtils.loadCachedBitmap(service, NewsSourceRegistry.sourcesByIndex.get(sourceIndex).sourceId, false, true));
                widgetconfig.icon.setOnClickListener(new NoOpClickListener());
                widgetconfig.icon.setOnLongClickListener(new ServiceLongPressListener(service));
                // The starting x and y are passed in so that a drop back into the menu band can
                // return the icon to its place in the row.
                widgetconfig.icon.setOnTouchListener(new IconDragListener(this, layoutparams.x, layoutparams.y, widgetconfig));
            }
            placedIcons.add(widgetconfig);
            service.windowManager.addView(widgetconfig.icon, widgetconfig.layoutParams);
        }

    }

    public InAppService service;
    ScreenLayoutHelper metrics;
    ButtonImages buttonImages;
    private List currentGroup;
    List<WidgetConfig> placedIcons;
}
