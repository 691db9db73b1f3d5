package standin;

import java.io.IOException;

/**
 * Part of the local stand-in server: the SDK's own backend. /packs/ serves the image packs; /api/ the
 * requests the code builds from RequestUrls.baseUrl, each handed to the part that keeps its data.
 */
public final class BackendApi {

	public final Packs packs;
	public final Installs installs;
	public final Reporting reporting;
	public final Offers offers;

	BackendApi(LocalServer server) {
		packs = new Packs(server);
		installs = new Installs(server);
		reporting = new Reporting(server);
		offers = new Offers(server);
		server.route("packs", packs::handle);
		server.route("api", this::handle);
	}

	private LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		LocalServer.Reply reply = installs.handle(request);
		if (reply == null) {
			reply = reporting.handle(request);
		}
		if (reply == null) {
			reply = offers.handle(request);
		}
		return reply;
	}
}
