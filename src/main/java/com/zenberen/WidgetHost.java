/*
 * Places app widgets as icons on the service's grid and builds their host views. addWidget shows
 * the icons if hidden, picks a slot, and stops if the id is already placed. Otherwise it builds an
 * icon sized from ScreenLayoutHelper, registers it in iconViews and the static widgets table, adds
 * it to the window manager, relays out the tiles and logs the addition. createWidgetView creates
 * the AppWidgetHostView that displays a widget. The service is held weakly, and every method
 * dereferences it without checking, so the service must still be alive.
 */
package com.zenberen;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import unnamed.Analytics;
import unnamed.IconViewFactory;
import unnamed.MobarioRequestTask;
import unnamed.ScreenLayoutHelper;

public final class WidgetHost {
	/**
	 * Supplies grid rows and columns, cell sizes, icon positions and the density name.
	 */
	private ScreenLayoutHelper layoutHelper;
    /**
     * Static, so each new WidgetHost replaces it with an empty table; keys are widget ids and
     * values are IntValueHolder.
     */
    public static Hashtable widgets;
    /**
     * Package-visible, because WidgetDisplayTask reaches the service through it.
     */
    WeakReference<InAppService> serviceRef;

    public WidgetHost(InAppService service, ScreenLayoutHelper layoutHelper) {
      this.layoutHelper = layoutHelper;
      widgets = new Hashtable();
      new Hashtable();
      this.serviceRef = new WeakReference<>(service);
    }
    

    /**
     * The id must be bound to a provider, since providerInfo's label and provider are read
     * directly.
     */
    public final void addWidget(int appWidgetId) {
	    if (!this.serviceRef.get().iconsShowing) {
	      this.serviceRef.get().toggleIcons();
	    }
	    AppWidgetProviderInfo providerInfo = InAppService.widgetManager.getAppWidgetInfo(appWidgetId);
	    int iconId = 0;
	    // For example, 4 rows by 5 columns gives slots 0 to 19.
	    int slotCount = layoutHelper.getRowCount() * layoutHelper.getColumnCount();
	    // first free icon slot, or 0 when every slot is taken
	    for (int slot = 0;; slot++) {
	      if (slot >= slotCount) {
	          break;
	      }
          if (!this.serviceRef.get().iconViews.containsKey(slot)) {
            iconId = slot;
            break;
          }
	      
	    }
	    // An icon item whose key equals the widget's label replaces the free slot with its page
	    // id; with several matches the last one wins.
	    for (int i = 0; i < this.serviceRef.get().iconItems.size(); i++) {
	      if (this.serviceRef.get().iconItems.get(i).getKey().equals(providerInfo.label)) {
	        iconId = this.serviceRef.get().iconItems.get(i).getPageId();
	      }
	    }
	    // If any placed icon is a widget with this id, nothing is added, so a repeat call only has
	    // the icon-toggle effect.
	    boolean addWidgetToScreen = true;
	    for (Map.Entry entry : this.serviceRef.get().iconViews.entrySet()) {
	      WidgetConfig wc = (WidgetConfig)entry.getValue();
	      
	      boolean isWidget = wc.isWidget;
	      Object widgetId = wc.id;
	      
	      // appWidgetId is boxed to Integer for equals, so it matches only an id stored as an
	      // Integer.
	      if ((isWidget) && (widgetId.equals(appWidgetId))) {
	          addWidgetToScreen = false;
	      }
	    }
	    
	    if (addWidgetToScreen) {
	      providerInfo.provider.getPackageName();
	      
	      IntValueHolder holder = new IntValueHolder(appWidgetId);
	      // The id enters the static widgets table before its icon is built.
	      widgets.put(appWidgetId, holder);
	      
	      IconViewFactory iconViewFactory = this.serviceRef.get().iconFactory;
	      // The window params place the icon at iconId's grid position, sized to one cell.
	      WindowManager.LayoutParams iconParams = IconViewFactory.createIconParams(
	          this.layoutHelper.getIconLeft(iconId), this.layoutHelper.getIconTop(iconId), this.layoutHelper.getCellHeight(), this.layoutHelper.getCellWidth());
	      
	      ImageView imgView = this.serviceRef.get().iconFactory.createIconView();
	      
	      WidgetConfig wc = new WidgetConfig( imgView, iconParams, 
	          providerInfo.label, 
	          false, 
	          providerInfo.provider.getPackageName(), 
	          appWidgetId, 
	          WidgetConfig.MODE_8,
	          true);
	      wc.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	      // loadAppIcon can return null, which leaves the icon without an image.
	      wc.icon.setImageDrawable( loadAppIcon(providerInfo.provider.getPackageName()) );
	      // put replaces any config already in this slot, for example when a label match chose an
	      // occupied page id. The slot is claimed before listeners are attached, so later
	      // free-slot scans skip it.
	      this.serviceRef.get().iconViews.put(iconId, wc);
	      wc.icon.setOnClickListener( new OpenIconClickListener( this.serviceRef.get(), iconId) );
	      wc.icon.setOnLongClickListener( new ServiceLongPressListener( this.serviceRef.get()) );
	      wc.icon.setOnTouchListener( new IconDragListener2( this.serviceRef.get(), iconId, true) );
	      
	      
	      // Each icon becomes its own window through the service's window manager.
	      this.serviceRef.get().windowManager.addView(wc.icon, wc.layoutParams);
	      
	      
	      this.serviceRef.get().tileLayouter.relayout(true);
	      // The returned instance is not used; only the static logAction follows.
	      Analytics.getInstance(this.serviceRef.get(), InAppService.prefsLock);
	      Analytics.logAction("add");
	      
	      // The entry stores the icon's position, URL, label, slot and widget id, with -1 as the
	      // fourth argument.
	      Analytics.getInstance(this.serviceRef.get(), InAppService.prefsLock).addEntry(this.layoutHelper.getIconLeft(iconId), this.layoutHelper.getIconTop(iconId), wc.iconUrl, -1, wc.label, iconId, appWidgetId);
	      MobarioRequestTask.sendEvent(this.serviceRef.get(), 5, 40);
	      
	    }
  }
	    
