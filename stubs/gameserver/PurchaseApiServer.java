/*
 * Stand-in for the game's purchase server (its start and finish APIs), which is not rebuilt: a
 * small HTTP server on 127.0.0.1. The start API issues a new purchase id for the posted uid; the
 * finish API gives the item (give_status 1) when the posted purchase data carries an issued
 * purchase id as its developerPayload.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseApiServer {

    private final HttpServer server;
    private final String uidKeyName;
    private final Set<String> issuedIds = new HashSet<String>();
    private int issuedCount = 0;

    /** Starts the server on a free port; uidKeyName is the form field that carries the uid. */
    public PurchaseApiServer(String uidKeyName) throws IOException {
        this.uidKeyName = uidKeyName;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/start", exchange -> answer(exchange, true));
        server.createContext("/finish", exchange -> answer(exchange, false));
        server.start();
    }

    public String url(String api) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + api;
    }

    public synchronized String issuePurchaseId(String uid) {
        String purchaseId = uid + "-" + (++issuedCount);
        issuedIds.add(purchaseId);
        return purchaseId;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject start(Map<String, String> form) throws JSONException {
        String uid = form.get(uidKeyName);
        if (uid == null || uid.isEmpty()) {
            return new JSONObject().put("result", "0");
        }
        return new JSONObject().put("result", "1").put("purchase_id", issuePurchaseId(uid));
    }

    private JSONObject finish(Map<String, String> form) throws JSONException {
        String purchaseData = form.get("purchase_data");
        String payload = (purchaseData == null) ? null : new JSONObject(purchaseData).optString("developerPayload");
        boolean given;
        synchronized (this) {
            given = issuedIds.contains(payload);
        }
        return new JSONObject().put("result", "1").put("give_status", given ? "1" : "0");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void answer(HttpExchange exchange, boolean startApi) throws IOException {
        int status = 200;
        String response;
        try {
            Map<String, String> form = form(exchange);
            response = (startApi ? start(form) : finish(form)).toString();
        } catch (JSONException e) {
            status = 400;
            response = String.valueOf(e.getMessage());
        }
        byte[] body = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
