/*
 * A Button with a plain checked flag for the Checkable interface; setChecked and toggle only
 * change the flag, and isChecked reads it back.
 */
package unnamed;

import android.content.Context;
import android.widget.Button;
import android.widget.Checkable;

/** A button that holds a checked state; a click does not change it, its listener does. */
public class CheckableButton extends Button implements Checkable {
	private boolean checked;

	public CheckableButton(Context context) {
		super(context);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void toggle() {
		checked = !checked;
	}
}
