package com.zenberen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.zenberen.FB.FriendEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.UUID;

import unnamed.AdUtils;
import unnamed.AppConfig;
import unnamed.ButtonImages;
import unnamed.ConsentDialog;
import unnamed.EventType;
import unnamed.MobarioRequestTask;
import unnamed.OfferView;
import unnamed.ScreenLayoutHelper;
import unnamed.TaskState;

public class OnTopService {
	private static File packageFile;
	private static File activeAppFile;
	private static File uidFile;
	private static File subIdFile;
	private static String deviceUuid;
	private static String packageName;
	private static String storedPackageName;
	private static long startTime;
	private static boolean infoFileExists;
	private static int appId;
	private static int subId;
	private static int screenType ;
	private static boolean started;
	private static Tracker tracker;
	static ConsentDialog promptView;
	static Context appContext;
	private static Handler handler = new ImageDownloadHandler();
	private static String lastServiceFileName = "last_service.txt";
	private static boolean packageMissing = false;
	private static boolean packageFileFound = false;
	static boolean[] startFlags = new boolean[4];
	private static boolean eulaToggle = false;
	private static boolean inAppServiceStarted = false;
	
	static void resetFlags(){
		for(int i = 0; i < startFlags.length; i++){
			startFlags[i] = false;
		}
	}
	
	static boolean allFlagsSet(){
		for(int i = 0; i < startFlags.length; i++){
			if(startFlags[i] == false)
				return false;
		}
		return true;
	}
	
	/** The user said yes to the start prompt: clear its hide timer so it is not asked again. */
	static void onStartConfirmed(){
		started = true;
		File timerFile = new File(AppConfig.dataDirPath + "mobarioTimer.txt");
		if(timerFile.exists()){
			timerFile.delete();
			writeFile(timerFile, "-1");
		}
	}
	
	/** True when the start-up already chose to run the service and only waited for the images. */
	static boolean shouldCallInAppService(Context c){
		return started && AdUtils.loadPrefBoolean(c, "is_user_agreed_eula")
				&& !new File(AppConfig.dataDirPath + "mobarioInfo.txt").exists();
	}
	
	public static void startFromActivity(Activity partnerActivity){
		
		
		if(!partnerActivity.getIntent().getBooleanExtra("from_help", false)){
			TutorialController.tutorialShown = true;		
		}
		int appId = partnerActivity.getIntent().getIntExtra("app_id", -1);
		int subId = partnerActivity.getIntent().getIntExtra("sub_id", -1);
		runStartupCheck(partnerActivity);
	}
	
	public static void setParams(int app_id, int device_id, int brand_id, int publisher_id, int sub_id) {
		AppConfig.configLocked = true;
		AppConfig.pubId = publisher_id;
		AppConfig.brandId = brand_id;
		AppConfig.extraId = device_id;
		AppConfig.appId = app_id;
		if(sub_id != 0)
			InAppService.subId = sub_id;
	}
	
	public static void init(Context c, int appId, boolean showEulaDialog) {
		if(UpdateStatusActivity.showing){
			UpdateStatusActivity.finishAll();
		}
		Intent tutorialIntent = new Intent(c, UpdateStatusActivity.class);
		tutorialIntent.putExtra("is_mobarioservice", true);
		tutorialIntent.putExtra("app_id", appId);
		tutorialIntent.putExtra("show_mobario_eula", showEulaDialog);
		tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(tutorialIntent);
	}
	
	public static void start(Context c, int appId, boolean showEulaDialog) {
		eulaToggle = !eulaToggle;
		c = c.getApplicationContext();
		AppConfig.configure(c);
		appContext = c.getApplicationContext();
		packageFile = new File(AppConfig.dataDirPath + "mobarioPackage.txt");
		if(showEulaDialog == false){
			boolean userAgreed = AdUtils.loadPrefBoolean(c.getApplicationContext(), "is_user_agreed_eula");
			if(!eulaToggle || userAgreed){
				initialize(c.getApplicationContext(), appId, showEulaDialog);
				if(userAgreed == false){
					AdUtils.savePrefBoolean(c.getApplicationContext(), "is_user_agreed_eula", true);
				} 
			} 
		}else{
			initialize(c.getApplicationContext(), appId, showEulaDialog);
		}
	}
	
