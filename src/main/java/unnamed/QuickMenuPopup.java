/*
 * A popup that lists quick-menu items in sections numbered 1 to 3, with a heading text view and an
 * arrow aimed at anchorRect. MenuMessageHandler drives it by calling updateVisibility,
 * positionArrow and addItem, and it resets the count fields itself. The section layouts and
 * heading view are static, so every instance and the handler share them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class QuickMenuPopup extends TouchDismissPopup implements PopupWindow.OnDismissListener{
	
	private Context mContext;

	/**
	 * Items per section. The section 1 list is private, while the other two are public so the
	 * handler can clear them before refilling.
	 */
	private List topItems = new ArrayList();
	public List bottomItems = new ArrayList();
	public List extraItems = new ArrayList();

	/**
	 * addItem raises each Count and Shown pair together, and the handler zeroes them together, so
	 * both hold the number of items added since the last reset.
	 */
	int topCount;
	int topShown;
	int bottomCount;
	int bottomShown;
	int extraCount;
	int extraShown;

	/**
	 * These are static, so a view assigned through one popup is the one every other instance and
	 * the handler see.
	 */
	static ViewGroup bottomLayout;
	static ViewGroup extraLayout;
	static TextView titleView;

	Rect anchorRect;
	
	 private QuickMenuPopup(Context context, byte b) {
	        super(context);
	        this.mContext = context;
	        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        topShown = 0;
	        bottomShown = 0;
	        extraShown = 0;
	        context.getResources();
	        new MenuMessageHandler(this);
	 }
	 
	 public QuickMenuPopup(Context context){
		 this(context, (byte) 0);
	 }

	/**
	 * position selects the section. Values 1 and 2 append the item and raise both counters, 3
	 * raises only the counters, and any other value changes nothing.
	 */
	public final void addItem(QuickMenuItem item, int position) {
		item.getTitle();
		item.getIcon();
		switch(position) {
		case 1 : 
			topItems.add(item);
			item.getActionId();
			topCount++;
			topShown++;	
			break;

		case 2 : 
			bottomItems.add(item);
			item.getActionId();
			bottomCount++;
			bottomShown++;
			break;

		case 3 : 
			extraCount++;
			extraShown++;
			break;

		}
	}

	@Override
	public final void onDismiss() {
		
	}

	
	ViewGroup mainLayout;
	ViewGroup mainSmallLayout;
	ViewGroup progressLayout;
	ViewGroup friendsGrid;
	ViewGroup galleryGrid;

	/**
	 * Every section number from 1 to 5 shows the friends grid and hides the other four layouts, so
	 * all five layout fields must be assigned first. Value 5 also asks the input method to show
	 * the soft keyboard for the grid. Other values do nothing.
	 */
	final void updateVisibility(int position) {
		switch(position) {
		case 1: 
			mainLayout.setVisibility(View.INVISIBLE);
			mainSmallLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			galleryGrid.setVisibility(View.INVISIBLE);
			friendsGrid.setVisibility(View.VISIBLE);
			break;

		case 2 : 
			mainLayout.setVisibility(View.INVISIBLE);
			mainSmallLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			galleryGrid.setVisibility(View.INVISIBLE);
			friendsGrid.setVisibility(View.VISIBLE);
			break;

		case 3 :
			mainLayout.setVisibility(View.INVISIBLE);
			mainSmallLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			galleryGrid.setVisibility(View.INVISIBLE);
			friendsGrid.setVisibility(View.VISIBLE);
			break;

		case 4 :
			mainLayout.setVisibility(View.INVISIBLE);
			mainSmallLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			galleryGrid.setVisibility(View.INVISIBLE);
			friendsGrid.setVisibility(View.VISIBLE);
			break;

		case 5 :
			mainLayout.setVisibility(View.INVISIBLE);
			mainSmallLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			galleryGrid.setVisibility(View.INVISIBLE);
			friendsGrid.setVisibility(View.VISIBLE);
			InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(friendsGrid, InputMethodManager.SHOW_IMPLICIT);

		}
	}

	public static void positionArrow(int left) {
		ImageView arrow = null;
		int arrowWidth = arrow.getMeasuredWidth();
		arrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = 
				(ViewGroup.MarginLayoutParams)arrow.getLayoutParams();
		param.leftMargin = left - arrowWidth / 2;
		arrow.setLayoutParams(param);

	}
}
