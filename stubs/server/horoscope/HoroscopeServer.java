package horoscope;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

/**
 * Stand-in for the horoscope API server: GET /api/dailyhoroscope/SIGN/DAY (0 tomorrow,
 * 1 today, 2 yesterday, 3 weekly) answers SIGN_DATE_SUN_HEALTH_LOVE_MONEY, picked by sign and date; else 404.
 */
public class HoroscopeServer {
    public static final List<String> SIGNS = List.of("aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces");
    static final String[] PARTS = {"Sun", "Health", "Love", "Money"}, MOODS = {"shines", "is calm", "needs care"};

    public static String answer(String sign, String day) {
        int s = SIGNS.indexOf(sign);
        if (s < 0 || !day.matches("[0-3]"))
            return null;
        LocalDate today = LocalDate.now();
        LocalDate date = day.equals("3") ? today.with(DayOfWeek.MONDAY) : today.plusDays(1 - Integer.parseInt(day));
        String text = sign + "_" + date;
        for (int i = 0; i < PARTS.length; i++)
            text += "_" + PARTS[i] + " " + MOODS[(int) ((s + i + date.toEpochDay()) % 3)] + ".";
        return text;
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/dailyhoroscope/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String text = path.length == 5 ? answer(path[3], path[4]) : null;
            byte[] body = (text == null ? "Not found" : text).getBytes();
            exchange.sendResponseHeaders(text == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
