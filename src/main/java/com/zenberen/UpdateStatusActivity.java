/*
 * Shows one of several screens for the in-app service, chosen in onCreate from intent extras and
 * kept in activityMode. The screens are a service-download exit popup, an interstitial, an
 * app-widget picker, a loading screen, an offer wall, a popup, a tutorial, or a top bar for
 * posting a Facebook or Twitter status or searching. The lifecycle callbacks switch on
 * activityMode to pause, reload or release what that mode created. Other classes close the current
 * screen through the static instance and finishAll. Posted text reaches InAppService over a bound
 * Messenger, sent only while serviceBound is true.
 */
package com.zenberen;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import com.zenberen.FB.FacebookFeedManager;

import mb.mopub.mobileads.MoPubView;

import unnamed.AdCardView;
import unnamed.AdController;
import unnamed.AdImageRow;
import unnamed.AdUtils;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.ImageStripView;
import unnamed.InterstitialAdHelper;
import unnamed.Offer;
import unnamed.OfferStore;
import unnamed.PlaceholderRow;
import unnamed.ScreenLayoutHelper;
import unnamed.TaskState;

public class UpdateStatusActivity extends Activity implements AdapterView.OnItemClickListener{	

	/**
	 * Holds the most recently created activity. onCreate sets it before choosing a mode, so
	 * finishAll can close any mode. This class never clears it, so callers check it for null
	 * first.
	 */
	public static UpdateStatusActivity instance;
	private TutorialController tutorialController;
	private ViewGroup adContainer;
	/**
	 * True while a screen is up. It is set in onCreate for the offer wall, popup and tutorial and
	 * at the end of onResume, and cleared by onPause, onDestroy and finishAll.
	 */
	public static boolean showing = false;
	private int screenType;
    /**
     * Read once, in the status-bar branch of onCreate, to get the current screen-size bucket.
     */
    private WeakReference<UpdateStatusActivity> activityRef;
    
    private InterstitialAdHelper interstitialAd;
    
    /**
     * Request codes that let onActivityResult tell the widget pick result apart from the widget
     * configure result.
     */
    private int widgetPickRequest = 1;
    private int widgetConfigRequest = 2;
    
    private ScreenLayoutHelper displayHelper;
    /**
     * Mode 0 covers the status bar, popup, tutorial and widget flows, which onResume's default
     * branch handles.
     */
    private int activityMode = 0; //1 offerwall, 3 loading screen, 4 service download, 5 interstitial
    private AdController loadingHelper;    
    /**
     * The post or search box. It is assigned only in the status-bar branch and stays null in every
     * other mode, which onResume uses to tell them apart.
     */
    EditText searchInput;
    ListView offerListView;
    private LinearLayout offerWallLayout;
    /**
     * Sent as the object of message code 4. ServiceMessageHandler calls toString on it, so it must
     * be set before sending.
     */
    String messageText;
    /**
     * sendMessageToService drops the message unless this is true, and serviceMessenger must be
     * non-null whenever it is.
     */
    boolean serviceBound;
    Messenger serviceMessenger = null;
    private int contentWidth;
    private ImageView coverDown;
    private LinearLayout closeBar;
    int appId;
    private ImageView closeButton;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    
    Typeface fontFace;
    Button postButton;
    /**
     * Passed to bindService by bindServiceAndFinish.
     */
    ServiceConnection serviceConnection = new MessengerServiceConnection(this);
    
    /**
     * Guards the service-download exit so OnTopService.start runs at most once, whether back is
     * pressed or the activity pauses first.
     */
    private boolean exitHandled;
    
    
    /**
     * Given to AdapterLoadTask when the offer wall is rebuilt after a configuration change.
     */
    private Handler mHandler = new AdapterLoadHandler(this);
    
    
    /**
     * Sends messageText to InAppService as message code 4, which ServiceMessageHandler turns into
     * a FacebookFeedManager.postStatus call. When the service is not bound, the text is dropped
     * without notice.
     */
    public final void sendMessageToService(){
        if (serviceBound) {
            Message msg = Message.obtain(null,
                    4,messageText);
            try {
            	serviceMessenger.send(msg);
            } catch (RemoteException e) {
                // Here, the service has crashed even before we were able to
                // connect
            }
        }
    }
    
