/*
 * Builds and runs a full-screen, swipeable tutorial of four image pages over an
 * UpdateStatusActivity, with a caption under each page. The constructor only prepares the caption
 * strings and unattached views. show() must run next: it creates the slide animations, calls
 * setupPages() to fill the flipper and caption, and installs the layout. Horizontal flings on the
 * page area reach onFling() through the GestureDetector, which flips pages and keeps the caption,
 * indicator image and Skip/Finish label in step with the displayed child. The Skip button, or a
 * forward fling on the last page, ends in onClick(), which either finishes the activity or hands
 * off to closeTutorial().
 */
package com.zenberen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Tutorial
 */
public final class TutorialController implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener
{
  public static boolean tutorialShown;
  /**
   * Static, so the value is shared by every controller instance. onClick() flips it on each exit
   * that did not come from the help screen.
   */
  public static boolean skipPressed;
  /**
   * Fed by onTouch() on pagerContainer, and delivers flings to onFling().
   */
  private GestureDetector gestureDetector;
  private UpdateStatusActivity activity;
  /**
   * Fixed at construction. onClick() passes it to closeTutorial(), which takes the dialog path
   * when it is true.
   */
  private boolean showDialogOnExit;
  private String welcomeHtml = null;
  /**
   * One caption per page, indexed by the flipper's displayed child. Entry 0 is HTML and entries 1
   * to 3 are plain text, so it needs as many entries as the flipper has children.
   */
  private String[] pageTexts = null;
  /**
   * Supplies the width, height and scale that size the page area. measure() runs once in the
   * constructor, before setupPages() reads any of them.
   */
  private unnamed.ScreenLayoutHelper screenMetrics;
  private Button skipButton;
  private ImageView indicatorImage;
  private LinearLayout rootLayout;
  private LinearLayout pagerContainer;
  private ViewFlipper pageFlipper;
  private TextView pageText;
  private TextView hintText;
  private LinearLayout bottomBar;
  /**
   * Created in show(). Forward flips pair slideInFromRight with slideOutToLeft, and backward flips
   * pair slideInFromLeft with slideOutToRight.
   */
  private TranslateAnimation slideInFromLeft;
  private TranslateAnimation slideInFromRight;
  private TranslateAnimation slideOutToLeft;
  private TranslateAnimation slideOutToRight;
  private Typeface typeface;
  private int appId;
  private AlertDialog dialog;

  /**
   * Only builds strings and unattached views; nothing is on screen until show() is called.
   */
  public TutorialController(UpdateStatusActivity activity, int appId, boolean showDialogOnExit)
  {
    this.showDialogOnExit = showDialogOnExit;
    this.appId = appId;
    this.activity = activity;
    this.appId = appId;
    this.activity.getIntent().getBooleanExtra("from_help", false);

    // Welcome paragraph in HTML. The accent color from AppConfig is spliced into the font tag's
    // color attribute.
    welcomeHtml = "<B>Welcome to Nimbra's On-Top-Widget </B>,\n\n" +
            "which enables you to stay connected to your social networks and favorite content on top of any app,\n" +
            "<B><font color='" + unnamed.AppConfig.accentColor + "'>without switching apps.</B>";

    // Four captions, one per flipper page. Only the first is passed through Html.fromHtml, both in
    // setupPages() and when flipping back to page 0.
    pageTexts = new String[] { welcomeHtml + "<br /><B>Swipe to see how it works.</B>",
        "Tap the arrow to open the " + "Nimbra" + " On-Top-Widget.",
        "Tap an icon to open your favorite content,\n" +
            "swipe left/right between stories,\n" +
            "Tap the M icon to keep your content on-top.",
        "Customize the " + "Nimbra" + " On-Top-Widget,\nDrag & Drop icons to meet your preferences" };

    // Runs in the constructor, so it happens before show() and setupPages() load arial_na.ttf
    // through the same helper class.
    unnamed.AdUtils.createFontsDirectory();

    gestureDetector = new GestureDetector(this);

    // measure() runs here, before setupPages() reads getWidth(), getHeight() and getScale().
    screenMetrics = new unnamed.ScreenLayoutHelper(activity, activity.getResources().getDisplayMetrics());
    screenMetrics.measure();

    rootLayout = new LinearLayout(activity);
    pagerContainer = new LinearLayout(activity);
    pageFlipper = new ViewFlipper(activity);
    pageText = new TextView(activity);
    hintText = new TextView(activity);
    bottomBar = new LinearLayout(activity);
    indicatorImage = new ImageView(activity);
    skipButton = new Button(activity);
  }

