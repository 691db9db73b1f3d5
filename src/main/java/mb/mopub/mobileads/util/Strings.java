package mb.mopub.mobileads.util;

import java.io.IOException;
import java.io.InputStream;

public class Strings {

	public static String fromStream(InputStream inputStream) throws IOException {
	    StringBuffer out = new StringBuffer();
	    byte[] b = new byte[4096];
	    for (int n; (n = inputStream.read(b)) != -1;) {
	        out.append(new String(b, 0, n));
	    }
	    inputStream.close();
	    return out.toString();		
	}

	public static boolean isEmpty(final String value) {
		return value != null && value.length() == 0;
	}
}
