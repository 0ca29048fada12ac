// Stand-in for the weather web service that DaydreamClass.downloadWeatherFile reaches
// (the "weatherserver" setting + "data/2.5/weather" or "data/2.5/forecast"). Written from the
// app's callers: it answers the query parameters they send (lat, lon, units, lang, cnt; APPID and
// anything else are ignored) with JSON holding the fields the parser reads: weather[0].description,
// weather[0].icon, main.temp, main.feels_like, main.pressure, main.humidity, wind.speed, wind.deg,
// and for the forecast list[].dt, list[].main.temp, list[].weather[0].icon; coord tells the place asked for.
// Every value is computed from the coordinates, the units and the time; there are no stored answers.
// Plain Java (no Android): run it with `java weather.WeatherStubServer [port]`, or call start(port).
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherStubServer {

    public static final int DEFAULT_PORT = 8089;

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", WeatherStubServer::handle);
        server.start();
        return server;
    }

    /** Base address to store in the "weatherserver" setting, e.g. "http://127.0.0.1:8089/". */
    public static String baseUrl(HttpServer server) {
        InetAddress host = server.getAddress().getAddress();
        String name = host instanceof Inet6Address ? "[" + host.getHostAddress() + "]" : host.getHostAddress();
        return "http://" + name + ":" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port);
        System.out.println(baseUrl(server));
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod())) {
                code = 405;
                body = error(405, "method not allowed");
            } else if (!path.equals("/data/2.5/weather") && !path.equals("/data/2.5/forecast")) {
                code = 404;
                body = error(404, "unknown path " + path);
            } else if (!q.containsKey("lat") || !q.containsKey("lon")) {
                code = 400;
                body = error(400, "lat and lon required");
            } else {
                double lat = Double.parseDouble(q.get("lat"));
                double lon = Double.parseDouble(q.get("lon"));
                if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    code = 400;
                    body = error(400, "wrong latitude or longitude");
                } else {
                    String units = q.getOrDefault("units", "standard");
                    String lang = q.getOrDefault("lang", "en");
                    long now = System.currentTimeMillis() / 1000;
                    if (path.endsWith("/weather")) {
                        body = current(lat, lon, units, lang, now);
                    } else {
                        int cnt = 40;
                        if (q.containsKey("cnt")) cnt = Integer.parseInt(q.get("cnt"));
                        cnt = Math.max(1, Math.min(40, cnt));
                        body = forecast(lat, lon, units, lang, cnt, now);
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            body = error(400, "bad request");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String error(int code, String message) {
        return "{\"cod\":\"" + code + "\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /** The computed state of the air at one place and moment, in metric units (C, m/s, hPa). */
    static final class Conditions {
        double tempC;
        double feelsC;
        int pressure;
        int humidity;
        double windMs;
        int windDeg;
        String icon;
        String description;
    }

    static Conditions compute(double lat, double lon, long epochSec, String lang) {
        ZonedDateTime utc = Instant.ofEpochSecond(epochSec).atZone(ZoneOffset.UTC);
        int dayOfYear = utc.getDayOfYear();
        double utcHour = utc.getHour() + utc.getMinute() / 60.0;
        // local solar time from the longitude
        double solarHour = ((utcHour + lon / 15.0) % 24 + 24) % 24;
        double hoursSinceEpoch = epochSec / 3600.0;

        // temperature: warmer near the equator, season by hemisphere, daily cycle peaking at 15:00
        double absLat = Math.abs(lat);
        double base = 28 - 0.45 * absLat;
        double season = -Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.25) * Math.signum(lat) * absLat * 0.25;
        double daily = 5 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double tempC = base + season + daily;

        // humidity: place-dependent level, higher at night
        double place = 0.5 + 0.5 * Math.sin(lat * 0.7 + lon * 1.3);
        int humidity = (int) Math.round(Math.max(10, Math.min(100, 35 + 50 * place - 0.8 * daily)));

        // pressure: place-dependent, drifting slowly with time
        int pressure = (int) Math.round(1013 + 12 * Math.sin(lat * 0.21 + lon * 0.13) + 6 * Math.sin(hoursSinceEpoch / 40.0 + lon * 0.05));

        // clouds: place-dependent, moving with time so the forecast changes
        double cloud = 0.5 + 0.5 * Math.sin(lat * 0.9 - lon * 0.5 + hoursSinceEpoch / 6.0);

        // wind: speed from place and time, direction from the longitude turning through the day
        double windMs = 0.5 + 8 * (0.5 + 0.5 * Math.sin(lon * 0.8 + lat * 0.2 + hoursSinceEpoch / 9.0));
        int windDeg = (int) Math.round(((lon * 2 + 180 + utcHour * 5) % 360 + 360) % 360);

        // feels like: wind chill when cold, humidity when warm
        double feels = tempC;
        if (tempC < 10) feels = tempC - 0.4 * windMs;
        else if (tempC > 20) feels = tempC + (humidity - 40) / 12.0;

        // day or night from the sun's hour angle at sunrise for this latitude and date
        double decl = -23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.0);
        double cosH0 = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl));
        double halfDayHours;
        if (cosH0 <= -1) halfDayHours = 12;        // polar day
        else if (cosH0 >= 1) halfDayHours = 0;     // polar night
        else halfDayHours = Math.toDegrees(Math.acos(cosH0)) / 15.0;
        boolean day = Math.abs(solarHour - 12) < halfDayHours;

        String code;
        String kind;
        if (humidity >= 88 && windMs < 2.5 && cloud < 0.6) {
            code = "50"; kind = "mist";
        } else if (cloud < 0.2) {
            code = "01"; kind = "clear";
        } else if (cloud < 0.4) {
            code = "02"; kind = "few";
        } else if (cloud < 0.6) {
            code = "03"; kind = "scattered";
        } else if (cloud < 0.78) {
            code = "04"; kind = "overcast";
        } else if (tempC <= 0) {
            code = "13"; kind = "snow";
        } else if (tempC > 22 && cloud > 0.93) {
            code = "11"; kind = "thunder";
        } else if (cloud > 0.88) {
            code = "10"; kind = "rain";
        } else {
            code = "09"; kind = "shower";
        }

        Conditions c = new Conditions();
        c.tempC = tempC;
        c.feelsC = feels;
        c.pressure = pressure;
        c.humidity = humidity;
        c.windMs = windMs;
        c.windDeg = windDeg;
        c.icon = code + (day ? "d" : "n");
        c.description = description(kind, lang);
        return c;
    }

    static String description(String kind, String lang) {
        boolean ru = lang.toLowerCase(Locale.ROOT).startsWith("ru");
        switch (kind) {
            case "mist": return ru ? "дымка" : "mist";
            case "clear": return ru ? "ясно" : "clear sky";
            case "few": return ru ? "небольшая облачность" : "few clouds";
            case "scattered": return ru ? "переменная облачность" : "scattered clouds";
            case "overcast": return ru ? "пасмурно" : "overcast clouds";
            case "snow": return ru ? "снег" : "snow";
            case "thunder": return ru ? "гроза" : "thunderstorm";
            case "rain": return ru ? "дождь" : "rain";
            default: return ru ? "ливень" : "shower rain";
        }
    }

    static double temp(double celsius, String units) {
        if (units.equals("imperial")) return celsius * 9 / 5 + 32;
        if (units.equals("metric")) return celsius;
        return celsius + 273.15;
    }

    static double speed(double ms, String units) {
        return units.equals("imperial") ? ms * 2.23694 : ms;
    }

    static String num(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String weatherArray(Conditions c) {
        return "[{\"description\":\"" + c.description + "\",\"icon\":\"" + c.icon + "\"}]";
    }

    static String mainObject(Conditions c, String units) {
        return "{\"temp\":" + num(temp(c.tempC, units))
                + ",\"feels_like\":" + num(temp(c.feelsC, units))
                + ",\"pressure\":" + c.pressure
                + ",\"humidity\":" + c.humidity + "}";
    }

    static String windObject(Conditions c, String units) {
        return "{\"speed\":" + num(speed(c.windMs, units)) + ",\"deg\":" + c.windDeg + "}";
    }

    static String coord(double lat, double lon) {
        return "{\"lon\":" + num(lon) + ",\"lat\":" + num(lat) + "}";
    }

    static String current(double lat, double lon, String units, String lang, long now) {
        Conditions c = compute(lat, lon, now, lang);
        return "{\"coord\":" + coord(lat, lon)
                + ",\"weather\":" + weatherArray(c)
                + ",\"main\":" + mainObject(c, units)
                + ",\"wind\":" + windObject(c, units)
                + ",\"dt\":" + now
                + ",\"cod\":200}";
    }

    static String forecast(double lat, double lon, String units, String lang, int cnt, long now) {
        // 3-hourly steps starting at the next full 3 hours (UTC)
        long step = 3 * 3600;
        long first = (now / step + 1) * step;
        StringBuilder sb = new StringBuilder();
        sb.append("{\"cod\":\"200\",\"message\":0,\"cnt\":").append(cnt).append(",\"list\":[");
        for (int i = 0; i < cnt; i++) {
            long dt = first + i * step;
            Conditions c = compute(lat, lon, dt, lang);
            if (i > 0) sb.append(',');
            sb.append("{\"dt\":").append(dt)
                    .append(",\"main\":").append(mainObject(c, units))
                    .append(",\"weather\":").append(weatherArray(c))
                    .append(",\"wind\":").append(windObject(c, units)).append('}');
        }
        sb.append("],\"city\":{\"coord\":").append(coord(lat, lon)).append("}}");
        return sb.toString();
    }
}
