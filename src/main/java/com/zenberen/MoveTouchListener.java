package com.zenberen;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the collapsedIcon window through dialogParams, using the same shared raw-position fields
 * as IconDragListener2. It returns false on ACTION_DOWN. On ACTION_UP it returns true only if
 * longPressed is set, and that also clears longPressed.
 */
public final class MoveTouchListener implements View.OnTouchListener {
    private InAppService service;
    private boolean moved;

    public MoveTouchListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.service.lastRawX = (int) event.getRawX();
            this.service.lastRawY = (int) event.getRawY();
            this.moved = false;
            break;

        case MotionEvent.ACTION_UP:

            if (this.service.longPressed) {

                this.service.longPressed = false;
                this.moved = true;
            } else {

                this.moved = false;
            }

            break;

        case MotionEvent.ACTION_MOVE:
            if (this.service.longPressed) {

                // No gravity, then the raw delta since the previous event is added.
                this.service.dialogParams.gravity = Gravity.NO_GRAVITY;
                this.service.dialogParams.x += (int) event.getRawX() - this.service.lastRawX;
                this.service.dialogParams.y += (int) event.getRawY() - this.service.lastRawY;
                this.service.windowManager.updateViewLayout(this.service.collapsedIcon,
                        this.service.dialogParams);
                this.service.lastRawX = (int) event.getRawX();
                this.service.lastRawY = (int) event.getRawY();
                this.moved = true;
                new StringBuilder("THE MOVE VALUE IS:   ").append(this.moved);

            }
        }
        new StringBuilder("THE VALUE IS:   ").append(this.moved);
        return this.moved;
    }
}
