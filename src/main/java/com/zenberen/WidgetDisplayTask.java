package com.zenberen;

import android.appwidget.AppWidgetHostView;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

import unnamed.AdUtils;

/**
 * Shows app widget appWidgetId inside child 5 of the main flipper, opening the panel when needed.
 */
public final class WidgetDisplayTask implements Runnable {
  private int appWidgetId;
  private WidgetHost widgetHost;
  
  
  public WidgetDisplayTask(WidgetHost widgetHost, int appWidgetId) {
    this.widgetHost = widgetHost;
    this.appWidgetId = appWidgetId;
  }
  
  
  public final void run() {
      // When the panel is open on a child other than 5, it is toggled before the flipper is
      // switched.
      if (this.widgetHost.serviceRef.get().offersOpen) {
        int displayedChild = this.widgetHost.serviceRef.get().mainFlipper.getDisplayedChild();
        this.widgetHost.serviceRef.get();
        // Both backgrounds below need an entry for currentChannelIndex in
        // NewsSourceRegistry.sourcesByIndex.
        if (displayedChild != 5) {
          this.widgetHost.serviceRef.get().getPanelController().toggle();
        }
      }
      this.widgetHost.serviceRef.get().pageIndicator.setVisibility(View.GONE);
      this.widgetHost.serviceRef.get().showArrow();
      this.widgetHost.serviceRef.get().notifContainer.setBackgroundDrawable(
          new BitmapDrawable(this.widgetHost.serviceRef.get()
              .getResources(), AdUtils.loadCachedBitmap(
                  this.widgetHost.serviceRef.get(), 
                  NewsSourceRegistry.sourcesByIndex.get(this.widgetHost.serviceRef.get().currentChannelIndex).barStripName, 
                  true, 
                  true)));
      
      this.widgetHost.serviceRef.get().headerRow.setBackgroundDrawable(
          new BitmapDrawable(this.widgetHost.serviceRef.get()
              .getResources(), AdUtils.loadCachedBitmap(
                  this.widgetHost.serviceRef.get(), 
                  NewsSourceRegistry.sourcesByIndex.get(this.widgetHost.serviceRef.get().currentChannelIndex).frameName, 
                  true, 
                  true)));
      
      this.widgetHost.serviceRef.get().mainFlipper.setDisplayedChild(5);
      this.widgetHost.serviceRef.get().pageIndicator.setVisibility(View.GONE);
      // offersOpen is read again after the switch, so a panel that is closed at this point gets
      // toggled.
      if (! this.widgetHost.serviceRef.get().offersOpen) {
        this.widgetHost.serviceRef.get().getPanelController().toggle();
      }
      
      // The widget is attached only when the panel is open on child 5. Otherwise appWidgetId is
      // neither recorded nor shown.
      if ((this.widgetHost.serviceRef.get().offersOpen) && (this.widgetHost.serviceRef.get().mainFlipper.getDisplayedChild() == 5))
      {  
        this.widgetHost.serviceRef.get().shownAppWidgetId = this.appWidgetId;
        this.widgetHost.serviceRef.get().widgetContainer.removeAllViews();
        // The host delivers widget updates only while listening, so this must run before the view
        // is created. Emptying the container first leaves one widget view at a time.
        InAppService.widgetHost.startListening();
        AppWidgetHostView widgetView = widgetHost.createWidgetView( this.appWidgetId );
        
        
        this.widgetHost.serviceRef.get().widgetContainer.setGravity(Gravity.CENTER);
        
        this.widgetHost.serviceRef.get().widgetContainer.addView(widgetView);
      }
  }
}
