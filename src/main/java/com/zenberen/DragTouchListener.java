package com.zenberen;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

// Lets the collapsed widget be dragged around the screen
final class DragTouchListener implements android.view.View.OnTouchListener {

    private boolean moved;

    DragTouchListener(InAppService inappService)
    {
        moved = false;
        service = inappService;
    }

    /**
     * Returns true only for a drag, so the view's own touch and click handling does not run after
     * the widget has moved.
     */
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction()) {
        // On down, remember the raw screen point and return false so normal touch handling still
        // starts.
        case MotionEvent.ACTION_DOWN:
            service.lastRawX = (int)event.getRawX();
            service.lastRawY = (int)event.getRawY();
            moved = false;
            return moved;

        // On up, ending a drag clears longPressed and consumes the event.
        case MotionEvent.ACTION_UP:
            if(service.longPressed)
            {
                service.longPressed = false;
                moved = true;
                return moved;
            } else
            {
                moved = false;
                return moved;
            }

        case MotionEvent.ACTION_MOVE:
            // Move the widget by the distance travelled since the last event
            if(service.longPressed && service.collapsedWidget != null)
            {
                // Raw coordinates are used because the view itself moves. For example, x 100, last
                // raw 50 and current raw 70 give x 120.
                android.view.WindowManager.LayoutParams layoutparams = (android.view.WindowManager.LayoutParams)service.collapsedWidget.getLayoutParams();
                // No gravity makes x and y absolute offsets rather than offsets from an edge.
                layoutparams.gravity = Gravity.NO_GRAVITY;
                layoutparams.x = layoutparams.x + (int)event.getRawX() - service.lastRawX;
                layoutparams.y = layoutparams.y + (int)event.getRawY() - service.lastRawY;
                service.windowManager.updateViewLayout(service.collapsedWidget, layoutparams);
                // Store the current point so the next move adds only the new distance.
                service.lastRawX = (int)event.getRawX();
                service.lastRawY = (int)event.getRawY();
                moved = true;
                return moved;
            } else
            {
                return moved; 
            }

        default:
            return moved;
        }
    }

    private InAppService service;
}
