// Stand-in for the app's web API server (stubs/): the five MyDreamLifeApi endpoints, in memory.
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 answering like the app's API: JSON bodies with snake_case keys,
 * responses {"success": bool, "message": str}, plus "data": {"token", "user_type"} for login and
 * create-account. Accounts, tokens and submissions live in memory. Emails are matched
 * ignoring case and surrounding spaces. Every request is printed to System.out.
 */
public class ApiServer {
    private static final Gson GSON = new Gson();

    /** One account and what was submitted with its tokens. */
    private static class Account {
        final String email;
        final String password;
        final String type;
        final List<JsonObject> pages = new CopyOnWriteArrayList<>();
        final List<JsonObject> quizzes = new CopyOnWriteArrayList<>();

        Account(String email, String password, String type) {
            this.email = email;
            this.password = password;
            this.type = type;
        }
    }

    /** Thrown by a handler to answer with this status and {"success": false, "message"}. */
    private static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts serving on 127.0.0.1. Port 0 picks any free port; read it back with port().
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", usable as a Retrofit base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * Adds (or replaces) an account. type is "Youth" or "Worker".
     */
    public void addAccount(String email, String password, String type) {
        accounts.put(key(email), new Account(email.trim(), password, type));
    }

    /** The account's type ("Youth"/"Worker"), or null when there is no such account. */
    public String accountType(String email) {
        Account account = accounts.get(key(email));
        return account == null ? null : account.type;
    }

    /** The submit-pages request bodies ({"pages": [...]}) received for this account, in order. */
    public List<JsonObject> submittedPages(String email) {
        Account account = accounts.get(key(email));
        return account == null ? new ArrayList<>() : new ArrayList<>(account.pages);
    }

    /** The submit-quiz request bodies ({"quiz": {...}}) received for this account, in order. */
    public List<JsonObject> submittedQuizzes(String email) {
        Account account = accounts.get(key(email));
        return account == null ? new ArrayList<>() : new ArrayList<>(account.quizzes);
    }

    /**
     * Runs until killed. Args: an optional port (default 8080), then accounts as
     * "email:password:Type".
     */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        int first = 0;
        if (args.length > 0 && args[0].matches("\\d+")) {
            port = Integer.parseInt(args[0]);
            first = 1;
        }
        ApiServer server = start(port);
        for (int i = first; i < args.length; i++) {
            int a = args[i].indexOf(':');
            int b = args[i].lastIndexOf(':');
            if (a < 0 || a == b)
                throw new IllegalArgumentException("Expected email:password:Type, got " + args[i]);
            server.addAccount(args[i].substring(0, a), args[i].substring(a + 1, b),
                    args[i].substring(b + 1));
        }
        System.out.println("ApiServer listening on " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8);
            System.out.println("[ApiServer] " + method + " " + path
                    + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));

            try {
                send(exchange, 200, route(method, path, parseQuery(query), body));
            } catch (ApiError e) {
                send(exchange, e.status, message(false, e.getMessage()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, message(false, "Internal server error."));
        } finally {
            exchange.close();
        }
    }

    private JsonObject route(String method, String path, Map<String, String> query, String body)
            throws ApiError {
        switch (path) {
            case "/api/v1/create-account/":
                requireMethod(method, "POST");
                return createAccount(parseBody(body));
            case "/api/v1/login/":
                requireMethod(method, "POST");
                return login(parseBody(body));
            case "/api/v1/reset-password/":
                requireMethod(method, "GET");
                return resetPassword(query.get("email"));
            case "/api/v1/submit-pages/": {
                requireMethod(method, "POST");
                Account account = accountForToken(query.get("token"));
                JsonObject request = parseBody(body);
                if (!request.has("pages") || !request.get("pages").isJsonArray())
                    throw new ApiError(400, "The pages list is missing.");
                account.pages.add(request);
                return message(true, "Pages submitted.");
            }
            case "/api/v1/submit-quiz/": {
                requireMethod(method, "POST");
                Account account = accountForToken(query.get("token"));
                JsonObject request = parseBody(body);
                if (!request.has("quiz") || !request.get("quiz").isJsonObject())
                    throw new ApiError(400, "The quiz results are missing.");
                account.quizzes.add(request);
                return message(true, "Quiz submitted.");
            }
            default:
                throw new ApiError(404, "Not found.");
        }
    }

    private JsonObject createAccount(JsonObject request) throws ApiError {
        String email = string(request, "email");
        String password = string(request, "password");
        if (email == null || email.trim().isEmpty())
            throw new ApiError(400, "An email is required.");
        if (password == null || password.isEmpty())
            throw new ApiError(400, "A password is required.");
        Account account = new Account(email.trim(), password, "Worker");
        if (accounts.putIfAbsent(key(email), account) != null)
            throw new ApiError(400, "An account with this email already exists.");
        return loggedIn(account, "Account created.");
    }

    private JsonObject login(JsonObject request) throws ApiError {
        String email = string(request, "email");
        String password = string(request, "password");
        Account account = email == null ? null : accounts.get(key(email));
        if (account == null || !account.password.equals(password))
            throw new ApiError(401, "Wrong email or password.");
        return loggedIn(account, "Logged in.");
    }

    private JsonObject resetPassword(String email) throws ApiError {
        if (email == null || email.trim().isEmpty())
            throw new ApiError(400, "An email is required.");
        if (!accounts.containsKey(key(email)))
            throw new ApiError(404, "No account uses this email.");
        return message(true, "A password reset email has been sent.");
    }

    /** A fresh token for the account, as {"success", "message", "data": {token, user_type}}. */
    private JsonObject loggedIn(Account account, String message) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("user_type", account.type);
        JsonObject response = message(true, message);
        response.add("data", data);
        return response;
    }

    private Account accountForToken(String token) throws ApiError {
        Account account = token == null ? null : tokens.get(token);
        if (account == null)
            throw new ApiError(401, "Invalid or missing token. Please log in again.");
        return account;
    }

    private static void requireMethod(String method, String expected) throws ApiError {
        if (!expected.equals(method))
            throw new ApiError(405, "Method not allowed.");
    }

    private static JsonObject parseBody(String body) throws ApiError {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject())
                return element.getAsJsonObject();
        } catch (RuntimeException e) {
            // answered below
        }
        throw new ApiError(400, "The request body must be a JSON object.");
    }

    /** The string value of a member, or null when missing, JSON null or not a string. */
    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty())
            return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static JsonObject message(boolean success, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("success", success);
        response.addProperty("message", message);
        return response;
    }

    private static void send(HttpExchange exchange, int status, JsonObject response)
            throws IOException {
        byte[] bytes = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