    /**
     * Completes the app-widget flow begun in onCreate. A picked widget that declares a configure
     * activity is sent there first with the same id, and only that result finishes setup; a widget
     * without one finishes at once.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
            final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == widgetPickRequest) {
                // -1 stands for a missing id extra.
                int widgetId = data.getExtras().getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                AppWidgetProviderInfo appWidget = InAppService.widgetManager.getAppWidgetInfo(widgetId);
                if (appWidget.configure != null) {
                    // create the intent to configure the app widget and start
                    // the configure activity for result
                    Intent intent = new Intent(
                            AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    intent.setComponent(appWidget.configure);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    startActivityForResult(intent, widgetConfigRequest);
                } else {
                    finishWidgetSetup(data);
                }
            } else if (requestCode == widgetConfigRequest) {
                finishWidgetSetup(data);
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                int widgetId = data.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        -1);
                if (widgetId != -1) {
                    // Releases the id allocated before the picker started, so the host keeps no id
                    // without a widget.
                    InAppService.widgetHost.deleteAppWidgetId(widgetId);
                }
                finish();
            }
        }
    }

    /**
     * Reads the widget id from the result, posts it to the service with code 15 through
     * FacebookFeedManager's service reference, then closes. That reference must still point to a
     * live service.
     */
    private void finishWidgetSetup(Intent data) {
        int widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        FacebookFeedManager.getInstance().serviceRef.get().postMessage(15, widgetId);
        finish();
    }
    
