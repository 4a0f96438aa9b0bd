// Stands in for the app's backend (no server of it can be had): the backend stand-in, a small HTTP
// server on 127.0.0.1:18080 (the service_url of src/main/assets/config.properties) with in-memory
// state. Run by itself through main, or in-process by tests: start() ... stop().
package backend;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18080;
	/** The server root as the app sees it (its SERVICE_URL and PHOTO_URL). */
	public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/";

	/** The endpoint groups; a new area is added here. */
	static Area[] areas() {
		return new Area[] { new AccountArea(), new PictureArea(), new ReferenceArea(), new LocationArea(),
				new GoodsArea(), new OrderArea(), new CarArea(), new LineArea(), new BrokerArea() };
	}

	public final State state = new State();
	private final HttpServer server;

	private BackendServer(int port) throws IOException {
		Router router = new Router(state);
		for (Area a : areas()) a.register(router, state);
		server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.createContext("/", router);
		server.start();
	}

	/** Starts a server with fresh seed state on the app's port. */
	public static BackendServer start() throws IOException {
		return new BackendServer(PORT);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("[backend] stand-in listening on " + BASE_URL);
	}
}
