/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server for the endpoints
 * that the app posts to (Stations/Comment, Users/InviteFriend, Users/Upload). It decodes the
 * Base64 field names and values, refuses a request that lacks a field its endpoint needs, keeps
 * what it accepts (uploaded images as files), prints a line a request, and answers JSON with
 * error_code ("0" when accepted).
 *
 * Run: java stubs/server/standin/Server.java [port, default 8080] [upload folder, default uploads]
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    /** What each endpoint needs, decoded names; "image" is the upload's file part. */
    static final Map<String, List<String>> NEEDS = Map.of(
            "Stations/Comment", List.of("wid", "access_token", "dev", "content", "bid", "fid", "type"),
            "Users/InviteFriend", List.of("wid", "access_token", "dev", "content", "time", "address", "money", "fid"),
            "Users/Upload", List.of("wid", "access_token", "dev", "image"));

    /** The accepted requests: the endpoint under "endpoint", then the decoded fields. */
    public static final List<Map<String, String>> accepted = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "uploads"));
        System.out.println("listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, File uploads) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String endpoint = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> fields = new LinkedHashMap<>();
            String answer;
            try {
                byte[] image = parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestBody().readAllBytes(), fields);
                answer = handle(endpoint, fields, image, uploads);
            } catch (IllegalArgumentException e) {
                answer = answer("2", "bad request: " + e.getMessage(), null);
            }
            System.out.println(exchange.getRequestMethod() + " /" + endpoint + " " + fields + " -> " + answer);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String handle(String endpoint, Map<String, String> fields, byte[] image, File uploads) throws IOException {
        List<String> needs = NEEDS.get(endpoint);
        if (needs == null) {
            return answer("404", "no such endpoint: " + endpoint, null);
        }
        for (String field : needs) {
            boolean empty = field.equals("image") ? image == null || image.length == 0 : fields.getOrDefault(field, "").isEmpty();
            if (empty) {
                return answer("1", field + " is missing", null);
            }
        }
        String path = null;
        if (image != null) {
            uploads.mkdirs();
            File file = new File(uploads, "upload-" + System.nanoTime() + ".jpg");
            Files.write(file.toPath(), image);
            path = file.getAbsolutePath();
            fields.put("image", path);
        }
        Map<String, String> record = new LinkedHashMap<>();
        record.put("endpoint", endpoint);
        record.putAll(fields);
        accepted.add(record);
        return answer("0", "ok", path);
    }

    /** Reads a form or multipart body into fields, decoding Base64 names and values; returns the file part's bytes. */
    static byte[] parse(String contentType, byte[] body, Map<String, String> fields) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    fields.put(decode(URLDecoder.decode(kv[0], StandardCharsets.UTF_8)),
                            decode(URLDecoder.decode(kv[1], StandardCharsets.UTF_8)));
                }
            }
            return null;
        }
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] image = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
            if (part.substring(0, headerEnd).contains("filename=")) {
                image = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(decode(name.group(1)),
                        decode(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            }
        }
        return image;
    }

    static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    static String answer(String errorCode, String message, String path) {
        return "{\"error_code\":\"" + errorCode + "\",\"message\":\"" + quote(message) + "\""
                + (path == null ? "" : ",\"path\":\"" + quote(path) + "\"") + "}";
    }

    static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
