/*
 * Reports whether the device has a permanent menu key by calling
 * ViewConfiguration.hasPermanentMenuKey through reflection, after the method is looked up when the
 * class loads. setContext must supply a context before the query, and any lookup or call failure
 * makes the answer true.
 */
package unnamed;

import android.content.Context;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public final class MenuKeyDetector {
	private static Method permanentMenuKeyMethod;
	private static Context appContext;

	static {
		lookupMenuKeyMethod();
	}
	
	static void setContext(Context context) {
		MenuKeyDetector.appContext = context;
	}

	  static void lookupMenuKeyMethod() {
	        try {
	                permanentMenuKeyMethod = 
	                                ViewConfiguration.class.getMethod("hasPermanentMenuKey");
	        } catch (NoSuchMethodException e) {
	                // not available on this platform version
	        }
	  }

	  public static boolean hasPermanentMenuKey() {
	    if (permanentMenuKeyMethod != null) {
	      try {
	        return (Boolean)permanentMenuKeyMethod.invoke(ViewConfiguration.get(
	            appContext));
	      } catch (Exception e) {
	        // settle with the default
	      }
	    }
	    return true;
	  }

}
