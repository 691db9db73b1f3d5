/*
 * A plain LinearLayout subclass with only a context constructor; it adds no behavior of its own.
 */
package com.zenberen;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The type of InAppService.overlayPanel, a slot the service declares for an overlay layout.
 */
final class OverlayPanel extends LinearLayout
{
	OverlayPanel(Context context)
	{
		super(context);
	}
}
