// Stand-in for the publisher's slider API (www.sample-apps.example): answers
// /Utility_app/sliderapi.php?type=T with the JSON array (name, image, url) of the apps of type T
// listed in apps.json, and serves their images, both from the folder it is given (this one).
// Runs reach it without changing the URL: http.proxyHost/http.proxyPort point at it.
package slider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class SliderServer {

    // Starts the server on a free loopback port and points the JVM's HTTP proxy at it
    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Utility_app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                byte[] body;
                int status = 200;
                try {
                    if (uri.getPath().endsWith("/sliderapi.php")) {
                        body = apps(folder, uri.getQuery().replaceFirst("^type=", "")).getBytes("UTF-8");
                    } else {
                        body = Files.readAllBytes(new File(folder, new File(uri.getPath()).getName()).toPath());
                    }
                } catch (Exception e) {
                    status = 500;
                    body = String.valueOf(e).getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static String apps(File folder, String type) throws Exception {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(folder, "apps.json").toPath()), "UTF-8"));
        JSONArray apps = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            if (type.equals(app.getString("type"))) {
                apps.put(new JSONObject().put("name", app.getString("name"))
                        .put("image", app.getString("image")).put("url", app.getString("url")));
            }
        }
        return apps.toString();
    }
}
