package standin;

import java.io.IOException;

/** Part of the local stand-in server's backend (see BackendApi): the image packs: general1.zip, general2.zip, general3.zip and icons.zip for any <size>/<dpi>/ path, zipped from the placeholder images it holds. */
public final class Packs {

	final LocalServer server;

	Packs(LocalServer server) {
		this.server = server;
	}

	LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		return null;
	}
}
