/* Stand-in for the app's points server (not available here): a small HTTP server doing its work in memory,
 * whatever host the app's URL names: users, task runs, claims, invalid clicks, account status, region and
 * latest version, answering {"error": ..., "message": ...} as the app parses it. */
package points;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsServer {
    /** Invalid clicks after which an account is blocked. */
    private static final int BLOCK_AFTER_CLICKS = 3;
    private static final String BLOCKED = "Your account is blocked for invalid clicks";
    /** Each task's target, bonus and points per claim; the quiz's target stays within its question library. */
    private static final Map<String, int[]> TASKS = Map.of(
            "spin", new int[]{3, 75, 100}, "watch", new int[]{3, 75, 100},
            "math", new int[]{3, 75, 100}, "quiz", new int[]{10, 75, 0});

    private static class User {
        String password, username, hash;
        int points, invalidClicks;
    }

    private static class Run {
        User user;
        int bonus;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, Run> runs = new HashMap<>();
    private final Set<String> refusedAddresses = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private int latestVersion;

    public PointsServer(int port, int latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port and sends this JVM's https requests to it (the host's network). */
    public static PointsServer startRouted(int latestVersion) throws IOException {
        PointsServer points = new PointsServer(0, latestVersion);
        System.setProperty("points.port", String.valueOf(points.server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger("points.port"), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set once per JVM; it reads the port of the latest server
        }
        return points;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int points(String mobile) {
        return users.get(mobile).points;
    }

    public synchronized void refuseRegion(String address) {
        refusedAddresses.add(address);
    }

    public synchronized void setLatestVersion(int version) {
        latestVersion = version;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), params,
                        exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        } catch (NumberFormatException | JSONException e) {
            answer = error("Bad request");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String name, Map<String, String> p, String address) throws JSONException {
        switch (name) {
            case "login.php":
                return login(p.getOrDefault("email", ""), p.getOrDefault("password", ""));
            case "geo_location.php":
                return refusedAddresses.contains(address) ? error("Sorry, this service is not available in your region") : ok("Region served");
            case "check_update.php":
                return ok("A new version of the app is available").put("version", latestVersion)
                        .put("link", "https://points-service.example/download/app.apk");
            case "invalid_click.php":
                return invalidClick(p.get("username"), p.get("hash"));
        }
        User user = users.get(p.get("email"));
        if (user == null || !user.hash.equals(p.get("hash"))) {
            return error("Account not found");
        }
        if (user.invalidClicks >= BLOCK_AFTER_CLICKS) {
            return error(BLOCKED);
        }
        if (name.equals("account_status.php")) {
            return ok("Account active");
        }
        if (name.equals("task_start.php")) {
            int[] task = TASKS.get(p.get("task"));
            if (task == null) {
                return error("Unknown task");
            }
            Run run = new Run();
            run.user = user;
            run.bonus = task[1];
            return ok("Task started").put("token", issue(run)).put("target", task[0]).put("bonus", task[1]).put("cpc", task[2]);
        }
        boolean instant = name.endsWith("_instant_claim.php");
        if (!instant && !name.endsWith("_bonus_claim.php")) {
            return error("Unknown request");
        }
        int token = Integer.parseInt(p.getOrDefault("hashs", "0"));
        Run run = runs.get(token);
        if (run == null || run.user != user) {
            return error("This task token is invalid or already used");
        }
        runs.remove(token);
        if (instant) {
            int pad = Integer.parseInt(p.getOrDefault("pad", "0"));
            user.points += pad;
            return ok(pad + " points added").put("token", issue(run));
        }
        user.points += run.bonus;
        return ok("Bonus of " + run.bonus + " points added");
    }

    private JSONObject login(String mobile, String password) throws JSONException {
        if (mobile.isEmpty() || password.isEmpty()) {
            return error("Mobile number and password are required");
        }
        User user = users.get(mobile);
        if (user == null) {
            user = new User();
            user.password = password;
            user.username = "user" + (users.size() + 1);
            user.hash = UUID.randomUUID().toString().replace("-", "");
            users.put(mobile, user);
        } else if (!user.password.equals(password)) {
            return error("Wrong password");
        } else if (user.invalidClicks >= BLOCK_AFTER_CLICKS) {
            return error(BLOCKED);
        }
        return ok("Signed in").put("username", user.username).put("hash", user.hash);
    }

    private JSONObject invalidClick(String username, String hash) throws JSONException {
        for (User user : users.values()) {
            if (user.username.equals(username) && user.hash.equals(hash)) {
                user.invalidClicks++;
                return ok(user.invalidClicks >= BLOCK_AFTER_CLICKS ? BLOCKED
                        : "Invalid click " + user.invalidClicks + " of " + BLOCK_AFTER_CLICKS + " recorded: don't click the ads");
            }
        }
        return error("Account not found");
    }

    /** A new token for the run, which replaces the one it had. */
    private int issue(Run run) {
        int token;
        do {
            token = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        } while (runs.containsKey(token));
        runs.put(token, run);
        return token;
    }

    private static JSONObject ok(String message) {
        return new JSONObject(Map.of("error", false, "message", message));
    }

    private static JSONObject error(String message) {
        return new JSONObject(Map.of("error", true, "message", message));
    }
}