    /**
     * Modes are checked in a fixed order and the first match wins: service download, interstitial,
     * the widget flag, loading screen, offer wall, popup, then tutorial, with the status bar as
     * the fallback. The launching intent must carry extras, since getExtras is used directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	displayMetrics = getResources().getDisplayMetrics();
    	displayHelper = new ScreenLayoutHelper(this, displayMetrics);
    	UpdateStatusActivity context = this;
    	//checking if the activity was initiated to download the service APK
    	Bundle bundle = getIntent().getExtras();
    	// Set before any branch, so finishAll also reaches the download and interstitial modes.
    	instance = this;
    	if (bundle.getBoolean("is_mobarioservice", false))
    	{
    		activityMode = 4;
    	}
    	else if (bundle.getBoolean("is_start_IntercisialActivity", false))
    	{
    		activityMode = 5;
    		interstitialAd = new InterstitialAdHelper(this);
    	}
    	else
    	{
	    	// Density buckets and the grid are computed before any views are built, because
	    	// buildOfferWall reads the grid.
	    	displayHelper.updateDensityBuckets();
	    	displayHelper.computeGrid();
	        
	        this.activityRef = new WeakReference<UpdateStatusActivity>(this);
	        
	        // Stored statically for onActivityResult, which looks up the picked widget through it.
	        InAppService.widgetManager = AppWidgetManager.getInstance(this);
	        
	        String activityType = getIntent().getStringExtra("activity_flag");
	        if (activityType != null && activityType.equals("widget")) {
	        	// The id is allocated before the picker starts, and onActivityResult either
	        	// completes it or deletes it.
	        	int widgetId = InAppService.widgetHost.allocateAppWidgetId();
	        	Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
	        	pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	            startActivityForResult(pickIntent, widgetPickRequest);
	            // Posts code 16 to the service alongside the picker.
	            FacebookFeedManager.getInstance().serviceRef.get().postMessage(16, 0);
	        }else 
	        {
	        // The theme is set before any content is attached. The loading-screen branch overrides
	        // this dialog theme with a black one.
	        this.setTheme(android.R.style.Theme_Dialog);
	    	fontFace = AdUtils.loadTypeface("arial_na.ttf");
	        
	    	if (bundle.getBoolean("show_loading") == true)
	    	{
	    		this.setTheme(android.R.style.Theme_Black);
	    		showLoadingScreen();	        	
	    	}   
	        
	        else if (bundle.getBoolean("offerwall") == true)
	        {	        	
	        	//display the offerwall
	        	activityMode = 1;
	        	// requestWindowFeature has to come before setContentView, which buildOfferWall
	        	// calls, or Android throws.
	        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	
	        		buildOfferWall();	        		
	        		showing = true;
	        }
	        else if (bundle.getBoolean("popup") == true)
	        {
	        	showing = true;
	        }
	        else
	        {	        
				this.appId = bundle.getInt("app_id");
				if (bundle.getBoolean("is_tutorial"))
				{
					boolean doShow = bundle.getBoolean("from_help");					
					// The tutorial runs when opened from help, or when the tutorial_nevershow_key
					// preference is unset or false. Otherwise onCreate returns with no content
					// set.
					if (doShow || !getPreferences(MODE_PRIVATE).getBoolean("tutorial_nevershow_key", false))
					{
						boolean showEula = bundle.getBoolean("show_mobario_eula");
						tutorialController = new TutorialController(context, appId, showEula);
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);        	        	        	  
				        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        showing = true;	
				        // From help, the tutorial is shown; otherwise closeTutorial is called at
				        // once with the EULA flag.
				        if (doShow)
				        {
				        	tutorialController.show();
				        }
				        else
				        {				        
				        	tutorialController.closeTutorial(context, showEula);
				        }
					}
			        else return;
				}
				else
				{
			        bundle.getInt("sub_id");
			        screenType = bundle.getInt("screen_type");
			        bundle.getString("country_code");	        
			        
			        // The screen_type extra is overwritten by the device's screen-size bucket,
			        // which later picks the button text size.
			        screenType = activityRef.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			        AnalyticsTracker.setAppId(String.valueOf(appId));
			        
			        String activityFlag;
			        // This extra is optional. A missing image hides the icon with INVISIBLE, which
			        // keeps its share of the row so the text box stays in place.
			        Bitmap socialImage = getIntent().getParcelableExtra("BitmapImage");
			        activityFlag = bundle.getString("activity_flag");
			        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        
			        displayMetrics = getResources().getDisplayMetrics();
			        
			        LinearLayout statusBannerLayout = new LinearLayout(this);
			        
			        LinearLayout.LayoutParams params = null;
			        
			        // This is the text box's weight, and the icon and button each get half of the
			        // rest. So 0.7 gives 0.15 each in portrait, and 0.8 gives 0.1 each in
			        // landscape.
			        float imageToEdittextRatio = 0.7f;
			        
			        // Heights scale by ydpi over 160: at ydpi 320, 80 becomes 160 px and 65
			        // becomes 130 px.
			        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			        	//the base layout
			        	statusBannerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
			        			(int)(80 * displayMetrics.ydpi / 160)));
			        }  
			        
			        else
			        {
			        	statusBannerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
			        			(int)(65 * displayMetrics.ydpi / 160)));
			        	imageToEdittextRatio = 0.8f;
			        }
			        
			        // These fill-parent params replace the height-specific ones. The panel's real
			        // height is applied through getWindow().setLayout after the content is set.
			        statusBannerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
		        			LayoutParams.FILL_PARENT));
			        
			        statusBannerLayout.setOrientation(LinearLayout.HORIZONTAL); 
			        statusBannerLayout.setBackgroundColor(Color.parseColor(AppConfig.primaryColor));
			        
			        ImageView image = new ImageView(this);
			        image.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT,(1 - imageToEdittextRatio) / 2));
			        image.setScaleType(ImageView.ScaleType.CENTER);
			        image.setPadding(
			        		(int)(5 * displayMetrics.ydpi / 160), 
			        		0, 
			        		(int)(5 * displayMetrics.ydpi / 160), 
			        		0);
			        
			        
			        if (socialImage == null)
			        {
			        	image.setVisibility(View.INVISIBLE);
			        }
			        else
			        {
			        	Drawable drawable = new BitmapDrawable(getResources(), socialImage);		
			        	image.setImageDrawable(drawable);
			        }
			        
			       
			        searchInput = new EditText(this);
			        
			        // activity_flag is expected to be facebook, twitter or search, since only
			        // these set the params used just below. Twitter also switches to the secondary
			        // background color.
			        if (activityFlag.equals("facebook"))
			        {	        	    			        	
			        	searchInput.setHint("What's On Your Mind");
			        	
			        	params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, imageToEdittextRatio);
			        }
			        else if (activityFlag.equals("twitter"))
			        {		        	
			        	searchInput.setHint("What's Happening?");			        	
			        	statusBannerLayout.setBackgroundColor(Color.parseColor(AppConfig.secondaryColor));
			        	
			        	params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, imageToEdittextRatio);
			        }
			        else if (activityFlag.equals("search"))
			        {			        	
			        	searchInput.setGravity(Gravity.CENTER_VERTICAL);
			        	searchInput.setSingleLine();
			        	searchInput.setHint("Search");
			        	
			        	params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, imageToEdittextRatio);
			        }
			        
			        params.gravity = Gravity.CENTER;
			        searchInput.setLayoutParams(params);	        
			        
			        // Posts allow multi-line, autocorrected, sentence-capitalized text, while
			        // search keeps its single line.
			        if (!activityFlag.equals("search"))
			        {
			        	searchInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE |
			        			InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
			        			InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
			        			InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
			        }
			        
			        searchInput.setFocusable(true);
			        searchInput.setFocusableInTouchMode(true);
			        searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);	        
			        
			        // Eight values give x and y radii of 8 px for each of the four corners; the
			        // null inner parts make a solid rounded fill.
			        float[] outerR = new float[] {8, 8, 8, 8, 8, 8, 8, 8};		        
			        RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
			        ShapeDrawable background = new ShapeDrawable(roundRect);
			        background.getPaint().setColor(0xffeef9eb);
			        background.getPaint().setStrokeWidth(1);
			        
			        searchInput.setBackgroundDrawable(background);
			        
			        // Go is the action key the keyboard shows, and the editor action listener
			        // attached in onResume receives it.
			        searchInput.setImeOptions(EditorInfo.IME_ACTION_GO);
			        
			        // Focus goes to the text box now, so the visible soft-input mode set in
			        // onResume opens the keyboard on it.
			        searchInput.requestFocus();
			      
			        postButton = new Button(this);
			        params = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, (1 - imageToEdittextRatio) / 2);
			        params.gravity = Gravity.CENTER_VERTICAL;
			        postButton.setLayoutParams(params);
			        
			       
			        // Large screens get 22 sp button text; all others get 13 sp.
			        if (screenType == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						postButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					} else {					
						postButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					}
			        postButton.setTextColor(Color.WHITE);
			        postButton.setBackgroundColor(Color.TRANSPARENT);
			        postButton.setTypeface(fontFace);
			        
			        // One listener submits from the button and, in search mode, from the icon too.
			        StatusSubmitClickListener statusSubmitClickListener = new StatusSubmitClickListener(this, activityFlag);
			        postButton.setOnClickListener(statusSubmitClickListener);
			        
			        if (activityFlag.equals("facebook"))
			        {
			        	postButton.setText("Post");
			        }
			        if (activityFlag.equals("twitter"))
			        {
			        	postButton.setText("Tweet");
			        }
			        if (activityFlag.equals("search"))
			        {			        	
			        	postButton.setText("Go");		        	
			        	image.setOnClickListener(statusSubmitClickListener);
			        }
			        statusBannerLayout.addView(image);
			        statusBannerLayout.addView(searchInput);	        
			        statusBannerLayout.addView(postButton);
			        
			        // Pinned to the top, full width and with a transparent background, the
			        // activity appears as a bar over whatever is behind it.
			        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
			        windowParams.gravity = Gravity.TOP;
			        windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
			        
			        getWindow().setAttributes(windowParams);
			        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        	
			        setContentView(statusBannerLayout);
			        
			        // This uses the same formula as the banner: at ydpi 240 the panel is 120 px in
			        // portrait and 97 px in landscape, since 97.5 is truncated.
			        int newPanelHeight = 0;
			        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			        	newPanelHeight = (int)(80 * displayMetrics.ydpi / 160);
			        } else {						
						newPanelHeight = (int)(65 * displayMetrics.ydpi / 160);
					}
			        
			        getWindow().setLayout(LayoutParams.FILL_PARENT, newPanelHeight);	        		        			       
		        
				}
	        }
        }
        
    	}
    }
    
    /**
     * The offer wall closes as soon as it leaves the foreground, and the loading screen pauses its
     * helper. The download popup hands over to OnTopService once.
     */
    @Override 
    public void onPause()
    {
    	showing = false;
    	switch (activityMode)
    	{
    		case 1: //offerwall
    			finish();
    			showing = false;
	    		break;
    		case 3: //loading screen
				loadingHelper.pause();
	    		break;
    		case 4: //exit popup for service download 
    			if (!exitHandled)
    			{
		    		exitHandled = !exitHandled;
		    		// app_id falls back to -1 and the full-size flag to true when these extras are
		    		// missing.
		    		int appId = getIntent().getIntExtra("app_id", -1);
		    		boolean isFullSize = getIntent().getBooleanExtra("show_mobario_eula", true);
		    		OnTopService.start(this, appId, isFullSize);
    			}
	    		break;
    	}
    	super.onPause();
    }

