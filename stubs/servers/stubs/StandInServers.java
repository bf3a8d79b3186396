/*
 * Stand-in servers (stubs/) for what the app reaches over the network, on 127.0.0.1, port 443 with TLS and port 80:
 * - Facebook's Graph API, https://graph.facebook.com: the sign-in, the profile (/me), the feed (/me/feed), each
 *   person's picture (/<id>/picture) and shares (POST /me/feed), for the account in a JSON data file;
 * - the app's own backend, /wvmfp/adduserpaff.php and /wvmfp/addFiveStars.php, which answer with what they stored.
 * Every POST is recorded in `received`. stubs/hosts points the app's host names here.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {
    /** Each POST received, as "path body", in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static JSONObject account;
    private static HttpServer http;
    private static HttpsServer https;

    /** Serves the account in accountFile: {"id", "first_name", "last_name", "email", "posts": [newest first]}. */
    public static void start(String accountFile) throws Exception {
        account = new JSONObject(new String(Files.readAllBytes(Paths.get(accountFile)), StandardCharsets.UTF_8));
        received.clear();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", StandInServers::handle);
            server.start();
        }
    }

    public static void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> query = form(post ? body : exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json";
        byte[] answer;
        try {
            if (post) {
                received.add(path + " " + body);
            }
            if (post && path.startsWith("/wvmfp/")) {
                type = "text/plain";
                answer = bytes(body);
            } else if (post && path.equals("/oauth/access_token")) {
                // Any POST here gets a fresh random token for the file's account with no
                // credentials checked, unlike Graph's OAuth endpoint, which needs an app id, a
                // secret and a code.
                answer = bytes(new JSONObject().put("access_token", UUID.randomUUID().toString())
                        .put("user_id", account.getString("id")).toString());
            } else if (path.equals("/me") && !post) {
                answer = bytes(profile(query.get("fields")).toString());
            } else if (path.equals("/me/feed")) {
                answer = bytes(post ? share(query).toString() : feed(query).toString());
            } else if (path.matches("/[^/]+/picture") && !post) {
                type = "image/png";
                // The picture is answered directly as a PNG, where Graph's picture edge by default
                // redirects to the image.
                answer = picture(path.split("/")[1]);
            } else {
                status = 404;
                answer = error("Unknown path " + path);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = error(e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static synchronized JSONObject profile(String fields) throws JSONException {
        JSONObject profile = new JSONObject().put("id", account.getString("id"));
        for (String field : fields == null ? new String[0] : fields.split(",")) {
            // Unknown fields are left out without a word, where Graph answers an error for a field
            // that does not exist.
            if (account.has(field) && !field.equals("posts")) {
                profile.put(field, account.get(field));
            }
        }
        return profile;
    }

    /** At most `limit` posts (25 when not given), each with the edges that `fields` names, as likes.limit(N). */
    private static synchronized JSONObject feed(Map<String, String> query) throws JSONException {
        JSONArray posts = account.getJSONArray("posts");
        int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
        // From fields, only likes and comments and their limit(N) are read; other fields and
        // modifiers, such as summary(true), are ignored, unlike Graph.
        Matcher edges = Pattern.compile("(likes|comments)(?:\\.limit\\((\\d+)\\))?").matcher(query.getOrDefault("fields", ""));
        Map<String, Integer> edgeLimits = new HashMap<>();
        while (edges.find()) {
            edgeLimits.put(edges.group(1), edges.group(2) == null ? 25 : Integer.parseInt(edges.group(2)));
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < posts.length() && i < limit; i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject served = new JSONObject().put("id", post.getString("id"));
            for (Map.Entry<String, Integer> edge : edgeLimits.entrySet()) {
                JSONArray all = post.optJSONArray(edge.getKey());
                if (all != null && all.length() > 0) {
                    JSONArray page = new JSONArray();
                    for (int j = 0; j < all.length() && j < edge.getValue(); j++) {
                        page.put(all.get(j));
                    }
                    served.put(edge.getKey(), new JSONObject().put("data", page));
                }
            }
            data.put(served);
        }
        // No paging object is returned, unlike Graph, whose list answers carry paging cursors, so
        // a client never finds a next page here.
        return new JSONObject().put("data", data);
    }

    /** Adds the shared link to the account's feed as its newest post. */
    private static synchronized JSONObject share(Map<String, String> form) throws JSONException {
        JSONArray posts = account.getJSONArray("posts");
        JSONObject post = new JSONObject().put("id", account.getString("id") + "_" + (posts.length() + 1));
        for (String key : new String[] {"link", "name", "description", "picture"}) {
            post.putOpt(key, form.get(key));
        }
        JSONArray newest = new JSONArray().put(post);
        for (int i = 0; i < posts.length(); i++) {
            newest.put(posts.get(i));
        }
        account.put("posts", newest);
        return new JSONObject().put("id", post.getString("id"));
    }

    /** One plain square, its colour made from the person's id. */
    private static byte[] picture(String id) throws IOException {
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 50; y++) {
                image.setRGB(x, y, id.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return values;
    }

    /** A Graph error answer, {"error":{"message":…}}. */
    private static byte[] error(String message) {
        // The error holds only a message here, while Graph's errors also carry a type and a code.
        return bytes("{\"error\":{\"message\":" + JSONObject.quote(message) + "}}");
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
