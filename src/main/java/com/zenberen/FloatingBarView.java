package com.zenberen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
 * Builds and toggles the floating overlay bar for an InAppService, writing the views it creates
 * into the service's fields.
 */
public final class FloatingBarView
{
	private Context context;
	private int loopIndex = 0;
	private ThemeColors backgroundHelper = new ThemeColors();
	WeakReference<InAppService> serviceRef;
	
	/**
	 * The service is held weakly. Every method dereferences it directly and assumes the service is
	 * still alive.
	 */
	public FloatingBarView(InAppService service)
	{
		context = service;
		serviceRef = new WeakReference<>(service);
	}
	
	private int mainPage;
	private int widgetPage;
	private int categoryPage;
	private int dropPage;
	private int pageGroupChild;
	private int listPage;
	private int sidePage;
	private int orientation;
	
	/**
	 * The arguments are saved pages, each restored on a different flipper. mainFlipperChild goes
	 * to mainFlipper, searchResultChild to feedFlipper, shoppingChild to fbFeedFlipper, feedChild
	 * to fbNotifFlipper, searchFlipperChild to searchFlipper, newsFlipperChild to
	 * searchResultFlipper and newsChild to newsFlipper. Existing containers on the service are
	 * reused when non-null; the icon views, notifContainer, iconScroller and shareContainer are
	 * always created fresh.
	 */
	public final void buildLayout(int mainFlipperChild, int searchResultChild, int shoppingChild, int feedChild, int searchFlipperChild, int newsFlipperChild, int newsChild)
	{
		mainPage = mainFlipperChild;
		widgetPage = searchResultChild;
		categoryPage = shoppingChild;
		dropPage = feedChild;
		pageGroupChild = searchFlipperChild;
		listPage = newsFlipperChild;
		sidePage = newsChild;
		// The orientation is read once per build. Every orientation-dependent size and margin
		// below uses this snapshot, so a rotation needs a new buildLayout to take effect.
		orientation = serviceRef.get().getResources().getConfiguration().orientation;
		
		initRootLayout();
		
		
		if(serviceRef.get().feedContainer == null)//create feed container
		{
			serviceRef.get().feedContainer = new LinearLayout(serviceRef.get());
		}
		serviceRef.get().feedParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
		);
		serviceRef.get().feedContainer.setLayoutParams(serviceRef.get().feedParams);
		serviceRef.get().feedContainer.setOrientation(LinearLayout.VERTICAL);
		serviceRef.get().feedContainer.setGravity(Gravity.BOTTOM);
		
		// This runs before mainFlipper may exist, which is why updateWindowParams null-checks it.
		// On a first build the window keeps FLAG_NOT_FOCUSABLE.
		updateWindowParams();
		
