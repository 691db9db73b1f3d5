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
     * On finger lift, a horizontal distance over 150 px from service.scaleFactor counts as a
     * swipe. Moving left goes to the next page and moving right goes to the previous one.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start X: this view consumes its own DOWN, so the parent's listener never sees it.
                service.scaleFactor = e.getX();
                break;
            case MotionEvent.ACTION_UP:
                // This is set on every lift, whether or not it was a swipe.
                service.setIdle(true);
                service.offerFlipper.getDisplayedChild();

                if (service.scaleFactor - e.getX() > 150) {
                    // The indicator is updated before the flip, so it gets the page shown before
                    // the swipe.
                    service.pageIndicator.next(service.offerFlipper.getDisplayedChild(), service.offerFlipper.getChildCount());
                    service.offerFlipper.setInAnimation(service.sizeCalculator.getSlideFromRight());
                    service.offerFlipper.setOutAnimation(service.sizeCalculator.getSlideToLeft());
                    service.offerFlipper.showNext();
                }
                if (e.getX() - service.scaleFactor > 150) {
                    service.pageIndicator.previous(service.offerFlipper.getDisplayedChild(), service.offerFlipper.getChildCount());
                        service.offerFlipper.setInAnimation(service.sizeCalculator.getSlideFromLeft());
                        service.offerFlipper.setOutAnimation(service.sizeCalculator.getSlideToRight());
                        service.offerFlipper.showPrevious();
                }
                break;
            default:
                break;
        }
        // Always passing the event on keeps vertical scrolling working.
        return super.onTouchEvent(e);
    }

}
