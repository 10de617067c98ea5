/*
 * Stand-in for the vehicle-market API server (https://api.vehicle-market.example/MobileApi/), which
 * can't be had here. Plain JDK program: java stubs/api/ApiServer.java <keystore.p12> [port]
 * It serves HTTPS on 127.0.0.1 (port 443 by default) with the keystore's certificate (password
 * changeit) and computes every answer from data.txt beside it: Makes, Models, Vehicles (filter,
 * sort, page), VehicleDetail and VehicleEquipment, and the placeholder PNGs in images/.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final String HOST = "https://api.vehicle-market.example";
    static final int PAGE_SIZE = 4;
    static final Path DIR = Path.of("stubs", "api");
    static final List<String[]> records = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(DIR.resolve("data.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) records.add(line.split("\\|", -1));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[0]), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API stand-in listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            byte[] body;
            String type = "text/xml; charset=utf-8";
            if (path.startsWith("/MobileApi/Images/")) {
                body = Files.readAllBytes(DIR.resolve("images").resolve(Path.of(path).getFileName()));
                type = "image/png";
            } else {
                String xml = switch (path) {
                    case "/MobileApi/Search/Makes.aspx" -> makes(q);
                    case "/MobileApi/Search/Models.aspx" -> models(q);
                    case "/MobileApi/Search/Vehicles.aspx" -> vehicles(q);
                    case "/MobileApi/Search/VehicleDetail.aspx" -> detail(q.get("vehicleid"));
                    case "/MobileApi/Search/VehicleEquipment.aspx" -> equipment(q.get("vehicleid"));
                    default -> null;
                };
                if (xml == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static List<String[]> all(String kind) {
        return records.stream().filter(r -> r[0].equals(kind)).toList();
    }

    static String[] find(String kind, String id) {
        return all(kind).stream().filter(r -> r[1].equals(id)).findFirst().orElse(null);
    }

    static String codeName(String list, String position) {
        return all("code").stream().filter(r -> r[1].equals(list) && r[2].equals(position)).map(r -> r[3]).findFirst().orElse("");
    }

    static boolean inList(String values, String value) {
        return Arrays.asList(values.split(",")).contains(value);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String property(String name, String value) {
        return "<property name=\"" + esc(name) + "\" value=\"" + esc(value) + "\"/>";
    }

    static String makes(Map<String, String> q) {
        StringBuilder xml = new StringBuilder("<collection>");
        for (String[] make : all("make")) {
            if (inList(make[3], q.get("style"))) xml.append("<item id=\"").append(make[1]).append("\">").append(property("MakeDesc", make[2])).append("</item>");
        }
        return xml.append("</collection>").toString();
    }

    static String models(Map<String, String> q) {
        StringBuilder xml = new StringBuilder("<collection>");
        for (String[] model : all("model")) {
            if (model[2].equals(q.get("make")) && inList(model[4], q.get("style"))) xml.append("<item id=\"").append(model[1]).append("\">").append(property("ModelDesc", model[3])).append("</item>");
        }
        return xml.append("</collection>").toString();
    }

    // vehicle record fields
    static final int ID = 1, STYLE = 2, MAKE = 3, MODEL = 4, TYPE = 5, BODY = 6, FUEL = 7, GEAR = 8, COLOR = 9, EQUIPMENT = 10,
            LISTED = 11, PRICE = 12, MILEAGE = 13, REGISTRATION = 14, PS = 15, DEALER = 16, IMAGES = 17, DESCRIPTION = 18, MORE = 19;

    static boolean matches(String[] v, Map<String, String> q) {
        String[][] single = {{"style", v[STYLE]}, {"make", v[MAKE]}, {"model", v[MODEL]}, {"dealer", v[DEALER]}};
        for (String[] filter : single) {
            if (q.containsKey(filter[0]) && !q.get(filter[0]).equals(filter[1])) return false;
        }
        String[][] lists = {{"bodygroups", v[BODY]}, {"fuelgroups", v[FUEL]}, {"geargroups", v[GEAR]}, {"colors", v[COLOR]}};
        for (String[] filter : lists) {
            if (q.containsKey(filter[0]) && !inList(q.get(filter[0]), filter[1])) return false;
        }
        // every asked equipment must be there
        if (q.containsKey("equipments")) {
            for (String code : q.get("equipments").split(",")) {
                if (!inList(v[EQUIPMENT], code)) return false;
            }
        }
        return true;
    }

    static Comparator<String[]> sortOrder(String field) {
        return switch (field) {
            case "1" -> Comparator.comparingInt(v -> Integer.parseInt(v[PRICE]));
            case "2" -> Comparator.comparingInt(v -> Integer.parseInt(v[MILEAGE]));
            case "3" -> Comparator.comparing(v -> v[REGISTRATION].substring(6) + v[REGISTRATION].substring(3, 5) + v[REGISTRATION].substring(0, 2));
            case "4" -> Comparator.comparingInt(v -> Integer.parseInt(v[PS]));
            default -> Comparator.comparing(v -> v[LISTED]);
        };
    }

    static String vehicles(Map<String, String> q) {
        List<String[]> found = new ArrayList<>(all("vehicle").stream().filter(v -> matches(v, q)).toList());
        if (q.containsKey("sort")) {
            Comparator<String[]> order = sortOrder(q.get("sort"));
            found.sort("2".equals(q.get("sortorder")) ? order.reversed() : order);
        }
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        StringBuilder xml = new StringBuilder("<collection><pages count=\"" + found.size() + "\" current=\"" + (page + 1) + "\" total=\"" + pages + "\"/>");
        for (String[] v : found.subList(Math.min(page * PAGE_SIZE, found.size()), Math.min((page + 1) * PAGE_SIZE, found.size()))) {
            xml.append("<item id=\"").append(v[ID]).append("\">")
                    .append(property("MakeDesc", find("make", v[MAKE])[2]))
                    .append(property("ModelDesc", find("model", v[MODEL])[3]))
                    .append(property("TypeDesc", v[TYPE]))
                    .append(property("Year", v[REGISTRATION].substring(3)))
                    .append(property("Mileage", v[MILEAGE]))
                    .append(property("Price", v[PRICE]))
                    .append(property("image_url", HOST + "/MobileApi/Images/" + v[IMAGES].split(",")[0]))
                    .append("</item>");
        }
        return xml.append("</collection>").toString();
    }

    static String detail(String id) {
        String[] v = find("vehicle", id);
        if (v == null) return null;
        String make = find("make", v[MAKE])[2], model = find("model", v[MODEL])[3];
        String[] dealer = find("dealer", v[DEALER]);
        StringBuilder xml = new StringBuilder("<collection><item id=\"" + id + "\">");
        xml.append("<group id=\"head\"><property name=\"title\" label=\"").append(esc(make + " " + model)).append("\"/></group>");
        xml.append("<group id=\"contact\">").append(property("Name", dealer[2])).append(property("Street", dealer[3]))
                .append(property("ZIP", dealer[4])).append(property("City", dealer[5])).append(property("Phone", dealer[6])).append("</group>");
        xml.append("<group id=\"gallery\">");
        for (String image : v[IMAGES].split(",")) {
            xml.append("<property url=\"").append(HOST).append("/MobileApi/Images/").append(image).append("\"/>");
        }
        xml.append("</group><group id=\"details\">")
                .append(property("MakeDesc", make)).append(property("ModelDesc", model)).append(property("TypeDesc", v[TYPE]))
                .append(property("url", HOST + "/vehicle/" + id)).append(property("Price", v[PRICE])).append(property("Mileage", v[MILEAGE]))
                .append(property("Powerps", v[PS])).append(property("GearTypeDesc", codeName("geargroups", v[GEAR])))
                .append(property("FuelTypeDesc", codeName("fuelgroups", v[FUEL]))).append(property("License", v[REGISTRATION]))
                .append(property("description", v[DESCRIPTION])).append(property("BodyDesc", codeName("bodygroups", v[BODY])))
                .append(property("Color", codeName("colors", v[COLOR])));
        for (String more : v[MORE].split(";")) {
            if (!more.isEmpty()) xml.append(property(more.split("=")[0], more.split("=")[1]));
        }
        return xml.append("</group></item></collection>").toString();
    }

    static String equipment(String id) {
        String[] v = find("vehicle", id);
        if (v == null) return null;
        StringBuilder xml = new StringBuilder("<collection><item id=\"" + id + "\"><group id=\"details\">");
        List<String> names = List.of("Klimaanlage", "Navigationssystem", "Sitzheizung", "Anhängerkupplung");
        for (String code : v[EQUIPMENT].split(",")) {
            if (!code.isEmpty()) xml.append(property("Equipment" + code, names.get(Integer.parseInt(code))));
        }
        return xml.append("</group></item></collection>").toString();
    }
}
