package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the local stand-in server's backend (see BackendApi): the image packs: general1.zip, general2.zip,
 * general3.zip and icons.zip for any <size>/<dpi>/ path, zipped from the placeholder images it holds in
 * stubs/server/packs/<pack>/ (one plain shape per name the code loads, and the font arial_na.ttf).
 */
public final class Packs {

	/** Where the placeholder images are, one folder per pack. */
	public static File dir = new File("stubs/server/packs");

	final LocalServer server;
	private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

	Packs(LocalServer server) {
		this.server = server;
	}

	/** The next request for this pack (e.g. "general2.zip") fails with a server error. */
	public void failOnce(String zipName) {
		failing.add(zipName);
	}

	LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		String name = request.path.substring(request.path.lastIndexOf('/') + 1);
		File pack = new File(dir, name.replace(".zip", ""));
		if (!name.endsWith(".zip") || !pack.isDirectory()) {
			return null;
		}
		if (failing.remove(name)) {
			return new LocalServer.Reply(500, "text/plain", "pack failed".getBytes("UTF-8"));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		add(zip, pack, "");
		zip.close();
		return new LocalServer.Reply(200, "application/zip", bytes.toByteArray());
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				add(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}
}
