package com.zenberen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the collapsedIcon window through dialogParams, using the same shared raw-position fields
 * as IconDragListener2. It returns false on ACTION_DOWN. On ACTION_UP it returns true only if
 * ready, and that also clears isReady.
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
        case 0:
            this.service.pendingCount = (int) event.getRawX();
            this.service.visibleCount = (int) event.getRawY();
            this.moved = false;
            break;

        case 1:

            if (this.service.isReady) {

                this.service.isReady = false;
                this.moved = true;
            } else {

                this.moved = false;
            }

            break;

        case 2:
            if (this.service.isReady) {

                // Gravity 0, then the raw delta since the previous event is added.
                this.service.dialogParams.gravity = 0;
                this.service.dialogParams.x += (int) event.getRawX() - this.service.pendingCount;
                this.service.dialogParams.y += (int) event.getRawY() - this.service.visibleCount;
                this.service.windowManager.updateViewLayout(this.service.collapsedIcon,
                        this.service.dialogParams);
                this.service.pendingCount = (int) event.getRawX();
                this.service.visibleCount = (int) event.getRawY();
                this.moved = true;
                new StringBuilder("THE MOVE VALUE IS:   ").append(this.moved);

            }
        }
        new StringBuilder("THE VALUE IS:   ").append(this.moved);
        return this.moved;
    }
}
