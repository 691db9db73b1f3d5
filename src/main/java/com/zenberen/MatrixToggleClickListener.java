package com.zenberen;

import android.view.View;

/** Toggles the matrix and tracks how long it stayed open. */
public final class MatrixToggleClickListener implements View.OnClickListener
{
  private InAppService service;

  public MatrixToggleClickListener(InAppService service)
  {
    this.service = service;
  }

  @Override
  public void onClick(View v)
  {
    // iconsShowing is read before toggleIconsTask is posted, so it reflects the state at click time.
    if (service.iconsShowing)
    {
      long curTime = System.currentTimeMillis();
      long prevTime = unnamed.AdUtils.loadPrefLong(service, "time_matrix_open");
      // The difference is divided by timeUnitMillis and cut to int. For example, 90500 ms with a
      // unit of 1000 gives 90.
      long secondsElapsed = (int) ((curTime - prevTime) / unnamed.AppConfig.timeUnitMillis);
      unnamed.AnalyticsTracker.trackLifeDaysWithIdValue(service, "Mobario matrix closed", "BY APP ID=", InAppService.appId, secondsElapsed);
    }
    else
    {
      unnamed.AdUtils.savePrefLong(service, "time_matrix_open", System.currentTimeMillis());
      unnamed.AnalyticsTracker.trackLifeDaysWithId(service, "Mobario matrix opened", "BY APP ID=", InAppService.appId);
    }

    service.handler.post(service.toggleIconsTask);
  }
}
