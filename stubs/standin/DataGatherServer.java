/*
 * Stand-in for the DataGather server that ApiClient.reportEvent sends usage events to: a loopback
 * HTTP server that prints each GET /DataGather/send with its parameters as one line, keeps its
 * query in DataGatherServer.received, and answers 200; any other path gets 404 "Not Found".
 * The app reaches it through the JVM's proxy setting:
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...
 * Started on its own: java -cp CLASSPATH standin.DataGatherServer [PORT] (default 8089).
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DataGatherServer {
    /** The decoded query of each event received, oldest first. */
    public static final List received = new Vector();

    /** Starts the server on the loopback address and the port given (0 for any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DataGatherServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        byte[] body = "Not Found".getBytes("UTF-8");
        if ("GET".equals(exchange.getRequestMethod())
                && "/DataGather/send".equals(exchange.getRequestURI().getPath())) {
            String query = exchange.getRequestURI().getQuery();
            received.add(query);
            System.out.println("DataGather event: " + query);
            code = 200;
            body = "OK".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("DataGather stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }
}