	private static void initialize(Context c, int appId, boolean showEulaDialog) {
		int subId = appId % 1000;
		screenType = c.getApplicationContext().getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK; 
		DisplayMetrics d = c.getApplicationContext().getResources().getDisplayMetrics();
		boolean useStatusScreen = false;
		// old platforms and small or extra-large screens get the status screen instead of the widget
		if(!((Build.VERSION.SDK_INT >=10) && screenType != Configuration.SCREENLAYOUT_SIZE_XLARGE && screenType != Configuration.SCREENLAYOUT_SIZE_SMALL)){
			useStatusScreen = true;
		}
		
		
		if(useStatusScreen){
			FriendEntry.launchStatusScreen(appContext);
			
		}else{
			
			OnTopService.appId = appId;
			OnTopService.subId = subId;
			packageName = appContext.getPackageName();
			if (packageName == null){
				packageName = appContext.getApplicationContext().getPackageName();
				System.out.println("_context.getPackageName() is null, getAPP.getName" + appContext.getApplicationContext().getPackageName());
			}
			if(AppConfig.configLocked == true){
				OnTopService.subId = InAppService.subId;
			}else{
				OnTopService.subId = subId;
			}
			createAppDir();
			AdUtils.createFontsDirectory();
			if(!AdUtils.loadPrefBoolean(appContext, "mobario_images_downloaded")){
				AppConfig.firstRunDone = true;
				OnTopService.resetFlags();
				if(AdUtils.isNetworkConnected(c))
					downloadImages(c);
				else
					AdUtils.showToast(c, "No network availible, connect and acme will restart");
			}
			
			if(!isServiceRunning() && !(checkPackageFileExists() && AdUtils.loadPrefBoolean(c, "is_user_agreed_eula"))){
				if(!AdUtils.loadPrefBoolean(appContext, "is_user_agreed_eula")){
					long timeDenied = AdUtils.loadPrefLong(appContext, "eula_refused_timer");
					long currentTime = System.currentTimeMillis();
					if(currentTime - timeDenied > 60*60*24*1000*7){
						Intent tutorialIntent = new Intent(appContext, UpdateStatusActivity.class);
						 if(UpdateStatusActivity.showing){
		 						UpdateStatusActivity.finishAll();
		 					}
						 Bundle extras = new Bundle();
						 extras.putBoolean("is_tutorial", true);
						 extras.putInt("app_id", appId);
						 extras.putInt("sub_id", OnTopService.subId);
						 extras.putInt("screen_type", screenType);
						 extras.putBoolean("show_mobario_eula", showEulaDialog);
						tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						tutorialIntent.putExtras(extras);
						appContext.startActivity(tutorialIntent);
					}
						
				}
			} else {
				runStartupCheck(c);
			}
		}
	}

	static void downloadImages(Context c){
		AppConfig.firstRunDone = true;
		if(appContext == null)
			appContext = c.getApplicationContext();
		OfferView.downloadAssets(c,handler);
	}
	
	
	
