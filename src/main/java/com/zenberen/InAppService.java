/*
 * Runs a long-lived background service that draws floating overlay windows over other apps through
 * WindowManager: a small draggable badge, a set of icons, and panels of flippers filled with news,
 * Facebook, Twitter and offer content. onCreate registers a connectivity receiver, resets the
 * AppConfig flags and measures the screen, then either builds the full overlay through initUi or,
 * while setup still has to run, shows only the collapsed badge. onStartCommand reads ids from the
 * start intent and moves the service to the foreground. Most follow-up work is posted as Runnables
 * onto handler, which runs them in posting order, and removeCallbacks before a post keeps at most
 * one copy of a task queued. Static fields such as bitmapCache, pendingOffers, the preference
 * objects and the ids are shared with the helper listener and task classes, and every bitmapCache
 * access in this class holds cacheLock.
 */
package com.zenberen;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bugsense.trace.BugSenseHandler;
import com.zenberen.FB.FacebookFeedManager;
import com.zenberen.FB.FacebookPost;
import com.zenberen.FB.FbLogin;
import com.zenberen.FB.FbUserInfo;
import com.zenberen.Twitter.TwitterCache;
import com.zenberen.receiver.ConnectivityReceiver;
import com.zenberen.receiver.PackageReceiver;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mb.facebook.android.AsyncFacebookRunner;
import mb.facebook.android.Facebook;

import org.json.JSONObject;

import twitter4j.util.TimeSpanConverter;

import unnamed.AdCarouselView;
import unnamed.AdController;
import unnamed.AdUtils;
import unnamed.Analytics;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.ButtonImages;
import unnamed.ConnectionMonitor;
import unnamed.ConsentDialog;
import unnamed.FeedItem;
import unnamed.FloatingMenuBuilder;
import unnamed.IconViewFactory;
import unnamed.MobarioRequestTask;
import unnamed.Offer;
import unnamed.OfferFetchTask;
import unnamed.OfferView;
import unnamed.QuickMenuPopup;
import unnamed.RequestUrls;
import unnamed.ScreenLayoutHelper;
import unnamed.SlideAnimations;
import unnamed.SlidePager;
import unnamed.SnapScrollView;
import unnamed.TaskState;
import unnamed.ThemeColors;
import unnamed.TileLayouter;

public class InAppService extends Service {
    public static boolean newsRowsAdded = false;
    /**
     * Set by openUpdateStatus when the offer wall cannot open yet; once initUi has built the icons
     * it sees this flag and clicks the offer-wall icon through tryOpenOfferWall(true).
     */
    public static boolean pendingOfferWall = false;
    public static double clickedOfferRate;
    public static AppWidgetHost widgetHost;
    public static AppWidgetManager widgetManager;
    public static SharedPreferences.Editor twitterPrefsEditor;
    private static SharedPreferences twitterPrefs;
    public static Typeface appTypeface;
    public static SharedPreferences defaultPrefs;
    static long offersReceivedTime;
    public static InAppService instance;
    public static long offerClickTime;
    public static int appId;
    public static int subId;
    public static int deviceId;
    public static int mobildaUserId;
    public static int campaignId;
    public static String appName;
    public static String clickedPackageName;
    public static String clickedRssLabel;
    public static String clickedOfferTitle;
    static boolean firstRun = true;
    /**
     * Monitor held around every read and write of bitmapCache in this class, so a news-row fill
     * never sees a channel entry being replaced halfway through.
     */
    public static Object cacheLock = new Object();
    /**
     * Keyed by channel (source) index; each ImageQueue holds the channel's banner bitmap and its
     * queues of dates, titles, texts and links, which loadNewsRows reads once the entry is marked
     * ready.
     */
    public static Map<Integer, ImageQueue> bitmapCache = new Hashtable<>();
    public static Object prefsLock = new Object();
    /**
     * Offers waiting to be shown as banners; showPendingBanners does nothing and openUpdateStatus
     * shows a loading screen while this list is empty.
     */
    public static ArrayList<Offer> pendingOffers = new ArrayList<>();
    public static Object offersLock = new Object();
    public static String countryCode = "";
    float lastX;
    float lastY;
    protected int savedPageIndex;
    int savedPageCount;
    public boolean fbNotifPending;
    boolean waitingForNetwork;
    private AdCarouselView adCarousel;
    SnapScrollView snapScroller;
    public SlidePager pageIndicator;
    private WindowManager.LayoutParams entireIconsParams;
    public WindowManager windowManager;
    HorizontalScrollView iconScroller;
    LinearLayout.LayoutParams newsContainerParams;
    public LinearLayout bottomBar;
    TextView commentCountText;
    public ViewFlipper mainFlipper;
    public ConsentDialog stopDialog;
    SwipeTouchListener newsRowsListener;
    FloatingIconManager floatingIconManager;
    OverlayPanel overlayPanel;
    private RssItemLoadTask bannerTask;
    RssLoadTask rssLoadTask;
    TwitterNewsfeedTouchListener twitterNewsfeedListener;
    TwitterMessagesTouchListener twitterMessagesListener;
    private FloatingBarView panelController;
    public WidgetHost widgetHostManager;
    NewsfeedSwipeListener fbNewsfeedListener;
    NotificationsSwipeListener fbNotificationsListener;
    SwipeListener feedSwipeListener;
    private NewsSourceRegistry newsSourceRegistry;
    private ConnectivityReceiver connectivityReceiver;
    private PackageReceiver packageReceiver;
    ButtonImages themeResources;
    private FloatingMenuBuilder menuBuilder;
    public List<RequestUrls> defaultIconItems;
    public QuickMenuPopup quickMenuPopup;
    public JSONObject configJson;
    public SlideAnimations slideAnimations;
    public ScreenLayoutHelper layoutMetrics;
    public IconViewFactory iconFactory;
    TileLayouter tileLayouter;
    ConnectionMonitor networkMonitor;
    public SharedPreferences.Editor defaultPrefsEditor;
    public WindowManager.LayoutParams dialogParams;
    LinearLayout.LayoutParams tabContainerParams;
    public LinearLayout feedContainer;
    TextView twitterStatusPrompt;
    ViewFlipper fbTabFlipper;
    public List<RequestUrls> iconItems;
    public WindowManager.LayoutParams widgetParams;
    LinearLayout.LayoutParams feedParams;
    public LinearLayout newsContainer;
    TextView fbStatusPrompt;
    ViewFlipper fbFeedFlipper;
    public FacebookFeedManager facebookManager;
    private Runnable pendingUpdatesTask;
    public ImageView collapsedIcon;
    LinearLayout.LayoutParams notifParams;
    LinearLayout fbFeedLayout;
    TextView categoryLabel;
    ViewFlipper fbNotifFlipper;
    Runnable rssReloadTask;
    float swipeStartX;
    ImageView prevArrow;
    LinearLayout.LayoutParams arrowParams;
    LinearLayout headerRow;
    TextView dragHintText;
    public ViewFlipper rssFlipper;
    Runnable firstShowTask;
    ImageView twitterUpdateButton;
    LinearLayout.LayoutParams nextArrowParams;
    LinearLayout facebookContainer;
    TextView likeCountText;
    ViewFlipper categoryFlipper;
    private Runnable networkMonitorStartTask;
    ImageView fbShareButton;
    LinearLayout.LayoutParams rowParams;
    LinearLayout widgetContainer;
    TextView categoryNameText;
    ViewFlipper twitterTabFlipper;
    Runnable panelToggleTask;
    ImageView nextArrow;
    LinearLayout.LayoutParams headerRowParams;
    LinearLayout categoryHeader;
    TextView noNetworkText;
    ViewFlipper twitterTimelineFlipper;
    private Runnable configChangeTask;
    ImageView settingsIcon;
    LinearLayout videoContainer;
    ViewFlipper twitterMessagesFlipper;
    Runnable backendUpdateTask;
    ImageView closeIcon;
    LinearLayout dragHintContainer;
    private Runnable buildItemViewsTask;
    public boolean bottomBarVisible;
    public ImageView twitterNewsfeedTab;
    LinearLayout nextArrowContainer;
    Runnable fillFbFeedTask;
    public ImageView twitterMessagesTab;
    LinearLayout tabContainer;
    Runnable fillTwitterTimelineTask;
    public ImageView twitterStatusTab;
    public LinearLayout arrowContainer;
    private Runnable buildSecondaryViewsTask;
    public ImageView hideButton;
    LinearLayout notifContainer;
    Runnable fillFbNotifTask;
    int currentChannelIndex;
    public ImageView fbNewsfeedTab;
    LinearLayout homeContainer;
    Runnable fillTwitterMessagesTask;
    public ImageView fbNotificationsTab;
    LinearLayout twitterStatusLayout;
    Runnable newsPanelRefresh;
    public ImageView fbStatusTab;
    LinearLayout closeContainer;
    public Runnable toggleIconsTask;
    ImageView collapsedWidget;
    LinearLayout fbStatusLayout;
    Runnable randomBannerTask;
    public int screenOrientation;
    private LinearLayout statusBarView;
    Runnable adViewUpdateTask;
    LinearLayout adLayout;
    View thumbLayout;
    View titleLayout;
    ImageView thumbView;
    TextView adTitleText;
    TextView adDescriptionText;
    int adViewIndex;
    int orientation;
    public String deviceDescription;
    boolean isExpanded;
    String savedPageColor;
    /**
     * Gate for both Facebook fill methods: fillFbFeedRows and fillFbNotifRows return without
     * touching any row until something sets this to false.
     */
    public boolean fbAwaitingData = true;
    public boolean firstShowDone = false;
    public boolean twitterTimelineLoaded = false;
    public boolean twitterMessagesLoaded = false;
    public boolean twitterLoadIdle = true;
    int loadingPercent = 100;
    boolean fbLoadIdle = true;
    boolean rssLoadIdle = true;
    boolean searchEnabled = true;
    boolean newsPending = false;
    boolean fbFeedPending = false;
    boolean twitterMessagesPending = false;
    boolean reset = false;
    int loadingChannelId = 16777215;
    public int shownAppWidgetId = 0;
    Bitmap bannerBitmap = null;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    public boolean iconsShowing = false;
    private boolean refreshNeeded = false;
    boolean twitterTimelinePending = false;
    boolean hasCachedChannels = false;
    public boolean offersOpen = false;
    public int lastRawX = 0;
    public int lastRawY = 0;
    float touchStartY = 0.0F;
    float swipeStartY = 0.0F;
    float touchEndX = 0.0F;
    float touchEndY = 0.0F;
    public float touchStartX = 0.0F;
    /**
     * Keyed by page id. bindIconClick and tryOpenOfferWall look icons up here, so an entry must be
     * stored before either runs for that page id; toggleIcons adds or removes every entry's view
     * as one set.
     */
    public Map<Integer, WidgetConfig> iconViews = new HashMap<>();
    /**
     * Row arrays are allocated once with fixed sizes of 10, 10, 5, 10 and 10; the fill methods
     * stop at index 9 and loadNewsRows fills exactly indexes 0 to 4, so they never index past
     * these bounds.
     */
    public OfferView[] fbFeedRows;
    public OfferView[] fbNotifRows;
    public BannerAdView[] newsRows;
    public OfferView[] twitterTimelineRows;
    public OfferView[] twitterMessageRows;
    /**
     * Number of rows already placed in each flipper by the previous fill. A fill adds a row's view
     * only when its index is at or beyond this count, so refilling 6 rows after 4 adds just rows 4
     * and 5.
     */
    public int fbFeedCount;
    public int fbNotifCount;
    public int twitterTimelineCount;
    public int twitterMessageCount;
    /**
     * True until a Facebook fill finds a non-empty feed; while it is true an empty feed sets
     * refreshNeeded.
     */
    private boolean firstFbPage;
    ThemeColors themeColors;
    public String lastSearchQuery;
    public Map pageStates;
    private Handler uiHandler;
    /**
     * Lets requestOffers send the offer request; cleared right after the first send, so later
     * calls go straight to reposting offerTask.
     */
    boolean canRetryOffers;
    Runnable offerTask;
    boolean firstStart;
    public Handler handler;
    Runnable configFetchTask;
    boolean isIdle;
    private int storedIconCount;
    boolean longPressed;
    /**
     * Holds only the size bits of screenLayout (SMALL, NORMAL, LARGE or XLARGE); SMALL until
     * onCreate reads the real configuration, and loadNewsRows re-reads it for every row.
     */
    public int screenSizeClass;
    public boolean[] slotAvailable;
    TimeSpanConverter timeFormatter;
    public boolean liveUpdatesOn;
    public int bannerOfferIndex;
    /**
     * Starts 43,200,000 ms, that is 12 hours, before the moment the service object is constructed.
     */
    public long lastOfferFetch;
    private Runnable dailyAliveTask;
    Runnable keepAlivePingTask;
    private Runnable offerListTask;
    Runnable countryFetchTask;
    private Runnable hideIconsTask;
    private Messenger serviceMessenger;
    private Runnable hideHintTask;
    public Runnable foregroundPollTask;
    /**
     * Final, so one timer serves every stop dialog; showStopDialog starts it each time a dialog is
     * added.
     */
    final CountDownTimer dialogTimer;

