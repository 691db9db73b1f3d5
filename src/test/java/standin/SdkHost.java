/*
 * Test harness that sets up, for each test, a fresh SDK state, a local server and a small
 * imitation of the system. The constructor first restores the SDK's statics, then starts
 * LocalServer and sends every AsyncTask to a thread pool whose tasks are counted in busy. idle()
 * is the central loop: it drains the main looper, waits for the counted tasks, and lets
 * launchStarted turn queued start intents into start-up screens and InAppService start commands,
 * repeating until nothing changes. click, openApp, init and idleFor all end in idle, so tests see
 * a settled state. close() must be called to stop the server and the pool.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brivitec.flashlightontop.MainActivity;
import com.zenberen.InAppService;
import com.zenberen.OnTopService;
import com.zenberen.UpdateStatusActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test host for the SDK: the local stand-in server, the app opened as a user would, and the part of the
 * system that runs what the start-up asks for: the start-up screens (UpdateStatusActivity with
 * is_mobarioservice, or is_tutorial without from_help) are launched, paused when they finish, and
 * InAppService is created and given each start command. Background work (AsyncTask) runs on threads the
 * host waits for.
 */
public final class SdkHost {

	/**
	 * Null until the first SdkHost is built; every later construction sets each recorded field
	 * back to the value held here.
	 */
	private static Map<Field, Object> initialStatics;
	/**
	 * Copies of the first recorded collections, maps and arrays, kept because the objects in
	 * initialStatics are live ones that the app goes on changing.
	 */
	private static final Map<Field, Object> contents = new HashMap<Field, Object>();

	public final LocalServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	/** The app's activity as the user last opened it. */
	public ActivityController<MainActivity> main;
	/** The start-up screens the host launched, in order. */
	public final List<ActivityController<UpdateStatusActivity>> screens = new ArrayList<ActivityController<UpdateStatusActivity>>();
	/** The running service, once started. */
	public InAppService service;
	/** The intent the service was started with (the first start command). */
	public Intent serviceIntent;
	/** How many start commands the service was given. */
	public int startId;
	private ServiceController<InAppService> serviceController;
	/**
	 * Tasks queued or running; it is raised before the task is handed to the pool, so idle never
	 * sees 0 between submission and start.
	 */
	private final AtomicInteger busy = new AtomicInteger();
	/**
	 * A cached pool starts a new thread whenever all existing ones are busy, so no task waits
	 * behind another.
	 */
	private final ExecutorService background = Executors.newCachedThreadPool();