		if(serviceRef.get().twitterContainer == null)
		{
			serviceRef.get().twitterContainer = new LinearLayout(serviceRef.get());
		}
		if(serviceRef.get().arrowContainer == null)
		{
			serviceRef.get().arrowContainer = new LinearLayout(serviceRef.get());
		}
		if(serviceRef.get().nextArrowContainer == null)
		{
			serviceRef.get().nextArrowContainer = new LinearLayout(serviceRef.get());
		}
		if(serviceRef.get().settingsContainer == null)
		{
			serviceRef.get().settingsContainer = new LinearLayout(serviceRef.get());
		}
		serviceRef.get().twitterContainer.setOrientation(LinearLayout.HORIZONTAL);
		int height = serviceRef.get().layoutMetrics.getSmallSpacingPx();
		serviceRef.get().ieParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT,
			height
		);
		serviceRef.get().ieParams.gravity = Gravity.BOTTOM;
		serviceRef.get().twitterContainer.setLayoutParams(serviceRef.get().ieParams);
		
		// The icon row is split in fifths. On a 1080 px display leftW is 216 and centerW is 432.
		// settingsContainer (2/5), nextArrowContainer (1/5) and arrowContainer (2/5) then add up
		// to the full 1080 px.
		int  leftW = serviceRef.get().windowManager.getDefaultDisplay().getWidth();

		leftW = leftW / 5;
		
		int centerW = leftW * 2;
		
		
		serviceRef.get().arrowParams = new LinearLayout.LayoutParams
		(
			centerW,
			LayoutParams.MATCH_PARENT
		);
		serviceRef.get().arrowParams.gravity = Gravity.RIGHT;
		serviceRef.get().arrowContainer.setGravity(Gravity.RIGHT);
		serviceRef.get().arrowContainer.setLayoutParams(serviceRef.get().arrowParams);
		
		
		serviceRef.get().nextArrowParams = new LinearLayout.LayoutParams
		(
			leftW,
			LayoutParams.MATCH_PARENT
		);
		serviceRef.get().nextArrowContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		serviceRef.get().nextArrowContainer.setLayoutParams(serviceRef.get().nextArrowParams);
		
		
				
		serviceRef.get().settingsContainer.setOrientation(LinearLayout.HORIZONTAL);
		serviceRef.get().settingsParams = new LinearLayout.LayoutParams
		(
			leftW * 2,
			LayoutParams.MATCH_PARENT
		);
		
		int margin = serviceRef.get().layoutMetrics.getMarginPx();
		
		serviceRef.get().settingsParams.setMargins(margin, margin, 0, 0);
		serviceRef.get().settingsParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		serviceRef.get().settingsContainer.setLayoutParams(serviceRef.get().settingsParams);
		
		
		serviceRef.get().shareIcon = new ImageView(serviceRef.get());
		serviceRef.get().shareIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().shareIcon.setLayoutParams
		(
			new LayoutParams
			(
				serviceRef.get().layoutMetrics.getSmallSpacingPx(),
				serviceRef.get().layoutMetrics.getSmallSpacingPx()
			)
		);
		serviceRef.get().shareIcon.setImageBitmap(serviceRef.get().themeResources.closeBitmap);
		FeedPostClickListener shareListener = new FeedPostClickListener(this);
		
		
		serviceRef.get().shareIcon.setOnClickListener(shareListener);
		
		int fontSize = 12;
		float scale = serviceRef.get().displayMetrics.density;
		if(scale <= 0.75)
		{
			fontSize = 10;
		}
		serviceRef.get().prevArrow = new ImageView(serviceRef.get());
		
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		serviceRef.get().prevArrow.setLayoutParams(buttonParams);
		
		// The padding scales with vertical dpi. A font size of 12 at 320 ydpi gives 12 * 320 / 160
		// = 24 px, with a top padding of 24 / 4 = 6 px.
		int textPadding = (int)(fontSize * serviceRef.get().displayMetrics.ydpi / 160);
		serviceRef.get().prevArrow.setPadding(textPadding, textPadding/4, textPadding, textPadding);
		
		serviceRef.get().prevArrow.setImageBitmap(serviceRef.get().themeResources.arrowBitmap);
		SlidePanelTouchListener contactsTouchListener = new SlidePanelTouchListener(serviceRef.get());
		serviceRef.get().prevArrow.setOnTouchListener(contactsTouchListener);
		
		if(serviceRef.get().pageIndicator == null)//create page indicator
		{
			serviceRef.get().pageIndicator = new SlidePager(serviceRef.get(), serviceRef.get().layoutMetrics);
		}
		
		
		int categoryWidth = serviceRef.get().layoutMetrics.getSmallSpacingPx();
		
		serviceRef.get().feedIcon = new ImageView(serviceRef.get());
		serviceRef.get().feedIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().feedIcon.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				categoryWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().feedIcon.setOnClickListener(new FacebookNewsfeedClickListener(this));
		
		
		serviceRef.get().newsIcon = new ImageView(serviceRef.get());
		serviceRef.get().newsIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().newsIcon.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				categoryWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().newsIcon.setOnClickListener(new FacebookNotificationsClickListener(this));
		
		
		serviceRef.get().videoIcon = new ImageView(serviceRef.get());
		serviceRef.get().videoIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().videoIcon.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				categoryWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().videoIcon.setOnClickListener(new FacebookPostClickListener(this));
		
		
		categoryWidth = serviceRef.get().layoutMetrics.getSmallSpacingPx();
		
		serviceRef.get().facebookIcon = new ImageView(serviceRef.get());
		serviceRef.get().facebookIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().facebookIcon.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				categoryWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().facebookIcon.setOnClickListener(new TwitterFeedClickListener(this));
		
		
		serviceRef.get().twitterIcon = new ImageView(serviceRef.get());
		serviceRef.get().twitterIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().twitterIcon.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				categoryWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().twitterIcon.setOnClickListener(new TwitterMessagesClickListener(this));
		
		
		serviceRef.get().mailIcon = new ImageView(serviceRef.get());
		serviceRef.get().mailIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		serviceRef.get().mailIcon.setLayoutParams
		(
			new LinearLayout.LayoutParams
			(
				categoryWidth,
				LayoutParams.MATCH_PARENT
			)
		);
		serviceRef.get().mailIcon.setOnClickListener(new TwitterNotificationsClickListener(this));
		

		buildCategoryBar();
		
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
		// The content height is the row height less padding and margin. For example, 120 - 8 - 8 =
		// 104 px.
		height = serviceRef.get().layoutMetrics.getMenuOffset() - serviceRef.get().layoutMetrics.getSpacingPx() - serviceRef.get().layoutMetrics.getMarginPx();
		serviceRef.get().searchParams = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT,
			height
		);
		serviceRef.get().searchParams.gravity = Gravity.TOP;
		serviceRef.get().newsContainer.setLayoutParams(serviceRef.get().searchParams);
		serviceRef.get().newsContainer.setOrientation(LinearLayout.VERTICAL);
				
		if(serviceRef.get().mainFlipper == null)
	{
		serviceRef.get().mainFlipper = new ViewFlipper(serviceRef.get());//create mainFlipper
	}
	serviceRef.get().mainFlipper.setLayoutParams
	(
		new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
	);
		if(serviceRef.get().noNetworkText == null)
	{
		serviceRef.get().noNetworkText = new TextView(serviceRef.get());
	}
	serviceRef.get().noNetworkText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	serviceRef.get().noNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
	serviceRef.get().noNetworkText.setTypeface(serviceRef.get().appTypeface,1);
	serviceRef.get().noNetworkText.setLines(1);
	serviceRef.get().noNetworkText.setTextColor(0xFF3B5998);
	serviceRef.get().noNetworkText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		if(serviceRef.get().feedFlipper == null)
	{
		serviceRef.get().feedFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().feedFlipper.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
		if(serviceRef.get().searchContainer == null)
	{
		serviceRef.get().searchContainer = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().searchContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().searchContainer.setOrientation(LinearLayout.HORIZONTAL);
		serviceRef.get().searchContainer.setBaselineAligned(false);
	
	if(serviceRef.get().fbFeedFlipper == null)
	{
		serviceRef.get().fbFeedFlipper = new ViewFlipper(serviceRef.get());
	}
	if(serviceRef.get().closeContainer == null)
	{
		serviceRef.get().closeContainer = new LinearLayout(serviceRef.get());
	}
	height = serviceRef.get().layoutMetrics.getMenuOffset() - serviceRef.get().layoutMetrics.getMarginPx() - serviceRef.get().layoutMetrics.getSpacingPx();

	// Both children of this horizontal row are MATCH_PARENT wide, so LinearLayout hands out
	// negative leftover space by weight and the larger weight ends up narrower. In portrait on a
	// 1000 px row the flipper gets 1000 - 0.15 * 1000 = 850 px and closeContainer 150 px. In
	// landscape the split is 900 / 100.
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
	if(serviceRef.get().nextArrow == null)
	{
		serviceRef.get().nextArrow = new ImageView(serviceRef.get());
	}
	if(serviceRef.get().statusText == null)
	{
		serviceRef.get().statusText = new TextView(serviceRef.get());
	}
	if(serviceRef.get().facebookContainer == null)
	{
		serviceRef.get().facebookContainer = new LinearLayout(serviceRef.get());
	}
	if(serviceRef.get().settingsIcon == null)
	{
		serviceRef.get().settingsIcon = new ImageView(serviceRef.get());
	}
	if(serviceRef.get().feedMessage == null)
	{
		serviceRef.get().feedMessage = new TextView(serviceRef.get());
	}

	
	serviceRef.get().homeContainer.setOrientation(LinearLayout.HORIZONTAL);
	serviceRef.get().facebookContainer.setOrientation(LinearLayout.HORIZONTAL);

	serviceRef.get().nextArrow.setImageDrawable(serviceRef.get().themeResources.nextArrowDrawable);
	// statusText and nextArrow are both MATCH_PARENT in a horizontal row, so the weights work
	// inversely. statusText (0.65) gets 35% of the width and nextArrow (0.35) gets 65%. The same
	// applies to feedMessage and settingsIcon below.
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

	serviceRef.get().statusText.setLayoutParams(bodyParams);
	serviceRef.get().statusText.setGravity(android.view.Gravity.BOTTOM |android.view.Gravity.RIGHT);

	serviceRef.get().settingsIcon.setImageDrawable(serviceRef.get().themeResources.settingsDrawable);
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

	serviceRef.get().feedMessage.setLayoutParams(bodyParams);
	serviceRef.get().feedMessage.setPadding(0, serviceRef.get().layoutMetrics.getGapPx(), 0, 0);
	serviceRef.get().feedMessage.setGravity(android.view.Gravity.TOP |android.view.Gravity.RIGHT);
	
	
	serviceRef.get().feedMessage.setTextColor(Color.parseColor("#5A6DAA"));
	serviceRef.get().statusText.setTextColor(Color.parseColor("#5A6DAA"));
	
	serviceRef.get().statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	serviceRef.get().statusText.setTypeface(serviceRef.get().appTypeface);	
	serviceRef.get().feedMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	serviceRef.get().feedMessage.setTypeface(serviceRef.get().appTypeface);
	
	serviceRef.get().closeContainer.setOrientation(LinearLayout.VERTICAL);
	serviceRef.get().facebookContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	serviceRef.get().homeContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	if(serviceRef.get().fbNotifFlipper == null)
	{
		serviceRef.get().fbNotifFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().fbNotifFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	if(serviceRef.get().twitterIconContainer == null)
	{
		serviceRef.get().twitterIconContainer = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().twitterIconContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().twitterIconContainer.setOrientation(LinearLayout.HORIZONTAL);
		serviceRef.get().twitterIconContainer.setBaselineAligned(false);

	
	if(serviceRef.get().notifMessage == null)
	{
		serviceRef.get().notifMessage = new TextView(serviceRef.get());
	}
		serviceRef.get().notifMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		serviceRef.get().notifMessage.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().notifMessage.setSingleLine();
		serviceRef.get().notifMessage.setTextColor(Color.parseColor("#5A6DAA"));
		serviceRef.get().notifMessage.setGravity(android.view.Gravity.CENTER_VERTICAL);
		serviceRef.get().notifMessage.setText("What's On Your Mind.....?");
		serviceRef.get().notifMessage.setTypeface(serviceRef.get().appTypeface);
	
		serviceRef.get().notifMessage.setOnTouchListener(serviceRef.get().settingsPanel);
	
		serviceRef.get().notifMessage.setOnClickListener(new FacebookUpdateClickListener(this));
	if(serviceRef.get().searchButton == null)
	{
		serviceRef.get().searchButton = new ImageView(serviceRef.get());
	}
		serviceRef.get().searchButton.setImageDrawable(serviceRef.get().themeResources.searchDrawable);
		serviceRef.get().searchButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// notifMessage and the search button split the width 70/30 with zero base widths. The
		// button is half a row tall.
		serviceRef.get().notifMessage.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.70f));
	int pad = serviceRef.get().layoutMetrics.getMenuOffset() / 2;
	iconParams = new LinearLayout.LayoutParams
	(
		0, pad, 0.30f
	);
	iconParams.gravity = Gravity.CENTER_VERTICAL;
	serviceRef.get().searchButton.setLayoutParams(iconParams);
		serviceRef.get().searchButton.setOnClickListener(new FacebookShareClickListener(this));

	if(serviceRef.get().searchFlipper == null)
	{
		serviceRef.get().searchFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().searchFlipper.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

	if(serviceRef.get().videoContainer == null)
	{
		serviceRef.get().videoContainer = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().videoContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().videoContainer.setOrientation(LinearLayout.HORIZONTAL);



	if(serviceRef.get().searchResultFlipper == null)
	{
		serviceRef.get().searchResultFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().searchResultFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	if(serviceRef.get().newsFlipper == null)
	{
		serviceRef.get().newsFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().newsFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	if(serviceRef.get().collapsedContainer == null)
	{
		serviceRef.get().collapsedContainer = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().collapsedContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		serviceRef.get().collapsedContainer.setOrientation(LinearLayout.HORIZONTAL);
		serviceRef.get().collapsedContainer.setBaselineAligned(false);
	if(serviceRef.get().settingsText == null)
	{
		serviceRef.get().settingsText = new TextView(serviceRef.get());
	}
		serviceRef.get().settingsText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		serviceRef.get().settingsText.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().settingsText.setSingleLine();
		serviceRef.get().settingsText.setTextColor(0xFF61D2E2);
		serviceRef.get().settingsText.setGravity(android.view.Gravity.CENTER_VERTICAL);
		serviceRef.get().settingsText.setText("What's Happening?");
		serviceRef.get().settingsText.setTypeface(serviceRef.get().appTypeface);
	
		// Vertical swipes here page the Twitter flipper (searchFlipper), the page this text is on.
		serviceRef.get().settingsText.setOnTouchListener(new FlipperSwipeTouchListener(serviceRef.get()));
	
		serviceRef.get().settingsText.setOnClickListener(new TwitterShareClickListener(this));
	if(serviceRef.get().homeIcon == null)
	{
		serviceRef.get().homeIcon = new ImageView(serviceRef.get());
	}
		serviceRef.get().homeIcon.setImageDrawable(serviceRef.get().themeResources.homeDrawable);
		serviceRef.get().homeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		serviceRef.get().settingsText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.70f));
	pad = serviceRef.get().layoutMetrics.getMenuOffset() / 2;
	iconParams = new LinearLayout.LayoutParams
	(
		0, pad, 0.30f
	);
	iconParams.gravity = Gravity.CENTER_VERTICAL;
	serviceRef.get().homeIcon.setLayoutParams(iconParams);
		serviceRef.get().homeIcon.setOnClickListener(new TwitterUpdateClickListener(this));

	if(serviceRef.get().offerFlipper == null)
	{
		serviceRef.get().offerFlipper = new ViewFlipper(serviceRef.get());
	}
		serviceRef.get().offerFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	if(serviceRef.get().mailContainer == null)
	{
		serviceRef.get().mailContainer = new LinearLayout(serviceRef.get());
	}
		serviceRef.get().mailContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
	
		// feedContainer holds the icon row (twitterContainer) at index 0 above the content
		// (notifContainer) at index 1. Inside notifContainer, newsContainer sits above
		// pageIndicator.
		serviceRef.get().bottomBar.addView(serviceRef.get().feedContainer);//add feed to parent container
	
	
		serviceRef.get().feedContainer.addView(serviceRef.get().twitterContainer, 0);
		
		serviceRef.get().feedContainer.addView(serviceRef.get().notifContainer, 1);

		serviceRef.get().notifContainer.addView(serviceRef.get().newsContainer, 0);
		serviceRef.get().notifContainer.addView(serviceRef.get().pageIndicator, 1);
	
		serviceRef.get().twitterContainer.addView(serviceRef.get().settingsContainer, 0);
		
		serviceRef.get().twitterContainer.addView(serviceRef.get().nextArrowContainer, 1);

		serviceRef.get().twitterContainer.addView(serviceRef.get().arrowContainer, 2);
		// shareContainer is created in buildCategoryBar, so that call must come before this line.
		serviceRef.get().twitterContainer.addView(serviceRef.get().shareContainer, 3);

	// The mainFlipper child order is relied on by index elsewhere: 0 noNetworkText, 1 feedFlipper,
	// 2 offerFlipper, 3 shoppingFlipper, 4 searchFlipper, 5 mailContainer. toggle, updateBarHeight
	// and updateWindowParams compare getDisplayedChild() against these numbers, so reordering here
	// changes their behaviour.
	serviceRef.get().newsContainer.addView(serviceRef.get().mainFlipper, 0);
	serviceRef.get().mainFlipper.addView(serviceRef.get().noNetworkText, 0);
	serviceRef.get().mainFlipper.addView(serviceRef.get().feedFlipper, 1);
	serviceRef.get().mainFlipper.addView(serviceRef.get().offerFlipper, 2);
	serviceRef.get().mainFlipper.addView(serviceRef.get().shoppingFlipper, 3);
	serviceRef.get().mainFlipper.addView(serviceRef.get().searchFlipper, 4);
	serviceRef.get().mainFlipper.addView(serviceRef.get().mailContainer, 5);
	serviceRef.get().searchContainer.addView(serviceRef.get().fbFeedFlipper, 0);
	serviceRef.get().searchContainer.addView(serviceRef.get().closeContainer, 1);
	serviceRef.get().homeContainer.addView(serviceRef.get().statusText, 0);
	serviceRef.get().homeContainer.addView(serviceRef.get().nextArrow, 1);
	serviceRef.get().facebookContainer.addView(serviceRef.get().feedMessage, 0);
	serviceRef.get().facebookContainer.addView(serviceRef.get().settingsIcon, 1);
	serviceRef.get().closeContainer.addView(serviceRef.get().homeContainer, 0);
	serviceRef.get().closeContainer.addView(serviceRef.get().facebookContainer, 1);
	serviceRef.get().twitterIconContainer.addView(serviceRef.get().notifMessage, 0);
	serviceRef.get().twitterIconContainer.addView(serviceRef.get().searchButton, 1);
	serviceRef.get().feedFlipper.addView(serviceRef.get().searchContainer, 0);
	serviceRef.get().feedFlipper.addView(serviceRef.get().fbNotifFlipper, 1);
	serviceRef.get().feedFlipper.addView(serviceRef.get().twitterIconContainer, 2);
	serviceRef.get().searchFlipper.addView(serviceRef.get().searchResultFlipper, 0);
	serviceRef.get().searchFlipper.addView(serviceRef.get().newsFlipper, 1);
	serviceRef.get().searchFlipper.addView(serviceRef.get().collapsedContainer, 2);
	serviceRef.get().collapsedContainer.addView(serviceRef.get().settingsText, 0);
	serviceRef.get().collapsedContainer.addView(serviceRef.get().homeIcon, 1);
	serviceRef.get().shoppingFlipper.addView(serviceRef.get().iconScroller, 0);
	serviceRef.get().shoppingFlipper.addView(serviceRef.get().iconLoader, 1);
	// attachViews needs the icons, arrows and text views created above and in buildCategoryBar.
	attachViews();
	populateFlippers();
	
	// A widget view is placed in mailContainer only when selectedPosition is non-zero. The
	// container is cleared first so only one widget view is shown at a time.
	if(AppConfig.updateAvailable && serviceRef.get().selectedPosition != 0)
	{
		serviceRef.get().mailContainer.removeAllViews();
		InAppService.widgetHost.startListening();
		serviceRef.get().mailContainer.setGravity(Gravity.CENTER);
		serviceRef.get().mailContainer.addView(serviceRef.get().dragHandler.createWidgetView(serviceRef.get().selectedPosition));
	}
	
	// This must follow populateFlippers and the attachment of all flippers, because it sets
	// displayed children on flippers that now hold their rows.
	restoreFlipperPages();

	updateItemLayout();
	
	if(serviceRef.get().lastAction != null)
	{
		serviceRef.get().pageIndicator.configure(serviceRef.get().lastAction, serviceRef.get().layoutIndex, serviceRef.get().layoutPosition);
	}
	
	
	// The main page is restored after every child is attached, so the index is in range when
	// selected.
	serviceRef.get().mainFlipper.setDisplayedChild(mainPage);
	
	if(serviceRef.get().bottomBarVisible)
	{
		// With the bottom bar visible, the content area fills the window (half the screen, a third
		// on large screens, see updateWindowParams) minus the icon row. Example: window 960, icon
		// row 96, padding 8, margin 8 gives 960 - 96 - 8 - 8 = 848.
		serviceRef.get().searchParams.height = serviceRef.get().widgetParams.height - serviceRef.get().ieParams.height - serviceRef.get().layoutMetrics.getSpacingPx() - serviceRef.get().layoutMetrics.getMarginPx();
	}
    }
	
	/**
	 * Shows the default icon row, then hides pageIndicator again, because setContentVisible(false)
	 * makes it visible. Swapping these two steps would leave the indicator showing.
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
		serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 48));
		
		serviceRef.get().twitterContainer.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 48));
		serviceRef.get().pageIndicator.setBackgroundColor(Color.parseColor("#1788c7"));
		
		int margin = serviceRef.get().layoutMetrics.getMarginPx();
		serviceRef.get().notifContainer.setPadding(margin, 0, margin, margin);
	}
    
	/**
	 * Shows the banner carousel as mainFlipper page 6, after the six pages buildLayout adds. A
	 * rebuild empties mainFlipper, so the carousel is added again whenever it has no parent.
	 */
	public final void showBannerPanel()
	{
		View carousel = serviceRef.get().getIconManager();
		if(carousel.getParent() == null)
		{
			serviceRef.get().mainFlipper.addView(carousel, 6);
		}
		serviceRef.get().mainFlipper.setDisplayedChild(6);
		hideLeftIcons();
		hideBottomIcons();
		serviceRef.get().pageIndicator.setVisibility(View.GONE);
		serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 48));
		serviceRef.get().twitterContainer.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 48));
	}

    /**
     * Builds the category tab strip in shoppingFlipper's first child. Tab order is the "EXTRA" tab
     * first, then "Widgets" when updateAvailable, then the other keys in the map's iteration
     * order, and "Help" last.
     */
    private void buildCategoryBar()
    {
    	if(serviceRef.get().shoppingFlipper == null)
    	{
    		serviceRef.get().shoppingFlipper = new ViewFlipper(serviceRef.get());
    	}
    	serviceRef.get().shoppingFlipper.setLayoutParams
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
    	serviceRef.get().iconScroller.setPadding(0, serviceRef.get().layoutMetrics.getSpacingPx() << 1, 0, 0);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
    	(
			LayoutParams.MATCH_PARENT, 
			LayoutParams.MATCH_PARENT
    	);
    	params.setMargins(serviceRef.get().layoutMetrics.getMarginPx(), 0, serviceRef.get().layoutMetrics.getMarginPx(), 0);
    	serviceRef.get().iconScroller.setLayoutParams(params);
    	TabClickListener listener = new TabClickListener(this);
    	
    	int margin = serviceRef.get().layoutMetrics.getMarginPx();
    	// Tab size follows vertical dpi. At 240 ydpi compareSize is 120, so a tab is 144 x 72 px;
    	// on large screens with density over 0.75 and up to 2.0 it is 168 x 96 px.
    	int compareSize = (int)(80 * serviceRef.get().displayMetrics.ydpi / 160);
    	// A single LayoutParams instance is shared by every tab. Each setMargins call below
    	// therefore changes the margins of all tabs, not just the one being added.
    	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams
    	(
    		(int)(compareSize * 1.2), (int)(compareSize * 0.6)
    	);

    	int fontSize = 13;
    	// On large screens with density above 2.0, the default size and a font size of 13 are
    	// kept.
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
    	List keywords = new ArrayList();
    	
    	Set entrySet = NewsSourceRegistry.sourcesByCategory.entrySet();
    	Iterator mapIterator = entrySet.iterator();
    	while(mapIterator.hasNext())
    	{
    		Map.Entry entry = (Map.Entry)mapIterator.next();
        	String tab = (String)entry.getKey();
        	keywords.add(tab);  
	    	if(tab.equals("EXTRA"))
	    	{
	        	Button addedTab = new Button(serviceRef.get());
	    		addedTab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    		addedTab.setTag(tab);
	    		// Keys must be non-empty, or substring(0, 1) throws. The first character is kept
	    		// and the rest is lowercased, so "SPORTS" becomes "Sports".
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
	    		addedTab.setTypeface(serviceRef.get().appTypeface,1);
	    		addedTab.setSoundEffectsEnabled(true);
	    		addedTab.setTextColor(0xFF000000);
	    		addedTab.setFocusable(true);
	    		addedTab.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
	    		addedTab.setOnClickListener(listener);
	    		barContainer.addView(addedTab);  		
	    	}

    	}
    	
    	// The Widgets tab uses its own listener, not the shared TabClickListener.
    	if(AppConfig.updateAvailable)
    	{
    		Button addedTab = new Button(serviceRef.get());
    		addedTab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		addedTab.setOnClickListener(new WidgetClickListener(this));
    		addedTab.setTag("Widgets");
    		addedTab.setText("Widgets");
    		float lowerDensity = serviceRef.get().displayMetrics.ydpi;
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
    		addedTab.setTextColor(0xFF000000);
			addedTab.setTypeface(serviceRef.get().appTypeface, 1);
			addedTab.setSoundEffectsEnabled(true);
			addedTab.setFocusable(true);
			addedTab.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
    		barContainer.addView(addedTab);
    	}  	
    	
    	// "EXTRA" was already added in the first pass and is skipped here, so it appears only
    	// once.
    	for(int i = 0; i < keywords.size(); i++)
    	{
    		Button addedTab = new Button(serviceRef.get());
    		addedTab.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		String tab = (String)keywords.get(i);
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
        		addedTab.setTextColor(0xFF000000);
    			addedTab.setTypeface(serviceRef.get().appTypeface,1);
    			addedTab.setSoundEffectsEnabled(true);
    			addedTab.setFocusable(true);
    			addedTab.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
        		addedTab.setOnClickListener(listener);
        		barContainer.addView(addedTab);    	    		
    			
    		}
    	}

    	
    	Button stop = new Button(serviceRef.get());
    		stop.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		stop.setTag("Help");
    		stop.setText("Help");
    		if(orientation == Configuration.ORIENTATION_PORTRAIT)
    		{
    			buttonParams.setMargins(margin << 1, 0, margin * 2, 0);
    		}
    		else
    		{
    			buttonParams.setMargins(margin, 0, margin, 0);
    		}
    		stop.setLayoutParams(buttonParams);
    		stop.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
    		stop.setTypeface(serviceRef.get().appTypeface,1);
    		stop.setSoundEffectsEnabled(true);
    		stop.setFocusable(true);
    		stop.setTextColor(0xFF000000);
    		stop.setBackgroundDrawable(serviceRef.get().themeResources.tabBackground);
    		stop.setOnClickListener(listener);
    		barContainer.addView(stop);    	    		

    	serviceRef.get().iconScroller.addView(barContainer);
    	
    	serviceRef.get().iconScroller.setHorizontalScrollBarEnabled(false);
    	serviceRef.get().iconScroller.setVerticalScrollBarEnabled(false);
    	serviceRef.get().iconScroller.setScrollbarFadingEnabled(false);
    	serviceRef.get().iconScroller.setFadingEdgeLength(2);

    	serviceRef.get().iconLoader = new SnapScrollView(serviceRef.get(),this);
    	
    	
		serviceRef.get().shareContainer = new LinearLayout(serviceRef.get());
		params = new LinearLayout.LayoutParams
		(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
		);
		params.setMargins(margin, margin, margin, 0);
		serviceRef.get().shareContainer.setLayoutParams(params);
		serviceRef.get().shareContainer.setGravity(Gravity.LEFT);
    	
		serviceRef.get().twitterMessage = new TextView(serviceRef.get());
		serviceRef.get().arrowText = new TextView(serviceRef.get());
		serviceRef.get().feedIconContainer = new LinearLayout(serviceRef.get());
		serviceRef.get().nextArrowText = new TextView(serviceRef.get());
		serviceRef.get().closeIcon = new ImageView(serviceRef.get());
		
		
		serviceRef.get().feedIconContainer.setLayoutParams
		(
			new ViewGroup.LayoutParams
			(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
			)
		);
		
		serviceRef.get().feedIconContainer.setGravity(Gravity.RIGHT);
		
		serviceRef.get().twitterMessage.setText("Category");
    	serviceRef.get().twitterMessage.setBackgroundColor(Color.WHITE);
    	serviceRef.get().twitterMessage.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
		serviceRef.get().twitterMessage.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().twitterMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		serviceRef.get().arrowText.setBackgroundColor(Color.WHITE);
		serviceRef.get().arrowText.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
		serviceRef.get().arrowText.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().arrowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		// 3 is the value of Configuration.SCREENLAYOUT_SIZE_LARGE, so large screens get 21 sp
		// headers.
		if(serviceRef.get().screenSizeClass == 3)
		{
			serviceRef.get().twitterMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			serviceRef.get().arrowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
		}
		
		// textParams is shared by twitterMessage, arrowText and nextArrowText.
		LayoutParams textParams = new LayoutParams
		(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.MATCH_PARENT
		);
		
		serviceRef.get().twitterMessage.setLayoutParams(textParams);
		serviceRef.get().arrowText.setLayoutParams(textParams);
		
		serviceRef.get().twitterMessage.setGravity(android.view.Gravity.CENTER);
		serviceRef.get().arrowText.setGravity(android.view.Gravity.CENTER);
	
		serviceRef.get().arrowText.setMinEms(5);
	
		serviceRef.get().arrowText.setVisibility(View.GONE);
	
		CloseTabClickListener closeListener = new CloseTabClickListener(this);
		serviceRef.get().twitterMessage.setOnClickListener(closeListener);
	
		
		serviceRef.get().nextArrowText.setBackgroundColor(Color.TRANSPARENT);
		serviceRef.get().nextArrowText.setTextColor(Color.WHITE);
		serviceRef.get().nextArrowText.setTypeface(serviceRef.get().appTypeface);
		serviceRef.get().nextArrowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		serviceRef.get().nextArrowText.setText("Drag and drop");
		serviceRef.get().nextArrowText.setVisibility(View.GONE);
		serviceRef.get().nextArrowText.setLayoutParams(textParams);
		serviceRef.get().nextArrowText.setGravity(android.view.Gravity.CENTER);
		int pads = serviceRef.get().layoutMetrics.getMarginPx();
		serviceRef.get().nextArrowText.setPadding(pads, 0, pads, 0);
		// The header texts get four times the margin as side padding. With a margin of 8,
		// nextArrowText has 8 px and the other two 32 px.
		pads = pads << 2;
		serviceRef.get().twitterMessage.setPadding(pads, 0, pads, 0);
		serviceRef.get().arrowText.setPadding(pads, 0, pads, 0);

		
		serviceRef.get().closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams subParams = new LayoutParams
		(
			serviceRef.get().layoutMetrics.getSmallSpacingPx(),
			serviceRef.get().layoutMetrics.getSmallSpacingPx()
		);		
		serviceRef.get().closeIcon.setLayoutParams(subParams);
		serviceRef.get().closeIcon.setImageBitmap(serviceRef.get().themeResources.closeBitmap);
		
		BackClickListener sharedListener = new BackClickListener(this);
		
		serviceRef.get().closeIcon.setOnClickListener(sharedListener);
    }
    
    /**
     * bottomBar is the view handed to the window manager in toggle and is reused across builds
     * when it already exists.
     */
    public final void initRootLayout()
    {
    	if(serviceRef.get().bottomBar == null)
		{
			serviceRef.get().bottomBar = new LinearLayout(serviceRef.get());
		}

		serviceRef.get().rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		serviceRef.get().bottomBar.setLayoutParams(serviceRef.get().rowParams);
		serviceRef.get().bottomBar.setOrientation(LinearLayout.VERTICAL);
		serviceRef.get().bottomBar.setGravity(Gravity.BOTTOM);  	
    }
    
    /**
     * Sets the overlay window size from the visibility state. Collapsed, the height is rowHeight +
     * iconSize. Expanded, it is screenHeight / 2, or / 3 on large and xlarge screens; on a 1920 px
     * screen that gives 960 or 640. While page 5 (mailContainer) is shown, FLAG_NOT_FOCUSABLE is
     * dropped so the window can take focus.
     */
    private void updateWindowParams()
    {
    	int mod = 2;
    	
		if(!serviceRef.get().bottomBarVisible)
		{
	    	serviceRef.get().widgetParams = new WindowManager.LayoutParams
			(
				LayoutParams.MATCH_PARENT,
				serviceRef.get().layoutMetrics.getMenuOffset() + serviceRef.get().layoutMetrics.getSmallSpacingPx(),
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT
			);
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
				mod = 3;
			}
	    	serviceRef.get().widgetParams = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, serviceRef.get().layoutMetrics.getGridWidth() / mod, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			if(AppConfig.updateAvailable && serviceRef.get().mainFlipper != null)
			{
				if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
				{
					serviceRef.get().widgetParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				}
			}
		}
		// The overlay is always anchored to the bottom edge of the screen.
		serviceRef.get().widgetParams.gravity = Gravity.BOTTOM;
    }
    
	/**
	 * Adds the overlay window when closed and removes it when open. Before addView it styles the
	 * bar for the current mainFlipper page. updateWindowParams must run last so the flags match
	 * that page.
	 */
	public final void toggle()
	{
		new StringBuilder("SHOULD OPEN OR CLOSE:  ").append(serviceRef.get().isOffersOpen());
		
		try
		{
    	// Masking keeps only the screen-size bits. If the read throws, the previous
    	// screenSizeClass stays in use.
    	serviceRef.get().screenSizeClass = serviceRef.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK; 
		}
		catch (Exception e)
		{	
		}
		
		if(!serviceRef.get().isOffersOpen())//add the bottom frame
		{
			serviceRef.get().setOffersOpen(true);
			updateBarHeight();
			new StringBuilder(" BAR IS = ").append(serviceRef.get().layoutMetrics.getMenuOffset());
			new StringBuilder(" BAR IS = ").append(serviceRef.get().layoutMetrics.getSmallSpacingPx());
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 1)
			{
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 54));
				serviceRef.get().twitterContainer.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 54));
				
				// The fbFeedRows index must follow fbFeedFlipper's children. populateFlippers adds
				// rows 0..fbFeedCount-1 in order, so child N is fbFeedRows[N].
				int pos = serviceRef.get().fbFeedFlipper.getDisplayedChild();
				String formattedTime = "<font color='#5A6DAA'>" + FacebookFeedManager.formatTime(serviceRef.get().fbFeedRows[pos].label) + "</font>";
				serviceRef.get().fbFeedRows[pos].sourceView.setText(Html.fromHtml(formattedTime));
				// The string "0" marks an absent label. Visibility 4 (INVISIBLE) keeps the text's
				// space in the layout, so the row does not shift.
				if(!serviceRef.get().fbFeedRows[pos].xhdpiDir.equals("0"))
				{
					serviceRef.get().statusText.setText(serviceRef.get().fbFeedRows[pos].xhdpiDir);
					serviceRef.get().statusText.setVisibility(0);
				} else
				{
					serviceRef.get().statusText.setVisibility(4);
				}
				if(!serviceRef.get().fbFeedRows[pos].ldpiDir.equals("0"))
				{
					serviceRef.get().feedMessage.setText(serviceRef.get().fbFeedRows[pos].ldpiDir);
					serviceRef.get().feedMessage.setVisibility(0);
				} else
				{
					serviceRef.get().feedMessage.setVisibility(4);
				}
			}else
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 2)
			{
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, serviceRef.get().currentIconId));
				serviceRef.get().twitterContainer.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, serviceRef.get().currentIconId));
			}
			else if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
			{
				serviceRef.get().pageIndicator.setVisibility(View.GONE);
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 2));
				
				serviceRef.get().twitterContainer.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 2));
			}
			else if((serviceRef.get().mainFlipper.getDisplayedChild() != 0) && (serviceRef.get().mainFlipper.getDisplayedChild() != 3) && (serviceRef.get().mainFlipper.getDisplayedChild() == 4))
			{
				serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 55));
				serviceRef.get().twitterContainer.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 55));
				
				int pos = serviceRef.get().searchResultFlipper.getDisplayedChild();
				Date pDate = serviceRef.get().twitterNotifRows[pos].date;
				if(pDate != null)
				{
					String formattedTime = "<font color='#61D2E2'>" + serviceRef.get().timeFormatter.toTimeSpanString(pDate) + "</font>";
					serviceRef.get().twitterNotifRows[pos].sourceView.setText(Html.fromHtml(formattedTime));
				}
				pos = serviceRef.get().newsFlipper.getDisplayedChild();
				pDate = serviceRef.get().twitterFeedRows[pos].date;
				if(pDate != null)
				{
					String formattedTime = "<font color='#61D2E2'>" + serviceRef.get().timeFormatter.toTimeSpanString(pDate) + "</font>";
					serviceRef.get().twitterFeedRows[pos].sourceView.setText(Html.fromHtml(formattedTime));
					
				}
			}
			// The three left icons appear only on page 1 and the three bottom icons only on page
			// 4. On any other page both sets are hidden.
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 1)
			{
				serviceRef.get().feedIcon.setVisibility(0);
				serviceRef.get().newsIcon.setVisibility(0);
				serviceRef.get().videoIcon.setVisibility(0);
				serviceRef.get().fbFeedRows[0].root.invalidate();
				serviceRef.get().updateFeedTabs();
			} else
			{
				hideLeftIcons();
			}
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 4)
			{
				serviceRef.get().facebookIcon.setVisibility(0);
				serviceRef.get().twitterIcon.setVisibility(0);
				serviceRef.get().mailIcon.setVisibility(0);
				setContentVisible(false);
				serviceRef.get().updateTwitterTabs();
			} else
			{
				hideBottomIcons();
			}
			// On page 3 the category content is reset and shown; on every other page the default
			// icon and arrow row is shown instead.
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 3)
			{
				resetCategory();
			} else
			{
				setContentVisible(false);
			}
			if(serviceRef.get().mainFlipper.getDisplayedChild() == 5)
			{
				serviceRef.get().pageIndicator.setVisibility(View.GONE);
			}
			updateWindowParams();		

			serviceRef.get().windowManager.addView(serviceRef.get().bottomBar, serviceRef.get().widgetParams);//add it to the window manager
		} else//remove the bottom frame
		{
		// This pairs with the startListening in buildLayout, so the widget host only listens while
		// the bar is on screen.
		if(AppConfig.updateAvailable)
		{
			InAppService.widgetHost.stopListening();
		}
        	serviceRef.get().setOffersOpen(false);
        	// removeView is only reached when the open flag is set, which happens alongside the
        	// addView above.
        	serviceRef.get().windowManager.removeView(serviceRef.get().bottomBar);//remove it from window manager
        	serviceRef.get().setIdle(false);
	    }
	}
	
	/**
	 * When live updates were on, this turns them off, returns shoppingFlipper to the tab strip
	 * (child 0) and restores the header colours; -1 is opaque white. The category content is shown
	 * in either case.
	 */
	public final void resetCategory()
	{
		if(serviceRef.get().liveUpdatesOn)
		{
			serviceRef.get().liveUpdatesOn = false;
			ViewFlipper viewflipper = serviceRef.get().shoppingFlipper;
			viewflipper.setDisplayedChild(0);
	    	serviceRef.get().twitterMessage.setBackgroundColor(-1);
			serviceRef.get().twitterMessage.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
			serviceRef.get().arrowText.setVisibility(8);
			serviceRef.get().nextArrowText.setVisibility(8);
		}
		setContentVisible(true);
	}

    /**
     * true shows the category header (shareContainer) and hides the icon row, arrows and page
     * indicator. false does the reverse.
     */
    private void setContentVisible(boolean visible)
    {
        if(visible)//handle whether category tab content or default content is visible
    	{
    		serviceRef.get().shareContainer.setVisibility(View.VISIBLE);
    		serviceRef.get().settingsContainer.setVisibility(View.GONE);
    		serviceRef.get().nextArrowContainer.setVisibility(View.GONE);
    		serviceRef.get().arrowContainer.setVisibility(View.GONE);
    		serviceRef.get().pageIndicator.setVisibility(View.GONE);
    		serviceRef.get().notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(context, 48));
    		
    		serviceRef.get().twitterContainer.setBackgroundDrawable(AdUtils.createBackgroundGradient(context, 48));
    		serviceRef.get().pageIndicator.setBackgroundColor(Color.WHITE);
    		
    		int margin = serviceRef.get().layoutMetrics.getMarginPx();
    		serviceRef.get().notifContainer.setPadding(margin, 0, margin, margin);
    	}
    	else
    	{
    		serviceRef.get().shareContainer.setVisibility(View.GONE);
    		serviceRef.get().settingsContainer.setVisibility(View.VISIBLE);
    		serviceRef.get().nextArrowContainer.setVisibility(View.VISIBLE);
    		serviceRef.get().arrowContainer.setVisibility(View.VISIBLE);
    		serviceRef.get().pageIndicator.setVisibility(View.VISIBLE);
    		serviceRef.get().notifContainer.setPadding(0, 0, 0, 0);
    	}
    }
    
    private void hideLeftIcons()
    {
        serviceRef.get().feedIcon.setVisibility(View.GONE);
		serviceRef.get().newsIcon.setVisibility(View.GONE);
		serviceRef.get().videoIcon.setVisibility(View.GONE);
    }
    
    private void hideBottomIcons()
    {
    	serviceRef.get().facebookIcon.setVisibility(View.GONE);
		serviceRef.get().twitterIcon.setVisibility(View.GONE);
		serviceRef.get().mailIcon.setVisibility(View.GONE);
    }
    
    
    /**
     * The bar height depends on the page. Page 3 uses itemHeight + iconSize, page 0 half a row +
     * iconSize, page 5 two rows, and any other page one row + iconSize.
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
     * The row is cleared first because an Android view that already has a parent cannot be added
     * again. The six icons keep fixed indices 0 to 5.
     */
    public final void rebuildIconRow()
    {
    	serviceRef.get().settingsContainer.removeAllViews();
		serviceRef.get().settingsContainer.addView(serviceRef.get().feedIcon, 0);
		serviceRef.get().settingsContainer.addView(serviceRef.get().newsIcon, 1);
		serviceRef.get().settingsContainer.addView(serviceRef.get().videoIcon, 2);
		serviceRef.get().settingsContainer.addView(serviceRef.get().facebookIcon, 3);
		serviceRef.get().settingsContainer.addView(serviceRef.get().twitterIcon, 4);
		serviceRef.get().settingsContainer.addView(serviceRef.get().mailIcon, 5);
    }
    /**
     * Only the three left icons are attached here; rebuildIconRow attaches all six.
     */
    private void attachViews()
    {
		//attach right icons to right container
		serviceRef.get().arrowContainer.addView(serviceRef.get().shareIcon);
		serviceRef.get().nextArrowContainer.addView(serviceRef.get().prevArrow);
		
		//attach left icons to left container
		serviceRef.get().settingsContainer.addView(serviceRef.get().feedIcon, 0);
		serviceRef.get().settingsContainer.addView(serviceRef.get().newsIcon, 1);
		serviceRef.get().settingsContainer.addView(serviceRef.get().videoIcon, 2);

    	
		serviceRef.get().feedIconContainer.addView(serviceRef.get().nextArrowText, 0);//add next arrow text to feed icon container
    	serviceRef.get().feedIconContainer.addView(serviceRef.get().closeIcon, 1);//add closeIcon
		
		serviceRef.get().shareContainer.addView(serviceRef.get().twitterMessage, 0);
		serviceRef.get().shareContainer.addView(serviceRef.get().arrowText, 1);
		serviceRef.get().shareContainer.addView(serviceRef.get().feedIconContainer, 2);
    }
    
    /**
     * Runs only when newsRows[0] is non-null, and then assumes every other entry is non-null too.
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
	            
	            // subParams is one shared object. The landscape margin set inside the loop applies
	            // to every row, and reassigning pad after it was built does not change the size.
	            for(int i = 0; i < serviceRef.get().newsRows.length; i++)
	            {
		            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		            {
		                pad = serviceRef.get().layoutMetrics.getSpacingPx();
		    			// 2 is Configuration.SCREENLAYOUT_SIZE_NORMAL. Normal-size screens get no
		    			// left margin, and in portrait they allow two body lines instead of one.
		    			if(serviceRef.get().screenSizeClass != 2)
		    			{
		            		subParams.setMargins(pad, 0, 0, 0);
		    			}
		            }
                    serviceRef.get().newsRows[i].iconContainer.setLayoutParams(subParams);
                    if(!serviceRef.get().bottomBarVisible)
                    {
	                    if(orientation == Configuration.ORIENTATION_PORTRAIT)
	                    {
	                    	if(serviceRef.get().screenSizeClass == 2)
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
     * Re-adds the saved rows to their flippers and restores their pages. The searchFlipper page is
     * restored only when both lists are loaded.
     */
    private void restoreFlipperPages()
    {
    	if(serviceRef.get().notificationsShown)
    	{
            // loopIndex is a field shared by these loops; each loop resets it to 0.
            for(loopIndex = 0; loopIndex < serviceRef.get().twitterNotifCount; loopIndex++)
            {
            	serviceRef.get().searchResultFlipper.addView(serviceRef.get().twitterNotifRows[loopIndex].root);
            }
            serviceRef.get().searchResultFlipper.setDisplayedChild(listPage);
    	}
    	if(serviceRef.get().newsLoaded)
    	{
            for(loopIndex = 0; loopIndex < serviceRef.get().twitterFeedCount; loopIndex++)
            {
            	serviceRef.get().newsFlipper.addView(serviceRef.get().twitterFeedRows[loopIndex].root);
            }
            serviceRef.get().newsFlipper.setDisplayedChild(sidePage);
    	}
    	if(serviceRef.get().newsLoaded && serviceRef.get().notificationsShown)	
    	{
            serviceRef.get().searchFlipper.setDisplayedChild(pageGroupChild);
    	}
    }
    
    private void populateFlippers()
    {
    	int maxLines = 1;
    	if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			maxLines = 2;
		}
    	if(!serviceRef.get().fbLoaded)
    	{
            // A fixed count of 10 requires each of the four row arrays to hold at least 10
            // entries.
            for(loopIndex = 0; loopIndex < 10; loopIndex++)//add items to row data
            {
            	int size = serviceRef.get().layoutMetrics.getMenuOffset();
                int pad = serviceRef.get().layoutMetrics.getMarginPx() + serviceRef.get().layoutMetrics.getSpacingPx();
                LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(size - pad, size - pad);
                
                serviceRef.get().fbFeedRows[loopIndex].imageContainer.setLayoutParams(subParams);
                serviceRef.get().fbNotifRows[loopIndex].imageContainer.setLayoutParams(subParams);
                serviceRef.get().twitterNotifRows[loopIndex].imageContainer.setLayoutParams(subParams);
                serviceRef.get().twitterFeedRows[loopIndex].imageContainer.setLayoutParams(subParams);

			serviceRef.get().fbFeedRows[loopIndex].descriptionView.setMaxLines(maxLines);
			serviceRef.get().fbNotifRows[loopIndex].descriptionView.setMaxLines(maxLines);
			serviceRef.get().twitterNotifRows[loopIndex].descriptionView.setMaxLines(maxLines);
			serviceRef.get().twitterFeedRows[loopIndex].descriptionView.setMaxLines(maxLines);

            }
            // An exception on one row is swallowed so the remaining rows are still added.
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
            
            serviceRef.get().feedFlipper.setDisplayedChild(widgetPage);
            serviceRef.get().fbFeedFlipper.setDisplayedChild(categoryPage);
            serviceRef.get().fbNotifFlipper.setDisplayedChild(dropPage);    		
    	}

	    if(serviceRef.get().offerWallShown)
	    {
	        // A single try wraps the whole loop, so the first failing row ends it and the later
	        // rows are not added.
	        try
	        {
				for(loopIndex = 0; loopIndex < 5; loopIndex++)
				{
					serviceRef.get().offerFlipper.addView(serviceRef.get().newsRows[loopIndex].rootLayout);

				}
	    	}
	    	catch (Exception e)
			{
	    	}
			if(serviceRef.get().hasCachedIcons)
			{
				serviceRef.get().loadIconSlots(serviceRef.get().currentIconId);
			}
			serviceRef.get().offerFlipper.setDisplayedChild(0);  
	    }
    }
    
   
    /**
     * Precondition: item's tag must be an RssFeedEntry, and item's id must be a key in
     * NewsSourceRegistry.sourcesByIndex. Otherwise the cast or the lookup fails.
     */
    public final void showDragPreview(View item)
    {
    	int pos;
    	String name;
    	RssFeedEntry tmp;
    	
		tmp = (RssFeedEntry)item.getTag();
        pos = item.getId();
		name = tmp.title;
		
		ImageView icon = serviceRef.get().iconFactory.createIconView();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams
		(
			serviceRef.get().layoutMetrics.getCellHeight(),
			serviceRef.get().layoutMetrics.getCellWidth(),
			WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT
		);
		// Example: left 300 on a 1080 px screen gives x = 300 - 540 = -240.
		params.x = item.getLeft();
		params.x = params.x - serviceRef.get().layoutMetrics.getGridHeight() / 2;
		// This equals the screen height rounded up by half. 1920 gives 960, and 1921 gives 1921 -
		// 960 = 961.
		params.y = serviceRef.get().layoutMetrics.getGridWidth() - serviceRef.get().layoutMetrics.getGridWidth() / 2;

		WidgetConfig tag = new WidgetConfig(icon, params, name, true, ((RssFeedEntry)NewsSourceRegistry.sourcesByIndex.get(pos)).category, pos, ((RssFeedEntry)NewsSourceRegistry.sourcesByIndex.get(pos)).position, false);

		tag.icon.setImageBitmap(AdUtils.loadCachedBitmap(serviceRef.get(), ((RssFeedEntry)NewsSourceRegistry.sourcesByIndex.get(Integer.valueOf(pos))).link, false, true));
	       			
		tag.icon.setScaleType(ImageView.ScaleType.CENTER);
		tag.layoutParams = params;
		serviceRef.get().windowManager.addView(tag.icon, tag.layoutParams);
	
    }
    

}
