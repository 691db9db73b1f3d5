/*
 * Maps URLs to files in the app's cache directory, and creates that directory if it is absent.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class CacheFiles {

	private File cacheDir;

	public CacheFiles(Context context) {
		this.cacheDir = context.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public final File getCacheFile(String url) {
		// The file name is the decimal hashCode of the URL, so a negative hash gives a name with a
		// leading minus sign, and URLs with equal hashes share one file.
		String filename = String.valueOf(url.hashCode());
		return new File(this.cacheDir, filename);
	}
}