	private SdkHost() throws Exception {
		// Runs before the server and the settings are set up, so that the restore cannot overwrite
		// them.
		resetStatics();
		server = LocalServer.start().pointAppAt();
		// With the looper paused, a task's result is posted back to the main looper, so
		// onPostExecute runs during a later looper pass in idle.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			busy.incrementAndGet();
			background.execute(() -> {
				try {
					command.run();
				} finally {
					// In finally so that a task that throws still lowers the count; otherwise idle
					// would wait out its whole 20 s budget.
					busy.decrementAndGet();
				}
			});
		});
	}

	/** Server up and settings pointed at it, nothing opened yet (a test may prepare files first). */
	public static SdkHost begin() throws Exception {
		SdkHost host = new SdkHost();
		unnamed.AppConfig.configure(host.app);
		return host;
	}

	/** begin(), then the app opened as a user would until the start-up runs; see {@link #openApp()}. */
	public static SdkHost open() throws Exception {
		SdkHost host = begin();
		host.openApp();
		return host;
	}

	/**
	 * Opens MainActivity; its start-up screen's pause calls OnTopService.start. With showEula=false start
	 * initialises on every other call only, so the app is opened again (after closing it) when the call
	 * was skipped. Then everything is let run until quiet.
	 */
	public void openApp() throws Exception {
		// At most two openings; the previous MainActivity is taken down fully before the next is
		// built.
		for (int i = 0; i < 2; i++) {
			if (main != null) {
				main.pause().stop().destroy();
			}
			main = Robolectric.buildActivity(MainActivity.class).setup();
			idle();
			// The loop stops after the first opening unless eulaToggle reads true and the EULA
			// preference is unset; the second opening always ends it.
			if (!(Boolean) staticField(OnTopService.class, "eulaToggle")
					|| unnamed.AdUtils.loadPrefBoolean(app, "is_user_agreed_eula")) {
				break;
			}
		}
	}

	/** Another app embedding the SDK starts it: OnTopService.init from its context; then idles. */
	public void init(int appId, boolean showEula) throws Exception {
		OnTopService.init(app, appId, showEula);
		idle();
	}

	/**
	 * Runs the main looper, the background tasks and the start-up screens and service until all are quiet
	 * (a background task still running after 20 s is no longer waited for).
	 */
	public void idle() throws Exception {
		// 4000 waits of 5 ms give 20 s, shared by every round of one idle call rather than given
		// to each round.
		int waits = 4000; // of 5 ms: the clock the app sees stands still while the looper is paused
		// Gives up silently after 200 rounds even if the app never goes quiet.
		for (int round = 0; round < 200; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (; busy.get() > 0 && waits > 0; waits--) {
				Thread.sleep(5);
			}
			boolean launched = launchStarted();
			// A launch runs setup or onStartCommand, which may queue more work, so a round that
			// launched anything is always followed by another round.
			if (!launched && (busy.get() == 0 || waits == 0) && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	/** Lets the looper's clock run on by the given millis (delayed work comes due), then idles. */
	public void idleFor(long millis) throws Exception {
		// Moves the paused looper's clock forward and runs the tasks that come due, before the
		// usual idle.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		idle();
	}

	private boolean launchStarted() {
		boolean launched = false;
		// Peeks first, so the loop stops at the first intent that is not a start-up screen and
		// leaves it and everything after it queued for the test.
		for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null && isStartupScreen(i);) {
			shadowOf(app).getNextStartedActivity();
			ActivityController<UpdateStatusActivity> screen = Robolectric.buildActivity(UpdateStatusActivity.class, i)
					.setup();
			screens.add(screen);
			// A screen that finished during setup is paused, stopped and destroyed at once,
			// because its pause is what calls OnTopService.start.
			if (screen.get().isFinishing()) {
				screen.pause().stop().destroy();
			}
			launched = true;
		}
		for (Intent i; (i = shadowOf(app).peekNextStartedService()) != null
				&& InAppService.class.getName().equals(i.getComponent().getClassName());) {
			shadowOf(app).getNextStartedService();
			// The service is created once. Later start intents go to the same instance, and
			// serviceIntent stays the first intent. The ActivityManager shadow is told that
			// InAppService is running, so code that lists running services finds it.
			if (serviceController == null) {
				serviceIntent = i;
				serviceController = Robolectric.buildService(InAppService.class, i).create();
				service = serviceController.get();
				ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
				info.service = new ComponentName(app, InAppService.class);
				ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
				shadowOf(am).setServices(Collections.singletonList(info));
			}
			// Pre-increment: the first start command gets id 1.
			service.onStartCommand(i, 0, ++startId);
			launched = true;
		}
		return launched;
	}

	private static boolean isStartupScreen(Intent i) {
		// Example: is_tutorial true with from_help true is not a start-up screen, while
		// is_mobarioservice true always is.
		return i.getComponent() != null && UpdateStatusActivity.class.getName().equals(i.getComponent().getClassName())
				&& (i.getBooleanExtra("is_mobarioservice", false)
						|| i.getBooleanExtra("is_tutorial", false) && !i.getBooleanExtra("from_help", false));
	}

	/** The overlay windows (system window types, as the SDK adds them), in the order added. */
	public List<View> windows() {
		List<View> found = new ArrayList<View>();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			ViewGroup.LayoutParams p = v.getLayoutParams();
			if (p instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) p).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
				found.add(v);
			}
		}
		return found;
	}

	/** The first shown TextView (or Button) in the overlay windows whose text contains the text, or null. */
	public TextView findText(String text) {
		for (View root : windows()) {
			TextView v = findText(root, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The first shown TextView under the view whose text contains the text, or null. */
	public static TextView findText(View view, String text) {
		// A view that is not VISIBLE hides its whole subtree, even children that are themselves
		// VISIBLE; the search is depth-first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView v = findText(group.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps the view as a user would, then idles. */
	public void click(View view) throws Exception {
		// performClick calls the click listener directly, with no touch events sent.
		view.performClick();
		idle();
	}

	/** The last start-up screen the host launched, or null. */
	public Activity screen() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	/** A file in the SDK's data dir (AppConfig.dataDirPath). */
	public File dataFile(String name) {
		return new File(unnamed.AppConfig.dataDirPath + name);
	}

	/** Stops the server and the background threads. */
	public void close() {
		server.stop();
		// shutdownNow interrupts running tasks and does not wait for them to end.
		background.shutdownNow();
	}

	/**
	 * Reads a static field even if it is private; a primitive comes back boxed, as openApp's
	 * Boolean cast expects.
	 */
	static Object staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * The first open() of a test class records the static fields of the SDK's classes (packages com.zenberen
	 * and unnamed); each later one puts them back (handlers made anew, collections and arrays refilled as
	 * they were), since one class's tests share them.
	 */
	private static void resetStatics() throws Exception {
		// The first call only records values and sets nothing.
		boolean record = initialStatics == null;
		if (record) {
			List<Class<?>> classes = sdkClasses();
			initialStatics = new HashMap<Field, Object>();
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					// Final fields cannot be set back and synthetic fields are not the SDK's own
					// state, so both are skipped.
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
						f.setAccessible(true);
						Object v = f.get(null);
						initialStatics.put(f, v);
						if (v instanceof Collection) {
							contents.put(f, new ArrayList<Object>((Collection<?>) v));
						} else if (v instanceof Map) {
							contents.put(f, new HashMap<Object, Object>((Map<?, ?>) v));
						} else if (v != null && v.getClass().isArray()) {
							contents.put(f, copyOf(v));
						}
					}
				}
			}
			return;
		}
		for (Map.Entry<Field, Object> e : initialStatics.entrySet()) {
			Field f = e.getKey();
			Object v = e.getValue();
			Object held = contents.get(f);
			// A handler is replaced by a new one built with the no-argument constructor, which
			// binds it to the calling thread's looper.
			if (v instanceof Handler) {
				try {
					Constructor<?> k = v.getClass().getDeclaredConstructor();
					k.setAccessible(true);
					v = k.newInstance();
				} catch (NoSuchMethodException keep) {
					// a handler that needs arguments stays as it is
				}
			} else if (v instanceof Collection) {
				@SuppressWarnings("unchecked")
				Collection<Object> c = (Collection<Object>) v;
				// Cleared and refilled in place, so objects that hold a reference to the same
				// collection see the restored contents.
				c.clear();
				c.addAll((Collection<?>) held);
			} else if (v instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> m = (Map<Object, Object>) v;
				m.clear();
				m.putAll((Map<?, ?>) held);
			} else if (held != null) {
				v = copyOf(held);
			}
			f.set(null, v);
		}
	}

	private static Object copyOf(Object array) {
		// A shallow copy: the elements of an object array are shared. System.arraycopy also copies
		// primitive arrays.
		int n = java.lang.reflect.Array.getLength(array);
		Object copy = java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), n);
		System.arraycopy(array, 0, copy, 0, n);
		return copy;
	}

	/** Every class of the SDK's packages, from the folder the app's classes were built into. */
	private static List<Class<?>> sdkClasses() throws Exception {
		// From com/zenberen/OnTopService.class, three parent steps (zenberen, com, root) reach the
		// class root. The classes must sit in a folder: a URI that is not a file: URI makes new
		// File throw.
		File root = new File(SdkHost.class.getClassLoader().getResource("com/zenberen/OnTopService.class").toURI())
				.getParentFile().getParentFile().getParentFile();
		List<Class<?>> found = new ArrayList<Class<?>>();
		for (String pkg : new String[] { "com/zenberen", "unnamed" }) {
			collect(new File(root, pkg), pkg.replace('/', '.'), found);
		}
		return found;
	}

	private static void collect(File dir, String pkg, List<Class<?>> found) throws Exception {
		File[] files = dir.listFiles();
		// A package folder that does not exist gives null, and that package is skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				collect(f, pkg + "." + name, found);
			} else if (name.endsWith(".class")) {
				try {
					// Loading with initialize true runs each class's static initialisers, so the
					// values recorded are those the app starts with; the 6 removes ".class".
					found.add(Class.forName(pkg + "." + name.substring(0, name.length() - 6), true,
							SdkHost.class.getClassLoader()));
				} catch (Throwable unloadable) {
					// a class whose static set-up fails in this host is left out
				}
			}
		}
	}
}
