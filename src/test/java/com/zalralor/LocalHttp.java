/*
 * Starts an in-process HTTP server using the JDK's built-in server and returns its base URL.
 */
package com.zalralor;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/** Serves fixed bytes on 127.0.0.1 for tests; any path but the given one answers 404. */
public class LocalHttp {
    public static String serve(String path, byte[] body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only the path is compared, so a query string makes no difference.
            boolean found = ex.getRequestURI().getPath().equals(path);
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