  public void show()
  {
    // create slide animations
    slideInFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    // Each animation moves one full parent width (1.0 RELATIVE_TO_PARENT) in 500 ms. The in
    // animations start off-screen and end at 0, and the out animations start at 0 and leave the
    // screen.
    slideInFromLeft.setDuration(500);

    slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    slideInFromRight.setDuration(500);

    slideOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    slideOutToLeft.setDuration(500);

    slideOutToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    slideOutToRight.setDuration(500);
    // create layouts
    setupPages();

    bottomBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    bottomBar.setOrientation(LinearLayout.HORIZONTAL);

    screenMetrics.getScale();

    View spacer = new View(activity);
    spacer.setBackgroundColor(Color.TRANSPARENT);
    // Zero width with weights 0.2, 0.6 and 0.2 splits the bar horizontally. On a 1000 px wide bar
    // the spacer gets 200 px, the indicator 600 px and the button 200 px.
    LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 0.2f);
    spacer.setLayoutParams(blp);

    indicatorImage = new ImageView(activity);
    // Starts on indicator 1 to match child 0. onFling() later loads splash_indicator_(child+1).
    indicatorImage.setImageBitmap(unnamed.AdUtils.loadAssetBitmap(activity, "splash_indicator_1", true));
    indicatorImage.setScaleType(ImageView.ScaleType.CENTER);

