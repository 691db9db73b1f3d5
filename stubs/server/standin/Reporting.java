package standin;

import java.io.IOException;

/** Part of the local stand-in server's backend (see BackendApi): country lookup, events, config, keep-alive ping, icon-store upload and profile upload; it records what it receives. */
public final class Reporting {

	final LocalServer server;

	Reporting(LocalServer server) {
		this.server = server;
	}

	LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		return null;
	}
}
