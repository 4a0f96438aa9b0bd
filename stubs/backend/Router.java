// Stands in for the app's backend (no server of it can be had): the router of the backend stand-in.
//
// How an area registers its handlers: write one class per area (e.g. GoodsArea implements Area),
// and in register(router, state) call router.on("path", req -> Reply.x(...)) once per endpoint
// the app reaches, path as the app's DAO appends it to SERVICE_URL (no leading "/"). Seed records
// go into state there too. Then add the area to BackendServer.areas() (one line). A handler reads
// parameters from req (str/has/integer/page/caller), keeps records in req.state (State: tables of
// maps, keyed by the app's field names) and answers in the body style its caller parses
// (Reply.r / q / s / raw, see Reply). A GET of a path no handler takes serves a stored file.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class Router implements HttpHandler {

	public interface Endpoint {
		Reply handle(Request req) throws Exception;
	}

	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	private final State state;

	Router(State state) {
		this.state = state;
	}

	public void on(String path, Endpoint endpoint) {
		if (endpoints.put(path, endpoint) != null) throw new IllegalStateException("two handlers for " + path);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request req = new Request(ex, state);
			Endpoint e = endpoints.get(req.path);
			synchronized (state) {
				if (e != null) {
					reply = e.handle(req);
				} else {
					byte[] file = state.files.get(req.path);
					reply = file == null ? Reply.notFound() : Reply.bytes(contentType(req.path), file);
				}
			}
			System.out.println("[backend] " + req.method + " /" + req.path + " " + req.params.keySet() + " -> " + reply.code);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.raw("error");
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}
}
