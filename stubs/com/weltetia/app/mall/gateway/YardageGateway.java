package com.weltetia.app.mall.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the mall's gateway server, for the size records of one signed-in user, kept in
 * memory. It listens on loopback and answers a POST to /{functionId} whose body is the JSON
 * params: getUserYardage, userYardageAdd, userYardageUpdate and userYardageDelete.
 */
public class YardageGateway {
    /** The user's records by id, each with the fields that were sent for it. */
    public final ConcurrentSkipListMap<Integer, JSONObject> records = new ConcurrentSkipListMap<Integer, JSONObject>();
    private HttpServer server;

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the address for mall.gateway. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String functionId = exchange.getRequestURI().getPath().substring(1);
            reply = answer(functionId, new JSONObject(body.isEmpty() ? "{}" : body)).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            reply = new byte[0];
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JSONObject answer(String functionId, JSONObject params) throws JSONException {
        int code = 0;
        JSONObject reply = new JSONObject();
        Integer id = params.has("yardageRecordId") ? params.getInt("yardageRecordId") : null;
        params.remove("yardageRecordId");
        switch (functionId) {
            case "getUserYardage":
                JSONObject list = new JSONObject();
                for (Map.Entry<Integer, JSONObject> record : records.entrySet()) {
                    list.put(String.valueOf(record.getKey()), record.getValue());
                }
                reply.put("userYardage", new JSONObject().put("records", list));
                break;
            case "userYardageAdd":
                records.put(records.isEmpty() ? 1 : records.lastKey() + 1, params);
                break;
            case "userYardageUpdate":
                if (id != null && records.containsKey(id)) {
                    records.put(id, params);
                } else {
                    code = 1;
                }
                break;
            case "userYardageDelete":
                code = id != null && records.remove(id) != null ? 0 : 1;
                break;
            default:
                code = 1;
        }
        return reply.put("code", code);
    }
}
