package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes only touches outside the popup window.
 */
final class OutsideTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 4 is MotionEvent.ACTION_OUTSIDE. Returning false for every other action leaves those
        // touches to normal handling.
        return event.getAction() == 4;
    }
}
