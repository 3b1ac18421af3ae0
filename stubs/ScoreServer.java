/*
 * Stand-in for the game's score server (mobilegames.example/Scores/addscore.php), which cannot
 * be had here. Run it with `java stubs/ScoreServer.java PORT` and start the emulator's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: OnlineManager's request then comes here.
 * It keeps every score sent while it runs, per game id, and answers as the game reads it:
 * <CODE>1</CODE> and the best ten of that game, or <CODE>0</CODE> for a request it cannot take.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static final Map<String, List<String[]>> SCORES = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Scores/addscore.php", ScoreServer::addScore);
        server.start();
        System.out.println("score server on 127.0.0.1:" + port);
    }

    static void addScore(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        System.out.println("addscore " + query);
        String answer;
        String name = query.get("un");
        String score = query.get("sc");
        if (name == null || name.isEmpty() || score == null || !score.matches("-?[0-9]+")) {
            answer = "<CODE>0</CODE>";
        } else {
            answer = "<CODE>1</CODE>" + add(query.get("gid"), name, score);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps the score and returns the game's best ten, best first, as PLAYERi blocks. */
    static synchronized String add(String game, String name, String score) {
        List<String[]> table = SCORES.computeIfAbsent(game, g -> new ArrayList<>());
        table.add(new String[] {name, score});
        table.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(10, table.size()); i++) {
            String tag = "PLAYER" + (i + 1);
            sb.append('<').append(tag).append("><NAME>").append(table.get(i)[0]).append("</NAME><SCORE>")
                .append(table.get(i)[1]).append("</SCORE></").append(tag).append('>');
        }
        return sb.toString();
    }

    static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }
}
