/*
 * When the slide-down animation ends, this rebuilds the service's bottom bar window. It takes the
 * old bar off the window manager and empties it. The panel controller then lays out a new bar,
 * feedContainer goes into it, and the bar is added back with widgetParams. SlidePanelTouchListener
 * then adjusts the text lines for the "down" state.
 */
package com.zenberen;

import android.view.animation.Animation;

final class DownAnimationListener 
  implements Animation.AnimationListener 
{
  private SlidePanelTouchListener listener;
  
  DownAnimationListener(SlidePanelTouchListener panelTouchListener)
  {
    this.listener = panelTouchListener;
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    
    if (this.listener.service.bottomBar.isShown()) {
      this.listener.service.windowManager.removeView(listener.service.bottomBar);
    }
    listener.service.bottomBar.removeAllViews();
    // bottomBar is cleared here, and the addView below dereferences it again, so initRootLayout
    // must assign a new bar before feedContainer can be added.
    listener.service.bottomBar = null;
    listener.service.getPanelController().initRootLayout();
    listener.service.getPanelController().updateBarHeight();
    listener.service.bottomBar.addView(listener.service.feedContainer);
    
    // The isShown checks keep the bar from being removed or added twice.
    if (!listener.service.bottomBar.isShown()) {
      listener.service.windowManager.addView(listener.service.bottomBar, listener.service.widgetParams);
    }
    SlidePanelTouchListener.adjustTextLines(listener, 2, "down");
    
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation)
  {
    
  }
}
