/*
 * Lays out the floating menu of an InAppService on a grid supplied by the metrics helper.
 * buildMenuItems picks grid slots for six fixed menu entries from the screen size class and stores
 * them in service.defaultIconItems. refreshOverlays reads service.iconItems and routes each entry
 * by key: to a menu holder, a widget message, or the service's own add methods. It then adds the
 * collapsed "SMALL_M" view to the window manager, builds a WidgetConfig for each menu entry it
 * found, stores it in service.iconViews under its page id, binds its click and records an
 * Analytics entry. The service is held through a WeakReference, and every method dereferences it
 * without a null check, so the service must still be alive.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenberen.InAppService;
import com.zenberen.MatrixToggleClickListener;
import com.zenberen.MoveTouchListener;
import com.zenberen.ServiceLongPressListener;
import com.zenberen.WidgetConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FloatingMenuBuilder {
    private WeakReference<InAppService> serviceRef;
    private ScreenLayoutHelper metrics;
    /**
     * Holds only the size bits of the configuration; the constructor overwrites the default.
     */
    private int screenLayout = Configuration.SCREENLAYOUT_SIZE_SMALL;

    public FloatingMenuBuilder(Context service, ScreenLayoutHelper metrics) {
        this.serviceRef = new WeakReference<>((InAppService) service);
        this.metrics = metrics;
        // Masking with SCREENLAYOUT_SIZE_MASK keeps just the size class. It is read once here, so
        // a later configuration change does not alter the slots buildMenuItems picks.
        screenLayout = serviceRef.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Rebuilds service.defaultIconItems with six entries in a fixed order: big M, search, add, facebook,
     * twitter, offerwall.
     */
    public final void buildMenuItems() {
        InAppService service = serviceRef.get();
        // Assigned only in the three sized branches; it is read only where it has been set.
        int bigMSlot;
		int searchSlot = 0;
		int addSlot = 0;
		// The NORMAL branch never sets this, so on normal screens Facebook stays in slot 3.
		int facebookSlot = 3;
		int twitterSlot = 0;
		int offerwallSlot = 0;

		service.defaultIconItems = new ArrayList();

		RequestUrls bigMIcon = null;
        // Example: if metrics.getRowCount() returns 4 on a normal screen, search goes to slot 13,
        // add to 9, twitter to 8, offerwall to 4, big M to 5 and Facebook stays at 3.
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			searchSlot = 5 + metrics.getRowCount() * 2;
			addSlot = 5 + metrics.getRowCount();
			metrics.getRowCount();
			metrics.getRowCount();
			metrics.getRowCount();
			twitterSlot = 5 + metrics.getRowCount() - 1;
        	offerwallSlot = 4;
			bigMSlot = 5;
			bigMIcon = new RequestUrls(metrics.getIconLeft(bigMSlot), metrics.getIconTop(bigMSlot), "big_m", "M", bigMSlot);
		} else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			searchSlot = 7 + metrics.getRowCount() * 2;
			addSlot = 7 + metrics.getRowCount();
			metrics.getRowCount();
			metrics.getRowCount();
			metrics.getRowCount();
			twitterSlot = 7 + metrics.getRowCount() - 1;
			bigMSlot = 7;
			bigMIcon = new RequestUrls(metrics.getIconLeft(bigMSlot), metrics.getIconTop(bigMSlot), "big_m", "M", bigMSlot);
			offerwallSlot = 6;
			facebookSlot = 5;
		} else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			searchSlot = 9 + metrics.getRowCount() * 3;
           addSlot = 9 + metrics.getRowCount();
			facebookSlot = 8;
			metrics.getRowCount();
			metrics.getRowCount();
			metrics.getRowCount();
            twitterSlot = 9 + metrics.getRowCount() - 2;
			bigMSlot = 9;
			bigMIcon = new RequestUrls(metrics.getIconLeft(bigMSlot), metrics.getIconTop(bigMSlot), "big_m", "M", bigMSlot);
            offerwallSlot = 7;
		} else {
			facebookSlot = 0;
		}

		// Each entry takes its pixel position from the metrics for its slot and also keeps the
		// slot number.
		RequestUrls searchIcon = new RequestUrls(metrics.getIconLeft(searchSlot), metrics.getIconTop(searchSlot), "search", "SEARCH", searchSlot);
		RequestUrls addIcon = new RequestUrls(metrics.getIconLeft(addSlot), metrics.getIconTop(addSlot), "add", "ADD", addSlot);
		RequestUrls facebookIcon = new RequestUrls(metrics.getIconLeft(facebookSlot), metrics.getIconTop(facebookSlot), "facebook_s", "FACEBOOK", facebookSlot);
		RequestUrls twitterIcon = new RequestUrls(metrics.getIconLeft(twitterSlot), metrics.getIconTop(twitterSlot), "twitter_s", "TWITTER", twitterSlot);
        RequestUrls offerWallIcon = new RequestUrls(metrics.getIconLeft(offerwallSlot), metrics.getIconTop(offerwallSlot), "icon_offer_wall", "OFFERWALL", offerwallSlot);

       // Outside the three sized classes the first entry added here is null, so readers of
       // defaultIconItems must allow for it.
       service.defaultIconItems.add(bigMIcon);
		service.defaultIconItems.add(searchIcon);
		service.defaultIconItems.add(addIcon);
		service.defaultIconItems.add(facebookIcon);
		service.defaultIconItems.add(twitterIcon);
        service.defaultIconItems.add(offerWallIcon);
    }


    /**
     * Builds window overlays from service.iconItems. The collapsed icon is always added. Each menu
     * item whose key is present gets a view stored in iconViews under its pageId, so a later item
     * with the same pageId replaces an earlier one.
     */
    public final void refreshOverlays() {
        // Holders for the six fixed menu entries. If a key appears more than once in iconItems,
        // the last occurrence wins.
        RequestUrls bigMIcon = null;
        RequestUrls searchIcon = null;
        RequestUrls addIcon = null;
        RequestUrls facebookIcon = null;
		RequestUrls twitterIcon = null;
        RequestUrls offerwallIcon = null;

        InAppService service = serviceRef.get();
        
        // Keys are tested in order, and the first match decides the branch. An item with a widget
        // id above 0 is only checked after the six menu keys.
        for (int j = 0; j < service.iconItems.size(); ++j) {
			if (service.iconItems.get(j).getKey().equals("M")) {
				bigMIcon = service.iconItems.get(j);
			} else if (service.iconItems.get(j).getKey().equals("SEARCH")) {
				searchIcon = service.iconItems.get(j);
			} else if (service.iconItems.get(j).getKey().equals("ADD")) {
				addIcon = service.iconItems.get(j);
			} else if (service.iconItems.get(j).getKey().equals("FACEBOOK")) {
				facebookIcon = service.iconItems.get(j);
			} else if (service.iconItems.get(j).getKey().equals("TWITTER")) {
				twitterIcon = service.iconItems.get(j);
			} else if (service.iconItems.get(j).getKey().equals("OFFERWALL")) {
                offerwallIcon = service.iconItems.get(j);
            } else if (service.iconItems.get(j).getWidgetId() > 0) {
				// Widget-backed items are handed to the service as message 15 with their widget
				// id; no view is built for them here.
				service.postMessage(15, service.iconItems.get(j).getWidgetId());
			} else {
                boolean isDummy = service.iconItems.get(j).getKey().equals("DUMMY0") || service.iconItems.get(j).getKey().equals("DUMMY0") ||
                                   service.iconItems.get(j).getKey().equals("DUMMY0") || service.iconItems.get(j).getKey().equals("DUMMY0") ||
                                   service.iconItems.get(j).getKey().equals("DUMMY0") || service.iconItems.get(j).getKey().equals("DUMMY0");
                // A matching item gets a MODE_9 view positioned by its page id and is logged with
                // its own source index. Unlike the other paths, this one binds no click handler.
                if (isDummy) {
                    RequestUrls offer = service.iconItems.get(j);
                    if(offer != null){
                        int pageId = offer.getPageId();
						ImageView iv = serviceRef.get().iconFactory.createIconView();
                        WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), offer.getKey(), false, offer.getTitle(), offer.getSourceIndex(), WidgetConfig.MODE_9, false);
                        serviceRef.get().iconViews.put(pageId, iconConf);
                        Analytics.getInstance(serviceRef.get(), InAppService.prefsLock);
                        Analytics.logAction("add");
                        Analytics.getInstance(serviceRef.get(), InAppService.prefsLock).addEntry(offer.getX(), offer.getY(), offer.getTitle(), offer.getSourceIndex(), offer.getKey(), pageId, -1);
                    }
				} else {
                    boolean isCategory = service.iconItems.get(j).getKey().equals("CELEBS") || service.iconItems.get(j).getKey().equals("COUPONS") ||
                                        service.iconItems.get(j).getKey().equals("JOKES") || service.iconItems.get(j).getKey().equals("FINANCE") ||
                                        service.iconItems.get(j).getKey().equals("VIDEOS") || service.iconItems.get(j).getKey().equals("SHOPPING");
                    // Category keys go through addIconWithoutCache, and every key not matched
                    // above falls through to service.addIcon.
                    if (isCategory) {
						service.addIconWithoutCache(service.iconItems.get(j));
					} else {
                        boolean isSurprise = service.iconItems.get(j).getKey().equals("SURPRISE1") || service.iconItems.get(j).getKey().equals("SURPRISE2") ||
                                           service.iconItems.get(j).getKey().equals("SURPRISE3");
                        // The surprise keys and SWITCH_OFFERWALL share addMenuItemOverlay, which
                        // builds a MODE_10 view.
                        if (isSurprise) {
                            addMenuItemOverlay(service.iconItems.get(j));
                        } else if (service.iconItems.get(j).getKey().equals("SWITCH_OFFERWALL")) {
                            addMenuItemOverlay(service.iconItems.get(j));
                        } else {
                            service.addIcon(service.iconItems.get(j));
                        }
					}
				}
			}
        }



        int smallMSize = metrics.getSmallSpacingPx();
        // This reads the service's screenSizeClass, not this builder's screenLayout. Example: a
        // spacing of 100 px on a large screen gives a 120 px square.
        if (service.screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE) smallMSize = (int) (smallMSize * 1.2);

        // TYPE_SYSTEM_ALERT draws over other apps. FLAG_NOT_TOUCH_MODAL lets touches outside this
        // small square reach the windows behind it, and FLAG_NOT_FOCUSABLE keeps key input away
        // from it.
        service.dialogParams = new WindowManager.LayoutParams(smallMSize, smallMSize, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        service.dialogParams.gravity = Gravity.NO_GRAVITY;
        service.dialogParams.setTitle("SMALL_M");
         // With NO_GRAVITY the x and y values are offsets from the centre. Example: a grid height
         // of 800, grid width of 600 and spacing of 100 give x = 400 - 50 = 350 and y = -(300 *
         // 0.7 + 50) = -260.
         service.dialogParams.x = metrics.getGridHeight()/2-metrics.getSmallSpacingPx()/2;
        service.dialogParams.y = (int) (0 -(metrics.getGridWidth()/2*0.7+metrics.getSmallSpacingPx()/2));


        service.collapsedIcon = new ImageView(service);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        service.collapsedIcon.setLayoutParams(lp);
        // The background is the cached "little_m" bitmap, with alpha set to 190 out of 255 so the
        // icon is partly see-through.
        service.collapsedIcon.setBackgroundDrawable(new BitmapDrawable(service.getResources(), AdUtils.loadCachedBitmap(service, "little_m", false, true)));
        service.collapsedIcon.getBackground().setAlpha(190);
        // Click, long-click and touch listeners are attached separately, each holding the service.
        service.collapsedIcon.setOnClickListener(new MatrixToggleClickListener(service));
        service.collapsedIcon.setOnLongClickListener(new ServiceLongPressListener(service));
        service.collapsedIcon.setOnTouchListener(new MoveTouchListener(service));

        // Only the collapsed icon is added to the window here. The menu views built below are just
        // stored in iconViews and bound to clicks.
        service.windowManager.addView(service.collapsedIcon, service.dialogParams);

        // The search entry uses MODE_7 and the cached bitmap named by its title. It is logged with
        // source index -1, whereas the dummy and overlay paths log the item's own index.
        if(searchIcon != null){
            int pageId = searchIcon.getPageId();
			ImageView iv = service.iconFactory.createIconView();
            WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), searchIcon.getKey(), false, searchIcon.getTitle(), searchIcon.getSourceIndex(), WidgetConfig.MODE_7, false);
            iconConf.icon.setImageBitmap(AdUtils.loadCachedBitmap(service, searchIcon.getTitle(), false, true));
            service.iconViews.put(pageId, iconConf);
            service.bindIconClick(searchIcon.getKey(), pageId);

            Analytics.getInstance(service, InAppService.prefsLock);
            Analytics.logAction("add");
            Analytics.getInstance(service, InAppService.prefsLock).addEntry(searchIcon.getX(), searchIcon.getY(), searchIcon.getTitle(), -1, searchIcon.getKey(), pageId, -1);
        }
        // The big M image is chosen in three steps: the cached "bigm" bitmap if the
        // "is_icon_availible" flag is set; otherwise a picture built from the app icon and saved
        // to disk; otherwise a text label drawn over the close mark.
        if (bigMIcon != null) {
            int pageId = bigMIcon.getPageId();
			ImageView iv = service.iconFactory.createIconView();
            WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), bigMIcon.getKey(), false, bigMIcon.getTitle(), bigMIcon.getSourceIndex(), 0, false);
            Bitmap bitmap = null;
            
            int appIconResId = AdUtils.getAppIconResId(service);
            
        	boolean hasIcon = AdUtils.loadPrefBoolean(service, "is_icon_availible");
			if (hasIcon) {
				bitmap = AdUtils.loadCachedBitmap(service, "bigm", false, false);
			} else {
	            Bitmap bigMIconSrc = BitmapFactory.decodeResource(service.getResources(), appIconResId);
	            if (bigMIconSrc != null) {
	            try {
	                // The canvas is 20% larger than the app icon. Example: a 100x100 icon gives a
	                // 120x120 canvas, leaving a 10 px margin on each side once the icon is
	                // centred.
	                int width = (int) (bigMIconSrc.getWidth() * 1.2); 
	                int height = (int) (bigMIconSrc.getHeight() * 1.2); 
	                bitmap = Bitmap.createBitmap(width, height, bigMIconSrc.getConfig());
	                Canvas canvas = new Canvas(bitmap);
	                Bitmap shadowAll = AdUtils.loadCachedBitmap(service, "shadowall_white", false, true);
	                Bitmap bgScaleBitmap = Bitmap.createScaledBitmap(shadowAll, width, height, true);
	                canvas.drawBitmap(bgScaleBitmap,0,0,null);
	                Bitmap scaledIcon = Bitmap.createScaledBitmap(bigMIconSrc, bigMIconSrc.getWidth(), bigMIconSrc.getHeight(), true);
	                int marginX = ((width - scaledIcon.getWidth())/2);
	                int marginY = ((height - scaledIcon.getHeight())/2);
	                canvas.drawBitmap(scaledIcon,marginX,marginY,null);
	                Paint borderPaint = new Paint();
	                borderPaint.setColor(Color.parseColor("#F0F0F0"));
	                // The lines run along the canvas edges, and only the inner half of each stroke
	                // lands on the bitmap. A stroke width of twice the margin therefore paints the
	                // whole margin band; with a 10 px margin the width is 20.
	                borderPaint.setStrokeWidth(marginX*2);
	                canvas.drawLines(new float[]{
	                	0, 0, 0, height, 
	                	0, height, width, height, 
	                	width, height, width, 0, 
	                	width, 0, 0, 0}, borderPaint);
	                Bitmap close = AdUtils.loadCachedBitmap(service, "close_matrix_x", false, true);
	                // The close mark is scaled to half the canvas and drawn in the top-right
	                // corner; on a 120x120 canvas it is 60x60, placed at x = 60.
	                Bitmap closeBitmap = Bitmap.createScaledBitmap(close, width/2, height/2, true);
	                canvas.drawBitmap(closeBitmap, width - closeBitmap.getWidth(), 0, null);
	                
	                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
	                
	                String filePath = AppConfig.filesDirPath + "bigm" + ".jpg";
	                File file = new File(filePath);
	    			file.createNewFile();
	    			FileOutputStream fileOut = new FileOutputStream(file);
	    			try {
	    				fileOut.write(outStream.toByteArray ());
	    			} finally {
	    				fileOut.close();
	    			}

	    			// The flag is set only after the JPEG write finishes. If anything fails first,
	    			// the catch clears the bitmap, the flag stays false and the next refresh tries
	    			// to build the image again.
	    			AdUtils.savePrefBoolean(service, "is_icon_availible", true);
	    			
	            } catch (Exception e) {
	            	// fall back to the generated label icon below
	            	bitmap = null;
	            }
	            }
	            // This is also reached when decodeResource returns null, because the composing
	            // block is skipped and bitmap stays null.
	            if (bitmap == null) {
	            	Bitmap closeMark = AdUtils.loadCachedBitmap(service, "close_matrix_x", false, true);
	                bitmap = Bitmap.createBitmap(closeMark.getWidth(), closeMark.getHeight(), closeMark.getConfig());
	                Canvas canvas = new Canvas(bitmap);
	                
	                Paint textPaint = new Paint();
	                textPaint.setColor(Color.BLACK);
	               textPaint.setTextSize(26);
	               textPaint.setTextAlign(Paint.Align.CENTER);
	               textPaint.setStrokeCap(Paint.Cap.BUTT);
	               textPaint.setStrokeWidth(22);
	               textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC));
	                
	                // Both sides are scaled from the width, giving a square. Example: a mark 100
	                // px wide becomes 80x80 and is drawn at x = 20, flush with the top.
	                Bitmap scaledBitmap = Bitmap.createScaledBitmap(closeMark, (int)(closeMark.getWidth()*0.8), (int)(closeMark.getWidth()*0.8), false);
	                canvas.drawBitmap(scaledBitmap, (int)(closeMark.getWidth()*0.2), 0, null);
	                
	                String appName = AdUtils.getAppLabel(service);
	                // Example: "My Great App" becomes "My\nGreat App". The text is centred on the
	                // bitmap's midline with its baseline at the bottom edge.
	                if (appName.length() > 6) {
	                	appName = appName.replaceFirst(" ", "\n");
	                }
		 			canvas.drawText(appName, closeMark.getWidth()/2, closeMark.getHeight(), textPaint);
	            }
            }
            
            iconConf.icon.setImageBitmap(bitmap);
            service.iconViews.put(pageId, iconConf);
            service.bindIconClick(bigMIcon.getKey(), pageId);

            Analytics.getInstance(service, InAppService.prefsLock);
            Analytics.logAction("add");
            Analytics.getInstance(service, InAppService.prefsLock).addEntry(bigMIcon.getX(), bigMIcon.getY(), bigMIcon.getTitle(), -1, bigMIcon.getKey(), pageId, -1);
        }
        // The add entry repeats the search pattern with MODE_3. Facebook, twitter and offerwall
        // below use MODE_1, MODE_2 and MODE_4; all of them log with source index -1.
        if(addIcon != null){
            int pageId = addIcon.getPageId();
			ImageView iv = service.iconFactory.createIconView();
            WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), addIcon.getKey(), false, addIcon.getTitle(), addIcon.getSourceIndex(), WidgetConfig.MODE_3, false);
            iconConf.icon.setImageBitmap(AdUtils.loadCachedBitmap(service, addIcon.getTitle(), false, true));
            service.iconViews.put(pageId, iconConf);
            service.bindIconClick(addIcon.getKey(), pageId);

            Analytics.getInstance(service, InAppService.prefsLock);
            Analytics.logAction("add");
            Analytics.getInstance(service, InAppService.prefsLock).addEntry(addIcon.getX(), addIcon.getY(), addIcon.getTitle(), -1, addIcon.getKey(), pageId, -1);
        }
        if(facebookIcon != null){
            int pageId = facebookIcon.getPageId();
			ImageView iv = service.iconFactory.createIconView();
            WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), facebookIcon.getKey(), false, facebookIcon.getTitle(), facebookIcon.getSourceIndex(), WidgetConfig.MODE_1, false);
            iconConf.icon.setImageBitmap(AdUtils.loadCachedBitmap(service, facebookIcon.getTitle(), false, true));
            service.iconViews.put(pageId, iconConf);
            service.bindIconClick(facebookIcon.getKey(), pageId);

            Analytics.getInstance(service, InAppService.prefsLock);
            Analytics.logAction("add");
            Analytics.getInstance(service, InAppService.prefsLock).addEntry(facebookIcon.getX(), facebookIcon.getY(), facebookIcon.getTitle(), -1, facebookIcon.getKey(), pageId, -1);
        }
		if(twitterIcon != null){
			int pageId = twitterIcon.getPageId();
			ImageView iv = service.iconFactory.createIconView();
			WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), twitterIcon.getKey(), false, twitterIcon.getTitle(), twitterIcon.getSourceIndex(), WidgetConfig.MODE_2, false);
			iconConf.icon.setImageBitmap(AdUtils.loadCachedBitmap(service, twitterIcon.getTitle(), false, true));
			service.iconViews.put(pageId, iconConf);
			service.bindIconClick(twitterIcon.getKey(), pageId);

			Analytics.getInstance(service, InAppService.prefsLock);
			Analytics.logAction("add");
			Analytics.getInstance(service, InAppService.prefsLock).addEntry(twitterIcon.getX(), twitterIcon.getY(), twitterIcon.getTitle(), -1, twitterIcon.getKey(), pageId, -1);
		}

        if(offerwallIcon != null){
            int pageId = offerwallIcon.getPageId();
            ImageView iv = service.iconFactory.createIconView();
            WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), offerwallIcon.getKey(), false, offerwallIcon.getTitle(), offerwallIcon.getSourceIndex(), WidgetConfig.MODE_4, false);
            iconConf.icon.setImageBitmap(AdUtils.loadCachedBitmap(service, offerwallIcon.getTitle(), false, true));
            service.iconViews.put(pageId, iconConf);
            service.bindIconClick(offerwallIcon.getKey(), pageId);

            Analytics.getInstance(service, InAppService.prefsLock);
            Analytics.logAction("add");
            Analytics.getInstance(service, InAppService.prefsLock).addEntry(offerwallIcon.getX(), offerwallIcon.getY(), offerwallIcon.getTitle(), -1, offerwallIcon.getKey(), pageId, -1);
        }
    }






 	/**
 	 * Counts the entries whose key is one of the six menu keys and returns true only when that
 	 * count is exactly 6. Duplicates count, so a list with every key plus a second "M" gives 7 and
 	 * returns false. Every element is cast to RequestUrls.
 	 */
 	public static boolean hasAllMenuItems(List offersList) {
 		int count = 0;
		for (int j = 0; j < offersList.size(); ++j) {
			boolean isBigM = ((RequestUrls)offersList.get(j)).getKey().equals("M");
			boolean isAdd = ((RequestUrls)offersList.get(j)).getKey().equals("ADD");
			boolean isSearch = ((RequestUrls)offersList.get(j)).getKey().equals("SEARCH");
			boolean isOfferwall = ((RequestUrls)offersList.get(j)).getKey().equals("OFFERWALL");
			boolean isFacebook = ((RequestUrls)offersList.get(j)).getKey().equals("FACEBOOK");
			boolean isTwitter = ((RequestUrls)offersList.get(j)).getKey().equals("TWITTER");

			// The non-short-circuit | does not matter here, because all six comparisons have
			// already been made above.
			if(isBigM | isAdd | isSearch | isOfferwall | isFacebook | isTwitter){
				count++;
			}
		}
		return (count == 6);
	}


    /**
     * Builds a MODE_10 view for a surprise or switch item and does nothing for null. Unlike the
     * fixed menu entries, it logs the item's own source index.
     */
    private void addMenuItemOverlay(RequestUrls curMenuItem) {
        if(curMenuItem != null){
            int pageId = curMenuItem.getPageId();
            ImageView iv = serviceRef.get().iconFactory.createIconView();
            WidgetConfig iconConf = new WidgetConfig(iv, IconViewFactory.createIconParams(metrics.getIconLeft(pageId), metrics.getIconTop(pageId), metrics.getCellHeight(), metrics.getCellWidth()), curMenuItem.getKey(), false, curMenuItem.getTitle(), curMenuItem.getSourceIndex(), WidgetConfig.MODE_10, false);
            iconConf.icon.setImageBitmap(AdUtils.loadCachedBitmap(serviceRef.get(), curMenuItem.getTitle(), false, true));
            serviceRef.get().iconViews.put(pageId, iconConf);
            serviceRef.get().bindIconClick(curMenuItem.getKey(), pageId);

            Analytics.getInstance(serviceRef.get(), InAppService.prefsLock);
            Analytics.logAction("add");
            Analytics.getInstance(serviceRef.get(), InAppService.prefsLock).addEntry(curMenuItem.getX(), curMenuItem.getY(), curMenuItem.getTitle(), curMenuItem.getSourceIndex(), curMenuItem.getKey(), pageId, -1);
        }
    }
}