	@SuppressWarnings("deprecation")
	private static void runStartupCheck(Context c) {
		startTime = System.currentTimeMillis();
		uidFile = new File(AppConfig.dataDirPath + "mobariouid.txt");
		activeAppFile = new File(AppConfig.dataDirPath + "active_app.txt");
		subIdFile = new File(AppConfig.dataDirPath + "sub_id.txt");
		
		if(packageFile == null){
			packageFile = new File(AppConfig.dataDirPath + "mobarioPackage.txt");
		}
		File eulaAppFile = new File(AppConfig.dataDirPath + "mobarioInfo.txt");
		File disclaimerFile = new File(AppConfig.dataDirPath + "mobarioDisclaimer.txt");
		
		infoFileExists = eulaAppFile.exists();
		boolean disclaimerFileExists = disclaimerFile.exists();

		createAppDir();
		if (!infoFileExists) {
			long timer = readTimerValue();
			boolean paid = false;
			
			if((int) appId < 500000){
				paid = true;
			}

			if(timer != -1  && paid == false ){
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (timer <= currentTime) {
					
					
					ScreenLayoutHelper layoutHelp = new ScreenLayoutHelper(c, c.getResources().getDisplayMetrics());
					
					promptView = new ConsentDialog(c,layoutHelp);
					
					promptView.messageText.setText("Do you want to start the On-Top-Widget ?");

					promptView.yesButton.setText("No");
					promptView.noButton.setText("Yes");
					promptView.yesButton.setTag("No");
					promptView.noButton.setTag("Yes");
					
					Typeface tempfont = AdUtils.loadTypeface("arial_na.ttf");
					promptView.yesButton.setTypeface(tempfont);
					promptView.noButton.setTypeface(tempfont);
					promptView.messageText.setTypeface(tempfont);
					
					ButtonImages btnImages = new ButtonImages(c);
					btnImages.loadPopupImages();
					
					promptView.setBackgroundDrawable(btnImages.popupStopBackground);
					promptView.noButton.setBackgroundDrawable(btnImages.popupStopButtonRight);
					promptView.yesButton.setBackgroundColor(Color.TRANSPARENT);
					promptView.checkBox.setVisibility(View.GONE);
					promptView.checkLabel.setVisibility(View.GONE);
					
					
					
					StartDialogClickListener listener = new StartDialogClickListener();
					promptView.yesButton.setOnClickListener(listener);
					promptView.noButton.setOnClickListener(listener);
					
					WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(layoutHelp.getRadiusPx(), layoutHelp.getOffsetPx(), WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
					w.addView(promptView, params);
					
					 
					
				}
			} else {
				if(paid == true){
					if(timer != -1){
						started = true;
						File timerFile = new File(AppConfig.dataDirPath + "mobarioTimer.txt");
						if(timerFile.exists()){
							timerFile.delete();
							writeFile(timerFile, "-1");
						}
					}
						
				}
				trackInstall();
			}
		}
	}
	
	private static long readTimerValue(){
		long timer = -1;
		try {
			File timerFile = new File(AppConfig.dataDirPath + "mobarioTimer.txt");
			timer = readLongFileSafe(timerFile);
		} catch (Exception e) {
			System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + e.toString());
		}
		return timer;
	}

