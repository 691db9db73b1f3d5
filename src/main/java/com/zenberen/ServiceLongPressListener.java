/*
 * Sets the service's longPressed flag on each long click and returns true, reporting the event as
 * consumed.
 */
package com.zenberen;

import android.view.View;

public final class ServiceLongPressListener implements View.OnLongClickListener
{
  private InAppService service;

  public ServiceLongPressListener(InAppService service)
  {
    this.service = service;
  }

  @Override
  public boolean onLongClick(View v)
  {
    service.longPressed = true;
    return true;
  }
}
