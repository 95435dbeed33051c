package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app's login server (the WeChat login behind BaseUrl.baseUrl), which is not reachable. Serves
 * GET /wxLogin?openId=X on 127.0.0.1 and answers LoginBean's JSON: code 200 with a user id (the same id for the
 * same openId while it runs) and a fresh token each call; code 400 and a msg when openId is missing or empty.
 * Start: java -cp target/classes standin.WxLoginServer PORT, then run the app with -Dapp.baseUrl=http://127.0.0.1:PORT
 */
public class WxLoginServer {
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final AtomicInteger lastUserId = new AtomicInteger(10000);

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Login stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on 127.0.0.1 and the given port (0: a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wxLogin", new WxLoginServer()::login);
        server.start();
        return server;
    }

    private void login(HttpExchange exchange) throws IOException {
        String openId = param(exchange.getRequestURI().getRawQuery(), "openId");
        String json;
        int status;
        if (openId == null || openId.isEmpty()) {
            status = 400;
            json = "{\"code\":400,\"msg\":\"openId不能为空\"}";
        } else {
            status = 200;
            String userId = userIds.computeIfAbsent(openId, k -> String.valueOf(lastUserId.incrementAndGet()));
            String token = UUID.randomUUID().toString().replace("-", "");
            json = "{\"code\":200,\"msg\":\"success\",\"userId\":\"" + userId + "\",\"token\":\"" + token + "\"}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) throws UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }
}