    /**
     * Each resume gives the offer wall a fresh adapter over the current pending offers; with none
     * it closes and shows a toast. The download popup closes on resume, so returning to it
     * dismisses it, and the interstitial loads its ad.
     */
    @Override
    protected void onResume()
    {
    	super.onResume();
    	switch (activityMode)
    	{
    		case 1: //offerwall
    			AppListAdapter appListAdapter = new AppListAdapter(this, this, InAppService.pendingOffers);
    	        offerListView.setAdapter(appListAdapter);  
    	        if (InAppService.pendingOffers.size() == 0)
    	        {
    	        	finish();
    	        	Toast.makeText(this, "Downloading app, will ready in a few seconds...", Toast.LENGTH_LONG).show();
    	        }        		
    	        else if (activityMode == 3)
    	        {    	  
    	        	if (InAppService.pendingOffers.size() > 0 && 
    	        			AppConfig.status == TaskState.Ended)
    	        	{
    	        		if (InAppService.instance != null)
    	        		{
    	        			InAppService.instance.initUi();
    	        		}
	    	        	finish();
	    	        	break;
    	        	}    	        	
    	        	loadingHelper.resume(this);
    	        }
	    		break;
    		case 3: //loading screen
					loadingHelper.resume(this);
	    		break; 		 
    		case 4: //exit popup for service download
    			finish();
    			break;    		
    		case 5:    			
    			interstitialAd.load();
    			break;
    		default:
    			// No text box means a popup, tutorial or widget screen, whose decor is made
    			// transparent. Otherwise the keyboard is shown and the editor listener attached.
    			if (searchInput == null)
    			{
    				getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    				break;
    			}
    			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		    	searchInput.setOnEditorActionListener(new EditorDoneActionListener(this));	   
	    		break;
    	}    	
    	// showing becomes true after every resume, whatever the mode.
    	showing = true;
    }
    
