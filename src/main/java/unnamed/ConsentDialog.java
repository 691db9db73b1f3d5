/*
 * Builds a white dialog panel with a scrollable message on top, a row holding the no and yes
 * buttons, and a row with a CheckableButton and its label. All sizes come from the passed
 * ScreenLayoutHelper, and the buttons and checkbox carry the tags "yes", "no" and "Checkbox" so
 * one click handler can tell them apart. The panel is meant to live in the window manager, since
 * dismiss removes it from there.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ConsentDialog extends LinearLayout {
    public TextView messageText;
    private LinearLayout buttonRow;
    public Button yesButton;
    public Button noButton;
    private LinearLayout checkRow;
    public CheckableButton checkBox;
    public TextView checkLabel;
    private Context context;
    private ScrollView scrollView;
    private ScreenLayoutHelper config;

    public ConsentDialog(Context context, ScreenLayoutHelper config) {
        super(context);
        this.context = context;
        this.config = config;
        this.messageText = new TextView(this.context);
        this.buttonRow = new LinearLayout(this.context);
        this.yesButton = new Button(this.context);
        this.noButton = new Button(this.context);
        this.checkRow = new LinearLayout(this.context);
        this.checkBox = new CheckableButton(this.context);
        this.checkLabel = new TextView(this.context);
        setLayoutParams(new LayoutParams(this.config.getRadiusPx(), this.config.getOffsetPx()));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        this.messageText.setGravity(Gravity.CENTER);
        this.messageText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.messageText.setTextColor(Color.WHITE);
        this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // A tenth of getPaddingPx, for example 80 gives 8, used as button padding and check row
        // spacing.
        int padding = this.config.getPaddingPx() / 10;
        // The row is two getHeightPx wide plus four paddings and one getPaddingPx tall, with half
        // of that as top and bottom margin; height 150 and padding 8 give 332 px wide.
        LayoutParams params = new LayoutParams(config.getHeightPx() * 2 + padding*4, config.getPaddingPx());
        params.setMargins(0, this.config.getPaddingPx() / 2, 0, this.config.getPaddingPx() / 2);
        this.buttonRow.setLayoutParams(params);
        this.buttonRow.setGravity(Gravity.CENTER);
        // Both buttons share these params, and equal 0.5 weights split the row between them
        // evenly.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
        this.yesButton.setLayoutParams(params);
        this.noButton.setLayoutParams(params);
        this.yesButton.setPadding(padding, padding, padding, padding);
        this.noButton.setPadding(padding, padding, padding, padding);
        this.yesButton.setGravity(Gravity.CENTER);
        this.noButton.setGravity(Gravity.CENTER);
        this.yesButton.setTag("yes");
        this.noButton.setTag("no");
        this.checkRow.setOrientation(LinearLayout.HORIZONTAL);
        this.checkRow.setGravity(Gravity.CENTER);
        this.checkRow.setPadding(padding, 0, padding, 0);
        // The checkbox is a square at 75 percent of getPaddingPx; 80 gives 60 px.
        int checkSize = (int)(this.config.getPaddingPx() * 0.75);
        this.checkBox.setLayoutParams(new LayoutParams(checkSize, checkSize));
        this.checkBox.setGravity(Gravity.CENTER);
        this.checkBox.setTag("Checkbox");
        this.yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.yesButton.setTextColor(Color.WHITE);
        this.noButton.setTextColor(Color.WHITE);
        this.checkLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.checkLabel.setTextColor(Color.WHITE);
        this.checkLabel.setPadding(padding, 0, 0, 0);
        // No is added first, so it sits on the left and yes on the right.
        this.buttonRow.addView(this.noButton);
        this.buttonRow.addView(this.yesButton);
        this.checkRow.addView(this.checkBox);
        this.checkRow.addView(this.checkLabel);
        scrollView = new ScrollView(context);
        // The scroll area takes the panel height minus three getPaddingPx: two for the button row
        // with its two half margins and one for the check row.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, config.getOffsetPx() - this.config.getPaddingPx() * 3);
        // Half of getPaddingPx now, with only a third of that on the right side of the scroll
        // view.
        padding = this.config.getPaddingPx() / 2;
        scrollView.setPadding(padding,padding,padding/3,padding);
        params.gravity = Gravity.CENTER;
        this.checkRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, this.config.getPaddingPx()));
        scrollView.setLayoutParams(params);
        setLayoutParams(new LayoutParams(this.config.getRadiusPx(), this.config.getOffsetPx()));
        scrollView.addView(messageText);
        addView(scrollView);
        addView(this.buttonRow);
        addView(this.checkRow);
    }

    /**
     * Removes the panel through the window service of the context it was built with; it must have
     * been added through that window manager, or removeView fails.
     */
    public final void dismiss() {
        ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).removeView(this);
    }
}
