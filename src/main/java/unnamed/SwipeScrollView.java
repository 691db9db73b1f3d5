package unnamed;

import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zenberen.InAppService;

public final class SwipeScrollView extends ScrollView{
    private InAppService service;

    public SwipeScrollView(InAppService service) {
        super(service);
        this.service = service;
    }

    /**
     * On finger lift, a horizontal distance over 150 px from service.touchStartX counts as a
     * swipe. Moving left goes to the next page and moving right goes to the previous one.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start X: this view consumes its own DOWN, so the parent's listener never sees it.
                service.touchStartX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
                // This is set on every lift, whether or not it was a swipe.
                service.setIdle(true);
                service.rssFlipper.getDisplayedChild();

                if (service.touchStartX - e.getX() > 150) {
                    // The indicator is updated before the flip, so it gets the page shown before
                    // the swipe.
                    service.pageIndicator.next(service.rssFlipper.getDisplayedChild(), service.rssFlipper.getChildCount());
                    service.rssFlipper.setInAnimation(service.slideAnimations.getSlideFromRight());
                    service.rssFlipper.setOutAnimation(service.slideAnimations.getSlideToLeft());
                    service.rssFlipper.showNext();
                }
                if (e.getX() - service.touchStartX > 150) {
                    service.pageIndicator.previous(service.rssFlipper.getDisplayedChild(), service.rssFlipper.getChildCount());
                        service.rssFlipper.setInAnimation(service.slideAnimations.getSlideFromLeft());
                        service.rssFlipper.setOutAnimation(service.slideAnimations.getSlideToRight());
                        service.rssFlipper.showPrevious();
                }
                break;
            default:
                break;
        }
        // Always passing the event on keeps vertical scrolling working.
        return super.onTouchEvent(e);
    }

}