    static {
        new ArrayList<>();
    }

    /**
     * Creates the row arrays, both handlers and every task Runnable up front, each bound to this
     * instance, so later code can post and cancel each task by identity with removeCallbacks
     * before onCreate or initUi has run.
     */
    public InAppService() {
        new HashMap<>();
        fbFeedRows = new OfferView[10];
        fbNotifRows = new OfferView[10];
        newsRows = new BannerAdView[5];
        twitterTimelineRows = new OfferView[10];
        twitterMessageRows = new OfferView[10];
        fbFeedCount = 0;
        fbNotifCount = 0;
        twitterTimelineCount = 0;
        twitterMessageCount = 0;
        firstFbPage = true;
        themeColors = new ThemeColors();
        lastSearchQuery = "";
        pageStates = new HashMap<>();
        uiHandler = new UiHandler(this);
        canRetryOffers = true;
        offerTask = new InAppServiceStarter(this);
        firstStart = true;
        handler = new ServiceMessageHandler2(this);
        configFetchTask = new StartupTaskRunnable(this);
        isIdle = false;
        storedIconCount = 0;
        longPressed = false;
        screenSizeClass = Configuration.SCREENLAYOUT_SIZE_SMALL;
        slotAvailable = new boolean[4];
        timeFormatter = new TimeSpanConverter();
        liveUpdatesOn = false;
        bannerOfferIndex = -1;
        lastOfferFetch = System.currentTimeMillis() - 43200000L;
        dailyAliveTask = new DailyLifetimeReporter(this);
        keepAlivePingTask = new BackgroundTaskRunner(this);
        offerListTask = new DeferredStarter(this);
        countryFetchTask = new CountryFetchTask(this);
        hideIconsTask = new ServiceTickTask(this);
        serviceMessenger = new Messenger(new ServiceMessageHandler(this));
        hideHintTask = new HideHintTask(this);
        foregroundPollTask = new ServiceLaunchTask(this);
        dialogTimer = new StopDialogTimer(this);
    }

    static void clearFirstStart(InAppService service) {
        service.firstStart = false;
    }

    // Sends the offer request once, then re-checks after a short delay.
    static void requestOffers(InAppService service) {
        // Both flags must hold: the retry permission and AppConfig.syncPending, which onCreate
        // sets to true.
        if (service.canRetryOffers && AppConfig.syncPending) {
            String url = RequestUrls.buildUrl(service, 2, 0);
            // Large screens ask for 8 offers; every other size class asks for 6.
            int count = service.screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE ? 8 : 6;
            new OfferFetchTask(service, service.handler, url, count).execute(new Void[0]);
            // Clearing the permission makes the next call take the else branch; offerTask is then
            // queued once, 3,000 ms out, replacing any run still pending.
            service.canRetryOffers = false;
            service.handler.removeCallbacks(service.offerTask);
            service.handler.postDelayed(service.offerTask, 3000L);
        } else {
            // Without a send, offerTask runs as soon as the handler is free, and the removal first
            // keeps only one copy queued.
            service.handler.removeCallbacks(service.offerTask);
            service.handler.post(service.offerTask);
        }
    }

    /**
     * Setup order matters here: AppConfig is configured before its flags are read, the
     * connectivity receiver is registered before any network work starts, and layoutMetrics is
     * computed before initUi or showCollapsedWidget read its sizes. needInit is decided from state
     * saved before this run, then the flags are reset.
     */
    @Override
    public void onCreate() {
        super.onCreate();
		// needInit becomes true when the images-downloaded preference is false, or when a first
		// run finished but its task status is anything other than Ended; for example a stored
		// IN_PROGRESS status with firstRunDone set still needs setup.
		boolean needInit = false;
		if(!AdUtils.loadPrefBoolean(this, "mobario_images_downloaded") || (AppConfig.firstRunDone && AppConfig.status != TaskState.Ended))
			needInit = true;
        AppConfig.configure(this);
        appName = AdUtils.getVersionNameDigits(this);
        AnalyticsTracker.loadInstallTime(this);
        // The receiver reports through handler, so connectivity changes are handled on the same
        // queue as the posted tasks; shutdownService unregisters it.
        connectivityReceiver = new ConnectivityReceiver(handler);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityFilter);
        instance = this;

        // When setup is needed and the device is online, the image download starts unless one is
        // already IN_PROGRESS or has Ended; offline, the status is set to WAITING_TO_BEGIN
        // instead.
        if (needInit) {
            if (AdUtils.isNetworkConnected(this)) {
                if (AppConfig.status != TaskState.IN_PROGRESS && AppConfig.status != TaskState.Ended) {
                    OnTopService.resetFlags();
                    OnTopService.downloadImages(this);
                }
            } else {
                AppConfig.status = TaskState.WAITING_TO_BEGIN;
            }
        }
        getResources().getConfiguration();
        getSystemService("activity");