    @Override
    protected void onStart()
    {
    	// The loading background is put up before super.onStart runs.
    	if (activityMode == 3)
    	  loadingHelper.showLoadingBackground(this);    
    	
    	super.onStart();
    }
    
    @Override
    public void onBackPressed() {
      
    	// In the download popup, back starts OnTopService once, as onPause does, and also releases
    	// an interstitial if one exists. The default back handling then finishes the activity.
    	switch (activityMode)
		{
	  		case 4: //service download
	    		
	    		if (!exitHandled)
				{	    			
		    		exitHandled = !exitHandled;
		    		int appId = getIntent().getIntExtra("app_id", -1);
		    		boolean isFullSize = getIntent().getBooleanExtra("show_mobario_eula", true);
		    		OnTopService.start(this, appId, isFullSize);
		    		if (interstitialAd != null)
		    			interstitialAd.destroy();
				}
	    		break;
		}
        super.onBackPressed();
    }
    
    @Override
    protected void onStop()
    {
    	switch (activityMode)
		{
		
	  		// On stop, the loading screen hands the display back to the service's collapsed widget
	  		// when the service instance exists; without it, the loading background is cleared.
	  		case 3: //loading screen
	  			
	  			if (InAppService.instance != null)
	  			{
	  				InAppService.instance.showCollapsedWidget();
	  			}
	  			else 
	  				loadingHelper.clearBackground();
	  			break;
	    	default:
	    		
	    		break;
		}
		super.onStop();
    }
	
