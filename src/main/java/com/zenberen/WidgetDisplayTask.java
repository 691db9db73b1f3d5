package com.zenberen;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import unnamed.AdUtils;

/**
 * Shows app widget aid inside child 5 of the main flipper, opening the panel when needed.
 */
public final class WidgetDisplayTask implements Runnable {
  private int aid;
  private WidgetHost widgetHost;
  
  
  public WidgetDisplayTask(WidgetHost parentWidget, int id) {
    this.widgetHost = parentWidget;
    this.aid = id;
  }
  
  
  public final void run() {
      // When the panel is open on a child other than 5, it is toggled before the flipper is
      // switched.
      if (((InAppService)this.widgetHost.serviceRef.get()).offersOpen) {
        int displayedChild = ((InAppService)this.widgetHost.serviceRef.get()).mainFlipper.getDisplayedChild();
        this.widgetHost.serviceRef.get();
        // Both backgrounds below need an entry for currentIconId in
        // NewsSourceRegistry.sourcesByIndex.
        if (displayedChild != 5) {
          ((InAppService)this.widgetHost.serviceRef.get()).getPanelController().toggle();
        }
      }
      ((InAppService)this.widgetHost.serviceRef.get()).pageIndicator.setVisibility(View.GONE);
      ((InAppService)this.widgetHost.serviceRef.get()).showArrow();
      ((InAppService)this.widgetHost.serviceRef.get()).notifContainer.setBackgroundDrawable(
          new BitmapDrawable(((InAppService)this.widgetHost.serviceRef.get())
              .getResources(), AdUtils.loadCachedBitmap(
                  (Context)this.widgetHost.serviceRef.get(), 
                  ((RssFeedEntry)NewsSourceRegistry.sourcesByIndex.get(Integer.valueOf(((InAppService)this.widgetHost.serviceRef.get()).currentIconId))).pubDate, 
                  true, 
                  true)));
      
      ((InAppService)this.widgetHost.serviceRef.get()).twitterContainer.setBackgroundDrawable(
          new BitmapDrawable(((InAppService)this.widgetHost.serviceRef.get())
              .getResources(), AdUtils.loadCachedBitmap(
                  (Context)this.widgetHost.serviceRef.get(), 
                  ((RssFeedEntry)NewsSourceRegistry.sourcesByIndex.get(Integer.valueOf(((InAppService)this.widgetHost.serviceRef.get()).currentIconId))).imageUrl, 
                  true, 
                  true)));
      
      ((InAppService)this.widgetHost.serviceRef.get()).mainFlipper.setDisplayedChild(5);
      ((InAppService)this.widgetHost.serviceRef.get()).pageIndicator.setVisibility(View.GONE);
      // offersOpen is read again after the switch, so a panel that is closed at this point gets
      // toggled.
      if (! ((InAppService)this.widgetHost.serviceRef.get()).offersOpen) {
        ((InAppService)this.widgetHost.serviceRef.get()).getPanelController().toggle();
      }
      
      // The widget is attached only when the panel is open on child 5. Otherwise aid is neither
      // recorded nor shown.
      if ((((InAppService)this.widgetHost.serviceRef.get()).offersOpen) && (((InAppService)this.widgetHost.serviceRef.get()).mainFlipper.getDisplayedChild() == 5))
      {  
        ((InAppService)this.widgetHost.serviceRef.get()).selectedPosition = this.aid;
        ((InAppService)this.widgetHost.serviceRef.get()).mailContainer.removeAllViews();
        // The host delivers widget updates only while listening, so this must run before the view
        // is created. Emptying the container first leaves one widget view at a time, and gravity
        // 17 is Gravity.CENTER.
        InAppService.widgetHost.startListening();
        AppWidgetHostView widgetView = widgetHost.createWidgetView( this.aid );
        
        
        ((InAppService)this.widgetHost.serviceRef.get()).mailContainer.setGravity(17);
        
        ((InAppService)this.widgetHost.serviceRef.get()).mailContainer.addView(widgetView);
      }
  }
}
