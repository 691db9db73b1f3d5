/*
 * Wraps a PopupWindow whose touch interceptor reports ACTION_OUTSIDE events as handled and passes
 * all other touches on. onDismiss is an empty hook that subclasses can override.
 */
package unnamed;

import android.content.Context;
import android.widget.PopupWindow;

public class TouchDismissPopup {
    private PopupWindow popup;
    private QuickMenuItem placeholderItem;

    public TouchDismissPopup(Context context) {
        this.placeholderItem = new QuickMenuItem();
        this.popup = new PopupWindow(context);
        this.placeholderItem.setTitle("jane doe");
        this.popup.setTouchInterceptor(new OutsideTouchListener());
        context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void onDismiss() {
    }
}