	@Override
    protected void onDestroy()
    {
		showing = false;
    	// Releases what the mode created: the offer wall's MoPub banner, the loading helper, or
    	// the interstitial.
    	switch (activityMode)
    	{
			case 1:
				
				if (adContainer != null)
				{
					// Only the placeholder row, built when there are no offers, is checked for a
					// MoPub view as its first child.
					if (adContainer instanceof PlaceholderRow)
					{
						if (adContainer.getChildAt(0) instanceof MoPubView)
						 ((MoPubView)adContainer.getChildAt(0)).destroy(); 
					}
					
				}
    			break;
    		case 3:
    			loadingHelper.destroy();
    			break;
    		case 4:
    			if (interstitialAd != null)
    			  interstitialAd.destroy();
    			break;
    		case 5: 
    			interstitialAd.destroy();
    			break;
    	}
    	
    	super.onDestroy();
    }

	// binds to InAppService if it is already running, then closes the activity
	static void bindServiceAndFinish(UpdateStatusActivity activity) {
		// The running-services scan keeps BIND_AUTO_CREATE from launching InAppService when it is
		// stopped. Any exception is swallowed, and if one comes before finish the activity stays
		// open.
		try {
			Intent intent = new Intent();
			intent.setClassName(activity.getApplicationContext().getPackageName(), InAppService.class.getName());
			Iterator<ActivityManager.RunningServiceInfo> services = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
					.getRunningServices(Integer.MAX_VALUE).iterator();
			boolean running = false;
			while (services.hasNext()) {
				ActivityManager.RunningServiceInfo info = services.next();
				if (InAppService.class.getName().equals(info.service.getClassName())) {
					running = true;
					break;
				}
			}
			if (running) {
				activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
			}
			activity.finish();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rebuilds views for the new configuration. The tutorial gets a fresh controller, and the
	 * offer wall is torn down, its bitmaps recycled, then built again with its list reloaded
	 * through AdapterLoadTask. Android calls this only for changes the activity declares it
	 * handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		displayHelper.computeGrid();
		displayHelper.updateDensityBuckets();
		if (tutorialController != null) 
		{			
			tutorialController.clearViews();
			Bundle extras = getIntent().getExtras(); 			
			boolean showEula = extras.getBoolean("show_mobario_eula");
			tutorialController = new TutorialController(this, appId, showEula);
			tutorialController.show();
		}
		if (activityMode == 1 && offerWallLayout != null)
		{
			if (offerWallLayout != null)
			  offerWallLayout.removeAllViews();
			
			if (offerWallLayout != null) offerWallLayout = null; 
			
			if (coverDown != null)
			  AdUtils.recycleImageViewBitmap(coverDown);				
			// A ListView's children are only its visible rows, so only those rows' first-child
			// AdCardView images are recycled.
			int offerRowCount = offerListView.getChildCount();
			for (int i = 0; i < offerRowCount; ++i)
			{
				LinearLayout row;
				if (offerListView != null && offerListView.getChildAt(i) instanceof LinearLayout)
				  row = (LinearLayout)offerListView.getChildAt(i);
				else continue;
				if (row != null && row.getChildCount() > 0)
				{
					if (row.getChildAt(0) instanceof AdCardView) {
						AdCardView adImage = (AdCardView)row.getChildAt(0);
						adImage.recycle();
					}
				}
			}
			
			buildOfferWall();
			showing = true;
			// The rebuilt list starts with no adapter, and AdapterLoadTask is started with
			// mHandler for it.
			new AdapterLoadTask(this, mHandler).execute();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped offer is taken from the adapter's items and opened in a browser as a new task
		// that clears activities above it. It is then recorded as a click.
		Offer offer = ((AppListAdapter)parent.getAdapter()).items.get(position);
			String url = offer.getTrackingUrl();
	        Intent intent = new Intent(Intent.ACTION_VIEW)
	        	.setData(Uri.parse(url));
	        
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addCategory(Intent.CATEGORY_BROWSABLE);
	        startActivity(intent);
	        AdUtils.trackImpressionClick(view.getContext(), offer, "OfferWall App from List");
	}
	
	/**
	 * Builds the offer wall column: a close bar on top, an ad container chosen by how many stored
	 * offers exist, a list of pending offers, and a bottom cover. The container uses OfferStore's
	 * offers while the list counts InAppService.pendingOffers, so the two can differ. The result
	 * replaces the activity's content.
	 */
	private void buildOfferWall() {
		int menuOffset = displayHelper.getMenuOffset();		
		// Horizontal padding is twice the menu offset, for example 20 px for an offset of 10.
		int paddingHorizontal = menuOffset * 2;
		int currentOrientation = getResources().getConfiguration().orientation;
		double coverXScale = 0.05;
		displayHelper.getGridHeight();
		
		// add ad layout
		
		contentWidth = (int)((displayHelper.getGridWidth() * 0.95));
		
		// Landscape uses a taller bottom cover ratio: 0.07 of the content width instead of 0.05.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			displayHelper.getGridHeight();
			coverXScale = 0.07;
		}
		
		// This copy gives the container a snapshot of the store's offers. Zero offers give a
		// placeholder row, one gives a single image row, and more give an image strip.
		ArrayList<Offer> offers = new ArrayList<Offer>(OfferStore.getInstance().getOffers());
		int imageCount = offers.size();
		if (imageCount == 0)
		  adContainer = new PlaceholderRow(this, paddingHorizontal);
		else if (imageCount == 1)
			adContainer = new AdImageRow(this, offers.get(0), paddingHorizontal);
		else 
			adContainer = new ImageStripView(this, offers, paddingHorizontal);
	       
		
		adContainer.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(this, "rectangle_bg", false, true)));
		
