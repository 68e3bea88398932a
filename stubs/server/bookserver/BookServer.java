// Stand-in for the book server (no such server can be had here): a small working HTTPS server,
// pure JDK, serving one book from a folder of page images (N.png, by page number) to the app's
// requests. It listens on 127.0.0.1:443; the JVM's hosts file points www.bookserver.example there,
// its certificate comes from javax.net.ssl.keyStore and the app trusts it through
// javax.net.ssl.trustStore (see pom.xml).
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public class BookServer {
    public static final String PROCESS_PATH = "/admin/urdu_graphical_books/urdu_gaphic_books_process.php";
    public static final String PAGES_URL = "https://www.bookserver.example/pages/";

    private final File pagesDir;
    private final String key;
    private HttpsServer server;

    /** The book's pages lie in pagesDir; key is its 16-character AES key. */
    public BookServer(File pagesDir, String key) {
        this.pagesDir = pagesDir;
        this.key = key;
    }

    /** The book of stubs/pages under the key kept in stubs/book.key. */
    public static BookServer standard() throws IOException {
        String key = new String(Files.readAllBytes(new File("stubs/book.key").toPath()), StandardCharsets.UTF_8).trim();
        return new BookServer(new File("stubs/pages"), key);
    }

    public String key() {
        return key;
    }

    public void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext(PROCESS_PATH, this::process);
        server.createContext("/pages/", this::page);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The page files in page order. */
    public List<File> pages() {
        List<File> pages = new ArrayList<>();
        for (int n = 1; new File(pagesDir, n + ".png").isFile(); n++) {
            pages.add(new File(pagesDir, n + ".png"));
        }
        return pages;
    }

    /** A page file as it is served: encrypted with Cipher "AES" under the book's key. */
    public byte[] encrypted(File page) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(Files.readAllBytes(page.toPath()));
    }

    // POST action=sc_new hands out the key and the pages' base URL; action=check_bytes lists the
    // pages. Anything else, a request without detail, or a book without pages gets "!Error!".
    private void process(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String action = form.get("action");
        String detail = form.get("detail");
        List<File> pages = pages();
        String reply = "!Error!";
        try {
            if (detail != null && !detail.isEmpty() && !pages.isEmpty()) {
                if ("sc_new".equals(action)) {
                    reply = "[{\"enkey\":\"" + key + "\",\"bpf\":\"" + PAGES_URL + "\"}]";
                } else if ("check_bytes".equals(action)) {
                    StringBuilder rows = new StringBuilder("[");
                    for (int i = 0; i < pages.size(); i++) {
                        if (i > 0) rows.append(',');
                        rows.append("{\"id\":\"").append(i + 1).append("\",\"fileName\":\"")
                                .append(pages.get(i).getName()).append("\",\"fileSize\":\"")
                                .append(encrypted(pages.get(i)).length).append("\"}");
                    }
                    reply = rows.append(']').toString();
                }
            }
        } catch (Exception e) {
            reply = "!Error! " + e;
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    // GET /pages/N.png: that page, encrypted.
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pages/".length());
        for (File page : pages()) {
            if (page.getName().equals(name)) {
                try {
                    send(exchange, 200, encrypted(page));
                } catch (Exception e) {
                    send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
        }
        send(exchange, 404, "no such page".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
