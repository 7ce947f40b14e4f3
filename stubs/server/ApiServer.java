// Stand-in for the app's API server, which can't be had: answers 10014 with today's date, 10023
// with the ad unit ids and 10019 with the members of the posted level, from a small data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

public class ApiServer {
    /** Serves dataFile on a free loopback port and points the setting "api.url" at it. */
    public static HttpServer start(String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            switch (exchange.getRequestURI().getPath()) {
                case "/10014":
                    answer = LocalDate.now().toString();
                    break;
                case "/10023":
                    answer = data.get("ads").toString();
                    break;
                case "/10019":
                    JsonElement members = data.getAsJsonObject("levels").get(param(body, "level"));
                    JsonObject list = new JsonObject();
                    list.add("data", members == null ? new JsonArray() : members);
                    answer = list.toString();
                    break;
                default:
                    answer = null;
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("api.url", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
        return server;
    }

    private static String param(String body, String name) {
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals(name)) {
                return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
