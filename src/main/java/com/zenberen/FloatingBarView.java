/*
 * Builds the view tree of a floating overlay bar for InAppService and switches what it shows.
 * buildLayout creates or reuses the service's containers and sizes them from layoutMetrics, the
 * display width and the orientation. It nests them under bottomBar, fills the flippers with saved
 * rows and returns each flipper to a saved page. toggle then adds bottomBar to the WindowManager
 * as a system-alert window or removes it, choosing backgrounds, visible tab icons and heights from
 * the page mainFlipper shows. The views are kept in fields of the service reached through
 * serviceRef, so buildLayout has to run before toggle, collapse, showBannerPanel, resetCategory or
 * rebuildIconRow touch them.
 */
package com.zenberen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.zenberen.FB.FacebookFeedManager;

import unnamed.AdUtils;
import unnamed.AppConfig;
import unnamed.SlidePager;
import unnamed.SnapScrollView;
import unnamed.ThemeColors;

/**
 * Keeps almost no state of its own. The containers and controls it creates are written into fields
 * of the service, so a later buildLayout finds them there, reuses the long-lived containers and
 * recreates the icon views and the category header.
 */
public final class FloatingBarView
{
	/**
	 * The same object as the service, held as a plain reference. It is only passed to the AdUtils
	 * gradient factories when backgrounds are set.
	 */
	private Context context;
	/**
	 * Loop counter shared by restoreFlipperPages and populateFlippers. Each loop resets it, so it
	 * carries nothing from one call to the next.
	 */
	private int loopIndex = 0;
	private ThemeColors themeColors = new ThemeColors();
	/**
	 * Each method after the constructor calls serviceRef.get() without a null check, so they may
	 * only be called while the service is still reachable. Once it has been collected, get()
	 * returns null and the first dereference throws a NullPointerException.
	 */
	WeakReference<InAppService> serviceRef;
	
	/**
	 * Only records the service; no views exist until buildLayout runs.
	 */
	public FloatingBarView(InAppService service)
	{
		context = service;
		serviceRef = new WeakReference<>(service);
	}
	
	/**
	 * Saved page indexes copied from buildLayout's arguments. They are read only after the
	 * flippers have been refilled, by populateFlippers, restoreFlipperPages and the final
	 * mainFlipper call, so they are held as fields for the length of the build.
	 */
	private int mainPage;
	private int fbTabPage;
	private int fbFeedPage;
	private int fbNotifPage;
	private int twitterTabPage;
	private int twitterTimelinePage;
	private int twitterMessagesPage;
	/**
	 * Orientation captured at the start of buildLayout. It chooses weights, margins and line
	 * limits, and it keeps its value until the next buildLayout even if the device rotates.
	 */
	private int orientation;
	
	/**
	 * The arguments are saved pages, each restored on the flipper of the same name: mainChild on
	 * mainFlipper, fbTabChild on fbTabFlipper, fbFeedChild on fbFeedFlipper, fbNotifChild on
	 * fbNotifFlipper, twitterTabChild on twitterTabFlipper, twitterTimelineChild on
	 * twitterTimelineFlipper and twitterMessagesChild on twitterMessagesFlipper. Existing containers
	 * on the service are reused when non-null; the icon views, notifContainer, iconScroller and
	 * categoryHeader are always created fresh.
	 */
	public final void buildLayout(int mainChild, int fbTabChild, int fbFeedChild, int fbNotifChild, int twitterTabChild, int twitterTimelineChild, int twitterMessagesChild)
	{
		mainPage = mainChild;
		fbTabPage = fbTabChild;
		fbFeedPage = fbFeedChild;
		fbNotifPage = fbNotifChild;
		twitterTabPage = twitterTabChild;
		twitterTimelinePage = twitterTimelineChild;
		twitterMessagesPage = twitterMessagesChild;
		// Holds a Configuration.ORIENTATION_* value. The checks for the fbFeedFlipper weights, the
		// tab margins and the description line limits test for portrait, so any other value takes
		// their else branches.
		orientation = serviceRef.get().getResources().getConfiguration().orientation;
		
		// Runs first so that bottomBar exists, with fresh rowParams, before feedContainer is added
		// to it near the end of this method.
		initRootLayout();
		
		
		// Reused containers keep their identity across builds, but their layout params,
		// orientation and gravity are set again below on every build, so a rebuild picks up sizes
		// for the current orientation.
		if(serviceRef.get().feedContainer == null)//create feed container
		{
			serviceRef.get().feedContainer = new LinearLayout(serviceRef.get());
		}
		// This params object, like the other params stored on the service, is the same instance
		// attached to its view. Code that later edits a field such as height therefore changes the
		// view at its next layout pass without a new setLayoutParams call.
		serviceRef.get().feedParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
		);
		serviceRef.get().feedContainer.setLayoutParams(serviceRef.get().feedParams);
		serviceRef.get().feedContainer.setOrientation(LinearLayout.VERTICAL);
		serviceRef.get().feedContainer.setGravity(Gravity.BOTTOM);
		
		// Computed before mainFlipper is looked at. On the first build mainFlipper is still null
		// and the page-5 focus rule is skipped; on a rebuild, the page the reused mainFlipper
		// shows decides it. widgetParams.height is read again at the end of this method.
		updateWindowParams();
		
