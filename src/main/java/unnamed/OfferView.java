/*
 * Builds the view tree for one offer row, and starts downloading asset archives chosen for the
 * screen. The constructor lays out a square icon cell beside a text column of title, source and
 * description, sizing the text by screen-size bucket; callers fill the public views afterwards.
 * downloadAssets picks a remote folder from screen size and density, creates local folders, and
 * starts one ZipDownloadTask per archive, each reporting to the given handler.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

public final class OfferView {
	public LinearLayout root;
	public LinearLayout imageContainer;
	public ImageView iconView;
	public LinearLayout textColumn;
	public LinearLayout titleRow;
	public TextView sourceView;
	public TextView titleView;
	public TextView descriptionView;
    public String postUrl;
    public String commentCount;
    public String likeCount;
    public Date date;
    public String timestamp;
    /**
     * Screen-size bucket from the configuration, such as SCREENLAYOUT_SIZE_LARGE. Small or
     * undefined screens match none of the text-size branches below.
     */
    private int screenSize;

    public OfferView(Context ctx, ScreenLayoutHelper screenLayout) {

    	DisplayMetrics dm = ctx.getResources().getDisplayMetrics();		
		int configurationSize = ctx.getResources().getConfiguration().screenLayout;
		
		screenSize = configurationSize & Configuration.SCREENLAYOUT_SIZE_MASK;
		
        // "0" is what the readers compare with to hide an empty count or link
        postUrl = "0";
        commentCount = "0";
        likeCount = "0";
        date = null;
    	
    	root = new LinearLayout(ctx);
    	android.view.ViewGroup.LayoutParams rootParam = new android.view.ViewGroup.LayoutParams(
    			android.view.ViewGroup.LayoutParams.FILL_PARENT,
    			android.view.ViewGroup.LayoutParams.FILL_PARENT);        	
    	root.setLayoutParams(rootParam);
    	root.setOrientation(LinearLayout.HORIZONTAL);

    	// Padding used inside the icon cell and around the text column.
    	final int padding = screenLayout.getWidthPx();
    	final int margins = screenLayout.getMarginPx();
    	final int spacing = screenLayout.getSpacingPx();
    	final int totalHeight = screenLayout.getMenuOffset();

    	imageContainer = new LinearLayout(ctx);

    	// The icon cell is square, with a side equal to the menu offset minus margin and spacing.
    	// For example, 120, 8 and 4 px give a 108 by 108 cell.
    	LinearLayout.LayoutParams imageContainerLayoutParam = new LinearLayout.LayoutParams(
    			totalHeight - (margins + spacing),
    			totalHeight - (margins + spacing));        	
    	imageContainer.setLayoutParams(imageContainerLayoutParam);
    	imageContainer.setGravity(Gravity.CENTER);

    	iconView = new ImageView(ctx);
    	android.view.ViewGroup.LayoutParams iconParam = new android.view.ViewGroup.LayoutParams(
    			android.view.ViewGroup.LayoutParams.FILL_PARENT,
    			android.view.ViewGroup.LayoutParams.FILL_PARENT);        	
    	iconView.setLayoutParams(iconParam);
    	// Because of FILL_PARENT the icon covers the whole cell, so this padding is what shrinks
    	// the image inside it.
    	iconView.setPadding(padding, padding, padding, padding);

		textColumn = new LinearLayout(ctx);
    	LinearLayout.LayoutParams textColumnParam = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,
    			LinearLayout.LayoutParams.FILL_PARENT);        	
    	textColumn.setLayoutParams(textColumnParam);
    	textColumn.setOrientation(LinearLayout.VERTICAL);
    	// Left padding is zero, so the text starts right at the icon cell's edge.
    	textColumn.setPadding(0, padding, padding, padding);

        titleRow = new LinearLayout(ctx);
    	android.view.ViewGroup.LayoutParams titleRowParam = new android.view.ViewGroup.LayoutParams(
    			android.view.ViewGroup.LayoutParams.FILL_PARENT,
    			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);        	
    	titleRow.setLayoutParams(titleRowParam);
    	titleRow.setOrientation(LinearLayout.HORIZONTAL);

    	sourceView = new TextView(ctx);
    	LinearLayout.LayoutParams sourceViewParam = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT);        	
    	sourceViewParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
    	sourceView.setLayoutParams(sourceViewParam);
    	sourceView.setGravity(Gravity.LEFT);
    	// The unconditional 12 sp is the size for small and undefined screens. Normal screens
    	// repeat it, and large and xlarge raise it to 15 and 18 sp.
    	sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    	if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    	} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);    		
    	} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
    		sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);    		
    	}
    	sourceView.setMaxLines(1);
    	sourceView.setTextColor(0xFF5A6DAA);
    	
    	titleView = new TextView(ctx);
    	LinearLayout.LayoutParams titleViewParam = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT);        	
    	titleViewParam.gravity = Gravity.LEFT;
    	titleView.setLayoutParams(titleViewParam);
    	// Title and description share 16, 20 and 24 sp for normal, large and xlarge screens; other
    	// sizes keep the TextView default.
    	if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);    		
    	} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
    		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);    		
    	}
    	titleView.setPadding(0, 0, padding / 2, 0);
    	titleView.setLines(1);
    	titleView.setTextColor(0xFF5A6DAA);
    	titleView.setGravity(Gravity.LEFT);

    	descriptionView = new TextView(ctx);
    	LinearLayout.LayoutParams descriptionViewParam = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,
    			LinearLayout.LayoutParams.FILL_PARENT);        	
    	descriptionViewParam.gravity = Gravity.LEFT;
    	descriptionView.setLayoutParams(descriptionViewParam);
    	descriptionView.setGravity(Gravity.LEFT);
    	if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);    		
    	} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
    		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);    		
    	}
    	descriptionView.setTextColor(0xFF383838);
    	descriptionView.setEllipsize(TextUtils.TruncateAt.END);
    	descriptionView.setLineSpacing(0.0f, 1.15f);

    	// The child indexes fix the order: title before source in the row, the row above the
    	// description in the column, and the icon cell to the left of the column.
    	titleRow.addView(titleView, 0);
    	titleRow.addView(sourceView, 1);
    	textColumn.addView(titleRow, 0);
		textColumn.addView(descriptionView, 1);

		imageContainer.addView(iconView);
    	root.addView(imageContainer);
    	root.addView(textColumn);    	
	}

	private OfferView() { }

	/**
	 * Returns at once while AppConfig.status is IN_PROGRESS. Nothing in this method sets it back,
	 * so a second call fetches nothing until the status changes.
	 */
	public static void downloadAssets(Context ctx, Handler handler){
		
		if (AppConfig.status == TaskState.IN_PROGRESS){
			return;
		}
		
		AppConfig.status = TaskState.IN_PROGRESS;
		String filesDir = ctx.getFilesDir().getAbsolutePath();
		File filesDirFile = new File(filesDir);
		filesDirFile.mkdirs();
		
		// determine remote directory to download archive
		String baseUrl = AppConfig.imageUrl;
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();		
		int screenSize = ctx.getResources().getConfiguration().screenLayout;
		screenSize = screenSize & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		// The size bucket picks the first folder, and small or undefined screens add none. For
		// example, a small screen at density 2.0 gets imageUrl + "xhdpi/".
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			baseUrl += "normal/";
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			baseUrl += "large/";
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			baseUrl += "xlarge/";
		}
		
		// Density then picks the second folder: normal screens at 0.75 or less use hdpi, while
		// other sizes use ldpi.
		if (dm.density <= 0.75) {
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				baseUrl += "hdpi/";				
			} else {
				baseUrl += "ldpi/";				
			}
		} else if (dm.density > 0.75 && dm.density <= 1.0f) {
			// Medium density moves normal screens to the large folder. Normal at 1.0 gives
			// "large/ldpi/", and xlarge at 1.0 gives "xlarge/ldpi/".
			baseUrl = baseUrl.replace("normal", "large");
			baseUrl += "ldpi/";			
		} else if (dm.density > 1.0f && dm.density <= 1.5) {
			// 1.5 maps to hdpi, 2.0 to xhdpi and anything above to xxhdpi, because each bound
			// belongs to the lower bucket.
			baseUrl += "hdpi/";
		} else if (dm.density > 1.5 && dm.density <= 2.0f) {
			baseUrl += "xhdpi/";				
		} else if (dm.density > 2.0f) {
			baseUrl += "xxhdpi/";
		}

		// create folders for unpacked assets
		String dirs = ctx.getFilesDir().getAbsolutePath();
		File dir = new File(dirs);
		dir.mkdirs();
		// The port and land subfolders are created before any task starts.
		dir = new File(dirs + "/port/");
		dir.mkdirs();
		dir = new File(dirs + "/land/");
		dir.mkdirs();
		
		// create asynchronous tasks to download and unzip assets
		String[] filenames = new String[]{"general1.zip", "general2.zip", "general3.zip", "icons.zip"};

		for(int i = 0; i < filenames.length; i++) {
			// The array position becomes the task index that comes back in arg1, which lets the
			// handler tell the four archives apart.
			new ZipDownloadTask(ctx, handler, filenames[i], baseUrl, i).execute();
		}		
	}	
}
