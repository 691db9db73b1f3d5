/*
 * When the expand animation ends, sets the service's bottom bar window height to menu offset plus
 * small spacing, which is the distance expand moves, and pushes the change through the window
 * manager. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener {
	private SlideAnimations	owner;
	
	SlideAnimationListener(SlideAnimations owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		int menuOffset = owner.service.layoutMetrics.getMenuOffset();
		int smallGap = owner.service.layoutMetrics.getSmallSpacingPx();
		owner.service.widgetParams.height = menuOffset + smallGap;
		owner.service.windowManager.updateViewLayout(owner.service.bottomBar, owner.service.widgetParams);
	 }

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}

}