		if(serviceRef.get().headerRow == null)
		{
			serviceRef.get().headerRow = new LinearLayout(serviceRef.get());
		}
		if(serviceRef.get().arrowContainer == null)
		{
			serviceRef.get().arrowContainer = new LinearLayout(serviceRef.get());
		}
		if(serviceRef.get().nextArrowContainer == null)
		{
			serviceRef.get().nextArrowContainer = new LinearLayout(serviceRef.get());
		}
		if(serviceRef.get().tabContainer == null)
		{
			serviceRef.get().tabContainer = new LinearLayout(serviceRef.get());
		}
		serviceRef.get().headerRow.setOrientation(LinearLayout.HORIZONTAL);
		// The icon row is getSmallSpacingPx() tall. The same value gives the hide button its
		// square size and each tab icon its width.
		int height = serviceRef.get().layoutMetrics.getSmallSpacingPx();
		serviceRef.get().headerRowParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT,
			height
		);
		serviceRef.get().headerRowParams.gravity = Gravity.BOTTOM;
		serviceRef.get().headerRow.setLayoutParams(serviceRef.get().headerRowParams);
		
		// The icon row is split in fifths. On a 1080 px display fifthWidth is 216 and
		// twoFifthsWidth is 432. tabContainer (2/5), nextArrowContainer (1/5) and
		// arrowContainer (2/5) then add up to the full 1080 px.
		int  fifthWidth = serviceRef.get().windowManager.getDefaultDisplay().getWidth();

		// Integer division drops the remainder: a 1082 px display gives 216, so the three
		// containers total 1080 px and 2 px go unused. The default display's getWidth() is the
		// width in the current rotation.
		fifthWidth = fifthWidth / 5;
		
		int twoFifthsWidth = fifthWidth * 2;
		
		
		serviceRef.get().arrowParams = new LinearLayout.LayoutParams
		(
			twoFifthsWidth,
			LayoutParams.MATCH_PARENT
		);
		// Layout gravity and content gravity are both set to right, so the hide button sits at the
		// right end of the right-most two fifths.
		serviceRef.get().arrowParams.gravity = Gravity.RIGHT;
		serviceRef.get().arrowContainer.setGravity(Gravity.RIGHT);
		serviceRef.get().arrowContainer.setLayoutParams(serviceRef.get().arrowParams);
		
		
		serviceRef.get().nextArrowParams = new LinearLayout.LayoutParams
		(
			fifthWidth,
			LayoutParams.MATCH_PARENT
		);
		// prevArrow, the only child attachViews puts here, is pinned to the top centre of this
		// one-fifth slot.
		serviceRef.get().nextArrowContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		serviceRef.get().nextArrowContainer.setLayoutParams(serviceRef.get().nextArrowParams);
		
		
				
		serviceRef.get().tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Same width as twoFifthsWidth. The left and top margins set below move the tab icons
		// margin px in from the left edge and margin px down from the top of the row.
		serviceRef.get().tabContainerParams = new LinearLayout.LayoutParams
		(
			fifthWidth * 2,
			LayoutParams.MATCH_PARENT
		);
		
		int margin = serviceRef.get().layoutMetrics.getMarginPx();
		
		serviceRef.get().tabContainerParams.setMargins(margin, margin, 0, 0);
		serviceRef.get().tabContainerParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		serviceRef.get().tabContainer.setLayoutParams(serviceRef.get().tabContainerParams);
		
		
		// Recreated on every build, so it has no parent from an earlier tree when attachViews adds
		// it. FIT_XY stretches closeBitmap to the square whatever the bitmap's own size.
		serviceRef.get().hideButton = new ImageView(serviceRef.get());
		serviceRef.get().hideButton.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().hideButton.setLayoutParams
		(
			new LayoutParams
			(
				serviceRef.get().layoutMetrics.getSmallSpacingPx(),
				serviceRef.get().layoutMetrics.getSmallSpacingPx()
			)
		);
		serviceRef.get().hideButton.setImageBitmap(serviceRef.get().themeResources.closeBitmap);
		// Clicks on the hide button go to FeedPostClickListener, which is given this object rather
		// than the service.
		FeedPostClickListener hideListener = new FeedPostClickListener(this);
		
		
		serviceRef.get().hideButton.setOnClickListener(hideListener);
		
		// fontSize only feeds the padding around prevArrow: 12, or 10 at density 0.75 and below.
		// textPadding scales it by ydpi / 160. At ydpi 320 that is 12 * 320 / 160 = 24 px on the
		// left, right and bottom, and 24 / 4 = 6 px on top. At ydpi 120 with density 0.75 it is 10
		// * 120 / 160 = 7 px, with 1 px on top.
		int fontSize = 12;
		float scale = serviceRef.get().displayMetrics.density;
		if(scale <= 0.75)
		{
			fontSize = 10;
		}
		serviceRef.get().prevArrow = new ImageView(serviceRef.get());
		
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		serviceRef.get().prevArrow.setLayoutParams(buttonParams);
		
		int textPadding = (int)(fontSize * serviceRef.get().displayMetrics.ydpi / 160);
		serviceRef.get().prevArrow.setPadding(textPadding, textPadding/4, textPadding, textPadding);
		
		serviceRef.get().prevArrow.setImageBitmap(serviceRef.get().themeResources.arrowBitmap);
		// prevArrow reacts to raw touches through SlidePanelTouchListener. Unlike the click
		// listeners around it, that listener is built on the service, not on this object.
		SlidePanelTouchListener slideListener = new SlidePanelTouchListener(serviceRef.get());
		serviceRef.get().prevArrow.setOnTouchListener(slideListener);
		
		// The page indicator survives rebuilds. It is attached under notifContainer below and,
		// when the service has a saved colour, reconfigured near the end of this method.
		if(serviceRef.get().pageIndicator == null)//create page indicator
		{
			serviceRef.get().pageIndicator = new SlidePager(serviceRef.get(), serviceRef.get().layoutMetrics);
		}
		
		
		// Each tab icon is getSmallSpacingPx() wide and fills tabContainer's height; this method
		// sets no image on them. The value is read again before the second group and gives the
		// same width.
		int iconWidth = serviceRef.get().layoutMetrics.getSmallSpacingPx();
		
		// The three tabs from here to fbStatusTab go into tabContainer through attachViews. The
		// three created after them only enter tabContainer when rebuildIconRow runs.
		serviceRef.get().fbNewsfeedTab = new ImageView(serviceRef.get());
		serviceRef.get().fbNewsfeedTab.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().fbNewsfeedTab.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				iconWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().fbNewsfeedTab.setOnClickListener(new FacebookNewsfeedClickListener(this));
		
		
		serviceRef.get().fbNotificationsTab = new ImageView(serviceRef.get());
		serviceRef.get().fbNotificationsTab.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().fbNotificationsTab.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				iconWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().fbNotificationsTab.setOnClickListener(new FacebookNotificationsClickListener(this));
		
		
		serviceRef.get().fbStatusTab = new ImageView(serviceRef.get());
		serviceRef.get().fbStatusTab.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().fbStatusTab.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				iconWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().fbStatusTab.setOnClickListener(new FacebookPostClickListener(this));
		
		
		iconWidth = serviceRef.get().layoutMetrics.getSmallSpacingPx();
		
		serviceRef.get().twitterNewsfeedTab = new ImageView(serviceRef.get());
		serviceRef.get().twitterNewsfeedTab.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().twitterNewsfeedTab.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				iconWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().twitterNewsfeedTab.setOnClickListener(new TwitterFeedClickListener(this));
		
		
		serviceRef.get().twitterMessagesTab = new ImageView(serviceRef.get());
		serviceRef.get().twitterMessagesTab.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().twitterMessagesTab.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				iconWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().twitterMessagesTab.setOnClickListener(new TwitterMessagesClickListener(this));
		
		
		serviceRef.get().twitterStatusTab = new ImageView(serviceRef.get());
		serviceRef.get().twitterStatusTab.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().twitterStatusTab.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				iconWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().twitterStatusTab.setOnClickListener(new TwitterNotificationsClickListener(this));
		

		// Must run before the wiring below. It creates categoryFlipper, iconScroller, snapScroller
		// and categoryHeader, which are added to mainFlipper, categoryFlipper and headerRow
		// further down. It also creates the header's children, which attachViews nests.
		buildCategoryBar();
		
		// Created new on every build. It fills feedContainer below the icon row and holds
		// newsContainer above pageIndicator. collapse, toggle and setContentVisible change its
		// background and padding.
		serviceRef.get().notifContainer = new LinearLayout(serviceRef.get());
		serviceRef.get().notifParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
		);
		serviceRef.get().notifContainer.setOrientation(LinearLayout.VERTICAL);
		serviceRef.get().notifContainer.setLayoutParams(serviceRef.get().notifParams);
		
		
		if(serviceRef.get().newsContainer == null)
		{
			serviceRef.get().newsContainer = new LinearLayout(serviceRef.get());
		}
		// Content height while the bottom bar is hidden: getMenuOffset() minus spacing and margin,
		// e.g. 120 - 8 - 8 = 104 px. When bottomBarVisible is set, the end of this method replaces
		// it with a height taken from the window params.
		height = serviceRef.get().layoutMetrics.getMenuOffset() - serviceRef.get().layoutMetrics.getSpacingPx() - serviceRef.get().layoutMetrics.getMarginPx();
		serviceRef.get().newsContainerParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT,
			height
		);
		serviceRef.get().newsContainerParams.gravity = Gravity.TOP;
		serviceRef.get().newsContainer.setLayoutParams(serviceRef.get().newsContainerParams);
		serviceRef.get().newsContainer.setOrientation(LinearLayout.VERTICAL);
				
		// Reused if present. Its six pages are added further down in a fixed order.
		if(serviceRef.get().mainFlipper == null)
	{
		serviceRef.get().mainFlipper = new ViewFlipper(serviceRef.get());//create mainFlipper
	}
	serviceRef.get().mainFlipper.setLayoutParams
	(
		new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
	);
		// Page 0 of mainFlipper: 20 sp, bold, one line and centred horizontally. This method does
		// not set its text.
		if(serviceRef.get().noNetworkText == null)
	{
		serviceRef.get().noNetworkText = new TextView(serviceRef.get());
	}
	serviceRef.get().noNetworkText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	serviceRef.get().noNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
	serviceRef.get().noNetworkText.setTypeface(serviceRef.get().appTypeface, Typeface.BOLD);
	serviceRef.get().noNetworkText.setLines(1);
	serviceRef.get().noNetworkText.setTextColor(0xFF3B5998);
	serviceRef.get().noNetworkText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		if(serviceRef.get().fbTabFlipper == null)
	{
		serviceRef.get().fbTabFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().fbTabFlipper.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
		// Horizontal row holding the feed flipper and the count column. With baseline alignment
		// off, LinearLayout does not shift the two children to line up their text baselines.
		if(serviceRef.get().fbFeedLayout == null)
	{
		serviceRef.get().fbFeedLayout = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().fbFeedLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().fbFeedLayout.setOrientation(LinearLayout.HORIZONTAL);
		serviceRef.get().fbFeedLayout.setBaselineAligned(false);
	
	if(serviceRef.get().fbFeedFlipper == null)
	{
		serviceRef.get().fbFeedFlipper = new ViewFlipper(serviceRef.get());
	}
	if(serviceRef.get().closeContainer == null)
	{
		serviceRef.get().closeContainer = new LinearLayout(serviceRef.get());
	}
	// Same value as the newsContainer height above, used here as closeContainer's base height.
	height = serviceRef.get().layoutMetrics.getMenuOffset() - serviceRef.get().layoutMetrics.getMarginPx() - serviceRef.get().layoutMetrics.getSpacingPx();

	// fbFeedFlipper and closeContainer both ask for MATCH_PARENT width, so the weights share out a
	// negative surplus and work inversely. In portrait, fbFeedFlipper (0.15) ends up with 85% of
	// the width and closeContainer (0.85) with 15%; in landscape the split is 90% and 10%. Only in
	// portrait does closeContainer get top and bottom padding of getSpacingPx().
	if(orientation == Configuration.ORIENTATION_PORTRAIT)
	{
		serviceRef.get().fbFeedFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0.15f));
		
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT, height, 0.85f);
		serviceRef.get().closeContainer.setLayoutParams(containerParams);
		serviceRef.get().closeContainer.setPadding(0,serviceRef.get().layoutMetrics.getSpacingPx(),0,serviceRef.get().layoutMetrics.getSpacingPx());
	}
	else
	{
		serviceRef.get().fbFeedFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.10f));


		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT, height, 0.90f);
		serviceRef.get().closeContainer.setLayoutParams(containerParams);
	}
	serviceRef.get().closeContainer.setGravity(Gravity.CENTER);
	if(serviceRef.get().homeContainer == null)
	{
		serviceRef.get().homeContainer = new LinearLayout(serviceRef.get());
	}
	// These row views are reused if present; their images, params and text styles are set again
	// below.
	if(serviceRef.get().nextArrow == null)
	{
		serviceRef.get().nextArrow = new ImageView(serviceRef.get());
	}
	if(serviceRef.get().likeCountText == null)
	{
		serviceRef.get().likeCountText = new TextView(serviceRef.get());
	}
	if(serviceRef.get().facebookContainer == null)
	{
		serviceRef.get().facebookContainer = new LinearLayout(serviceRef.get());
	}
	if(serviceRef.get().settingsIcon == null)
	{
		serviceRef.get().settingsIcon = new ImageView(serviceRef.get());
	}
	if(serviceRef.get().commentCountText == null)
	{
		serviceRef.get().commentCountText = new TextView(serviceRef.get());
	}

	
	serviceRef.get().homeContainer.setOrientation(LinearLayout.HORIZONTAL);
	serviceRef.get().facebookContainer.setOrientation(LinearLayout.HORIZONTAL);

	serviceRef.get().nextArrow.setImageDrawable(serviceRef.get().themeResources.nextArrowDrawable);
	// likeCountText and nextArrow are both MATCH_PARENT in a horizontal row, so the weights work
	// inversely. likeCountText (0.65) gets 35% of the width and nextArrow (0.35) gets 65%. The same
	// applies to commentCountText and settingsIcon below.
	LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams
	(
		LayoutParams.MATCH_PARENT,
		LayoutParams.MATCH_PARENT,
		0.65f
	);
	LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams
	(
		LayoutParams.MATCH_PARENT,
		LayoutParams.WRAP_CONTENT,
		0.35f
	);
	iconParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
	serviceRef.get().nextArrow.setLayoutParams(iconParams);
	serviceRef.get().nextArrow.setScaleType(ImageView.ScaleType.CENTER);

	serviceRef.get().likeCountText.setLayoutParams(bodyParams);
	serviceRef.get().likeCountText.setGravity(android.view.Gravity.BOTTOM |android.view.Gravity.RIGHT);

	serviceRef.get().settingsIcon.setImageDrawable(serviceRef.get().themeResources.settingsDrawable);
	// New objects are made instead of reusing the first pair because gravity is written into the
	// params. Setting the shared objects to TOP would also move likeCountText and nextArrow.
	bodyParams = new LinearLayout.LayoutParams
	(
		LayoutParams.MATCH_PARENT, 
		LayoutParams.MATCH_PARENT,
		0.65f
	);
	iconParams = new LinearLayout.LayoutParams
	(
		LayoutParams.MATCH_PARENT,
		LayoutParams.WRAP_CONTENT,
		0.35f
	);
	iconParams.gravity = Gravity.TOP | Gravity.LEFT;
	bodyParams.gravity = Gravity.TOP | Gravity.RIGHT;
	serviceRef.get().settingsIcon.setLayoutParams(iconParams);
	serviceRef.get().settingsIcon.setScaleType(ImageView.ScaleType.CENTER);

	serviceRef.get().commentCountText.setLayoutParams(bodyParams);
	// A top padding of getGapPx() moves the comment count down from the top of its row.
	serviceRef.get().commentCountText.setPadding(0, serviceRef.get().layoutMetrics.getGapPx(), 0, 0);
	serviceRef.get().commentCountText.setGravity(android.view.Gravity.TOP |android.view.Gravity.RIGHT);
	
	
	serviceRef.get().commentCountText.setTextColor(Color.parseColor("#5A6DAA"));
	serviceRef.get().likeCountText.setTextColor(Color.parseColor("#5A6DAA"));
	
	serviceRef.get().likeCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	serviceRef.get().likeCountText.setTypeface(serviceRef.get().appTypeface);	
	serviceRef.get().commentCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	serviceRef.get().commentCountText.setTypeface(serviceRef.get().appTypeface);
	
	// Vertical, so homeContainer (like count and next arrow) stacks above facebookContainer
	// (comment count and settings icon). The two gravities that follow align the first row's
	// content to the bottom and the second row's content to the top.
	serviceRef.get().closeContainer.setOrientation(LinearLayout.VERTICAL);
	serviceRef.get().facebookContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	serviceRef.get().homeContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	if(serviceRef.get().fbNotifFlipper == null)
	{
		serviceRef.get().fbNotifFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().fbNotifFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	if(serviceRef.get().fbStatusLayout == null)
	{
		serviceRef.get().fbStatusLayout = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().fbStatusLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().fbStatusLayout.setOrientation(LinearLayout.HORIZONTAL);
		serviceRef.get().fbStatusLayout.setBaselineAligned(false);

	
	// Page 2 of fbTabFlipper. It has both a touch listener and a click listener: when
	// feedSwipeListener returns true for a touch, the view's own click handling never sees it, so
	// FacebookUpdateClickListener only fires for touches the swipe listener passes on.
	if(serviceRef.get().fbStatusPrompt == null)
	{
		serviceRef.get().fbStatusPrompt = new TextView(serviceRef.get());
	}
		serviceRef.get().fbStatusPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		serviceRef.get().fbStatusPrompt.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().fbStatusPrompt.setSingleLine();
		serviceRef.get().fbStatusPrompt.setTextColor(Color.parseColor("#5A6DAA"));
		serviceRef.get().fbStatusPrompt.setGravity(android.view.Gravity.CENTER_VERTICAL);
		serviceRef.get().fbStatusPrompt.setText("What's On Your Mind.....?");
		serviceRef.get().fbStatusPrompt.setTypeface(serviceRef.get().appTypeface);
	
		serviceRef.get().fbStatusPrompt.setOnTouchListener(serviceRef.get().feedSwipeListener);
	
		serviceRef.get().fbStatusPrompt.setOnClickListener(new FacebookUpdateClickListener(this));
	if(serviceRef.get().fbShareButton == null)
	{
		serviceRef.get().fbShareButton = new ImageView(serviceRef.get());
	}
		serviceRef.get().fbShareButton.setImageDrawable(serviceRef.get().themeResources.searchDrawable);
		serviceRef.get().fbShareButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// fbStatusPrompt and fbShareButton split the width 70/30 with zero base widths. The
		// button is half a row tall.
		serviceRef.get().fbStatusPrompt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.70f));
	// Half the menu offset with integer division, e.g. 121 gives 60. The button's base width is 0,
	// so it takes exactly its 30% share.
	int buttonHeight = serviceRef.get().layoutMetrics.getMenuOffset() / 2;
	iconParams = new LinearLayout.LayoutParams
	(
		0, buttonHeight, 0.30f
	);
	iconParams.gravity = Gravity.CENTER_VERTICAL;
	serviceRef.get().fbShareButton.setLayoutParams(iconParams);
		serviceRef.get().fbShareButton.setOnClickListener(new FacebookShareClickListener(this));

	// Page 4 of mainFlipper. It holds the timeline flipper, the messages flipper and the status
	// row at indexes 0, 1 and 2.
	if(serviceRef.get().twitterTabFlipper == null)
	{
		serviceRef.get().twitterTabFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().twitterTabFlipper.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

	if(serviceRef.get().videoContainer == null)
	{
		serviceRef.get().videoContainer = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().videoContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().videoContainer.setOrientation(LinearLayout.HORIZONTAL);



	if(serviceRef.get().twitterTimelineFlipper == null)
	{
		serviceRef.get().twitterTimelineFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().twitterTimelineFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	if(serviceRef.get().twitterMessagesFlipper == null)
	{
		serviceRef.get().twitterMessagesFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().twitterMessagesFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	if(serviceRef.get().twitterStatusLayout == null)
	{
		serviceRef.get().twitterStatusLayout = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().twitterStatusLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().twitterStatusLayout.setOrientation(LinearLayout.HORIZONTAL);
		serviceRef.get().twitterStatusLayout.setBaselineAligned(false);
	// Page 2 of twitterTabFlipper, set up like fbStatusPrompt. It uses its own
	// FlipperSwipeTouchListener instance instead of the service's shared feedSwipeListener.
	if(serviceRef.get().twitterStatusPrompt == null)
	{
		serviceRef.get().twitterStatusPrompt = new TextView(serviceRef.get());
	}
		serviceRef.get().twitterStatusPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		serviceRef.get().twitterStatusPrompt.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().twitterStatusPrompt.setSingleLine();
		serviceRef.get().twitterStatusPrompt.setTextColor(0xFF61D2E2);
		serviceRef.get().twitterStatusPrompt.setGravity(android.view.Gravity.CENTER_VERTICAL);
		serviceRef.get().twitterStatusPrompt.setText("What's Happening?");
		serviceRef.get().twitterStatusPrompt.setTypeface(serviceRef.get().appTypeface);
	
		// Vertical swipes here page the Twitter flipper (twitterTabFlipper), the page this text is on.
		serviceRef.get().twitterStatusPrompt.setOnTouchListener(new FlipperSwipeTouchListener(serviceRef.get()));
	
		serviceRef.get().twitterStatusPrompt.setOnClickListener(new TwitterShareClickListener(this));
	if(serviceRef.get().twitterUpdateButton == null)
	{
		serviceRef.get().twitterUpdateButton = new ImageView(serviceRef.get());
	}
		serviceRef.get().twitterUpdateButton.setImageDrawable(serviceRef.get().themeResources.homeDrawable);
		serviceRef.get().twitterUpdateButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Same 70/30 split and half-height button as the fbStatusLayout row.
		serviceRef.get().twitterStatusPrompt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.70f));
	buttonHeight = serviceRef.get().layoutMetrics.getMenuOffset() / 2;
	iconParams = new LinearLayout.LayoutParams
	(
		0, buttonHeight, 0.30f
	);
	iconParams.gravity = Gravity.CENTER_VERTICAL;
	serviceRef.get().twitterUpdateButton.setLayoutParams(iconParams);
		serviceRef.get().twitterUpdateButton.setOnClickListener(new TwitterUpdateClickListener(this));

	// Page 2 of mainFlipper; populateFlippers fills it with news rows.
	if(serviceRef.get().rssFlipper == null)
	{
		serviceRef.get().rssFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().rssFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	// Page 5 of mainFlipper. It holds at most one app widget view, added further down.
	if(serviceRef.get().widgetContainer == null)
	{
		serviceRef.get().widgetContainer = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().widgetContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
	
		// feedContainer holds the icon row (headerRow) at index 0 above the content
		// (notifContainer) at index 1. Inside notifContainer, newsContainer sits above
		// pageIndicator.
		serviceRef.get().bottomBar.addView(serviceRef.get().feedContainer);//add feed to parent container
	
	
		// Indexes 0 and 1 put the icon row above the content. feedContainer has bottom gravity, so
		// the whole stack sits at the bottom of bottomBar.
		serviceRef.get().feedContainer.addView(serviceRef.get().headerRow, 0);
		
		serviceRef.get().feedContainer.addView(serviceRef.get().notifContainer, 1);

		serviceRef.get().notifContainer.addView(serviceRef.get().newsContainer, 0);
		serviceRef.get().notifContainer.addView(serviceRef.get().pageIndicator, 1);
	
		// The first three children share headerRow's width in fifths. categoryHeader, added
		// fourth, takes their place when setContentVisible(true) hides them.
		serviceRef.get().headerRow.addView(serviceRef.get().tabContainer, 0);
		
		serviceRef.get().headerRow.addView(serviceRef.get().nextArrowContainer, 1);

		serviceRef.get().headerRow.addView(serviceRef.get().arrowContainer, 2);
		// categoryHeader is created in buildCategoryBar, so that call must come before this line.
		serviceRef.get().headerRow.addView(serviceRef.get().categoryHeader, 3);

	// The mainFlipper child order is relied on by index elsewhere: 0 noNetworkText, 1 fbTabFlipper,
	// 2 rssFlipper, 3 categoryFlipper, 4 twitterTabFlipper, 5 widgetContainer. toggle, updateBarHeight
	// and updateWindowParams compare getDisplayedChild() against these numbers, so reordering here
	// changes their behaviour.
	serviceRef.get().newsContainer.addView(serviceRef.get().mainFlipper, 0);
	serviceRef.get().mainFlipper.addView(serviceRef.get().noNetworkText, 0);
	serviceRef.get().mainFlipper.addView(serviceRef.get().fbTabFlipper, 1);
	serviceRef.get().mainFlipper.addView(serviceRef.get().rssFlipper, 2);
	serviceRef.get().mainFlipper.addView(serviceRef.get().categoryFlipper, 3);
	serviceRef.get().mainFlipper.addView(serviceRef.get().twitterTabFlipper, 4);
	serviceRef.get().mainFlipper.addView(serviceRef.get().widgetContainer, 5);
	// fbFeedFlipper on the left and closeContainer on the right, matching the weights set above.
	serviceRef.get().fbFeedLayout.addView(serviceRef.get().fbFeedFlipper, 0);
	serviceRef.get().fbFeedLayout.addView(serviceRef.get().closeContainer, 1);
	serviceRef.get().homeContainer.addView(serviceRef.get().likeCountText, 0);
	serviceRef.get().homeContainer.addView(serviceRef.get().nextArrow, 1);
	serviceRef.get().facebookContainer.addView(serviceRef.get().commentCountText, 0);
	serviceRef.get().facebookContainer.addView(serviceRef.get().settingsIcon, 1);
	serviceRef.get().closeContainer.addView(serviceRef.get().homeContainer, 0);
	serviceRef.get().closeContainer.addView(serviceRef.get().facebookContainer, 1);
	serviceRef.get().fbStatusLayout.addView(serviceRef.get().fbStatusPrompt, 0);
	serviceRef.get().fbStatusLayout.addView(serviceRef.get().fbShareButton, 1);
	// fbTabFlipper pages are 0 feed layout, 1 notifications flipper and 2 status prompt row.
	// populateFlippers chooses among them with fbTabPage.
	serviceRef.get().fbTabFlipper.addView(serviceRef.get().fbFeedLayout, 0);
	serviceRef.get().fbTabFlipper.addView(serviceRef.get().fbNotifFlipper, 1);
	serviceRef.get().fbTabFlipper.addView(serviceRef.get().fbStatusLayout, 2);
	// Same three-page layout for twitterTabFlipper; restoreFlipperPages chooses the page.
	serviceRef.get().twitterTabFlipper.addView(serviceRef.get().twitterTimelineFlipper, 0);
	serviceRef.get().twitterTabFlipper.addView(serviceRef.get().twitterMessagesFlipper, 1);
	serviceRef.get().twitterTabFlipper.addView(serviceRef.get().twitterStatusLayout, 2);
	serviceRef.get().twitterStatusLayout.addView(serviceRef.get().twitterStatusPrompt, 0);
	serviceRef.get().twitterStatusLayout.addView(serviceRef.get().twitterUpdateButton, 1);
	// Page 0 of categoryFlipper is the tab strip and page 1 is the snapping scroller;
	// resetCategory returns it to page 0.
	serviceRef.get().categoryFlipper.addView(serviceRef.get().iconScroller, 0);
	serviceRef.get().categoryFlipper.addView(serviceRef.get().snapScroller, 1);
	// Both run after the tree exists. attachViews fills the icon and header containers, and
	// populateFlippers adds the saved rows to the flippers wired above.
	attachViews();
	populateFlippers();
	
	// A widget view is placed in widgetContainer only when shownAppWidgetId is non-zero. The
	// container is cleared first so only one widget view is shown at a time.
	if(AppConfig.updateAvailable && serviceRef.get().shownAppWidgetId != 0)
	{
		serviceRef.get().widgetContainer.removeAllViews();
		// The static widget host starts listening before the widget view is created; toggle stops
		// it when the bar is closed.
		InAppService.widgetHost.startListening();
		serviceRef.get().widgetContainer.setGravity(Gravity.CENTER);
		serviceRef.get().widgetContainer.addView(serviceRef.get().widgetHostManager.createWidgetView(serviceRef.get().shownAppWidgetId));
	}
	
	// Puts the timeline and message rows back into their flippers; populateFlippers handles the
	// feed, notification and news flippers.
	restoreFlipperPages();

	// Applied once the rows are in the tree. It sizes the news row icons and limits their title
	// lines.
	updateItemLayout();
	
	// savedPageColor serves as the sign that a saved indicator state exists; the saved index and
	// count are only used together with it.
	if(serviceRef.get().savedPageColor != null)
	{
		serviceRef.get().pageIndicator.configure(serviceRef.get().savedPageColor, serviceRef.get().savedPageIndex, serviceRef.get().savedPageCount);
	}
	
	
	// Set last, after all six pages exist. ViewFlipper wraps an out-of-range index: an index at or
	// past the child count shows child 0, and a negative one shows the last child. So 6, the
	// carousel page from showBannerPanel, which is not re-added here, shows page 0.
	serviceRef.get().mainFlipper.setDisplayedChild(mainPage);
	
	if(serviceRef.get().bottomBarVisible)
	{
		// With the bottom bar visible, the content area fills the window (half the screen, a third
		// on large screens, see updateWindowParams) minus the icon row. Example: window 960, icon
		// row 96, padding 8, margin 8 gives 960 - 96 - 8 - 8 = 848.
		serviceRef.get().newsContainerParams.height = serviceRef.get().widgetParams.height - serviceRef.get().headerRowParams.height - serviceRef.get().layoutMetrics.getSpacingPx() - serviceRef.get().layoutMetrics.getMarginPx();
	}
    }
	
	/**
	 * Returns the bar to its plain look: the tab row is shown, the category header is hidden, and
	 * all six tab icons, the page indicator and prevArrow are hidden. The pageIndicator line must
	 * follow setContentVisible(false), which makes the indicator visible. hideBottomBar is only
	 * called while bottomBarVisible is set.
	 */
	public final void collapse()
	{
		setContentVisible(false);
		hideLeftIcons();
		hideBottomIcons();
		
		serviceRef.get().pageIndicator.setVisibility(View.GONE);
		serviceRef.get().prevArrow.setVisibility(View.GONE);
		if(serviceRef.get().bottomBarVisible)
		{
			serviceRef.get().hideBottomBar();
		}
		// Gradient index 48 matches setContentVisible(true) and showBannerPanel. Here the
		// indicator gets a fixed blue, whereas setContentVisible(true) makes it white.
		serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 48));
		
		serviceRef.get().headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 48));
		serviceRef.get().pageIndicator.setBackgroundColor(Color.parseColor("#1788c7"));
		
		int margin = serviceRef.get().layoutMetrics.getMarginPx();
		// Content padding of margin px on the left, right and bottom and none on top, so the
		// content meets the icon row directly.
		serviceRef.get().notifContainer.setPadding(margin, 0, margin, margin);
	}
    
	/**
	 * Shows the banner carousel as mainFlipper page 6, after the six pages buildLayout adds. A
	 * rebuild empties mainFlipper, so the carousel is added again whenever it has no parent.
	 */
	public final void showBannerPanel()
	{
		// getParent() is checked because ViewGroup.addView throws IllegalStateException for a view
		// that already has a parent. Index 6 requires mainFlipper to hold the six pages
		// buildLayout adds; with fewer, addView throws IndexOutOfBoundsException.
		View carousel = serviceRef.get().getAdCarousel();
		if(carousel.getParent() == null)
		{
			serviceRef.get().mainFlipper.addView(carousel, 6);
		}
		// Page 6 matches none of the special cases in updateBarHeight, updateWindowParams or
		// toggle, so it gets their default height and window flags.
		serviceRef.get().mainFlipper.setDisplayedChild(6);
		hideLeftIcons();
		hideBottomIcons();
		serviceRef.get().pageIndicator.setVisibility(View.GONE);
		serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 48));
		serviceRef.get().headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 48));
	}

    /**
     * Builds the category tab strip in categoryFlipper's first child. Tab order is the "EXTRA" tab
     * first, then "Widgets" when updateAvailable, then the other keys in the map's iteration
     * order, and "Help" last.
     */
    private void buildCategoryBar()
    {
    	// categoryFlipper is reused if present. iconScroller, the tab buttons and the whole
    	// category header are recreated on every call.
    	if(serviceRef.get().categoryFlipper == null)
    	{
    		serviceRef.get().categoryFlipper = new ViewFlipper(serviceRef.get());
    	}
    	serviceRef.get().categoryFlipper.setLayoutParams
    	(
    		new ViewGroup.LayoutParams
    		(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
    		)
    	);
    	serviceRef.get().iconScroller = new HorizontalScrollView(serviceRef.get());
    	LinearLayout barContainer = new LinearLayout(serviceRef.get());
    	barContainer.setGravity(Gravity.CENTER_VERTICAL);
    	barContainer.setLayoutParams
    	(
    		new LinearLayout.LayoutParams
    		(
    			LayoutParams.MATCH_PARENT,
    			LayoutParams.MATCH_PARENT
    		)
    	);
    	barContainer.setBackgroundColor(Color.WHITE);
    	serviceRef.get().iconScroller.setBackgroundColor(Color.WHITE);
    	// Top padding of twice the spacing, e.g. 8 << 1 = 16 px, above the row of tab buttons.
    	serviceRef.get().iconScroller.setPadding(0, serviceRef.get().layoutMetrics.getSpacingPx() << 1, 0, 0);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
    	(
			LayoutParams.MATCH_PARENT, 
			LayoutParams.MATCH_PARENT
    	);
    	params.setMargins(serviceRef.get().layoutMetrics.getMarginPx(), 0, serviceRef.get().layoutMetrics.getMarginPx(), 0);
    	serviceRef.get().iconScroller.setLayoutParams(params);
    	// One TabClickListener serves every category tab and the Help tab. Each button carries its
    	// raw category key, or "Help", as its tag. The Widgets tab gets a WidgetClickListener of
    	// its own.
    	TabClickListener listener = new TabClickListener(this);
    	
    	int margin = serviceRef.get().layoutMetrics.getMarginPx();
    	// compareSize is 80 dp computed from ydpi; at ydpi 320 it is 160 px, so a default button
    	// is 192 x 96 px with 13 sp text.
    	int compareSize = (int)(80 * serviceRef.get().displayMetrics.ydpi / 160);
    	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams
    	(
    		(int)(compareSize * 1.2), (int)(compareSize * 0.6)
    	);

    	int fontSize = 13;
    	// Only large screens change the defaults. At density 0.75 or less the size stays and the
    	// text becomes 17 sp. Above 0.75 up to 2.0 the button grows to 1.4 x 0.8, e.g. 224 x 128
    	// px, with 16 sp text. Large screens above 2.0 keep the defaults.
    	if (serviceRef.get().screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE)
    	{
	    	if(serviceRef.get().displayMetrics.density <= 0.75)
			{
	    		buttonParams = new LinearLayout.LayoutParams
				(
					(int)(compareSize * 1.2), (int)(compareSize * 0.6)
				);
	    		
	    		fontSize =  17;
			}
	    	else if((serviceRef.get().displayMetrics.density > 0.75) && (serviceRef.get().displayMetrics.density <= 2.0))
			{
				fontSize =  16;
				buttonParams = new LinearLayout.LayoutParams
				(
					(int)(compareSize * 1.4), (int)(compareSize * 0.8)
				);
			}
    	}
    	// Collects every key, EXTRA included, in the map's iteration order. The EXTRA button is
    	// added inside this first loop and skipped in the second, so it leads the strip wherever
    	// the map yields it.
    	List<String> categories = new ArrayList<>();
    	
    	Set entrySet = NewsSourceRegistry.sourcesByCategory.entrySet();
    	Iterator mapIterator = entrySet.iterator();
    	while(mapIterator.hasNext())
    	{
    		Map.Entry entry = (Map.Entry)mapIterator.next();
        	String tab = (String)entry.getKey();
        	categories.add(tab);  
	    	if(tab.equals("EXTRA"))
	    	{
	        	Button addedTab = new Button(serviceRef.get());
	    		addedTab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    		addedTab.setTag(tab);
	    		// The label keeps the first character and lowercases the rest under the default
	    		// locale, e.g. "SPORTS" becomes "Sports", while the tag keeps "SPORTS". A key must
	    		// have at least one character, because substring(0, 1) throws
	    		// StringIndexOutOfBoundsException on an empty string.
	    		String firstLetter = tab.substring(0, 1);
	    		String restOfWord = tab.substring(1).toLowerCase(Locale.getDefault());
	    		String newName = String.valueOf(firstLetter);
	    		newName = (new StringBuilder(newName)).append(restOfWord).toString();
	    		addedTab.setText(newName);
	    		if(orientation == Configuration.ORIENTATION_PORTRAIT)
	    		{
	    			// margin << 1 and margin * 2 are equal, so in portrait each side gets twice
	    			// the margin, e.g. 16 px for a margin of 8; in landscape it gets 8. The params
	    			// object is shared by all the buttons, so each setMargins rewrites the margins
	    			// of buttons already added. Orientation is fixed for the call, so all buttons
	    			// end up the same.
	    			buttonParams.setMargins(margin << 1, 0, margin * 2, 0);
	    		}
	    		else
	    		{
	    			buttonParams.setMargins(margin, 0, margin, 0);
	    		}
	    		addedTab.setLayoutParams(buttonParams);
	    		addedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
	    		addedTab.setTypeface(serviceRef.get().appTypeface, Typeface.BOLD);
	    		addedTab.setSoundEffectsEnabled(true);
	    		addedTab.setTextColor(Color.BLACK);
	    		addedTab.setFocusable(true);
	    		addedTab.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
	    		addedTab.setOnClickListener(listener);
	    		barContainer.addView(addedTab);  		
	    	}

    	}
    	
    	// Added between EXTRA and the other categories only when AppConfig.updateAvailable is set;
    	// buildLayout uses the same flag to place an app widget on page 5.
    	if(AppConfig.updateAvailable)
    	{
    		Button addedTab = new Button(serviceRef.get());
    		addedTab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		addedTab.setOnClickListener(new WidgetClickListener(this));
    		addedTab.setTag("Widgets");
    		addedTab.setText("Widgets");
    		if(orientation == Configuration.ORIENTATION_PORTRAIT)
    		{
    			buttonParams.setMargins(margin << 1, 0, margin * 2, 0);
    		}
    		else
    		{
    			buttonParams.setMargins(margin, 0, margin, 0);
    		}
    		addedTab.setLayoutParams(buttonParams);
    		addedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    		addedTab.setTextColor(Color.BLACK);
			addedTab.setTypeface(serviceRef.get().appTypeface, Typeface.BOLD);
			addedTab.setSoundEffectsEnabled(true);
			addedTab.setFocusable(true);
			addedTab.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
    		barContainer.addView(addedTab);
    	}  	
    	
    	// The second pass adds the remaining keys in the order collected, skipping EXTRA, which
    	// the first pass already added.
    	for(int i = 0; i < categories.size(); i++)
    	{
    		Button addedTab = new Button(serviceRef.get());
    		addedTab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		String tab = categories.get(i);
    		if(!tab.equals("EXTRA"))
    		{
        		
        		addedTab.setTag(tab);
        		String firstLetter = tab.substring(0, 1);
        		String restOfWord = tab.substring(1).toLowerCase(Locale.getDefault());
        		String newName = String.valueOf(firstLetter);
        		newName = (new StringBuilder(newName)).append(restOfWord).toString();
        		addedTab.setText(newName);
        		if(orientation == Configuration.ORIENTATION_PORTRAIT)
        		{
        			buttonParams.setMargins(margin << 1, 0, margin * 2, 0);
        		}
        		else
        		{
        			buttonParams.setMargins(margin, 0, margin, 0);
        		}
        		addedTab.setLayoutParams(buttonParams);
        		addedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
        		addedTab.setTextColor(Color.BLACK);
    			addedTab.setTypeface(serviceRef.get().appTypeface, Typeface.BOLD);
    			addedTab.setSoundEffectsEnabled(true);
    			addedTab.setFocusable(true);
    			addedTab.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
        		addedTab.setOnClickListener(listener);
        		barContainer.addView(addedTab);    	    		
    			
    		}
    	}

    	
    	// Help is appended unconditionally, so the strip holds at least this one button even when
    	// the map is empty.
    	Button helpTab = new Button(serviceRef.get());
    		helpTab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		helpTab.setTag("Help");
    		helpTab.setText("Help");
    		if(orientation == Configuration.ORIENTATION_PORTRAIT)
    		{
    			buttonParams.setMargins(margin << 1, 0, margin * 2, 0);
    		}
    		else
    		{
    			buttonParams.setMargins(margin, 0, margin, 0);
    		}
    		helpTab.setLayoutParams(buttonParams);
    		helpTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
    		helpTab.setTypeface(serviceRef.get().appTypeface, Typeface.BOLD);
    		helpTab.setSoundEffectsEnabled(true);
    		helpTab.setFocusable(true);
    		helpTab.setTextColor(Color.BLACK);
    		helpTab.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
    		helpTab.setOnClickListener(listener);
    		barContainer.addView(helpTab);    	    		

    	// barContainer is the scroller's only child, since a HorizontalScrollView accepts a single
    	// direct child.
    	serviceRef.get().iconScroller.addView(barContainer);
    	
    	// Scroll bars are hidden and the fading edge is kept to 2 px.
    	serviceRef.get().iconScroller.setHorizontalScrollBarEnabled(false);
    	serviceRef.get().iconScroller.setVerticalScrollBarEnabled(false);
    	serviceRef.get().iconScroller.setScrollbarFadingEnabled(false);
    	serviceRef.get().iconScroller.setFadingEdgeLength(2);

    	// snapScroller receives this object as well as the service, and it becomes page 1 of
    	// categoryFlipper.
    	serviceRef.get().snapScroller = new SnapScrollView(serviceRef.get(),this);
    	
    	
		// Recreated on every call and added to headerRow as child 3; attachViews fills it with
		// categoryLabel, categoryNameText and dragHintContainer. Its left, top and right margins
		// keep it off the row's edges.
		serviceRef.get().categoryHeader = new LinearLayout(serviceRef.get());
		params = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
		);
		params.setMargins(margin, margin, margin, 0);
		serviceRef.get().categoryHeader.setLayoutParams(params);
		serviceRef.get().categoryHeader.setGravity(Gravity.LEFT);
    	
		serviceRef.get().categoryLabel = new TextView(serviceRef.get());
		serviceRef.get().categoryNameText = new TextView(serviceRef.get());
		serviceRef.get().dragHintContainer = new LinearLayout(serviceRef.get());
		serviceRef.get().dragHintText = new TextView(serviceRef.get());
		serviceRef.get().closeIcon = new ImageView(serviceRef.get());
		
		
		// Fills the rest of the header and has right gravity, so dragHintText and closeIcon sit at
		// its right end.
		serviceRef.get().dragHintContainer.setLayoutParams
		(
			new ViewGroup.LayoutParams
			(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
			)
		);
		
		serviceRef.get().dragHintContainer.setGravity(Gravity.RIGHT);
		
		// White background and the primary colour: the same pair resetCategory writes back when it
		// turns live updates off.
		serviceRef.get().categoryLabel.setText("Category");
    	serviceRef.get().categoryLabel.setBackgroundColor(Color.WHITE);
    	serviceRef.get().categoryLabel.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
		serviceRef.get().categoryLabel.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().categoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		serviceRef.get().categoryNameText.setBackgroundColor(Color.WHITE);
		serviceRef.get().categoryNameText.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
		serviceRef.get().categoryNameText.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().categoryNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		// Large screens get 21 sp headers.
		if(serviceRef.get().screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			serviceRef.get().categoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			serviceRef.get().categoryNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
		}
		
		// textParams is shared by categoryLabel, categoryNameText and dragHintText.
		LayoutParams textParams = new LayoutParams
		(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.MATCH_PARENT
		);
		
		serviceRef.get().categoryLabel.setLayoutParams(textParams);
		serviceRef.get().categoryNameText.setLayoutParams(textParams);
		
		serviceRef.get().categoryLabel.setGravity(android.view.Gravity.CENTER);
		serviceRef.get().categoryNameText.setGravity(android.view.Gravity.CENTER);
	
		// At least five ems wide whatever the name. It starts hidden, as dragHintText does, and
		// resetCategory hides both again.
		serviceRef.get().categoryNameText.setMinEms(5);
	
		serviceRef.get().categoryNameText.setVisibility(View.GONE);
	
		// Taps on the "Category" label go to CloseTabClickListener.
		CloseTabClickListener closeListener = new CloseTabClickListener(this);
		serviceRef.get().categoryLabel.setOnClickListener(closeListener);
	
		
		serviceRef.get().dragHintText.setBackgroundColor(Color.TRANSPARENT);
		serviceRef.get().dragHintText.setTextColor(Color.WHITE);
		serviceRef.get().dragHintText.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().dragHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		serviceRef.get().dragHintText.setText("Drag and drop");
		serviceRef.get().dragHintText.setVisibility(View.GONE);
		serviceRef.get().dragHintText.setLayoutParams(textParams);
		serviceRef.get().dragHintText.setGravity(android.view.Gravity.CENTER);
		int pads = serviceRef.get().layoutMetrics.getMarginPx();
		serviceRef.get().dragHintText.setPadding(pads, 0, pads, 0);
		// The header texts get four times the margin as side padding. With a margin of 8,
		// dragHintText has 8 px and the other two 32 px.
		pads = pads << 2;
		serviceRef.get().categoryLabel.setPadding(pads, 0, pads, 0);
		serviceRef.get().categoryNameText.setPadding(pads, 0, pads, 0);

		
		// closeIcon is a getSmallSpacingPx() square showing the same closeBitmap as the hide
		// button, with a BackClickListener. attachViews places it after dragHintText.
		serviceRef.get().closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams subParams = new LayoutParams
		(
			serviceRef.get().layoutMetrics.getSmallSpacingPx(),
			serviceRef.get().layoutMetrics.getSmallSpacingPx()
		);		
		serviceRef.get().closeIcon.setLayoutParams(subParams);
		serviceRef.get().closeIcon.setImageBitmap(serviceRef.get().themeResources.closeBitmap);
		
		BackClickListener backListener = new BackClickListener(this);
		
		serviceRef.get().closeIcon.setOnClickListener(backListener);
    }
    
    public final void initRootLayout()
    {
    	// bottomBar is the root view that toggle adds to and removes from the WindowManager, and
    	// it is kept across builds.
    	if(serviceRef.get().bottomBar == null)
		{
			serviceRef.get().bottomBar = new LinearLayout(serviceRef.get());
		}

		// A fresh rowParams is made on every build, so a height set earlier by updateBarHeight is
		// back to MATCH_PARENT until toggle calls updateBarHeight again.
		serviceRef.get().rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		serviceRef.get().bottomBar.setLayoutParams(serviceRef.get().rowParams);
		serviceRef.get().bottomBar.setOrientation(LinearLayout.VERTICAL);
		serviceRef.get().bottomBar.setGravity(Gravity.BOTTOM);  	
    }
    
    /**
     * Sets the overlay window size from the visibility state. Collapsed, the height is rowHeight +
     * iconSize. Expanded, it is screenHeight / 2, or / 3 on large and xlarge screens; on a 1920 px
     * screen that gives 960 or 640. While page 5 (widgetContainer) is shown, FLAG_NOT_FOCUSABLE is
     * dropped so the window can take focus.
     */
    private void updateWindowParams()
    {
    	// Stays 2 unless the bar is visible on a large or xlarge screen, where it becomes 3.
    	int rowSize = 2;
    	
		// Collapsed window: full width and getMenuOffset() + getSmallSpacingPx() tall, e.g. 120 +
		// 48 = 168 px.
		if(!serviceRef.get().bottomBarVisible)
		{
	    	serviceRef.get().widgetParams = new WindowManager.LayoutParams
			(
				LayoutParams.MATCH_PARENT,
				serviceRef.get().layoutMetrics.getMenuOffset() + serviceRef.get().layoutMetrics.getSmallSpacingPx(),
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT
			);
			// flags is assigned, not or-ed. On page 5 FLAG_NOT_FOCUSABLE is therefore dropped and
			// only FLAG_NOT_TOUCH_MODAL stays, which lets the window receive key input.
			// mainFlipper is still null during the first build's call, hence the check.
			if(AppConfig.updateAvailable && serviceRef.get().mainFlipper != null)
			{
				if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
				{
					serviceRef.get().widgetParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				}
			}
		}
		else
		{
			if((serviceRef.get().screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE) || (serviceRef.get().screenSizeClass == Configuration.SCREENLAYOUT_SIZE_XLARGE))//large or xlarge
			{
				rowSize = 3;
			}
	    	// Expanded window height is getGridWidth() / rowSize with integer division, e.g. 1000
	    	// / 3 = 333.
	    	serviceRef.get().widgetParams = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, serviceRef.get().layoutMetrics.getGridWidth() / rowSize, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			if(AppConfig.updateAvailable && serviceRef.get().mainFlipper != null)
			{
				if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
				{
					serviceRef.get().widgetParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				}
			}
		}
		// A new params object is made on every call, so gravity is set each time; BOTTOM anchors
		// the window to the bottom edge of the screen.
		serviceRef.get().widgetParams.gravity = Gravity.BOTTOM;
    }
    
	public final void toggle()
	{
		new StringBuilder("SHOULD OPEN OR CLOSE:  ").append(serviceRef.get().isOffersOpen());
		
		try
		{
    	// Refreshed on every toggle; the mask keeps only the size bits of screenLayout. If reading
    	// the configuration throws, the exception is ignored and the previous value stays. The
    	// value must be current before updateWindowParams runs below.
    	serviceRef.get().screenSizeClass = serviceRef.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK; 
		}
		catch (Exception e)
		{	
		}
		
		// Opening path: the open flag is set first, then the height, colours and visible icons are
		// chosen from mainFlipper's page, and the window is added last.
		if(!serviceRef.get().isOffersOpen())//add the bottom frame
		{
			serviceRef.get().setOffersOpen(true);
			updateBarHeight();
			new StringBuilder(" BAR IS = ").append(serviceRef.get().layoutMetrics.getMenuOffset());
			new StringBuilder(" BAR IS = ").append(serviceRef.get().layoutMetrics.getSmallSpacingPx());
			// Page 1 gets colour 54, and the shown feed row's time line is redrawn from its
			// timestamp. pos is fbFeedFlipper's displayed child used as an index into fbFeedRows,
			// which relies on populateFlippers having added the rows in array order.
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 1)
			{
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 54));
				serviceRef.get().headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 54));
				
				int pos = serviceRef.get().fbFeedFlipper.getDisplayedChild();
				// Only the time sits inside the font tag, and Html.fromHtml turns it into a
				// coloured span for sourceView.
				String formattedTime = "<font color='#5A6DAA'>" + FacebookFeedManager.formatTime(serviceRef.get().fbFeedRows[pos].timestamp) + "</font>";
				serviceRef.get().fbFeedRows[pos].sourceView.setText(Html.fromHtml(formattedTime));
				// The string "0" marks an absent label. INVISIBLE keeps the text's
				// space in the layout, so the row does not shift.
				if(!serviceRef.get().fbFeedRows[pos].likeCount.equals("0"))
				{
					serviceRef.get().likeCountText.setText(serviceRef.get().fbFeedRows[pos].likeCount);
					serviceRef.get().likeCountText.setVisibility(View.VISIBLE);
				} else
				{
					serviceRef.get().likeCountText.setVisibility(View.INVISIBLE);
				}
				if(!serviceRef.get().fbFeedRows[pos].commentCount.equals("0"))
				{
					serviceRef.get().commentCountText.setText(serviceRef.get().fbFeedRows[pos].commentCount);
					serviceRef.get().commentCountText.setVisibility(View.VISIBLE);
				} else
				{
					serviceRef.get().commentCountText.setVisibility(View.INVISIBLE);
				}
			}else
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 2)
			{
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, serviceRef.get().currentChannelIndex));
				serviceRef.get().headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, serviceRef.get().currentChannelIndex));
			}
			else if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
			{
				serviceRef.get().pageIndicator.setVisibility(View.GONE);
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 2));
				
				serviceRef.get().headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 2));
			}
			else if((serviceRef.get().mainFlipper.getDisplayedChild() != 0) && (serviceRef.get().mainFlipper.getDisplayedChild() != 3) && (serviceRef.get().mainFlipper.getDisplayedChild() == 4))
			{
				// Page 4 gets colour 55, and the time lines of the shown timeline row and the
				// shown message row are both redrawn. A row whose date is null keeps its current
				// text.
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 55));
				serviceRef.get().headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 55));
				
				int pos = serviceRef.get().twitterTimelineFlipper.getDisplayedChild();
				Date pDate = serviceRef.get().twitterTimelineRows[pos].date;
				if(pDate != null)
				{
					String formattedTime = "<font color='#61D2E2'>" + serviceRef.get().timeFormatter.toTimeSpanString(pDate) + "</font>";
					serviceRef.get().twitterTimelineRows[pos].sourceView.setText(Html.fromHtml(formattedTime));
				}
				pos = serviceRef.get().twitterMessagesFlipper.getDisplayedChild();
				pDate = serviceRef.get().twitterMessageRows[pos].date;
				if(pDate != null)
				{
					String formattedTime = "<font color='#61D2E2'>" + serviceRef.get().timeFormatter.toTimeSpanString(pDate) + "</font>";
					serviceRef.get().twitterMessageRows[pos].sourceView.setText(Html.fromHtml(formattedTime));
					
				}
			}
			// Second pass over the page: the three fb* tab icons appear only on page 1 and the
			// three twitter* tab icons only on page 4; other pages hide them.
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 1)
			{
				serviceRef.get().fbNewsfeedTab.setVisibility(View.VISIBLE);
				serviceRef.get().fbNotificationsTab.setVisibility(View.VISIBLE);
				serviceRef.get().fbStatusTab.setVisibility(View.VISIBLE);
				// Forces the first feed row to redraw before the service's updateFeedTabs runs.
				serviceRef.get().fbFeedRows[0].root.invalidate();
				serviceRef.get().updateFeedTabs();
			} else
			{
				hideLeftIcons();
			}
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 4)
			{
				serviceRef.get().twitterNewsfeedTab.setVisibility(View.VISIBLE);
				serviceRef.get().twitterMessagesTab.setVisibility(View.VISIBLE);
				serviceRef.get().twitterStatusTab.setVisibility(View.VISIBLE);
				setContentVisible(false);
				serviceRef.get().updateTwitterTabs();
			} else
			{
				hideBottomIcons();
			}
			// Page 3 shows the category header through resetCategory; other pages get the tab row
			// back through setContentVisible(false).
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 3)
			{
				resetCategory();
			} else
			{
				setContentVisible(false);
			}
			// setContentVisible(false) above made the indicator visible, so page 5 hides it again
			// here; the order of these blocks matters.
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
			{
				serviceRef.get().pageIndicator.setVisibility(View.GONE);
			}
			// The window params are rebuilt now that screenSizeClass and the page are current, and
			// bottomBar is then added with them.
			updateWindowParams();		

			serviceRef.get().windowManager.addView(serviceRef.get().bottomBar, serviceRef.get().widgetParams);//add it to the window manager
		} else//remove the bottom frame
		{
		// Closing path: stops the widget host started in buildLayout, clears the open flag,
		// removes bottomBar and calls setIdle(false). removeView expects bottomBar to be attached,
		// since WindowManager throws IllegalArgumentException for a view it does not hold.
		if(AppConfig.updateAvailable)
		{
			InAppService.widgetHost.stopListening();
		}
        	serviceRef.get().setOffersOpen(false);
        	serviceRef.get().windowManager.removeView(serviceRef.get().bottomBar);//remove it from window manager
        	serviceRef.get().setIdle(false);
	    }
	}
	
	/**
	 * When live updates were on, this turns them off, returns categoryFlipper to the tab strip
	 * (child 0) and restores the header colours. The category content is shown in either case.
	 */
	public final void resetCategory()
	{
		if(serviceRef.get().liveUpdatesOn)
		{
			serviceRef.get().liveUpdatesOn = false;
			serviceRef.get().categoryFlipper.setDisplayedChild(0);
	    	serviceRef.get().categoryLabel.setBackgroundColor(Color.WHITE);
			serviceRef.get().categoryLabel.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
			serviceRef.get().categoryNameText.setVisibility(View.GONE);
			serviceRef.get().dragHintText.setVisibility(View.GONE);
		}
		// The category header is shown in either case, which hides the tab row, the arrows and the
		// page indicator.
		setContentVisible(true);
	}

    /**
     * true shows the category header (categoryHeader) and hides the icon row, arrows and page
     * indicator. false does the reverse.
     */
    private void setContentVisible(boolean visible)
    {
        // true also gives notifContainer and headerRow the index-48 gradient, a white page
        // indicator and margin padding. false only clears the padding and leaves the backgrounds
        // as they are; toggle and collapse set those themselves.
        if(visible)//handle whether category tab content or default content is visible
    	{
    		serviceRef.get().categoryHeader.setVisibility(View.VISIBLE);
    		serviceRef.get().tabContainer.setVisibility(View.GONE);
    		serviceRef.get().nextArrowContainer.setVisibility(View.GONE);
    		serviceRef.get().arrowContainer.setVisibility(View.GONE);
    		serviceRef.get().pageIndicator.setVisibility(View.GONE);
    		serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 48));
    		
    		serviceRef.get().headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 48));
    		serviceRef.get().pageIndicator.setBackgroundColor(Color.WHITE);
    		
    		int margin = serviceRef.get().layoutMetrics.getMarginPx();
    		serviceRef.get().notifContainer.setPadding(margin, 0, margin, margin);
    	}
    	else
    	{
    		serviceRef.get().categoryHeader.setVisibility(View.GONE);
    		serviceRef.get().tabContainer.setVisibility(View.VISIBLE);
    		serviceRef.get().nextArrowContainer.setVisibility(View.VISIBLE);
    		serviceRef.get().arrowContainer.setVisibility(View.VISIBLE);
    		serviceRef.get().pageIndicator.setVisibility(View.VISIBLE);
    		serviceRef.get().notifContainer.setPadding(0, 0, 0, 0);
    	}
    }
    
    /**
     * Hides the three fb* tabs; hideBottomIcons below hides the three twitter* tabs.
     */
    private void hideLeftIcons()
    {
        serviceRef.get().fbNewsfeedTab.setVisibility(View.GONE);
		serviceRef.get().fbNotificationsTab.setVisibility(View.GONE);
		serviceRef.get().fbStatusTab.setVisibility(View.GONE);
    }
    
    private void hideBottomIcons()
    {
    	serviceRef.get().twitterNewsfeedTab.setVisibility(View.GONE);
		serviceRef.get().twitterMessagesTab.setVisibility(View.GONE);
		serviceRef.get().twitterStatusTab.setVisibility(View.GONE);
    }
    
    
    /**
     * Row height by page, with menuOffset 120 and smallSpacing 48 as an example. Page 3 is
     * getCellWidth() + 48 and page 0 is 120 / 2 + 48 = 108. Page 5 is 120 << 1 = 240. Other pages,
     * the carousel's page 6 included, are 120 + 48 = 168.
     */
    public final void updateBarHeight()
    {
		if(serviceRef.get().mainFlipper.getDisplayedChild() == 3)
    	{
    		serviceRef.get().rowParams.height = serviceRef.get().layoutMetrics.getCellWidth() + serviceRef.get().layoutMetrics.getSmallSpacingPx();
    	}
        else if(serviceRef.get().mainFlipper.getDisplayedChild() == 0)
        {
    		serviceRef.get().rowParams.height = (serviceRef.get().layoutMetrics.getMenuOffset() / 2) + serviceRef.get().layoutMetrics.getSmallSpacingPx();
        }
        else if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
        {
			serviceRef.get().rowParams.height = serviceRef.get().layoutMetrics.getMenuOffset() << 1;
        }
    	else
    	{
		serviceRef.get().rowParams.height = serviceRef.get().layoutMetrics.getMenuOffset() + serviceRef.get().layoutMetrics.getSmallSpacingPx();
    	}
    }
    
    /**
     * Puts all six tab icons into tabContainer in a fixed order, the fb* tabs first, whereas
     * attachViews adds only those three. The container is emptied first so that no view is added
     * twice, which ViewGroup.addView rejects.
     */
    public final void rebuildIconRow()
    {
    	serviceRef.get().tabContainer.removeAllViews();
		serviceRef.get().tabContainer.addView(serviceRef.get().fbNewsfeedTab, 0);
		serviceRef.get().tabContainer.addView(serviceRef.get().fbNotificationsTab, 1);
		serviceRef.get().tabContainer.addView(serviceRef.get().fbStatusTab, 2);
		serviceRef.get().tabContainer.addView(serviceRef.get().twitterNewsfeedTab, 3);
		serviceRef.get().tabContainer.addView(serviceRef.get().twitterMessagesTab, 4);
		serviceRef.get().tabContainer.addView(serviceRef.get().twitterStatusTab, 5);
    }
    /**
     * Needs buildLayout's views. hideButton and prevArrow go into the right-hand containers, the
     * fb* tabs into tabContainer, and the category header gets its label, name and drag-hint row.
     * These views are created fresh on every build, so none has a parent yet.
     */
    private void attachViews()
    {
		//attach right icons to right container
		serviceRef.get().arrowContainer.addView(serviceRef.get().hideButton);
		serviceRef.get().nextArrowContainer.addView(serviceRef.get().prevArrow);
		
		//attach left icons to left container
		serviceRef.get().tabContainer.addView(serviceRef.get().fbNewsfeedTab, 0);
		serviceRef.get().tabContainer.addView(serviceRef.get().fbNotificationsTab, 1);
		serviceRef.get().tabContainer.addView(serviceRef.get().fbStatusTab, 2);

    	
		serviceRef.get().dragHintContainer.addView(serviceRef.get().dragHintText, 0);//add drag hint text to dragHintContainer
    	serviceRef.get().dragHintContainer.addView(serviceRef.get().closeIcon, 1);//add closeIcon
		
		serviceRef.get().categoryHeader.addView(serviceRef.get().categoryLabel, 0);
		serviceRef.get().categoryHeader.addView(serviceRef.get().categoryNameText, 1);
		serviceRef.get().categoryHeader.addView(serviceRef.get().dragHintContainer, 2);
    }
    
    /**
     * Runs only when newsRows exists and its first entry is set; the other entries are not
     * checked. The icon is a square of getMenuOffset() minus margin and spacing, e.g. 120 - 16 =
     * 104 px, and one params object is shared by all rows.
     */
    private void updateItemLayout()
    {
        if(serviceRef.get().newsRows != null)
        {
        	if(serviceRef.get().newsRows[0] != null)
        	{
	        	int pad = serviceRef.get().layoutMetrics.getMarginPx() + serviceRef.get().layoutMetrics.getSpacingPx();
	            LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams
	            (
	                serviceRef.get().layoutMetrics.getMenuOffset() - pad,
	                serviceRef.get().layoutMetrics.getMenuOffset() - pad
	            );
	            
	            for(int i = 0; i < serviceRef.get().newsRows.length; i++)
	            {
		            // In landscape on screens other than normal, the rows get a left margin of
		            // getSpacingPx(). Reusing pad here does not change the icon size, which was
		            // fixed when subParams was built.
		            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		            {
		                pad = serviceRef.get().layoutMetrics.getSpacingPx();
		    			// Normal-size screens get no left margin, and in portrait they allow two
		    			// body lines instead of one.
		    			if(serviceRef.get().screenSizeClass != Configuration.SCREENLAYOUT_SIZE_NORMAL)
		    			{
		            		subParams.setMargins(pad, 0, 0, 0);
		    			}
		            }
                    serviceRef.get().newsRows[i].iconContainer.setLayoutParams(subParams);
                    // Line limits apply only while the bottom bar is hidden: normal screens in
                    // portrait allow two title lines, everything else one.
                    if(!serviceRef.get().bottomBarVisible)
                    {
	                    if(orientation == Configuration.ORIENTATION_PORTRAIT)
	                    {
	                    	if(serviceRef.get().screenSizeClass == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		        			{
		                    	serviceRef.get().newsRows[i].titleView.setMaxLines(2);
		        			}
	                    	else
                    		{
		                    	serviceRef.get().newsRows[i].titleView.setMaxLines(1);
                    		}
	                    }
	                    else
	                    {
	                    	serviceRef.get().newsRows[i].titleView.setMaxLines(1);
	                    }
	                }
	            }
        	}
        }
    }

    /**
     * Re-adds the saved rows to their flippers and restores their pages. The twitterTabFlipper page is
     * restored only when both lists are loaded.
     */
    private void restoreFlipperPages()
    {
    	// Timeline and message rows are re-added from index 0 up to their counts, so a count must
    	// not exceed the length of its row array. Each list's page is restored only when that list
    	// is loaded.
    	if(serviceRef.get().twitterTimelineLoaded)
    	{
            for(loopIndex = 0; loopIndex < serviceRef.get().twitterTimelineCount; loopIndex++)
            {
            	serviceRef.get().twitterTimelineFlipper.addView(serviceRef.get().twitterTimelineRows[loopIndex].root);
            }
            serviceRef.get().twitterTimelineFlipper.setDisplayedChild(twitterTimelinePage);
    	}
    	if(serviceRef.get().twitterMessagesLoaded)
    	{
            for(loopIndex = 0; loopIndex < serviceRef.get().twitterMessageCount; loopIndex++)
            {
            	serviceRef.get().twitterMessagesFlipper.addView(serviceRef.get().twitterMessageRows[loopIndex].root);
            }
            serviceRef.get().twitterMessagesFlipper.setDisplayedChild(twitterMessagesPage);
    	}
    	if(serviceRef.get().twitterMessagesLoaded && serviceRef.get().twitterTimelineLoaded)	
    	{
            serviceRef.get().twitterTabFlipper.setDisplayedChild(twitterTabPage);
    	}
    }
    
    /**
     * maxLines is 2 in portrait and 1 otherwise, and it applies to the row descriptions. While
     * fbAwaitingData is set, none of the row sizing or feed restoring below runs.
     */
    private void populateFlippers()
    {
    	int maxLines = 1;
    	if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			maxLines = 2;
		}
    	if(!serviceRef.get().fbAwaitingData)
    	{
            // Sizes the image containers of the first ten entries in all four row arrays, so each
            // array needs at least ten rows even when its count is smaller. Each row gets a new
            // square params object of getMenuOffset() minus margin and spacing, e.g. 120 - 16 =
            // 104 px.
            for(loopIndex = 0; loopIndex < 10; loopIndex++)//add items to row data
            {
            	int size = serviceRef.get().layoutMetrics.getMenuOffset();
                int pad = serviceRef.get().layoutMetrics.getMarginPx() + serviceRef.get().layoutMetrics.getSpacingPx();
                LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(size - pad, size - pad);
                
                serviceRef.get().fbFeedRows[loopIndex].imageContainer.setLayoutParams(subParams);
                serviceRef.get().fbNotifRows[loopIndex].imageContainer.setLayoutParams(subParams);
                serviceRef.get().twitterTimelineRows[loopIndex].imageContainer.setLayoutParams(subParams);
                serviceRef.get().twitterMessageRows[loopIndex].imageContainer.setLayoutParams(subParams);

			serviceRef.get().fbFeedRows[loopIndex].descriptionView.setMaxLines(maxLines);
			serviceRef.get().fbNotifRows[loopIndex].descriptionView.setMaxLines(maxLines);
			serviceRef.get().twitterTimelineRows[loopIndex].descriptionView.setMaxLines(maxLines);
			serviceRef.get().twitterMessageRows[loopIndex].descriptionView.setMaxLines(maxLines);

            }
            // Each addView has its own try, so a row that throws is skipped and the rest are still
            // added.
            for(loopIndex = 0; loopIndex < serviceRef.get().fbFeedCount; loopIndex++)
            {
            	try
            	{
            		serviceRef.get().fbFeedFlipper.addView(serviceRef.get().fbFeedRows[loopIndex].root);
            	}
            	catch(Exception e)
            	{
            		
            	}
            }
            for(loopIndex = 0; loopIndex < serviceRef.get().fbNotifCount; loopIndex++)
            {
            	try
            	{
                	serviceRef.get().fbNotifFlipper.addView(serviceRef.get().fbNotifRows[loopIndex].root);
            	}
            	catch(Exception e)
            	{
            		
            	}
            }
            
            // Saved pages are restored after the rows are in; an index past the rows added wraps
            // to page 0, as ViewFlipper does.
            serviceRef.get().fbTabFlipper.setDisplayedChild(fbTabPage);
            serviceRef.get().fbFeedFlipper.setDisplayedChild(fbFeedPage);
            serviceRef.get().fbNotifFlipper.setDisplayedChild(fbNotifPage);    		
    	}

	    // One try surrounds all five adds, so an exception stops the remaining rows, but the
	    // channel reload and page reset below still run.
	    if(serviceRef.get().newsRowsAdded)
	    {
	        try
	        {
				for(loopIndex = 0; loopIndex < 5; loopIndex++)
				{
					serviceRef.get().rssFlipper.addView(serviceRef.get().newsRows[loopIndex].rootLayout);

				}
	    	}
	    	catch (Exception e)
			{
	    	}
			// The cached channel is loaded into the rows only after they are in rssFlipper, and
			// the flipper then starts at its first row.
			if(serviceRef.get().hasCachedChannels)
			{
				serviceRef.get().loadNewsRows(serviceRef.get().currentChannelIndex);
			}
			serviceRef.get().rssFlipper.setDisplayedChild(0);  
	    }
    }
    
   
    /**
     * Shows a floating preview icon for a dragged source. item must carry an RssFeedEntry tag and
     * an id that indexes NewsSourceRegistry.sourcesByIndex. The tag supplies the title; the id
     * supplies the namespace, mode and cached bitmap.
     */
    public final void showDragPreview(View item)
    {
    	int pos;
    	String name;
    	RssFeedEntry source;
    	
		source = (RssFeedEntry)item.getTag();
        pos = item.getId();
		name = source.title;
		
		ImageView icon = serviceRef.get().iconFactory.createIconView();
		// Width is getCellHeight() and height is getCellWidth(), in that order.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams
		(
			serviceRef.get().layoutMetrics.getCellHeight(),
			serviceRef.get().layoutMetrics.getCellWidth(),
			WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT
		);
		// x is the item's left edge minus half the grid height. y is getGridWidth() minus its own
		// half, which is half rounded up, e.g. 1081 - 540 = 541.
		params.x = item.getLeft();
		params.x = params.x - serviceRef.get().layoutMetrics.getGridHeight() / 2;
		params.y = serviceRef.get().layoutMetrics.getGridWidth() - serviceRef.get().layoutMetrics.getGridWidth() / 2;

		WidgetConfig preview = new WidgetConfig(icon, params, name, true, NewsSourceRegistry.sourcesByIndex.get(pos).namespace, pos, NewsSourceRegistry.sourcesByIndex.get(pos).mode, false);

		// The bitmap comes from AdUtils's cache by the source's sourceId; with CENTER it is drawn
		// unscaled in the middle of the cell.
		preview.icon.setImageBitmap(AdUtils.loadCachedBitmap(serviceRef.get(), NewsSourceRegistry.sourcesByIndex.get(pos).sourceId, false, true));
	       			
		preview.icon.setScaleType(ImageView.ScaleType.CENTER);
		preview.layoutParams = params;
		// The preview window is neither focusable nor touch-modal, like the bar's collapsed
		// window.
		serviceRef.get().windowManager.addView(preview.icon, preview.layoutParams);
	
    }
    

}
