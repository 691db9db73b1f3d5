package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes only touches outside the popup window.
 */
final class OutsideTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false for every other action leaves those touches to normal handling.
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }
}
