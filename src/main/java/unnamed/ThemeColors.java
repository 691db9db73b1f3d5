package unnamed;

/**
 * Holder kept by the bar and the service for their colour theme. The page gradients themselves
 * are made by AdUtils.createStrokedGradient and AdUtils.createBackgroundGradient.
 */
public final class ThemeColors {

	public ThemeColors() {
	}
}
