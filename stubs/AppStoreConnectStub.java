/*
 * Stand-in for the App Store Connect API's GET /v1/salesReports, which can't be reached from here:
 * serves stubs/<vendor>.tsv for the period asked for; any Bearer token passes. See README.md.
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;

public class AppStoreConnectStub {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v1/salesReports", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, "Invalid frequency or date.");
            }
        });
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.matches("Bearer \\S+")) {
            send(exchange, 401, "Bearer token required.");
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String vendor = String.valueOf(query.get("filter[vendorNumber]"));
        Path file = Path.of("stubs", vendor + ".tsv");
        if (!vendor.matches("\\d+") || !Files.exists(file)) {
            send(exchange, 404, "Unknown vendor number.");
            return;
        }
        String frequency = query.get("filter[frequency]");
        String date = query.get(switch (frequency) {
            case "MONTHLY" -> "filter[reportMonth]";
            case "YEARLY" -> "filter[reportYear]";
            default -> "filter[reportDate]";
        });
        String wanted = frequency.equals("WEEKLY") ? period(frequency, LocalDate.parse(date)) : date;
        List<String> lines = Files.readAllLines(file);
        int beginDate = List.of(lines.get(0).split("\t")).indexOf("Begin Date");
        String rows = lines.stream().skip(1).filter(line -> wanted.equals(period(frequency,
                LocalDate.parse(line.split("\t")[beginDate], DateTimeFormatter.ofPattern("MM/dd/yyyy"))))).collect(joining("\n"));
        if (rows.isEmpty()) send(exchange, 404, "No sales for this date.");
        else send(exchange, 200, lines.get(0) + "\n" + rows + "\n");
    }

    /** A day's period as the frequency's date filter writes it; for a week, its Monday. */
    static String period(String frequency, LocalDate day) {
        return switch (frequency) {
            case "DAILY" -> day.toString();
            case "WEEKLY" -> day.with(DayOfWeek.MONDAY).toString();
            case "MONTHLY" -> YearMonth.from(day).toString();
            case "YEARLY" -> String.valueOf(day.getYear());
            default -> throw new IllegalArgumentException();
        };
    }

    /** Sends a 200 body gzipped, another status as a JSON error. */
    static void send(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/a-gzip" : "application/json");
        exchange.sendResponseHeaders(status, 0);
        try (OutputStream out = status == 200 ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
            out.write((status == 200 ? body : "{\"errors\":[{\"status\":\"" + status + "\",\"detail\":\"" + body + "\"}]}").getBytes(UTF_8));
        }
    }
}