	public static void trackInstall() {

		if (checkPackageFileExists()) {
			if (isStoredPackageInstalled()) {
				if (packageName.equals(storedPackageName)) {
					started = true;
					if (isFirstRun()) {
						if(!AdUtils.loadPrefBoolean(appContext, "mobario_images_downloaded")){
							AppConfig.firstRunDone = true;
							AdUtils.savePrefBoolean(appContext, "mobario_images_downloaded", false);
						}
						
					}
				}
			} else {
				downloadImages(appContext);

				packageMissing = true;
				
				rewriteFiles();

				started = true;
			}
		} else {
			deviceUuid = getDeviceUuid();
			
			
			createFileIfMissing(activeAppFile);
			writeFile(activeAppFile, String.valueOf(appId));
			createFileIfMissing(subIdFile);
			writeFile(subIdFile, String.valueOf(subId));
			createFileIfMissing(packageFile);
			writeFile(packageFile, packageName);
			System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Writen to files with package name:" + packageName + " and appId:" + String.valueOf(appId));
			started = true;
		}
		if (isFirstRun()) {
			if(deviceUuid == null)
				deviceUuid = getDeviceUuid();
			
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
			tracker = analytics.getTracker(AppConfig.analyticsId);
			tracker.setAppId(String.valueOf(appId));
			
			long userId = 0;
			try {
				userId = readLongFile(uidFile);
			} catch (Exception e) {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + " ERROR =" + e.toString());
			}
			
			String message = null;
			if (packageFileFound) {
				if (packageMissing) {
					MobarioRequestTask task = new MobarioRequestTask(appContext, EventType.TYPE_ADD_INSTALL, "01",  appId, (int) userId, subId);
					task.execute();
					message = "Secondary install OtherAppUninstl of AppId = ";
				} else {
					
					if(isServiceRunning()){
						MobarioRequestTask task = new MobarioRequestTask(appContext, EventType.TYPE_ADD_INSTALL, "10",  appId, (int) userId, subId);
						task.execute();	
						message = "Secondary install OtherAppRunning of AppId = ";
					}else if (isStoredPackageInstalled()) {
						String storedName = null;
						try {
							storedName = readStringFile(packageFile);

							if (!packageName.equals(storedName)) {
								message = "Secondary install OtherAppIdle of AppId = ";
								
								
								
								MobarioRequestTask task = new MobarioRequestTask(appContext, EventType.TYPE_ADD_INSTALL, "00", appId, (int) userId, subId);
								task.execute();

							}
						} catch (Exception e) {
							System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Exception read from file, E=" + e.toString());
						}
					}

				}
			} else {
				message = "New install of AppId = ";
				rewriteFiles();
				
				MobarioRequestTask.addInstall(appContext, deviceUuid, appId, subId, false);
			}
	

			String firstRunKey = packageName + "_firstRunKey";
			SharedPreferences prefs = appContext.getSharedPreferences(packageName, Context.MODE_PRIVATE);
			boolean firstRun = prefs.getBoolean(firstRunKey, true);
			if (firstRun) {
				SharedPreferences.Editor pEditor = prefs.edit();
				pEditor.putBoolean(firstRunKey, false);
				pEditor.putInt(packageName + "_appid_key", appId);
				pEditor.putLong("date_installed", System.currentTimeMillis());
				pEditor.commit();
			}
			if(message != null){
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + message + appId);
				tracker.sendEvent(message + String.valueOf(appId), "Country", deviceUuid, null);
			}else{
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Written to shared prefs,Already installed by" + appId);
			}
				

			
			startInAppService();

		} else {
			if (started) {
				startInAppService();
			} else {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Acme did not start");
			}
		}
	}

	private static void rewriteFiles(){
		if(packageFile.exists()){
			packageFile.delete();
		}
		if(activeAppFile.exists()){
			activeAppFile.delete();
		}
		if(subIdFile.exists()){
			subIdFile.delete();
		}
		writeFile(packageFile, packageName);
		writeFile(activeAppFile, String.valueOf(appId));
		writeFile(subIdFile, String.valueOf(subId));
		
		System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Writen to files with package name:" + packageName + " and appId:" + String.valueOf(appId));
	}
	
	private static long readLongFile(File file) throws IOException {
		String data = null;
		FileInputStream fin = null;
		long toreturn = -1;
		if (file.exists()) {
			BufferedReader rd = null;
			try {
				fin = new FileInputStream(file);
				rd = new BufferedReader(new InputStreamReader(fin));
				StringBuilder sb = new StringBuilder();
				String line = "";
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				data = sb.toString();
			} catch (Exception e) {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + " Exception = " + e.toString());
			} finally {
				rd.close();
				fin.close();
			}
		}
		if(data != null)
			toreturn = Long.parseLong(data);
		return toreturn;
	}
	
	private static long readLongFileSafe(File file) throws IOException{
		String data = null;
		FileInputStream fin = null;
		long toreturn = -1;
		if (file.exists()) {
			try {
				fin = new FileInputStream(file);
				data = readStream(fin);
			} catch (Exception e) {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + " Exception = " + e.toString());
			} finally {
				fin.close();
			}
		}
		if(data != null)
			toreturn = Long.parseLong(data);
		return toreturn;
	}

	private static boolean createAppDir() {
		File directory = new File(AppConfig.dataDirPath);
		return directory.mkdirs();
	}

	
	private static void createFileIfMissing(File file) {
		try {
			file.createNewFile();
		} catch (IOException e) {
			System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + " Exception = " + e.toString());
		}
	}

	private static boolean isServiceRunning() {
		
		File lastServiceFile = new File(AppConfig.dataDirPath + lastServiceFileName);
		try{
			storedPackageName = readStringFile(lastServiceFile);
		}catch(Exception e){
			// a missing or unreadable file means no service was started yet
		}
		
		if(storedPackageName != null){
			ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (service.service.getClassName().equals(InAppService.class.getName())) {
					return true;
				}
			}
		}
		
		return false;
	}

	static void startInAppService() {
		
		boolean serviceRunning = isServiceRunning();
		if(!serviceRunning && ! inAppServiceStarted){
			inAppServiceStarted = true;
			Intent inAppServiceIntent = new Intent(appContext, InAppService.class);
			int temp_app_id = -1;
			int temp_device_id = -1;
			int temp_sub_id = -1;
			try {
				temp_app_id = (int) readLongFile(activeAppFile);
			} catch (Exception e) {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Exception= " + e.toString());
			}
			try {
				temp_device_id = (int) readLongFile(uidFile);
			} catch (Exception e) {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Exception= " + e.toString());
			}
			try {
				temp_sub_id = (int) readLongFile(subIdFile);
			} catch (Exception e) {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Exception= " + e.toString());
			}	
			File serviceFile = new File(AppConfig.dataDirPath + lastServiceFileName);
			
			if(!serviceFile.exists()){
				createFileIfMissing(serviceFile);
				writeFile(serviceFile, packageName);				
			}else{
				
				String storedName = "";
				try {
					storedName = AdUtils.readStringFromFile( serviceFile);
					
				} catch (Exception e) {
					System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Exception= " + e.toString());
				
				}
				if(!storedName.equals(packageName)){
			
					serviceFile.delete();
					writeFile(serviceFile, packageName);
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + "Written to lastService file with package = " + packageName);
				}
				
			}

			Bundle extras = new Bundle();
			extras.putInt("app_id", temp_app_id);
			extras.putInt("device_id", temp_device_id);
			extras.putInt("sub_id", temp_sub_id);
			extras.putString("package_name", packageName);
			inAppServiceIntent.putExtras(extras);
			
			if(AppConfig.status == TaskState.IN_PROGRESS && !AdUtils.loadPrefBoolean(appContext, "mobario_images_downloaded")){
				AppConfig.firstRunDone = true;
			}
			
				
			long elapsedTime = System.currentTimeMillis() - startTime;
			String tag = elapsedTime +"";
			
			appContext.startService(inAppServiceIntent);
			Bundle bundle = inAppServiceIntent.getExtras();
			int checkDeviceId = bundle.getInt("device_id");
			if (checkDeviceId == 1 || checkDeviceId == 0) {
				deviceUuid = getDeviceUuid();
				MobarioRequestTask m = new MobarioRequestTask(appContext, EventType.TYPE_ADD_INSTALL, deviceUuid, appId, 0,subId);
				m.execute();
			}
		} else {
			System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() +  "Acme service already running, wont start over. PackageName = " + packageName);
		}
	}

	private static boolean isFirstRun() {
		String firstRunKey = packageName + "_firstRunKey";
		SharedPreferences prefs = appContext.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		return prefs.getBoolean(firstRunKey, true);
	}


	
	private static void writeFile(File f, String d) {
		if(d != null)
			AdUtils.writeStringToFile(f, d);
		else
			System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + " Data is null." + f.getAbsolutePath());
	}

	private static boolean checkPackageFileExists() {
		
		if(packageFile == null){
			packageFile = new File(AppConfig.dataDirPath + "mobarioPackage.txt");
		}
		packageFileFound = packageFile.exists();
		
		
		return packageFile.exists();
	}

	private static String readStringFile(File file) throws IOException {
		String data = null;
		if (file.exists()) {
			FileInputStream fin = null;
			
			try {
				fin = new FileInputStream(file);
				data = readStream(fin);
			} catch (Exception e) {
				System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + " Exception = " + e.toString());
			} finally {
				fin.close();
			}
		}
		return data;
	}
	
	private static String readStream(InputStream stream) throws IOException{
		String data = null;
		BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
		try {
			StringBuilder sb = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
		} catch (Exception e) {
			// a read error yields null
		} finally {
			rd.close();
			stream.close();
		}
		return data;
	}

	private static boolean isStoredPackageInstalled() {
		try {
			storedPackageName = readStringFile(packageFile);
			appContext.getPackageManager().getPackageInfo(storedPackageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			System.out.println(Thread.currentThread().getStackTrace()[2].getLineNumber() + " Exception = " + e.toString());
			return false;
		}
		return true;
	}

	public static String getDeviceUuid() {
		final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}

}
