// Stand-in for the online sticker server: a small static file server on this machine (the JDK's
// HttpServer) that serves a folder, by default stubs/stickers/ (the sticker config JSON and the
// sticker images), over HTTP on localhost. The setting R.string.sticker_config_url points the app at
// it on port 8765, where runs and the collage sticker test start it. Run it
// alone with: java stubs/host/http/StaticFileServer.java [port] [folder]
package host.http;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StaticFileServer {

    public static final File STICKERS = new File("stubs/stickers").getAbsoluteFile();

    private final HttpServer server;

    /** Serves folder on localhost at port, 0 choosing a free one. */
    public StaticFileServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address of path (relative to the folder) on this server. */
    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StaticFileServer server = new StaticFileServer(args.length > 1 ? new File(args[1]) : STICKERS, port);
        System.out.println("Serving at " + server.url(""));
    }
}
