// Stand-in for the app's content servers www.quotesite.example and www.app-content.example:
// answers the requests the app makes, computed from the folder given as the first argument.
// Run: java stubs/server/ContentServer.java stubs/server/content [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    static final String SITE = "http://www.app-content.example/JsonApi3/";
    static final int PAGE_SIZE = 4;
    static File root;

    public static void main(String[] args) throws IOException {
        root = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        System.out.println("content server on port " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        // "load more" appends "&page=N" even to links without a query
        String uri = ex.getRequestURI().toString();
        Matcher m = Pattern.compile("[?&]page=(\\d+)").matcher(uri);
        int page = m.find() ? Integer.parseInt(m.group(1)) : 1;
        String path = uri.split("[?&]")[0];
        Matcher cat = Pattern.compile("cat=(\\d+)").matcher(uri);
        try {
            if (path.endsWith("/lista_todas_categorias.json")) {
                send(ex, 200, "application/json", Files.readAllBytes(new File(root, "categorias.json").toPath()));
            } else if (path.endsWith("/minhas_apps.json")) {
                sendApps(ex, uri.replaceFirst(".*[?&]lang=", ""));
            } else if (path.endsWith("/lista_imagens_fb.json")) {
                sendJson(ex, facebookLists());
            } else if (path.startsWith("/JsonApi3/cache/") && path.endsWith(".json")) {
                sendJson(ex, posts(path.substring(16, path.length() - 5), page));
            } else if (path.endsWith("/get_posts") && cat.find()) {
                sendJson(ex, posts(cat.group(1), page));
            } else {
                sendFile(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"apps":[..]}: the language's list in apps.json, or 404 for a language it lacks. */
    static void sendApps(HttpExchange ex, String lang) throws IOException {
        String all = new String(Files.readAllBytes(new File(root, "apps.json").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"" + Pattern.quote(lang) + "\":(\\[[^\\]]*\\])").matcher(all);
        if (m.find())
            sendJson(ex, "{\"apps\":" + m.group(1) + "}");
        else
            send(ex, 404, "text/plain", "no apps".getBytes(StandardCharsets.UTF_8));
    }

    /** {"<lang>":{"<theme>":["a.png",..]}} from the folders under fb/. */
    static String facebookLists() {
        StringBuilder sb = new StringBuilder("{");
        for (File lang : sorted(new File(root, "fb"))) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(lang.getName()).append("\":{");
            int t = 0;
            for (File theme : sorted(lang)) {
                sb.append(t++ > 0 ? "," : "").append('"').append(theme.getName()).append("\":[");
                int i = 0;
                for (File img : sorted(theme))
                    sb.append(i++ > 0 ? "," : "").append('"').append(img.getName()).append('"');
                sb.append(']');
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    /** One page of a category's posts, PAGE_SIZE a page, from the images under posts/<cat>/. */
    static String posts(String category, int page) {
        File[] imgs = sorted(new File(root, "posts/" + category));
        if (imgs.length == 0)
            throw new IllegalArgumentException("no category " + category);
        StringBuilder sb = new StringBuilder("{\"count_total\":\"" + imgs.length + "\",\"posts\":[");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(imgs.length, page * PAGE_SIZE); i++) {
            String full = SITE + "posts/" + category + "/" + imgs[i].getName();
            String thumb = SITE + "posts/" + category + "/thumb/" + imgs[i].getName();
            sb.append(i > (page - 1) * PAGE_SIZE ? "," : "")
                    .append("{\"id\":\"").append(i + 1).append("\",\"title\":\"").append(category).append(' ').append(i + 1)
                    .append("\",\"url\":\"").append(full).append("\",\"attachments\":[{\"images\":{\"thumbnail\":{\"url\":\"")
                    .append(thumb).append("\"},\"full\":{\"url\":\"").append(full).append("\"}}}]}");
        }
        return sb.append("]}").toString();
    }

    /** Images: posts/<cat>/[thumb/]<img>, ImagensFacebook/imgs/<lang>/<theme>/<img>, apps/<img>. */
    static void sendFile(HttpExchange ex, String path) throws IOException {
        String rel = path.replaceFirst("^/JsonApi3/", "").replace("/thumb/", "/").replaceFirst("^ImagensFacebook/imgs/", "fb/");
        File f = new File(root, rel);
        if (rel.contains("..") || !f.isFile())
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return new File[0];
        Arrays.sort(files);
        return files;
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