        // Holds the result of isNetworkConnected. When connected, the retry counters are reset and
        // countryFetchTask is reposted now; otherwise waitingForNetwork is set.
        final boolean connected = AdUtils.isNetworkConnected(this);
        if(connected) {
            AdUtils.retryCountCurrent = 0;
            AdUtils.currentRetryStage = 2;

            handler.removeCallbacks(countryFetchTask);
            handler.post(countryFetchTask);
        }else{
            waitingForNetwork = true;
        }
        // Masking keeps only the size category; for example a large screen gives
        // SCREENLAYOUT_SIZE_LARGE (3), which requestOffers and showCollapsedWidget compare
        // against.
        screenSizeClass = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Every flag is reset on each create, whatever earlier runs stored; updateAvailable is
        // forced true, so the widget host below is always created, and syncPending true lets
        // requestOffers send.
        AppConfig.debugEnabled = false;
        AppConfig.sendingEnabled = false;
        AppConfig.trackingEnabled = false;
        AppConfig.updateAvailable = true;
        AppConfig.imagesEnabled = false;
        AppConfig.syncPending = true;
        AppConfig.offlineEnabled = false;
        AppConfig.retryEnabled = false;
        AppConfig.cacheEnabled = false;
        AppConfig.logEnabled = false;
        new CategoryRegistry(this);
        if (AppConfig.updateAvailable) {
            widgetHost = new AppWidgetHost(this, 0);
            widgetManager = AppWidgetManager.getInstance(this);
        }
        // The fonts directory is created first so loadTypeface can read the font file; appTypeface
        // is then applied to every text the fill methods write.
        AdUtils.createFontsDirectory();
        appTypeface = AdUtils.loadTypeface("arial_na.ttf");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        displayMetrics = getResources().getDisplayMetrics();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        twitterPrefs = getApplicationContext().getSharedPreferences("TwitterPref", MODE_PRIVATE);
        defaultPrefsEditor = defaultPrefs.edit();
        twitterPrefsEditor = twitterPrefs.edit();
        // Density buckets and the icon grid are computed here once; toggleIcons refreshes the
        // buckets later, and every window size and position in this class comes from this object.
        layoutMetrics = new ScreenLayoutHelper(this, displayMetrics);
        layoutMetrics.updateDensityBuckets();
        layoutMetrics.computeGrid();
        slideAnimations = new SlideAnimations(this);
        screenOrientation = getResources().getConfiguration().orientation;
        orientation = getResources().getConfiguration().orientation;
        newsSourceRegistry = new NewsSourceRegistry();
        // Read before initUi so it can compare the stored icon count with the count kept in the
        // default preferences.
        storedIconCount = Analytics.getInstance(this, prefsLock).count();
        new StringBuilder("count before = ").append(storedIconCount);
        // Without pending setup the full overlay is built now; with setup pending only the small
        // badge appears, and not even that while AdController.resumed is true.
        if (!(needInit)) {
            initUi();
        } else if (!(AdController.resumed)) {
            showCollapsedWidget();
        }
    }

    /**
     * Adds the small badge window once: the null check stops repeated calls from adding a second
     * view, and initUi removes the badge and clears the field. The window is square, the small
     * spacing size, enlarged by 20% on large screens, so a 50 px spacing gives 60 by 60.
     */
    final void showCollapsedWidget() {
        if (collapsedWidget == null) {
            int width = layoutMetrics.getSmallSpacingPx();
            if (screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                width = (int) (width * 1.2D);
            }
            int height = width;
            // A system-alert window that never takes key focus and lets touches outside its bounds
            // pass to the windows behind it.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.NO_GRAVITY;
            layoutParams.setTitle("SMALL_M");
            // Offsets use integer halves; for example gridHeight 800, gridWidth 480 and spacing 50
            // give x = 400 - 25 = 375 and y = -(0.7 * 240 + 25) = -193.
            layoutParams.x = layoutMetrics.getGridHeight() / 2 - layoutMetrics.getSmallSpacingPx() / 2;
            layoutParams.y = (int) (0.0D - (0.7D * (layoutMetrics.getGridWidth() / 2) + layoutMetrics.getSmallSpacingPx() / 2));
            collapsedWidget = new ImageView(this);
            collapsedWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Bitmap bitmap = AdUtils.loadAssetBitmap(this, "little_m", true);
            collapsedWidget.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            // Alpha 190 out of 255 leaves the badge partly see-through.
            collapsedWidget.getBackground().setAlpha(190);
            collapsedWidget.setOnClickListener(new StopClickListener(this));
            collapsedWidget.setOnLongClickListener(new ServiceLongPressListener(this));
            collapsedWidget.setOnTouchListener(new DragTouchListener(this));
            windowManager.addView(collapsedWidget, layoutParams);
        }
    }

    /**
     * Builds the complete overlay: keep-alive timers, theme images, Facebook objects, the icon
     * list, touch listeners and every view-building task, then registers the package receiver.
     * Most views are not built here but by the Runnables posted near the end, so code that needs
     * them must run after those tasks.
     */
    public final void initUi() {
        // The badge may never have been added or may already be gone; removeView then throws and
        // the catch lets setup carry on.
        try {
            windowManager.removeView(collapsedWidget);
            collapsedWidget = null;
        } catch (final Exception e) {

        }
        AppConfig.firstRunDone = false;
        instance = null;
        // The previous ping time is read before being overwritten with now plus one hour, so the
        // delay below uses the old schedule.
        long lastAlarm = AdUtils.loadPrefLong(this, "ping_alive_time");
        long now = System.currentTimeMillis();
        AdUtils.savePrefLong(this, "ping_alive_time", now + DateUtils.HOUR_IN_MILLIS);
        // With a stored time the delay is the time left until it; for example stored 10:40 and now
        // 10:00 give 40 minutes. With none stored (0) the first ping waits one hour.
        if (lastAlarm != 0L) {
            now = lastAlarm - now;
        } else {
            now = DateUtils.HOUR_IN_MILLIS;
        }
        handler.removeCallbacks(keepAlivePingTask);
        handler.postDelayed(keepAlivePingTask, now);
        // The daily task is always first scheduled one hour out, independent of the ping delay
        // above.
        handler.removeCallbacks(dailyAliveTask);
        handler.postDelayed(dailyAliveTask, DateUtils.HOUR_IN_MILLIS);

        themeResources = new ButtonImages(this);
        themeResources.loadImages();
        floatingIconManager = new FloatingIconManager(this, layoutMetrics, themeResources);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (id > 0) {
            getResources().getDimensionPixelSize(id);
        }
        statusBarView = new LinearLayout(this);
        statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layoutMetrics.getColumnCount();
        iconFactory = new IconViewFactory(this);

        // The Facebook client and its async runner are stored statically on FacebookFeedManager
        // before getInstance is given this service as its context.
        FacebookFeedManager.facebook = new Facebook(AppConfig.facebookAppId);
        FacebookFeedManager.asyncRunner = new AsyncFacebookRunner(FacebookFeedManager.facebook);
        quickMenuPopup = new QuickMenuPopup(this);
        facebookManager = FacebookFeedManager.getInstance();
        facebookManager.setContext(this);
        FbLogin.setContext(this);
        floatingIconManager = new FloatingIconManager(this, layoutMetrics, themeResources);
        if (AppConfig.updateAvailable) {
            widgetHostManager = new WidgetHost(this, layoutMetrics);
        }
        menuBuilder = new FloatingMenuBuilder(this, layoutMetrics);
        menuBuilder.buildMenuItems();

        // With no stored icons, defaultIconItems is used. Otherwise the store is cleared and saved in
        // both branches, and iconItems takes the stored items before clear() is called.
        if (storedIconCount == 0) {
            Analytics.getInstance(this, prefsLock).clear();
            iconItems = defaultIconItems;
        } else {
            defaultPrefs.getAll();

            // The stored count is kept as a string; a non-numeric value would make parseInt throw,
            // and a missing one counts as 0.
            String text = defaultPrefs.getString("DB_NUM_OF_ICONS", "0");
            int fetchedCount = Integer.parseInt(text);
            // Reuse the stored icons only when their count and items still match.
            if (storedIconCount == fetchedCount && menuBuilder.hasAllMenuItems(Analytics.getInstance(this, prefsLock).getItems())) {
                iconItems = Analytics.getInstance(this, prefsLock).getItems();
                Analytics.getInstance(this, prefsLock).clear();
                Analytics.getInstance(this, prefsLock).save();
            } else {
                Analytics.getInstance(this, prefsLock).clear();
                Analytics.getInstance(this, prefsLock).save();
                iconItems = defaultIconItems;
            }
        }
        for (int k = 0; k < iconItems.size(); k++) {
            boolean builtIn = iconItems.get(k).getActionName().equals("M");
            builtIn |= iconItems.get(k).getActionName().equals("SEARCH");
            builtIn |= iconItems.get(k).getActionName().equals("ADD");
            builtIn |= iconItems.get(k).getActionName().equals("TWITTER");
            builtIn |= iconItems.get(k).getActionName().equals("FACEBOOK");
            builtIn |= iconItems.get(k).getActionName().equals("OFFERWALL");

            if (!builtIn) {
                iconItems.get(k).getSourceIndex();
            }

        }

        menuBuilder.refreshOverlays();
        // Read again after refreshOverlays so storedIconCount reflects the store as it is now.
        storedIconCount = Analytics.getInstance(this, prefsLock).count();
        new StringBuilder("count AFTER= ").append(storedIconCount);
        fbNewsfeedListener = new NewsfeedSwipeListener(this);
        fbNotificationsListener = new NotificationsSwipeListener(this);
        feedSwipeListener = new SwipeListener(this);
        newsRowsListener = new SwipeTouchListener(this);
        twitterNewsfeedListener = new TwitterNewsfeedTouchListener(this);
        twitterMessagesListener = new TwitterMessagesTouchListener(this);
        panelController = new FloatingBarView(this);
        panelController.buildLayout(0, 0, 0, 0, 0, 0, 0);
        new FlipperSwipeTouchListener(this);
        // Window for the whole icon set: it does not take focus, keeps the screen on while shown,
        // can receive touches while the device wakes, and gets told of touches outside its bounds.
        entireIconsParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        entireIconsParams.gravity = Gravity.TOP;
        entireIconsParams.setTitle("EntireIcons");
        entireIconsParams.x = 0;
        entireIconsParams.y = 0;
        buildItemViewsTask = new ItemViewsBuilder(this);
        buildSecondaryViewsTask = new SecondaryViewsBuilder(this);
        toggleIconsTask = new ToggleIconsTask(this);
        fillFbNotifTask = new FillFbNotifRowsTask(this);
        fillTwitterMessagesTask = new ReleaseTask(this);
        fillFbFeedTask = new FillFbFeedRowsTask(this);
        fillTwitterTimelineTask = new FillTwitterNotifRowsTask(this);
        newsPanelRefresh = new NewsPanelRunnable(this);
        randomBannerTask = new RandomBannerRunnable(this);
        adViewUpdateTask = new AdViewUpdateRunnable(this);
        pendingUpdatesTask = new PendingUpdatesRunnable(this);
        rssReloadTask = new OfferwallFetchRunnable(this);
        new ServiceInitRunnable(this);
        backendUpdateTask = new BackendUpdateRunnable(this);
        firstShowTask = new FirstShowRunnable(this);
        networkMonitorStartTask = new WorkerStartRunnable(this);
        configChangeTask = new LayoutRefreshRunnable(this);
        panelToggleTask = new OfferwallRefreshRunnable(this);
        // These five runnables run later on the handler, in the order posted, not inside initUi.
        handler.post(buildItemViewsTask);
        handler.post(buildSecondaryViewsTask);
        handler.post(networkMonitorStartTask);
        handler.post(rssReloadTask);
        handler.post(backendUpdateTask);
        // Starts the 3-second foreground poll (9000/9001/9002), which afterwards only reposts itself.
        handler.post(foregroundPollTask);
        tileLayouter = new TileLayouter(this, layoutMetrics, themeResources);
        tileLayouter.relayout(false);

        // Package install and removal broadcasts carry a package: data URI, so the filter needs
        // the "package" scheme to match them; shutdownService unregisters this receiver.
        packageReceiver = new PackageReceiver(handler);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
        // Runs after the icons exist because tryOpenOfferWall clicks an icon looked up in
        // iconViews; passing true makes it act only once, on first run.
        if (pendingOfferWall) {
            tryOpenOfferWall(true);
        }

    }

    public final void requestOfferList() {
        handler.post(offerListTask);
    }

    /**
     * The country is known (message 5001): offers are asked for it, and the country chain counts
     * as running until the network drops.
     */
    final void onGeoInfoReceived() {
        WorkerState.isRunning = true;
        requestOfferList();
    }

    /**
     * The install is registered: the daily config fetch begins, again on each reconnect (8002 cancels it).
     */
    final void onInstallRegistered() {
        handler.removeCallbacks(configFetchTask);
        handler.post(configFetchTask);
    }

    static boolean openOfferWall(InAppService service, boolean defaultAction) {
        return service.tryOpenOfferWall(defaultAction);
    }

    // Opens the offer wall icon; with defaultAction set this happens only on the first run.
    private boolean tryOpenOfferWall(boolean defaultAction) {
        // result turns false only when defaultAction is set and the first-run flag was already
        // saved; otherwise the flag is saved and the click goes ahead.
        boolean result = true;
        if(defaultAction){
	        if (AdUtils.loadPrefBoolean(this, "FirstRun_openOfferWall")) {
	        	result = false;
	        } else {
	            AdUtils.savePrefBoolean(this, "FirstRun_openOfferWall", true);
	        }
        }
	    if (result) {
			try {
	            int firstId = -1;
	            // Uses the first OFFERWALL entry in iconItems order and ignores any later ones.
	            Iterator<RequestUrls> iter = iconItems.iterator();
	            while (iter.hasNext()) {
		            RequestUrls req = iter.next();
		            if (req.getActionName().equals("OFFERWALL")) {
		                firstId = req.getPageId();
		                break;
		            }
	            }
                // Without an OFFERWALL icon nothing is clicked, yet the method still returns true;
                // any failure in the lookup or click is caught and also leaves true.
                if (firstId != -1) {
                	WidgetConfig active = iconViews.get(firstId);
                    active.icon.performClick();
                }
	        } catch (final Exception e) {
               new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())).append(e.toString());
            }
	    }
	    return result;
    }

    /**
     * Builds one floating icon from a RequestUrls item and registers it: view and window params
     * placed by its page id in iconViews, click and touch listeners, a fresh bitmapCache entry for
     * its source, and an Analytics record. A null item does nothing.
     */
    public final void addIcon(RequestUrls offer) {
        if (offer != null) {
            int pageId = offer.getPageId();
            ImageView iconView = iconFactory.createIconView();
            WindowManager.LayoutParams lp = IconViewFactory.createIconParams(layoutMetrics.getIconLeft(pageId), layoutMetrics.getIconTop(pageId), layoutMetrics.getCellHeight(), layoutMetrics.getCellWidth());
            boolean clickable = false;
            String action = offer.getActionName();
            String sourceId = NewsSourceRegistry.sourcesByIndex.get(offer.getSourceIndex()).sourceId;
            int channelIndex = offer.getSourceIndex();
            int mode = NewsSourceRegistry.sourcesByIndex.get(offer.getSourceIndex()).mode;
            // Built with clickable false, so bindIconClick never takes its clickable branch for
            // these icons and chooses by action name.
            WidgetConfig widgetItem = new WidgetConfig(iconView, lp, action, clickable, sourceId, channelIndex, mode, false);
            Bitmap bmp = AdUtils.loadCachedBitmap(this, offer.getTitle(), false, true);
            widgetItem.icon.setImageBitmap(bmp);
            // The entry must be in iconViews before bindIconClick, which looks it up by page id
            // for every listener it sets.
            iconViews.put(pageId, widgetItem);
            bindIconClick(offer.getActionName(), pageId);
            // The channel's banner bitmap is loaded by the source namespace, unlike the icon
            // bitmap, which is loaded by title; the new ImageQueue replaces any entry already
            // stored for that source index.
            synchronized (cacheLock) {
                int sourceIndex = offer.getSourceIndex();
                String actionName = offer.getActionName();
                bmp = AdUtils.loadCachedBitmap(this, NewsSourceRegistry.sourcesByIndex.get(offer.getSourceIndex()).namespace, false, true);

                InAppService.bitmapCache.put(sourceIndex, new ImageQueue(actionName, bmp));
            }
            // The -1 passed last to addEntry is recorded for every icon this method adds.
            Analytics.getInstance(this, prefsLock).logAction("add");
            Analytics.getInstance(this, prefsLock).addEntry(offer.getX(), offer.getY(), offer.getTitle(), offer.getSourceIndex(), offer.getActionName(), pageId, -1);
        }
    }

    /**
     * Same as addIcon but leaves bitmapCache untouched. loadNewsRows finds no entry for this
     * channel until one is stored, for example by loadChannelBanner.
     */
    public final void addIconWithoutCache(RequestUrls offer) {
        if (offer != null) {
            int pageId = offer.getPageId();
            ImageView iconView = iconFactory.createIconView();
            WindowManager.LayoutParams lp = IconViewFactory.createIconParams(layoutMetrics.getIconLeft(pageId), layoutMetrics.getIconTop(pageId), layoutMetrics.getCellHeight(), layoutMetrics.getCellWidth());
            boolean clickable = false;
            String action = offer.getActionName();
            String sourceId = NewsSourceRegistry.sourcesByIndex.get(offer.getSourceIndex()).sourceId;
            int channelIndex = offer.getSourceIndex();
            int mode = NewsSourceRegistry.sourcesByIndex.get(offer.getSourceIndex()).mode;
            WidgetConfig widgetItem = new WidgetConfig(iconView, lp, action, clickable, sourceId, channelIndex, mode, false);
            Bitmap bmp = AdUtils.loadCachedBitmap(this, offer.getTitle(), false, true);
            widgetItem.icon.setImageBitmap(bmp);
            iconViews.put(pageId, widgetItem);
            bindIconClick(offer.getActionName(), pageId);
            Analytics.getInstance(this, prefsLock).logAction("add");
            Analytics.getInstance(this, prefsLock).addEntry(offer.getX(), offer.getY(), offer.getTitle(), offer.getSourceIndex(), offer.getActionName(), pageId, -1);
        }
    }

    /**
     * Picks the click listener by action name, in this order: fixed actions, then the entry's
     * clickable flag, then category names, surprise icons, and finally the RSS listener for any
     * other action. M and clickable icons, and the three last branches, get a drag listener built
     * with true; the other fixed actions share one built with false. Every icon ends with the same
     * long-press listener.
     */
    public final void bindIconClick(String action, int pageId) {
        boolean dragEnabled = true;
        IconDragListener2 dragListener = new IconDragListener2(this, pageId, false);
        if (action.equals("M")) {
            (iconViews.get(pageId)).icon.setOnClickListener(new MatrixToggleClickListener(this));
            (iconViews.get(pageId)).icon.setOnTouchListener(new IconDragListener2(this, pageId, true));
        } else if (action.equals("SEARCH")) {
            (iconViews.get(pageId)).icon.setOnClickListener(new SearchClickListener(this));
            (iconViews.get(pageId)).icon.setOnTouchListener(dragListener);
        } else if (action.equals("TWITTER")) {
            (iconViews.get(pageId)).icon.setOnClickListener(new TwitterClickListener(this));
            (iconViews.get(pageId)).icon.setOnTouchListener(dragListener);
        } else if (action.equals("ADD")) {
            (iconViews.get(pageId)).icon.setOnClickListener(new AddIconClickListener(this));
            (iconViews.get(pageId)).icon.setOnTouchListener(dragListener);
        } else if (action.equals("FACEBOOK")) {
            (iconViews.get(pageId)).icon.setOnClickListener(new FacebookClickListener(this));
            (iconViews.get(pageId)).icon.setOnTouchListener(dragListener);
        } else if (action.equals("OFFERWALL")) {
            (iconViews.get(pageId)).icon.setOnClickListener(new OfferClickListener(this, "OfferWall"));
            (iconViews.get(pageId)).icon.setOnTouchListener(dragListener);
        } else if (action.equals("SWITCH_OFFERWALL")) {
            (iconViews.get(pageId)).icon.setOnClickListener(new OfferClickListener(this, "SWITCH_OFFERWALL"));
            (iconViews.get(pageId)).icon.setOnTouchListener(dragListener);
        } else if ((iconViews.get(pageId)).clickable) {
            (iconViews.get(pageId)).icon.setOnClickListener(new OpenIconClickListener(this, pageId));
            (iconViews.get(pageId)).icon.setOnTouchListener(new IconDragListener2(this, pageId, true));
        } else {
            // The single | evaluates every equals call, but the result is the same as with ||; for
            // example JOKES gets an OfferClickListener with the entry's id and label, while an
            // action such as NEWS falls through to RssIconClickListener.
            if (action.equals("CELEBS") |action.equals("COUPONS") | action.equals("FINANCE") | action.equals("JOKES") | action.equals("VIDEOS") | action.equals("SHOPPING")) {
                (iconViews.get(pageId)).icon.setOnClickListener(new OfferClickListener(this, (iconViews.get(pageId)).id, (iconViews.get(pageId)).label));
                (iconViews.get(pageId)).icon.setOnTouchListener(new IconDragListener2(this, pageId, dragEnabled));
            } else if (action.equals("SURPRISE1") | action.equals("SURPRISE2") | action.equals("SURPRISE3")) {
                (iconViews.get(pageId)).icon.setOnClickListener(new SurpriseIconClickListener(this));
                (iconViews.get(pageId)).icon.setOnTouchListener(new IconDragListener2(this, pageId, dragEnabled));
            } else {
                (iconViews.get(pageId)).icon.setOnClickListener(new RssIconClickListener(this, pageId));
                (iconViews.get(pageId)).icon.setOnTouchListener(new IconDragListener2(this, pageId, dragEnabled));
            }
        }
        (iconViews.get(pageId)).icon.setOnLongClickListener(new ServiceLongPressListener(this));
    }

    /**
     * Swaps the badge and the full icon set in and out of the window manager. removeView throws
     * for a view that is not attached, so iconsShowing must always match which of the two is on
     * screen.
     */
    public final void toggleIcons() {
        if (!(iconsShowing)) {
            iconsShowing = true;
            layoutMetrics.updateDensityBuckets();

            // Expanding removes the badge first, then adds every icon window, then posts
            // randomBannerTask.
            windowManager.removeView(collapsedIcon);
            WidgetConfig item;
            for (Map.Entry<Integer, WidgetConfig> entry : iconViews.entrySet()) {
                item = entry.getValue();
                windowManager.addView(item.icon, item.layoutParams);
            }
            handler.post(randomBannerTask);
        } else {
            iconsShowing = false;
            layoutMetrics.updateDensityBuckets();

            // Collapsing adds the badge back with dialogParams, removes every icon, closes the
            // offers panel if the main flipper shows page 3, and finally runs updateLiveFeed.
            windowManager.addView(collapsedIcon, dialogParams);
            WidgetConfig item;
            for (Map.Entry<Integer, WidgetConfig> entry : iconViews.entrySet()) {
                item = entry.getValue();
                windowManager.removeView(item.icon);
            }
            if (mainFlipper.getDisplayedChild() == 3 && offersOpen) {
                panelController.toggle();
            }
            updateLiveFeed();
        }
    }

    /**
     * Clears the floating icons only while liveUpdatesOn is true; otherwise nothing happens.
     */
    public final void updateLiveFeed() {
        if (liveUpdatesOn) {
            floatingIconManager.clearIcons();
        }
    }

    /**
     * The relayout is not done inline; configChangeTask is posted so it runs on the handler after
     * any work already queued.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        handler.post(configChangeTask);
    }

    /**
     * obtainMessage takes a pooled Message bound to uiHandler; what and arg1 are handled later on
     * that handler's thread, not during this call.
     */
    public final void postMessage(int what, int arg1) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        uiHandler.sendMessage(msg);
    }

    /**
     * Decides from the first character only: one in 0x80–0x9A gives "right", anything else "left".
     * An empty string gives "left" and null throws NullPointerException.
     */
    private static String alignmentFor(String text) {
        String gravity = "left";
        if (text.length() == 0) {
            return gravity;
        }
        if ((text.charAt(0) >= 0x80 && text.charAt(0) <= 0x9A)) {
            gravity = "right";
        } else if ((text.charAt(0) >= 'A' && text.charAt(0) <= 'Z') || (text.charAt(0) >= 'a' && text.charAt(0) <= 'z')) {
            gravity = "left";
        }
        return gravity;
    }

    /**
     * Both cases use red text; only the wording depends on ConnectionMonitor.connected.
     */
    final void showNoNetworkStatus() {
        noNetworkText.setTypeface(appTypeface);
        if (!ConnectionMonitor.getInstance().connected) {
            noNetworkText.setText("No Network Connectivity");
            noNetworkText.setTextColor(Color.RED);
        } else {
            noNetworkText.setText("Please Wait...");
            noNetworkText.setTextColor(Color.RED);
        }
    }

    /**
     * currentChannelIndex is recorded even when no banner is ready. The five news rows are filled only
     * when the channel has a cached entry marked ready.
     */
    final void loadNewsRows(int channelIndex) {
        currentChannelIndex = channelIndex;
    	synchronized (cacheLock) {
            // hasCachedChannels is only ever set true here and never reset.
            if (bitmapCache.size() > 0) {
                hasCachedChannels = true;
            }

            ImageQueue article;
            boolean bannerReady;
            // A channel without an entry counts as not ready, and the method then leaves all five
            // rows untouched.
            if (bitmapCache.containsKey(channelIndex)) {
                article = InAppService.bitmapCache.get(channelIndex);
                bannerReady = InAppService.bitmapCache.get(channelIndex).ready;
            } else {
                article = null;
                bannerReady = false;
            }

            if ((bannerReady)) {
                int adIdx = 0;
                Iterator pubDates = article.pubDateQueue.iterator();
                Iterator titles = article.titleQueue.iterator();
                Iterator descriptions = article.textQueue.iterator();
                Iterator targets = article.linkQueue.iterator();
                // Always fills five rows and calls next() on each of the four queues once per row,
                // so a ready entry needs at least five items in every queue or next() throws.
                while (adIdx < 5) {
                    newsRows[adIdx].iconImage.setImageBitmap(article.bitmap);
                    // The source's color field is placed into the font color attribute of the
                    // HTML title.
                    final String bannerTitle = "<B><font color='" + NewsSourceRegistry.sourcesByIndex.get(channelIndex).color + "'>" + (String) pubDates.next() + " / " + (String) titles.next() + "</font></B>";
                    final String bannerDescription = "<font color='#383838'>" + descriptions.next() + "</font>";

                    // Orientation and size are re-read for each row, so a rotation since onCreate
                    // changes the line counts.
                    screenOrientation = getResources().getConfiguration().orientation;
                    screenSizeClass = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    // Normal screens: title 2 lines in portrait, 1 in landscape. Large and xlarge:
                    // title at most 2 lines while the bottom bar shows; otherwise at most 1, with
                    // the subtitle 2 lines in portrait and 1 in landscape. Small screens keep
                    // their current settings.
                    if (screenSizeClass == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            newsRows[adIdx].titleView.setLines(2);
                        } else {
                        	newsRows[adIdx].titleView.setLines(1);
                        }
                        newsRows[adIdx].titleView.setLineSpacing(0.0F, 1.1F);
                    } else if ((screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE) || screenSizeClass == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        if (this.bottomBarVisible) {
                        	newsRows[adIdx].titleView.setMaxLines(2);
                        } else {
                            newsRows[adIdx].titleView.setMaxLines(1);
                            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            	newsRows[adIdx].subtitleView.setLines(2);
                            } else {
                            	newsRows[adIdx].subtitleView.setLines(1);
                            }
                        }
                        newsRows[adIdx].titleView.setLineSpacing(0.0F, 1.1F);
                    }

                    newsRows[adIdx].titleView.setText(Html.fromHtml(bannerTitle));
                    newsRows[adIdx].subtitleView.setText(Html.fromHtml(bannerDescription));
                    newsRows[adIdx].titleView.setTypeface(appTypeface);
                    newsRows[adIdx].subtitleView.setTypeface(appTypeface);
                    // Title and subtitle get separate listeners with the same link, source title
                    // and channel, so a tap on either opens the same article.
                    URL targetUrl = (URL) targets.next();
                    newsRows[adIdx].titleView.setOnClickListener(new ChannelClickListener(this, targetUrl, NewsSourceRegistry.sourcesByIndex.get(channelIndex).title, channelIndex));
                    newsRows[adIdx].subtitleView.setOnClickListener(new ChannelClickListener(this, targetUrl, NewsSourceRegistry.sourcesByIndex.get(channelIndex).title, channelIndex));
                    adIdx++;
                }

			}
    	}
    }

    /**
     * Runs only while fbAwaitingData is false, and the field starts true. The lock for key 10 is held
     * while the feed map is iterated.
     */
    final void fillFbFeedRows() {
        if(!fbAwaitingData){
            int itemIdx = 0;

            synchronized (FacebookFeedManager.getInstance().lockFor(10)) {
                // Each map entry holds a Vector of posts; rows are filled across the vectors in
                // map order until 10 are used, so vectors of 6 and 7 posts fill rows 0–5 and 6–9
                // and the last 3 posts are skipped.
                Iterator posts = FacebookFeedManager.getInstance().feedsByKey.entrySet().iterator();
                // A non-empty feed ends the first-page state; an empty feed while still on the
                // first page sets refreshNeeded.
                if (posts.hasNext()) {
                    firstFbPage = false;
                    if (refreshNeeded) {
                        refreshNeeded = false;
                    }
                } else if (firstFbPage) {
                    refreshNeeded = true;
                }

                while (posts.hasNext() && itemIdx < 10) {
                    Vector feedList = (Vector) ((Map.Entry) posts.next()).getValue();
                    for (int n = 0; n < feedList.size(); n++) {
                        if (itemIdx < 10) {
                            fbFeedRows[itemIdx].iconView.setImageDrawable(((FacebookPost) feedList.get(n)).picture.getDrawable());
                            final String feedTitle = "<font color='#5A6DAA'><b>" + ((FacebookPost) feedList.get(n)).title + "</b></font>";
                            fbFeedRows[itemIdx].titleView.setText(Html.fromHtml(feedTitle));
                            fbFeedRows[itemIdx].titleView.setTypeface(appTypeface, Typeface.BOLD);
                            fbFeedRows[itemIdx].timestamp = ((FacebookPost) feedList.get(n)).timestamp;
                            final String detail = "<font color='#5A6DAA'>" + FacebookFeedManager.formatTime(((FacebookPost) feedList.get(n)).timestamp) + "</font>";
                            fbFeedRows[itemIdx].sourceView.setText(Html.fromHtml(detail));
                            fbFeedRows[itemIdx].sourceView.setTypeface(appTypeface);
                            fbFeedRows[itemIdx].likeCount = ((FacebookPost) feedList.get(n)).likeCount;
                            fbFeedRows[itemIdx].postUrl = ((FacebookPost) feedList.get(n)).postUrl;
                            fbFeedRows[itemIdx].commentCount = ((FacebookPost) feedList.get(n)).commentCount;
                            fbFeedRows[itemIdx].descriptionView.setText(((FacebookPost) feedList.get(n)).description);
                            // Gravity follows the first character of the description, through
                            // alignmentFor.
                            if (alignmentFor(((FacebookPost) feedList.get(n)).description).equals("right")) {
                                fbFeedRows[itemIdx].descriptionView.setGravity(Gravity.RIGHT);
                            } else {
                                fbFeedRows[itemIdx].descriptionView.setGravity(Gravity.LEFT);
                            }
                            // A tap on the description opens the post's url, while the row also
                            // keeps postUrl, like and comment counts for other handlers.
                            fbFeedRows[itemIdx].descriptionView.setOnClickListener(new UrlClickListener(this, ((FacebookPost) feedList.get(n)).url, true));
                            final String description = "<font color='#383838'>" + ((FacebookPost) feedList.get(n)).description + "</font>";

                            // This replaces the plain text set above with the HTML-styled version
                            // of the same description.
                            fbFeedRows[itemIdx].descriptionView.setText(Html.fromHtml(description));
                            fbFeedRows[itemIdx].descriptionView.setTypeface(appTypeface);
                            new StringBuilder("CHeck The value mFbFeedsAdded, FeedCntr").append(fbFeedCount).append(" ").append(itemIdx);
                            // Only rows beyond the already added ones go into the flipper.
                            if (fbFeedCount == 0 || itemIdx >= fbFeedCount) {
                                fbFeedFlipper.addView(fbFeedRows[itemIdx].root);
                            }
                            itemIdx += 1;

                        }
                    }
                }

            }
            // Set after the lock is released; the next fill compares against this to add only new
            // rows.
            fbFeedCount = itemIdx;
        }
    }

    /**
     * Fills up to 10 notification rows from notificationItems under lock 11, hiding the title
     * view, since notifications show only avatar, time and message, and adding new rows to
     * fbNotifFlipper just as the feed fill does.
     */
    final void fillFbNotifRows() {
        if (fbAwaitingData) {
            return;
        }
        int slotIdx;
        // The Vector reference is fetched before the lock is taken; its items are read under
        // lockFor(11).
        Vector<FbUserInfo> posts = FacebookFeedManager.getInstance().notificationItems;
        synchronized (FacebookFeedManager.getInstance().lockFor(11)) {
            slotIdx = 0;
            for (int postIdx = 0; postIdx < posts.size(); postIdx++) {
                if (slotIdx < 10) {
                    fbNotifRows[slotIdx].titleView.setVisibility(View.GONE);
                    fbNotifRows[slotIdx].iconView.setImageDrawable(posts.get(postIdx).avatar.getDrawable());
                    fbNotifRows[slotIdx].timestamp = posts.get(postIdx).timestamp;
                    final String timeText = "<font color='#5A6DAA'>" + FacebookFeedManager.formatTime(fbNotifRows[slotIdx].timestamp) + "</font>";
                    fbNotifRows[slotIdx].sourceView.setText(Html.fromHtml(timeText));
                    fbNotifRows[slotIdx].sourceView.setTypeface(appTypeface);
                    final String text = "<font color='#383838'>" + posts.get(postIdx).message + "</font>";
                    fbNotifRows[slotIdx].descriptionView.setText(Html.fromHtml(text));
                    fbNotifRows[slotIdx].descriptionView.setTypeface(appTypeface);
                    // Three units scaled by vertical dpi over 160; for example ydpi 240 gives 4.5,
                    // cast down to 4 px of right padding.
                    final int paddingRight = (int) (3.0F * displayMetrics.ydpi / 160.0F);
                    fbNotifRows[slotIdx].descriptionView.setPadding(0, 0, paddingRight, 0);
                    if (alignmentFor(posts.get(postIdx).message).equals("right")) {
                        fbNotifRows[slotIdx].descriptionView.setGravity(Gravity.RIGHT);
                    } else {
                        fbNotifRows[slotIdx].descriptionView.setGravity(Gravity.LEFT);
                    }
                    fbNotifRows[slotIdx].descriptionView.setOnClickListener(new UrlClickListener(this, posts.get(postIdx).link, true));
                    new StringBuilder("CHeck The value mFbNotificationsAdded, NotificationCntr").append(fbNotifCount).append(" ").append(slotIdx);
                    // Rows at or beyond the previous count are new to the flipper; the rest are
                    // already in it and only had their content updated.
                    if (fbNotifCount == 0 || slotIdx >= fbNotifCount) {
                        fbNotifFlipper.addView(fbNotifRows[slotIdx].root);
                    }
                    slotIdx += 1;
                }
            }
        }
        // The loop walks every notification, but slotIdx stops at 10, so this is the number of
        // rows filled.
        fbNotifCount = slotIdx;
    }

    /**
     * Direct messages fill twitterMessageRows into twitterMessagesFlipper, at most 10 of them.
     * twitterMessagesLoaded is set true even when there were none.
     */
    final void fillTwitterMessageRows() {
        Iterator messages = TwitterCache.getInstance().directMessages.entrySet().iterator();
        int feedIdx;
        synchronized (TwitterCache.messagesLock) {
            // The loop index doubles as the row count: it stops at the first of the end of the
            // messages or 10 rows.
            for (feedIdx = 0; messages.hasNext() && feedIdx < 10; feedIdx++) {
                Map.Entry entry = (Map.Entry) messages.next();
                twitterMessageRows[feedIdx].iconView.setImageBitmap(((FeedItem) entry.getValue()).avatarBitmap);
                final String title = "<font color='#61D2E2'><b>" + ((FeedItem) entry.getValue()).headline + "</b></font>";
                twitterMessageRows[feedIdx].titleView.setText(Html.fromHtml(title));
                twitterMessageRows[feedIdx].titleView.setTypeface(appTypeface);
                final String text = "<font color='#61D2E2'>" + ((FeedItem) entry.getValue()).timeAgo + "</font>";
                twitterMessageRows[feedIdx].sourceView.setText(Html.fromHtml(text));
                twitterMessageRows[feedIdx].timestamp = "" + ((FeedItem) entry.getValue()).date.getSeconds();
                twitterMessageRows[feedIdx].date = ((FeedItem) entry.getValue()).date;
                if(alignmentFor(((FeedItem) entry.getValue()).message).equals("right")){
                	twitterMessageRows[feedIdx].descriptionView.setGravity(Gravity.RIGHT);
                }else{
                	twitterMessageRows[feedIdx].descriptionView.setGravity(Gravity.LEFT);
                }
                twitterMessageRows[feedIdx].descriptionView.setOnClickListener(new UrlClickListener(this, "0", false));

                final String messageHtml = "<font color='#383838'>" + ((FeedItem) entry.getValue()).message + "</font>";
                twitterMessageRows[feedIdx].descriptionView.setText(Html.fromHtml(messageHtml));
                twitterMessageRows[feedIdx].descriptionView.setTypeface(appTypeface);
                twitterMessageRows[feedIdx].sourceView.setTypeface(appTypeface);
                new StringBuilder("CHeck The value mFbFeedsAdded, FeedCntr").append(fbFeedCount).append(" ").append(feedIdx);
                // Only rows not yet in the flipper are added, the same rule as the Facebook fills.
                if (twitterMessageCount == 0 || feedIdx >= twitterMessageCount) {
                    twitterMessagesFlipper.addView(twitterMessageRows[feedIdx].root);
                }
            }
        }
        twitterMessageCount = feedIdx;
        twitterMessagesLoaded = true;
    }

    /**
     * Timeline items fill twitterTimelineRows into twitterTimelineFlipper. twitterTimelineLoaded is set
     * only when at least one row was filled.
     */
    final void fillTwitterTimelineRows() {
        Iterator messages = TwitterCache.getInstance().timeline.entrySet().iterator();
        int itemIdx;
        synchronized (TwitterCache.timelineLock) {
            // Same loop as the message fill, bounded at 10 rows, under the timeline lock.
            for (itemIdx = 0; messages.hasNext() && itemIdx < 10; itemIdx++) {
                Map.Entry entry = (Map.Entry) messages.next();
                twitterTimelineRows[itemIdx].iconView.setImageBitmap(((FeedItem) entry.getValue()).avatarBitmap);
                final String title = "<font color='#61D2E2'><b>" + ((FeedItem) entry.getValue()).headline + "</b></font>";
                twitterTimelineRows[itemIdx].titleView.setText(Html.fromHtml(title));
                twitterTimelineRows[itemIdx].titleView.setTypeface(appTypeface);
                final String text = "<font color='#61D2E2'>" + ((FeedItem) entry.getValue()).timeAgo + "</font>";
                twitterTimelineRows[itemIdx].sourceView.setText(Html.fromHtml(text));
                twitterTimelineRows[itemIdx].timestamp = "" + ((FeedItem) entry.getValue()).date.getSeconds();
                twitterTimelineRows[itemIdx].date = ((FeedItem) entry.getValue()).date;
                if(alignmentFor(((FeedItem) entry.getValue()).message).equals("right")){
                	twitterTimelineRows[itemIdx].descriptionView.setGravity(Gravity.RIGHT);
                }else{
                	twitterTimelineRows[itemIdx].descriptionView.setGravity(Gravity.LEFT);
                }
                // Click target order: the first link URL, else the first media URL, else "0"; for
                // example a tweet with only a photo opens its first media URL.
                if(((FeedItem) entry.getValue()).urls.size() > 0 )
                	twitterTimelineRows[itemIdx].descriptionView.setOnClickListener(new UrlClickListener(this, ((FeedItem) entry.getValue()).urls.get(0), false));
                else if(((FeedItem) entry.getValue()).mediaUrls.size() > 0 )
                	twitterTimelineRows[itemIdx].descriptionView.setOnClickListener(new UrlClickListener(this, ((FeedItem) entry.getValue()).mediaUrls.get(0), false));
                else
                	twitterTimelineRows[itemIdx].descriptionView.setOnClickListener(new UrlClickListener(this, "0", false));
                final String messageHtml = "<font color='#383838'>" + ((FeedItem) entry.getValue()).message + "</font>";
                twitterTimelineRows[itemIdx].descriptionView.setText(Html.fromHtml(messageHtml));
                twitterTimelineRows[itemIdx].descriptionView.setTypeface(appTypeface);

                new StringBuilder("CHeck The value mFbFeedsAdded, FeedCntr").append(fbFeedCount).append(" ").append(itemIdx);
                if (twitterTimelineCount == 0 || itemIdx >= twitterTimelineCount) {
                    twitterTimelineFlipper.addView(twitterTimelineRows[itemIdx].root);
                }
            }
        }
        twitterTimelineCount = itemIdx;
        // An empty timeline leaves twitterTimelineLoaded unchanged, unlike the message fill, which
        // always sets its flag.
        if (itemIdx > 0) {
            twitterTimelineLoaded = true;
        }
    }

    public final void scheduleHideIcons() {
        handler.post(hideIconsTask);
    }

    /**
     * Resets all three Facebook tab images to off, then lights the tab of the shown page. The page
     * indicator takes the inner flipper's shown child and child count; for example the feed
     * flipper showing child 2 of 7 gives configure(color, 2, 7).
     */
    final void updateFeedTabs() {
        int activeIdx = fbTabFlipper.getDisplayedChild();
        fbNewsfeedTab.setImageBitmap(themeResources.fbNewsfeedOffBitmap);
        fbNotificationsTab.setImageBitmap(themeResources.fbNotificationsOffBitmap);
        fbStatusTab.setImageBitmap(themeResources.fbStatusOffBitmap);

        if (activeIdx == 0) {
            fbNewsfeedTab.setImageBitmap(themeResources.fbNewsfeedOnBitmap);
            showArrow();
            pageIndicator.configure("#5A6DAA", fbFeedFlipper.getDisplayedChild(), fbFeedFlipper.getChildCount());
        } else if (activeIdx == 1) {
            fbNotificationsTab.setImageBitmap(themeResources.fbNotificationsOnBitmap);
            showArrow();
            pageIndicator.configure("#5A6DAA", fbNotifFlipper.getDisplayedChild(), fbNotifFlipper.getChildCount());
        } else if (activeIdx == 2) {
            // The status page is a single page: no back arrow, the bottom bar collapses, and the
            // indicator shows 1 page.
            fbStatusTab.setImageBitmap(themeResources.fbStatusOnBitmap);
            prevArrow.setVisibility(View.INVISIBLE);
            hideBottomBar();
            pageIndicator.configure("#5A6DAA", 0, 1);
        }
        panelController.rebuildIconRow();
    }

    /**
     * Collapses the bar through a new SlidePanelTouchListener and records it as hidden; when
     * already hidden nothing happens.
     */
    public final void hideBottomBar() {
        if (bottomBarVisible) {
            new SlidePanelTouchListener(this).collapse();
            bottomBarVisible = !(bottomBarVisible);
        }
    }

    /**
     * Only an INVISIBLE arrow is shown again; one set to GONE stays hidden.
     */
    public final void showArrow() {
        if (prevArrow.getVisibility() == View.INVISIBLE) {
            prevArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors updateFeedTabs for the Twitter pages: page 0 uses twitterTimelineFlipper, page 1
     * twitterMessagesFlipper, and page 2 is a single page.
     */
    final void updateTwitterTabs() {
        int activeIdx = twitterTabFlipper.getDisplayedChild();
        // Update the tab button highlight states based on the active page
        twitterNewsfeedTab.setImageBitmap(themeResources.twitterNewsfeedOffBitmap);
        twitterMessagesTab.setImageBitmap(themeResources.twitterMessagesOffBitmap);
        twitterStatusTab.setImageBitmap(themeResources.twitterStatusOffBitmap);

        if (activeIdx == 0) {
            twitterNewsfeedTab.setImageBitmap(themeResources.twitterNewsfeedOnBitmap);
            pageIndicator.configure("#61D2E2", twitterTimelineFlipper.getDisplayedChild(), twitterTimelineFlipper.getChildCount());
            showArrow();
        } else if (activeIdx == 1) {
        	pageIndicator.configure("#61D2E2", twitterMessagesFlipper.getDisplayedChild(), twitterMessagesFlipper.getChildCount());
            twitterMessagesTab.setImageBitmap(themeResources.twitterMessagesOnBitmap);
            showArrow();
        } else if (activeIdx == 2) {
            twitterStatusTab.setImageBitmap(themeResources.twitterStatusOnBitmap);
            prevArrow.setVisibility(View.INVISIBLE);
            pageIndicator.configure("#61D2E2", 0, 1);
            hideBottomBar();
        }

        panelController.rebuildIconRow();
    }

    protected static void noOp() {}

    /**
     * Stores a fresh entry for the channel under cacheLock, replacing any earlier one, then starts
     * RssItemLoadTask only while connected; offline, the entry keeps just the title and banner
     * bitmap.
     */
    public final void loadChannelBanner(int channelIndex) {
        String title = NewsSourceRegistry.sourcesByIndex.get(channelIndex).title;
        Bitmap bitmap = AdUtils.loadCachedBitmap(this, NewsSourceRegistry.sourcesByIndex.get(channelIndex).namespace, false, true);
        synchronized (cacheLock) {
            bitmapCache.put(channelIndex, new ImageQueue(title, bitmap));
        }
        if (ConnectionMonitor.getInstance().connected) {
            bannerTask = new RssItemLoadTask(this, channelIndex);
            bannerTask.execute(new String[]{""});
        }
    }

    /**
     * Going idle schedules pendingUpdatesTask one minute out and replaces any run already
     * pending. Leaving idle cancels it and rewinds five flippers to their first page.
     */
    public final void setIdle(boolean idle) {
        if (idle) {
            isIdle = true;
            handler.removeCallbacks(pendingUpdatesTask);
            handler.postDelayed(pendingUpdatesTask, DateUtils.MINUTE_IN_MILLIS);
        } else {
            isIdle = false;
            handler.removeCallbacks(pendingUpdatesTask);
            // Rewinding needs all five flippers built by initUi's posted tasks; calling this
            // before they exist would throw.
            fbFeedFlipper.setDisplayedChild(0);
            fbNotifFlipper.setDisplayedChild(0);
            rssFlipper.setDisplayedChild(0);
            twitterTimelineFlipper.setDisplayedChild(0);
            twitterMessagesFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Bound clients get the binder of a Messenger wrapping a ServiceMessageHandler, so their
     * messages are handled on that handler, not by calls into this class.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    /**
     * Does nothing while pendingOffers is empty. hideHintTask runs 3,000 ms after the banners are
     * shown and replaces any earlier pending run.
     */
    public final void showPendingBanners() {
        if (pendingOffers.size() != 0) {
            // The panel toggle is posted only while the offers panel is closed, so an open panel
            // is not toggled shut.
            if (!offersOpen) {
                handler.post(panelToggleTask);
            }
            // Page 6 of the main flipper holds the banner carousel.
            mainFlipper.setDisplayedChild(6);
            panelController.showBannerPanel();
            // getAdCarousel creates the carousel lazily and never returns null, so this check
            // always passes.
            if (getAdCarousel() != null) {
                getAdCarousel().resetCarousel();
            }
            handler.removeCallbacks(hideHintTask);
            handler.postDelayed(hideHintTask, 3000L);
            getAdCarousel().setBanners(pendingOffers);
        }
    }

    /**
     * Requires an intent with extras: getExtras on an intent without them gives null and the next
     * call would throw. Missing ids read as -1. START_REDELIVER_INTENT makes the system redeliver
     * the last intent after restarting a killed service, so the ids are read again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        extras.getInt("device_id", -1);
        appId = extras.getInt("app_id", -1);
        subId = extras.getInt("sub_id", -1);
        deviceId = extras.getInt("device_id", -1);
        deviceDescription = extras.getString("device_description");
        // The ongoing notification opens InAppActivity, reusing an existing instance through
        // CLEAR_TOP and SINGLE_TOP; FLAG_NO_CLEAR stops a clear-all from removing it.
        Notification notification = new Notification();
        Intent notificationIntent = new Intent(this, InAppActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, "Mobario", "Service running", pendingIntent);
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Notification id 1357 puts the service in the foreground, which makes the system far less
        // likely to kill it.
        startForeground(1357, notification);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        // These key-value pairs are attached to every crash report; the app id comes from the
        // start intent just read.
        HashMap<String, String> crashExtras = new HashMap<>();
        crashExtras.put("level", "second level");
        crashExtras.put("difficulty", "impossibruuu");
        crashExtras.put("Mobario- Sdk version", "35");
        crashExtras.put("Mobario- Apk or sdk", "sdk");
        crashExtras.put("Mobario- Publisher name", "Sample Publisher");
        crashExtras.put("Mobario- App id", String.valueOf(appId));
        crashExtras.put("Mobario- Host app name", AdUtils.getHostAppName(this));
        BugSenseHandler.addCrashExtraMap(crashExtras);
        // Analytics is initialised before the app id is set on it.
        AnalyticsTracker.initialize(this);
        AnalyticsTracker.setAppId(String.valueOf(appId));
        return START_REDELIVER_INTENT;
    }

    /**
     * Builds a new dialog on every call. The icons, key and start position go unchanged to the
     * shared click listener.
     */
    public final void showStopDialog(WidgetConfig addSlotIcon, int iconKey, WidgetConfig draggedIcon, int origX, int origY) {
        stopDialog = new ConsentDialog(this, layoutMetrics);

        // The visible labels are crossed: yesButton reads Cancel and noButton reads Yes, and each
        // tag carries the same word as its label.
        stopDialog.yesButton.setText("Cancel");
        stopDialog.noButton.setText("Yes");
        stopDialog.messageText.setText("Do you want to stop the On-Top-Widget?");
        stopDialog.checkLabel.setText("Do not show me this message again");
        stopDialog.yesButton.setTypeface(appTypeface);
        stopDialog.noButton.setTypeface(appTypeface);
        stopDialog.messageText.setTypeface(appTypeface);
        stopDialog.checkLabel.setTypeface(appTypeface);
        stopDialog.yesButton.setTag("Cancel");
        stopDialog.noButton.setTag("Yes");
        stopDialog.setBackgroundDrawable(themeResources.popupStopBackground);
        stopDialog.yesButton.setBackgroundDrawable(themeResources.popupStopButtonRight);
        stopDialog.noButton.setBackgroundColor(Color.TRANSPARENT);

        Bitmap checkboxBitmap = AdUtils.loadCachedBitmap(this, "popup_stopdialog_checkbox", false, true);
        stopDialog.checkBox.setBackgroundDrawable(new BitmapDrawable(checkboxBitmap));
        stopDialog.checkBox.setChecked(false);
        stopDialog.checkBox.setOnClickListener(new CheckboxClickListener(this));

        // One listener object handles both buttons and receives the dragged icon, its key and
        // start position.
        StopDialogClickListener cancelClick = new StopDialogClickListener(this, addSlotIcon, iconKey, draggedIcon, origX, origY);
        stopDialog.yesButton.setOnClickListener(cancelClick);
        stopDialog.noButton.setOnClickListener(cancelClick);

        dialogTimer.start();

        // The dialog is a system-alert window sized from layoutMetrics' radius and offset values;
        // shutdownService removes it.
        windowManager.addView(stopDialog, new WindowManager.LayoutParams(layoutMetrics.getRadiusPx(), layoutMetrics.getOffsetPx(), WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT));
    }

    /**
     * Tears the service down: every overlay view is removed, the user's choice is written to a
     * file, receivers are unregistered and the service stops. Each removal sits in its own try, so
     * a view never added does not stop the rest of the shutdown.
     */
    public final void shutdownService(boolean neverShowAgain) {
        try {
            windowManager.removeView(bottomBar);
        } catch (final Exception e) {
            new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())).append(e.toString());
        }
        try {
            windowManager.removeView(stopDialog);
        } catch (final Exception e) {

        }
        try {
            windowManager.removeView(collapsedWidget);
        } catch (final Exception e) {

        }
        try {
            // Which views are attached depends on iconsShowing: the icon set when expanded, the
            // collapsed icon otherwise.
            if (iconsShowing) {
                WidgetConfig item;
                for (Map.Entry<Integer, WidgetConfig> entry : iconViews.entrySet()) {
                    item = entry.getValue();
                    windowManager.removeView(item.icon);
                }
                updateLiveFeed();
            } else {
                windowManager.removeView(collapsedIcon);
            }
        } catch (final Exception e) {

        }
        String message = "";
        boolean result = false;
        // The never-show choice writes a marker file and sends event 5, 51; the other choice
        // writes an expiry time instead.
        if (neverShowAgain == true) {
            message = "Never show mobario again";
            result = FacebookPost.saveToFile("mobarioInfo.txt", message);
            new StringBuilder("Write to file: mobarioInfo.txt result is: ").append(result);
            MobarioRequestTask.sendEvent(this, 5, 51);
        } else {
            // Hide for one week.
            message = String.valueOf(Calendar.getInstance().getTimeInMillis() + 604800000L);
            result = FacebookPost.saveToFile("mobarioTimer.txt", message);
            new StringBuilder("Write to file: mobarioTimer.txt result is: ").append(result);
        }
        // Each unregister sits in its own try because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (final Exception e) {
            new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())).append(e.toString());
        }

        try {
            unregisterReceiver(packageReceiver);
        } catch (final Exception e) {
            new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())).append(e.toString());
        }
        // The monitor thread is interrupted before its receiver is unregistered; if the monitor
        // was never created the call fails and is caught.
        try {
            networkMonitor.interrupt();
            unregisterReceiver(networkMonitor.connectivityReceiver);
        } catch (final Exception e) {
            new StringBuilder(String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())).append(e.toString());
        }
        // stopSelf comes last, after every window and receiver has been released.
        stopSelf();
    }

    public final AdCarouselView getAdCarousel() {
        if (adCarousel == null) {
            adCarousel = new AdCarouselView(this);
        }
        return adCarousel;
    }

    public final boolean isOffersOpen() {
        return offersOpen;
    }

    public final void setOffersOpen(boolean openOffers) {
        offersOpen = openOffers;
    }

    public final Runnable getPanelToggleTask() {
        return panelToggleTask;
    }

    public final FloatingBarView getPanelController() {
        return panelController;
    }

    /**
     * Any open UpdateStatusActivity is finished first; NEW_TASK is needed because the activity is
     * started from a Service context, not from an activity.
     */
    static void openUrl(InAppService service, String url) {
        if (UpdateStatusActivity.instance != null) {
            UpdateStatusActivity.finishAll();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    // Shows the offer wall when banners are ready, otherwise a loading screen while offers are fetched.
    static void openUpdateStatus(InAppService service) {
        boolean showActivity = true;
        Intent intent = new Intent(service, UpdateStatusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The offer wall opens only when banners are pending and the status is Ended. Otherwise
        // pendingOfferWall is set, which initUi acts on, and countryFetchTask is reposted.
        if (pendingOffers.size() != 0 && AppConfig.status == TaskState.Ended) {
            bundle.putBoolean("offerwall", true);
            MobarioRequestTask.sendEvent(RequestUrls.buildUrl(service, 2, 1));
        } else {
            bundle.putBoolean("show_loading", true);
            pendingOfferWall = true;
            // While AdController.resumed is true, the loading screen is not started; only the flag
            // and the country fetch go ahead.
            if (AdController.resumed) {
                showActivity = false;
            }
            service.handler.removeCallbacks(service.countryFetchTask);
            service.handler.post(service.countryFetchTask);
        }
        if (showActivity) {
            // An existing status screen is finished and a new one started with the chosen extras,
            // so it always shows the current bundle.
            if (UpdateStatusActivity.instance != null) {
                UpdateStatusActivity.finishAll();
            }
            intent.putExtras(bundle);
            service.startActivity(intent);
        }
    }
}
