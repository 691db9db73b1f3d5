/*
 * Derives screen-dependent sizes for an overlay: a density bucket and icon size, aspect ratios, a
 * grid of icon cells with centre offsets for both orientations, and dp sizes converted to pixels.
 * updateDensityBuckets sets screenLayout and may change the row and column counts that computeGrid
 * divides by, so it is meant to run first. Otherwise computeGrid uses the constructor's 10 by 6
 * default and the small-screen branch. The orientation-aware getters read the current
 * configuration on each call and return the portrait or landscape value, so they follow rotation
 * without recomputing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public final class ScreenLayoutHelper {
	
	private Context mContext;
	 
	public DisplayMetrics metrics;

	private int statusBarHeight;
	private int iconSize;
	private String densityName;
	
	private int navBarHeight;
	private int navBarHeightLandscape;
	
	/**
	 * The getters return gridWidth and gridHeight in portrait and landscapeWidth and
	 * landscapeHeight otherwise. computeGrid fills both pairs in either orientation, swapping
	 * width and height as needed.
	 */
	private int gridWidth;
	private int gridHeight;
	
	private int landscapeWidth;
	private int landscapeHeight;

	/**
	 * cellWidth and cellHeight divide the portrait grid. The Alt pair divides the landscape grid,
	 * with rows and columns exchanged.
	 */
	private int cellHeight;
    private int cellWidth;
    
    private int cellWidthAlt;
    private int cellHeightAlt;
    
    private float portraitRatio = 0f;
	private float landscapeRatio = 0f;
    
	/**
	 * This stays at the small size class until updateDensityBuckets reads the real one. The small
	 * class keeps the unscaled icon size and the 10 by 6 grid.
	 */
	private int screenLayout = Configuration.SCREENLAYOUT_SIZE_SMALL;
	private int rowCount;
    private int columnCount;
	
	/**
	 * Sizes in dp that the get...Px methods convert to pixels. All except getWidthPx scale by
	 * ydpi, the measured vertical dots per inch, rather than densityDpi.
	 */
	private float spacingDp;
    private float marginDp;
    private float sizeDp;
    private float gapDp;
    private float radiusDp;
    private float offsetDp;
    private float heightDp;
    private float paddingDp;
    
    /**
     * Maps the key rowCount*column + row to a cell's centre offsets from the grid centre, in both
     * orientations. computeGrid fills it.
     */
    private Map<Integer, IntRect> iconMap = new HashMap<>();

	private int screenWidth;
	private int screenHeight;
	private float scale;
    
	public ScreenLayoutHelper(Context context, DisplayMetrics metrics) {
		// Defaults are a 10-column, 6-row grid and the dp sizes read by the pixel getters.
		this.rowCount = 6;
		this.columnCount = 10;
		this.spacingDp = 2.0f;
	   	this.marginDp = 4.5f;
	   	this.sizeDp = 10.0f;
	   	this.gapDp = 4.0f;
	   	this.radiusDp = 300.0f;
	   	this.offsetDp = 250.0f;
	   	this.heightDp = 80.0f;
	   	this.paddingDp = 25.0f;
		this.mContext = context;
	    mContext.getResources().getConfiguration();
	    this.metrics = metrics; 
	    this.getSmallSpacingPx();
	}
	
	public final void updateDensityBuckets() {
	    Configuration config = mContext.getResources().getConfiguration();
	    int orientation = config.orientation;
		   
	    // The platform's status bar height is read by resource name. If the resource is missing
	    // the id is 0, and the previous height (0 at first) is kept.
	    int dimenId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (dimenId > 0) {
            this.statusBarHeight = mContext.getResources().getDimensionPixelSize(dimenId);
        }
        
        try {
            // Keeps only the size bits of screenLayout: small, normal, large or xlarge. On any
            // failure the earlier value stays.
            this.screenLayout = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        } catch (Exception e) {
        }
 		
	   // The icon size in pixels comes from the density bucket. For example, density 1.5 falls in
	   // hdpi and gives 96, and density 2.0 exactly is xhdpi. Anything above 2 reuses 120.
	   if (metrics.density <= 0.75f) {
	    	this.iconSize = 48;
	    	this.densityName = "ldpi";
	    	
	    }else if (metrics.density > 0.75f && metrics.density <= 1.0f) {
	    	this.iconSize = 72;
	    	this.densityName = "mdpi";
	    	
	    }else if (metrics.density > 1.0f && metrics.density <= 1.5f) {
	    	this.iconSize = 96;
	    	this.densityName = "hdpi";
	    	
	    }else if (metrics.density > 1.5f && metrics.density <= 2.0f) {
	    	this.iconSize = 120;
	    	this.densityName = "xhdpi";
	    	
	    }else if(metrics.density > 2) {
	    	this.iconSize = 120;
	    	this.densityName = "xxhdpi";
	    }
	   
	   // The size class then scales the icon and sets the grid. A normal hdpi screen gets
	   // (int)(96*0.5) = 48 with 10 columns and 6 rows, a large one 57 with 14 by 8, and an xlarge
	   // one 62 with 16 by 10.
	   if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) { 
		  this.iconSize = (int) (this.iconSize * 0.5);
		  this.columnCount = 10;
		  this.rowCount = 6;
	   }else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
		   this.iconSize = (int) (this.iconSize * 0.6);
		   this.columnCount = 14;
		   this.rowCount = 8;
	   }else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
		  this.iconSize = (int) (this.iconSize * 0.65);
		   this.columnCount = 16;
		   this.rowCount = 10;
	   }	
	  
       // In landscape the metrics are swapped, so portraitRatio is always the portrait height over
       // width and landscapeRatio its inverse. For example, 1080 by 1920 in portrait gives 1.78
       // and 0.5625. On Honeycomb or later, large and xlarge screens add the status bar height to
       // heightPixels in one of the two ratios.
       if(orientation == Configuration.ORIENTATION_PORTRAIT) {
 		  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	 		   if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	 			  this.portraitRatio = (float)(metrics.heightPixels+statusBarHeight) / (float)metrics.widthPixels;
	 			  this.landscapeRatio = (float)(metrics.widthPixels) / (float)(metrics.heightPixels);
	 		   }else{
	 			  this.portraitRatio = (float)metrics.heightPixels / (float)metrics.widthPixels;
				  this.landscapeRatio = (float)metrics.widthPixels / (float)metrics.heightPixels;
	 		   }
 		  }else{
			  this.portraitRatio = (float)metrics.heightPixels / (float)metrics.widthPixels;
			  this.landscapeRatio = (float)metrics.widthPixels / (float)metrics.heightPixels;
 		  }
       }else{
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			   if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
		 		   this.portraitRatio = (float)metrics.widthPixels / (float)metrics.heightPixels;
		 		   this.landscapeRatio = (float)(metrics.heightPixels+statusBarHeight) / (float)(metrics.widthPixels);
	 		   }else{
	 			   this.portraitRatio = (float)metrics.widthPixels / (float)metrics.heightPixels;
				   this.landscapeRatio = (float)metrics.heightPixels / (float)metrics.widthPixels;
	 		   }
 		  } else{
			  this.portraitRatio = (float)metrics.widthPixels / (float)metrics.heightPixels;
			  this.landscapeRatio = (float)metrics.heightPixels / (float)metrics.widthPixels;
 		  }
       }
	}
	
	public final void computeGrid() {
		// hasPermanentMenuKey needs the looked-up method and a context, so both are set before
		// asking. The call on the instance goes to the static method.
		MenuKeyDetector.lookupMenuKeyMethod();
        MenuKeyDetector.setContext(mContext);
		MenuKeyDetector detector = new MenuKeyDetector();
		boolean hasMenu = detector.hasPermanentMenuKey();
		KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			   
	    Configuration config = mContext.getResources().getConfiguration();
	
		int orientation = config.orientation;
		// Status and navigation bar heights come from platform dimension resources by name. A
		// missing resource leaves the previous value, which is 0 at first.
		int dimenId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int navBarId;
		int navBarLandscapeId;

        if (dimenId > 0) {
         this.statusBarHeight = mContext.getResources().getDimensionPixelSize(dimenId);
        }

        navBarId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navBarId > 0) {
            this.navBarHeight = mContext.getResources().getDimensionPixelSize(navBarId);
        }

        navBarLandscapeId = mContext.getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        if (navBarLandscapeId > 0) {
            this.navBarHeightLandscape = mContext.getResources().getDimensionPixelSize(navBarLandscapeId);
        }
       
	   // Honeycomb-or-later large and xlarge screens take their own route. When there is no
	   // permanent menu key and the status and navigation bar heights differ, the navigation bar
	   // heights are also added to or taken from the sizes. Otherwise only the status bar height
	   // is used.
	   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
		   if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			   if(!hasMenu && statusBarHeight != navBarHeight) {
					this.gridWidth = metrics.heightPixels-statusBarHeight;
					this.gridHeight = metrics.widthPixels;
					this.landscapeWidth = metrics.widthPixels-navBarHeight-statusBarHeight;
					this.landscapeHeight = metrics.heightPixels+navBarHeight;
			   }else{
						this.gridWidth = metrics.heightPixels;
						this.gridHeight = metrics.widthPixels;
						this.landscapeWidth = metrics.widthPixels-statusBarHeight;
						this.landscapeHeight = metrics.heightPixels+statusBarHeight;
			   }

		   }else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			   if(!hasMenu && statusBarHeight != navBarHeight) {
				   	this.gridWidth = metrics.widthPixels-statusBarHeight-navBarHeight;
					this.gridHeight = metrics.heightPixels+navBarHeightLandscape;
					this.landscapeWidth = metrics.heightPixels-statusBarHeight;
					this.landscapeHeight = metrics.widthPixels;
			   }else{
				    this.gridWidth = metrics.widthPixels-statusBarHeight;
					this.gridHeight = metrics.heightPixels+statusBarHeight;
						this.landscapeWidth = metrics.heightPixels;
						this.landscapeHeight = metrics.widthPixels;
			   }
		   }
	   }else{
		   // On other screens only the status bar height is subtracted. For example, portrait 720
		   // by 1280 with a 50-pixel status bar gives a grid of 1230 by 720 and a landscape grid
		   // of 670 by 1280.
		   if(orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.gridWidth = metrics.heightPixels-statusBarHeight;
				this.gridHeight = metrics.widthPixels;
				this.landscapeWidth = metrics.widthPixels-statusBarHeight;
				this.landscapeHeight = metrics.heightPixels;
		   }else{
				this.gridWidth = metrics.widthPixels-statusBarHeight;
				this.gridHeight = metrics.heightPixels;
				this.landscapeWidth = metrics.heightPixels-statusBarHeight;
				this.landscapeHeight = metrics.widthPixels;
		   }
	   }
	    
	    // Each cell size is rounded down to an even number so the cell/2 terms below are exact
	    // halves. Continuing the example, 1230/10 = 123 becomes 122 and 720/6 = 120 stays. In
	    // landscape, 670/6 = 111 becomes 110 and 1280/10 = 128 stays.
	    this.cellWidth = this.gridWidth / this.columnCount;
	    if (this.cellWidth % 2 == 1) {
	       --this.cellWidth;
	    }
	    this.cellHeight = this.gridHeight / this.rowCount;
	    if (this.cellHeight % 2 == 1) {
	       --this.cellHeight;
	    }
	    this.cellWidthAlt = this.landscapeWidth / this.rowCount;
	    if (this.cellWidthAlt % 2 == 1) {
	       --this.cellWidthAlt;
	    }
	    this.cellHeightAlt = this.landscapeHeight / this.columnCount;
	    if (this.cellHeightAlt % 2 == 1) {
	       --this.cellHeightAlt;
	    }


	    // With 6 rows, key 7 is column 1, row 1. Each value is a cell centre minus half the grid
	    // size, which is its offset from the grid centre. For example, column 0 with cellWidth 122
	    // and gridWidth 1230 gives 61 - 615 = -554. The landscape pair counts columns from the far
	    // end, columnCount-1-i.
	    for (int i = 0; i < this.columnCount; ++i) {
	       for (int j = 0; j < this.rowCount; ++j) {
	          this.iconMap.put(this.rowCount * i + j, new IntRect(this.cellHeight * j + this.cellHeight / 2 - this.gridHeight / 2, this.cellWidth * i + this.cellWidth / 2 - this.gridWidth / 2, this.cellHeightAlt * (this.columnCount - 1 - i) + this.cellHeightAlt / 2 - this.landscapeHeight / 2, this.cellWidthAlt * j + this.cellWidthAlt / 2 - this.landscapeWidth / 2));
	       }
	    }

	    
	}
	
	/**
	 * An iconNum with no map entry, because computeGrid has not run or the number is
	 * rowCount*columnCount or more, makes the field access throw NullPointerException.
	 */
	public final int getIconLeft(int iconNum) {
	    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	       return this.iconMap.get(iconNum).left;
	    }
	    return this.iconMap.get(iconNum).right;
	}

	public final int getIconTop(int iconNum) {
	    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	       return this.iconMap.get(iconNum).top;
	    }
	    return this.iconMap.get(iconNum).bottom;
	}
	
	public final int getGridHeight() {
	    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	       return this.gridHeight;
	    }
	    return this.landscapeHeight;
	}

	public final int getGridWidth() {
	    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	       return this.gridWidth;
	    }
	    return this.landscapeWidth;
	}

	public final int getCellHeight() {
	    if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
	       return this.cellHeightAlt;
	    }
	    return this.cellHeight;
	}

	public final int getCellWidth() {
	    if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
	       return this.cellWidthAlt;
	    }
	    return this.cellWidth;
	}
	
	/**
	 * This is 33 dp in whole pixels with integer division, so 480 dpi gives 15840/160 = 99.
	 */
	public final int getSmallSpacingPx() {
		return metrics.densityDpi * 33 / 160;
	}

	/**
	 * Starts at 80 dp, and a normal screen in landscape uses 68 dp, so at 480 dpi that is 240 or
	 * 204. A large screen uses 80 dp times 1.35 at density 0.75 or less, else times 1.15,
	 * truncated. For example, 213 dpi gives (int)122.475 = 122. Small and xlarge stay at 80 dp.
	 */
	public final int getMenuOffset() {
	    int orientation = mContext.getResources().getConfiguration().orientation;
	    int result = metrics.densityDpi * 80 / 160;
	    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	        	result = metrics.densityDpi * 80 / 160;
	        }else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        	if(metrics.density <= 0.75f) {
	        		result = (int)(1.35 * 80.0 * metrics.densityDpi / 160.0);
	        	}else{
	        		result = (int)(1.15 * 80.0 * metrics.densityDpi / 160.0);
	        	}
	        }
	    }else{
	        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
		        result = metrics.densityDpi * 68 / 160;
		    }else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    	if(metrics.density <= 0.75f) {
	        		result = (int)(1.35 * 80.0 * metrics.densityDpi / 160.0);
	        	}else{
	        		result = (int)(1.15 * 80.0 * metrics.densityDpi / 160.0);
	        	}
		    }
	    }
	    return result;
	}
	
	public final float getPortraitRatio() {
	    return this.portraitRatio;
	}
	
	public final float getLandscapeRatio() {
	    return this.landscapeRatio;
	}
	public final Map<Integer, IntRect> getIconMap() {
	    return this.iconMap;
	}
	
	public final int getRowCount() {
	    return this.rowCount;
	}

	public final int getColumnCount() {
	    return this.columnCount;
	}
	
	/**
	 * getWidthPx scales by densityDpi, the bucket value, which can differ from the ydpi used by
	 * the getters below.
	 */
	public final int getWidthPx() {
		return (int)(this.sizeDp * metrics.densityDpi / 160.0f);
	}

	public final int getSpacingPx() {
		return (int)(this.spacingDp * metrics.ydpi / 160.0f);
	}

	public final int getMarginPx() {
		return (int)(this.marginDp * metrics.ydpi / 160.0f);
	}

	/**
	 * Both orientations use the same ydpi formula.
	 */
	public final int getGapPx() {
		int gapPx = 0;
	    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			gapPx = (int)(this.gapDp * metrics.ydpi / 160.0f);
		}else{
			gapPx = (int)(this.gapDp * metrics.ydpi / 160.0f);
		}
		 return gapPx;
	}

	public final int getRadiusPx() {
		return (int)(this.radiusDp * metrics.ydpi / 160.0f);
	}

	public final int getOffsetPx() {
		return (int)(this.offsetDp * metrics.ydpi / 160.0f);
	}

	public final int getHeightPx() {
		return (int)(this.heightDp * metrics.ydpi / 160.0f);
	}

	public final int getPaddingPx() {
		return (int)(this.paddingDp * metrics.ydpi / 160.0f);
	}

	/**
	 * Truncates to an int, so ydpi below 160 gives 0, 160 to 319 gives 1 and 320 gives 2. The
	 * static overload does the same from any context's metrics.
	 */
	public final int getYDensity() {
		return (int) (metrics.ydpi / 160.0f);
	}

	public static final int getYDensity(Context context) {
		 return (int) (context.getResources().getDisplayMetrics().ydpi / 160.0f);
	}
	
	public final String getDensityName() {
		return densityName;
	}

	/**
	 * Takes the whole display's size and density once, for full-screen pages such as the
	 * tutorial; read them with getWidth, getHeight and getScale.
	 */
	public final void measure() {
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;
		this.scale = metrics.density;
	}

	public final int getWidth() {
		return this.screenWidth;
	}

	public final int getHeight() {
		return this.screenHeight;
	}

	public final float getScale() {
		return this.scale;
	}
	/**
	 * Scales by the display's density factor instead of ydpi, then truncates. For example, 10 dp
	 * at density 2.625 gives 26.
	 */
	public static int dpToPx(Context context, int dp) {
	    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

}
