package com.zenberen;

import android.view.animation.Animation;

final class UpAnimationListener implements Animation.AnimationListener {
  private SlidePanelTouchListener listener;
  
  
  UpAnimationListener(SlidePanelTouchListener panelTouchListener) {
    this.listener = panelTouchListener;
  }
  
  
  public final void onAnimationEnd(Animation animation) {}
  
  public final void onAnimationRepeat(Animation animation) {}
  
  
  /**
   * The layout update follows adjustTextLines, so the bar uses widgetParams as they stand after that
   * call.
   */
  public final void onAnimationStart(Animation animation) {
    SlidePanelTouchListener.adjustTextLines(this.listener, 200, "up");
    listener.service.windowManager.updateViewLayout(listener.service.bottomBar, listener.service.widgetParams);
  }
}