    /**
     * Returns the package icon rescaled only for seven size and density pairs, otherwise null. For
     * example, normal xhdpi gives 96 px but large xhdpi gives 70 px, and normal mdpi matches no
     * case and returns null.
     */
    private Drawable loadAppIcon(String packageName) {
        PackageManager pm = serviceRef.get().getPackageManager();
        Drawable icon = null;
        int screenLayoutCode = 0;
        try {
          // If reading the configuration fails, the code stays 0, which matches no case below, so
          // the method returns null.
          screenLayoutCode = serviceRef.get().getResources().getConfiguration().screenLayout & 
              Configuration.SCREENLAYOUT_SIZE_MASK;
        } catch (Exception exc) {}
        
        String screenResolutionCode = layoutHelper.getDensityName();
        try {
          // An unknown package is swallowed and leaves icon null.
          icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        }
        if (icon != null) {
          // The icon is treated as a BitmapDrawable so its bitmap can be rescaled.
          Bitmap appIcon = ((BitmapDrawable)icon).getBitmap();
          
          // Normal and large hdpi screens both get 65 px icons.
          if ( (screenLayoutCode == Configuration.SCREENLAYOUT_SIZE_NORMAL) && (screenResolutionCode.equals("hdpi"))) {
            return new BitmapDrawable(serviceRef.get().getResources(), Bitmap.createScaledBitmap(appIcon, 65, 65, true));
          }
          if ( (screenLayoutCode == Configuration.SCREENLAYOUT_SIZE_NORMAL) && (screenResolutionCode.equals("xhdpi"))) {
            return new BitmapDrawable(serviceRef.get().getResources(), Bitmap.createScaledBitmap(appIcon, 96, 96, true));
          }
          if ( (screenLayoutCode == Configuration.SCREENLAYOUT_SIZE_NORMAL) && (screenResolutionCode.equals("xxhdpi"))) {
            return new BitmapDrawable(serviceRef.get().getResources(), Bitmap.createScaledBitmap(appIcon, 134, 134, true));
          }
          if ( (screenLayoutCode == Configuration.SCREENLAYOUT_SIZE_LARGE) && (screenResolutionCode.equals("ldpi"))) {
            return new BitmapDrawable(serviceRef.get().getResources(), Bitmap.createScaledBitmap(appIcon, 41, 41, true));
          }
          if ( (screenLayoutCode == Configuration.SCREENLAYOUT_SIZE_LARGE) && (screenResolutionCode.equals("mdpi"))) {
            return new BitmapDrawable(serviceRef.get().getResources(), Bitmap.createScaledBitmap(appIcon, 50, 50, true));
          }
          if ( (screenLayoutCode == Configuration.SCREENLAYOUT_SIZE_LARGE) && (screenResolutionCode.equals("hdpi"))) {
            return new BitmapDrawable(serviceRef.get().getResources(), Bitmap.createScaledBitmap(appIcon, 65, 65, true));
          }
          if ( (screenLayoutCode == Configuration.SCREENLAYOUT_SIZE_LARGE) && (screenResolutionCode.equals("xhdpi"))) {
            return new BitmapDrawable(serviceRef.get().getResources(), Bitmap.createScaledBitmap(appIcon, 70, 70, true));
          }
        }
        
        return null;
    }

    
    /**
     * Creates the host view for the given app widget and binds the widget to it.
     * @return the host view of the widget
     */
    public final AppWidgetHostView createWidgetView(int appWidgetId) {
        
        AppWidgetProviderInfo providerInfo = InAppService.widgetManager.getAppWidgetInfo(appWidgetId);
        // The view is created by the static InAppService.widgetHost, with the service as its
        // context.
        AppWidgetHostView hostView = InAppService.widgetHost.createView(
            this.serviceRef.get(), 
            appWidgetId , providerInfo);
        hostView.setAppWidget(appWidgetId, providerInfo);
        return hostView;
    }

}
