/*
 * Builds, once from the service's layout metrics, the translate animations used to move overlay
 * views: eight 700 ms slides in from or out to an edge, and two 3.7-second expand moves. The
 * service's layoutMetrics must be ready before this constructor runs, and distances taken from it
 * are fixed here, so a rotation needs a new instance. The class has getters for the eight slides
 * only.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenberen.InAppService;

public final class SlideAnimations {

	InAppService service;
	private TranslateAnimation halfExpand;
	private TranslateAnimation expand;
	private TranslateAnimation slideFromTop;
	private TranslateAnimation slideFromBottom;
	private TranslateAnimation slideFromLeft;
	private TranslateAnimation slideFromRight;
	private TranslateAnimation slideToBottom;
	private TranslateAnimation slideToLeft;
	private TranslateAnimation slideToRight;
	private TranslateAnimation slideToTop;

	public SlideAnimations(InAppService service) {
		this.service = service;

		int menuOffset = this.service.layoutMetrics.getMenuOffset();
		int smallGap = this.service.layoutMetrics.getSmallSpacingPx();
		int gridWidth = this.service.layoutMetrics.getGridWidth();
		// halfExpand keeps x still and moves y from an absolute half grid width down back to the
		// view's own position. For example, a grid width of 1230 starts it 615 pixels lower.
		halfExpand = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, (gridWidth/2.0f),
				Animation.RELATIVE_TO_PARENT, 0);
		// No animation here sets fillAfter, so a view returns to its laid-out position when its
		// animation ends unless the caller changes that.
		halfExpand.setDuration(3700);
		
		// expand moves the view down by menuOffset + smallGap pixels, and its listener then gives
		// the bar window that same height.
		expand = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.ABSOLUTE, menuOffset+smallGap);
		expand.setDuration(3700);
		expand.setAnimationListener(new SlideAnimationListener(this));

		// RELATIVE_TO_PARENT values are fractions of the parent's size, so -1 starts a full parent
		// height above and the view enters from the top edge. Each from-slide ends at 0.
		slideFromTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0);
		slideFromTop.setDuration(700);

		slideFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0);
		slideFromBottom.setDuration(700);

		slideFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		slideFromLeft.setDuration(700);

		slideFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		slideFromRight.setDuration(700);

		// Each to-slide starts at 0 and leaves toward the named edge. slideToBottom ends one
		// parent height below.
		slideToBottom = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1);
		slideToBottom.setDuration(700);

		slideToLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		slideToLeft.setDuration(700);

		slideToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		slideToRight.setDuration(700);

		slideToTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1);
		slideToTop.setDuration(700);
	}

	

	public final TranslateAnimation getSlideFromTop() {
		return this.slideFromTop;
	}

	public final TranslateAnimation getSlideFromBottom() {
		return this.slideFromBottom;
	}

	public final TranslateAnimation getSlideFromLeft() {
		return this.slideFromLeft;
	}

	public final TranslateAnimation getSlideFromRight() {
		return this.slideFromRight;
	}

	public final TranslateAnimation getSlideToTop() {
		return this.slideToTop;
	}

	public final TranslateAnimation getSlideToBottom() {
		return this.slideToBottom;
	}

	public final TranslateAnimation getSlideToLeft() {
		return this.slideToLeft;
	}

	public final TranslateAnimation getSlideToRight() {
		return this.slideToRight;
	}

}