    blp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 0.6f);
    blp.gravity = Gravity.CENTER;
    indicatorImage.setLayoutParams(blp);

    skipButton = new Button(activity);
    skipButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 0.2f));
    skipButton.setText("Skip");

    // Masks the size bits out of screenLayout. Normal, large and xlarge screens get 18, 25 and 28
    // (setTextSize(float) uses sp); any other size keeps the default size.
    int screenLayout = activity.getResources().getConfiguration().screenLayout;
    int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL)
    {
      skipButton.setTextSize(18);
    }
    else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
    {
      skipButton.setTextSize(25);
    }
    else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
    {
      skipButton.setTextSize(28);
    }

    skipButton.setTextColor(Color.parseColor("#989898"));
    skipButton.setBackgroundColor(Color.TRANSPARENT);
    // Clicks reach onClick(). A forward fling on the last page takes the same path through
    // performClick().
    skipButton.setOnClickListener(this);
    skipButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    typeface = unnamed.AdUtils.loadTypeface("arial_na.ttf");
    skipButton.setTypeface(typeface);

    bottomBar.addView(spacer);
    bottomBar.addView(indicatorImage);
    bottomBar.addView(skipButton);

    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    rootLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    // Vertical order puts the page area first and the bar last. setupPages() gives the page area
    // 90% of the screen height, which leaves the rest to the bar.
    rootLayout.addView(pagerContainer);
    rootLayout.addView(bottomBar);

    // show screen
    activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    // The translucent full-screen theme is set just before rootLayout becomes the content view.
    activity.setContentView(rootLayout);
  }

  /**
   * Sizes the page area from screenMetrics and fills it with the image flipper, the caption and a
   * divider. Example with height 1000 and scale 2: container 900, flipper 650, caption 250 - 20 =
   * 230, side padding 20 px.
   */
  private void setupPages()
  {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenMetrics.getWidth(),
        (int) (screenMetrics.getHeight() * 0.9));
    pagerContainer.setLayoutParams(lp);
    pagerContainer.setOrientation(LinearLayout.VERTICAL);
    // page flipper
    lp = new LinearLayout.LayoutParams(screenMetrics.getWidth(), (int) (screenMetrics.getHeight() * 0.65));
    lp.gravity = Gravity.CENTER;
    pageFlipper.setLayoutParams(lp);
    // page text
    Typeface pageFont = unnamed.AdUtils.loadTypeface("arial_na.ttf");
    pageText.setTypeface(pageFont);
    // Adds 1.15 px to each line's height and multiplies it by 1.15.
    pageText.setLineSpacing(1.15f, 1.15f);
    lp = new LinearLayout.LayoutParams(screenMetrics.getWidth(), (int) (screenMetrics.getHeight() * 0.25 - screenMetrics.getScale()
        * 10));
    int pad = (int) (screenMetrics.getScale() * 10);
    pageText.setLayoutParams(lp);
    pageText.setPadding(pad, 0, pad, 0);

    int screenLayout = activity.getResources().getConfiguration().screenLayout;
    int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL)
    {
      pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
    else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
    {
      pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    }
    else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
    {
      pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
    }

    // The caption for page 0 is HTML, so it goes through Html.fromHtml.
    pageText.setText(Html.fromHtml(pageTexts[0]));
    pageText.setTextColor(Color.BLACK);
    pageText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

    // hint text
    hintText.setTypeface(pageFont);

    // start index at 1 (skipping [0])
    for (int i = 1; i < 5; i++)
    {
      // i runs from 1 to 4 and loads splash_image_<lowercased variant>_1 through _4. Flipper child
      // k therefore shows image k+1 and pairs with pageTexts[k].
      ImageView splashImageView = new ImageView(activity);
      splashImageView.setImageBitmap(unnamed.AdUtils.loadCachedBitmap(activity, "splash_image_" +
          unnamed.AppConfig.variantName.toLowerCase() + "_" + i, false, false));
      pageFlipper.addView(splashImageView);
    }

    pagerContainer.addView(pageFlipper);
    pagerContainer.addView(pageText);

    View splitLine = new View(activity);
    splitLine.setBackgroundColor(Color.parseColor(unnamed.AppConfig.accentColor));
    // FILL_PARENT lets the divider take whatever height the container has left after the flipper
    // and caption.
    splitLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    pagerContainer.addView(splitLine);

    // Touches on the page area go to onTouch(), which forwards them to the GestureDetector.
    pagerContainer.setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Any exception thrown by the detector is swallowed, and the touch is then reported as not
    // handled (false).
    boolean result = false;
    try
    {
      result = gestureDetector.onTouchEvent(event);
    }
    catch (Exception e)
    {
      return result;
    }
    return result;
  }

  @Override
  public boolean onDown(MotionEvent e)
  {
    // Returning true for the down event makes the detector report the touch as handled. The view
    // then keeps receiving the rest of the gesture, so onFling() can fire.
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    int screenLayout = activity.getResources().getConfiguration().screenLayout;
    try
    {
      int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      // Forward (leftward) fling: the finger must move more than 150 px left at over 100 px/s
      // horizontally. For example, a fling from x=400 to x=200 qualifies.
      if (e1.getX() > e2.getX() && (Math.abs(e1.getX() - e2.getX()) > 150)
          && (Math.abs(velocityX) > 100))
      {
        // The last child has no next page, so the fling acts as a press on Finish.
        if (pageFlipper.getDisplayedChild() == pageFlipper.getChildCount() - 1)
        {
          skipButton.performClick();
        }
        else
        {
          pageFlipper.setInAnimation(slideInFromRight);
          pageFlipper.setOutAnimation(slideOutToLeft);
          pageFlipper.showNext();

          // The caption follows the newly displayed child; pages 1 to 3 are set as plain strings.
          pageText.setText(pageTexts[pageFlipper.getDisplayedChild()]);

          if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL)
          {
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
          }
          else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
          {
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
          }
          else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
          {
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
          }

          // Indicator images are numbered from 1, so child 2 loads splash_indicator_3.
          indicatorImage.setImageBitmap(unnamed.AdUtils.loadAssetBitmap(activity, "splash_indicator_" + (pageFlipper.getDisplayedChild() + 1), true));
          hintText.setVisibility(View.GONE);
          // The label reads Finish on the last child and Skip on every other child.
          if (pageFlipper.getDisplayedChild() == pageFlipper.getChildCount() - 1)
          {
            skipButton.setText("Finish");
          }
          else
          {
            skipButton.setText("Skip");
          }
        }
      }
      else if (e1.getX() < e2.getX() && (e2.getX() - e1.getX()) > 150
          && (Math.abs(velocityX) > 100))
      {
        // Rightward fling with the same 150 px and 100 px/s limits. Nothing happens on the first
        // page.
        if (pageFlipper.getDisplayedChild() == 0)
        {
          // no previous
        }
        else
        {
          // Captions are set before showPrevious(), so the index is the current child minus one.
          // Going back to child 0 restores the HTML welcome text and its size.
          if (pageFlipper.getDisplayedChild() == 1)
          {
            if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            {
              pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
              pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            }
            else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            {
              pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }

            pageText.setText(Html.fromHtml(pageTexts[0]));
            hintText.setVisibility(View.GONE);
          }
          else
          {
            pageText.setText(pageTexts[pageFlipper.getDisplayedChild() - 1]);
          }
          pageFlipper.setInAnimation(slideInFromLeft);
          pageFlipper.setOutAnimation(slideOutToRight);
          pageFlipper.showPrevious();
          // A backward flip never lands on the last child, so the label always returns to Skip.
          skipButton.setText("Skip");
          indicatorImage.setImageBitmap(unnamed.AdUtils.loadAssetBitmap(activity, "splash_indicator_" + (pageFlipper.getDisplayedChild() + 1), true));
        }
      }
    }
    catch (Exception e)
    {
      // nothing
    }
    // Every fling is reported as handled, including flings below the limits and flings that threw.
    return true;
  }

  @Override
  public void onLongPress(MotionEvent e)
  {
    // nothing
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // Scrolls are consumed but change nothing.
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e)
  {
    // nothing
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    return true;
  }

  /**
   * Logs the exit, then branches on the from_help extra of the activity's intent. When the extra
   * is absent or false, skipPressed is toggled and closeTutorial() runs with the constructor's
   * flag; when it is true, the activity simply finishes.
   */
  @Override
  public void onClick(View v)
  {
    unnamed.AnalyticsTracker.trackLifeDaysWithId(v.getContext(), "Tutorial", "Help tutorial Skipped ", appId);
    Activity act = activity;
    boolean fromHelp = act.getIntent().getBooleanExtra("from_help", false);
    if (!fromHelp)
    {
      // skipPressed alternates on each such exit: false becomes true and true becomes false.
      if (TutorialController.skipPressed)
      {
        TutorialController.skipPressed = false;
      }
      else
      {
        TutorialController.skipPressed = true;
      }
      closeTutorial(act, showDialogOnExit);
    }
    else
    {
      act.finish();
    }
  }

  /**
   * Detaches the children of the root, the bottom bar and the page container. The view objects
   * stay in their fields.
   */
  public void clearViews()
  {
    rootLayout.removeAllViews();
    bottomBar.removeAllViews();
    pagerContainer.removeAllViews();
  }

  public UpdateStatusActivity getActivity()
  {
    return activity;
  }

  /**
   * With showDialogOnExit, the activity stays open and a privacy dialog built from this controller
   * and appId is shown and kept in dialog. Otherwise OnTopService is started from the activity,
   * and then the activity finishes.
   */
  public void closeTutorial(Activity activity, boolean showDialogOnExit)
  {
    if (showDialogOnExit)
    {
      dialog = unnamed.AdUtils.createPrivacyDialog(this, appId);
      dialog.show();
    }
    else
    {
      OnTopService.startFromActivity(activity);
      activity.finish();
    }
  }
}
