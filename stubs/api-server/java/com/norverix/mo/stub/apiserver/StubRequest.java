// Stand-in for the shop's API and IF servers, for tests and local runs: one incoming request, with
// its body read as JSON fields, form fields or multipart parts, and its cookies.
package com.norverix.mo.stub.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StubRequest {

    /** One multipart part; filename is null for a plain field. */
    record Part(String name, String filename, byte[] data) { }

    private static final Pattern DISPOSITION_PARAM = Pattern.compile("(?i)\\b(name|filename)=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]+)\"|[^;\\s]+)");

    final HttpExchange exchange;
    final byte[] body;

    StubRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        try (InputStream in = exchange.getRequestBody()) {
            this.body = in.readAllBytes();
        }
    }

    String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value != null ? value : "";
    }

    /**
     * Body fields as strings: a JSON object's non-null primitive members, or else
     * application/x-www-form-urlencoded pairs. Bad JSON gives an empty map.
     */
    Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        params.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            } catch (RuntimeException e) {
                params.clear();
            }
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Cookies from the Cookie header, name to value. */
    Map<String, String> cookies() {
        Map<String, String> cookies = new HashMap<>();
        for (String cookie : header("Cookie").split(";")) {
            int eq = cookie.indexOf('=');
            if (eq > 0) {
                cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
            }
        }
        return cookies;
    }

    /** The parts of a multipart/form-data body; empty if the body is not multipart. */
    List<Part> parts() {
        List<Part> parts = new ArrayList<>();
        Matcher boundary = BOUNDARY.matcher(header("Content-Type"));
        if (!header("Content-Type").toLowerCase().startsWith("multipart/") || !boundary.find()) {
            return parts;
        }
        // ISO-8859-1 maps each byte to one char, so offsets in text are offsets in body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + (boundary.group(2) != null ? boundary.group(2) : boundary.group(1));
        int pos = text.indexOf(delimiter);
        // A delimiter followed by "--" closes the body.
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
            // The part headers run from the end of the delimiter line to the first blank line.
            int headersStart = text.indexOf("\r\n", pos) + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart - 2);
            int next = headersEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (headersStart < 2 || next < 0) {
                break;
            }
            String name = null;
            String filename = null;
            for (String line : text.substring(headersStart, Math.max(headersStart, headersEnd)).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    String utf8 = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    for (Matcher param = DISPOSITION_PARAM.matcher(utf8); param.find(); ) {
                        if (param.group(1).equalsIgnoreCase("name")) {
                            name = param.group(2);
                        } else {
                            filename = param.group(2);
                        }
                    }
                }
            }
            parts.add(new Part(name, filename, Arrays.copyOfRange(body, headersEnd + 4, next)));
            pos = next + 2;
        }
        return parts;
    }
}
