package unnamed;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.zenberen.FloatingBarView;
import com.zenberen.InAppService;

/**
 * The second page of the category flipper: a plain white strip that fills the bar while a
 * category's icons float above it in their own windows.
 */
public final class SnapScrollView extends HorizontalScrollView {

	public SnapScrollView(InAppService service, FloatingBarView bar) {
		super(service);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);
		setHorizontalScrollBarEnabled(false);
	}
}
