/*
 * Copies every byte from one stream to another in 64 KiB chunks without closing either stream, and
 * closes a stream while ignoring null and any failure on close.
 */
package mb.mopub.mobileads.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {
	public static void copyContent(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[65536];
		for (int length = 0; (length = in.read(buffer)) != -1;) {
		     // Writes only the count just read, because the last chunk usually fills the buffer
		     // only partly.
		     out.write(buffer, 0, length);
		}
	}
	
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException iox) {}
		}
	}
}
