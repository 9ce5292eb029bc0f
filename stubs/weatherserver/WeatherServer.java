// Stand-in for the remote weather server that WeatherSvc asks: a small HTTP server on this
// machine that answers /data/2.5/weather?appid=..&lat=..&lon=.. with weather computed from the
// request (a place name from the coordinates, a temperature in Kelvin from the latitude, a
// condition and its icon, day or night by the sun's side at that longitude now).
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    private static final String[][] CONDITIONS = {
            {"01", "Clear"}, {"02", "Clouds"}, {"03", "Clouds"}, {"04", "Clouds"}, {"09", "Drizzle"},
            {"10", "Rain"}, {"11", "Thunderstorm"}, {"50", "Mist"}};

    private final HttpServer server;

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the given port, 0 for a free one. */
    public static WeatherServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", WeatherServer::answer);
        server.start();
        return new WeatherServer(server);
    }

    /** The base URL that the app's weather_url setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int status = 200;
        String body;
        try {
            if (query.get("appid") == null || query.get("appid").isEmpty()) {
                status = 401;
                body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
            } else {
                body = weather(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")), System.currentTimeMillis() / 1000);
            }
        } catch (NullPointerException | NumberFormatException e) {
            status = 400;
            body = "{\"cod\":400,\"message\":\"wrong latitude or longitude\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String weather(double lat, double lon, long now) {
        // Warm at the equator, cold at the poles.
        double kelvin = 273.15 + 30 - 0.6 * Math.abs(lat);
        String[] condition = kelvin < 273.15 ? new String[]{"13", "Snow"}
                : CONDITIONS[(int) Math.floor(Math.abs(lat) + Math.abs(lon)) % CONDITIONS.length];
        double solarHours = ((now % 86400) / 3600.0 + lon / 15 + 48) % 24;
        String side = solarHours >= 6 && solarHours < 18 ? "d" : "n";
        String name = String.format(Locale.US, "%.2f°%s %.2f°%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
        return String.format(Locale.US,
                "{\"coord\":{\"lon\":%s,\"lat\":%s},\"weather\":[{\"main\":\"%s\",\"icon\":\"%s%s\"}],"
                        + "\"main\":{\"temp\":%.2f},\"dt\":%d,\"name\":\"%s\"}",
                lon, lat, condition[1], condition[0], side, kelvin, now, name);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Weather stand-in at " + server.baseUrl());
    }
}
