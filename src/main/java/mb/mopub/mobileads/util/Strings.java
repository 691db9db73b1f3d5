/*
 * Reads a whole stream into a String, and tests whether a string is empty.
 */
package mb.mopub.mobileads.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Strings {

	public static String fromStream(InputStream inputStream) throws IOException {
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    byte[] buffer = new byte[4096];
	    try {
	        for (int n; (n = inputStream.read(buffer)) != -1;) {
	            out.write(buffer, 0, n);
	        }
	    } finally {
	        // Closes the input even when a read fails, so callers must not use the stream
	        // afterwards.
	        inputStream.close();
	    }
	    // Decodes the bytes with the platform default charset.
	    return out.toString();		
	}

	public static boolean isEmpty(final String value) {
		// Null counts as not empty: only a non-null string of length zero gives true.
		return value != null && value.length() == 0;
	}
}