		closeBar = new LinearLayout(this);
		closeButton = new ImageView(this);
		closeButton.setImageBitmap(AdUtils.loadCachedBitmap(this, "close_matrix_x", false, true));
		// The close bar's height and the button's size are 5 percent of the content width, so a
		// width of 950 gives 47 px.
		int closeDim = (int)(contentWidth * 0.05);
		
		closeBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, closeDim));
		closeButton.setLayoutParams(new LayoutParams(closeDim, closeDim));		
	    closeButton.setOnClickListener(new CloseClickListener(this));
	    closeBar.setGravity(Gravity.TOP | Gravity.RIGHT);
        
        coverDown = new ImageView(this);
        // A content width of 950 gives a 47 px cover in portrait and a 66 px cover in landscape.
        int heightCover = (int)(contentWidth * coverXScale);
        coverDown.setLayoutParams(new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, heightCover));
        
        closeBar.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(this, "cover_up", false, true)));
        coverDown.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(this, "cover_down", false, true)));
        
        // add list view
        offerListView = new ListView(this);
        offerListView.setOnItemClickListener(this);
        offerListView.setBackgroundColor(Color.parseColor("#6d6e70"));
        int offerCount = InAppService.pendingOffers.size();
        // Each offer row takes menuOffset + 9 * yDensity, capped by what fits between the covers.
        // menuOffset 10, yDensity 2 and 5 offers give 140, under a cap of 950 - 94 - 20 = 836.
        int listHeight = Math.min((displayHelper.getMenuOffset() + displayHelper.getYDensity() * 9) * offerCount, contentWidth - heightCover * 2 - menuOffset * 2);
        offerListView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, listHeight));
        
        // initialize the layout      
		
		offerWallLayout = new LinearLayout(this);		
		// Height and width start at 90 percent of the grid height: a grid height of 1000 gives 900
		// by 900, and in landscape the width drops to 540.
		int initialWidth = (int)(displayHelper.getGridHeight() * 0.9);
		int windowHeight = (int)(displayHelper.getGridHeight() * 0.9);
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
			initialWidth *= 0.6;
		offerWallLayout.setLayoutParams(
				new LinearLayout.LayoutParams(initialWidth, windowHeight));		

		offerWallLayout.setOrientation(LinearLayout.VERTICAL);
		offerWallLayout.setGravity(Gravity.CENTER);
		closeBar.addView(closeButton);   		
		offerWallLayout.addView(closeBar);
		
		offerWallLayout.addView(adContainer);
		offerWallLayout.addView(offerListView);
		offerWallLayout.addView(coverDown);         
	    
		setContentView(offerWallLayout);
	}
	
	
	/**
	 * Sets AdController.resumed, which makes OfferClickListener ignore taps while no offers are
	 * pending. It also switches to mode 3 so the lifecycle calls reach this helper.
	 */
	public final void showLoadingScreen() {

		loadingHelper = new AdController(this);
		loadingHelper.resume(this);
		AdController.resumed = true;
		activityMode = 3;
	}
	
	/**
	 * Clears showing and closes the current instance. instance must be non-null, which
	 * OfferClickListener checks before calling.
	 */
	public static void finishAll()
	{
		showing = false;
		instance.finish();
	}
}
