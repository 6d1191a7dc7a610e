/* Replacement for the quote server (quotes.example, stock.quotes.example), which can't be had here.
 * It answers GET /Quote.ashx?type=gghq&code=C&... with {"kline":{"list":[...]}}, the list being the data file
 * <folder>/<code>.json (an unknown code gives an empty list). The app reaches it as its HTTP proxy:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so the URLs in the code stay as they are. */
package quotes;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class QuoteServer {

    /** Starts serving the data files in folder on port (0: any free port); getAddress().getPort() tells which. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Quote.ashx", exchange -> {
            File file = new File(folder, query(exchange.getRequestURI().getRawQuery(), "code") + ".json");
            String list = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "[]";
            byte[] body = ("{\"kline\":{\"list\":" + list + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** For a person: java quotes.QuoteServer <port> <folder> */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Quote server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }
}
