package standin;

import java.io.IOException;

/** Part of the local stand-in server's backend (see BackendApi): install registration: gives out a user id per device and remembers it. */
public final class Installs {

	final LocalServer server;

	Installs(LocalServer server) {
		this.server = server;
	}

	LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		return null;
	}
}
