/*
 * Stands in for the complaint service's backend (PortalService.svc/BaseInfoService and
 * MobileService.svc/BaseInfoService), which the app talks to on port 8035 and which cannot be had.
 * It keeps users, roles, departments, subjects, geographic areas, zones, messages, config,
 * complaints ("cookies") and cartables in memory, seeded from a JSON file (system property
 * stub.data, default stubs/server/data.json), and answers from that data. Requests are POSTs with
 * a JSON body holding the date-derived "Key"; endpoints are routed by the last path segment.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    interface Endpoint {
        JsonObject answer(JsonObject body);
    }

    /** How an endpoint reports errors: {ErrorCode, ErrorMessage} or {Result: 0, ErrorMessage}. */
    enum Style { ERROR_CODE, RESULT }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Style> styles = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(JsonObject data) {
        this.data = data;
        add("login", Style.ERROR_CODE, this::login);
        add("GetSubjectAll", Style.RESULT, this::subjectAll);
        add("GeographicArea", Style.RESULT, this::geographicArea);
        add("GetGeneralConfig", Style.ERROR_CODE, this::generalConfig);
        add("Message", Style.ERROR_CODE, this::messages);
        add("Zone", Style.ERROR_CODE, this::zones);
        add("RoleList", Style.ERROR_CODE, this::roleList);
        add("CookieStatusList", Style.ERROR_CODE, body -> grouped(body, "CookieStatusId", "statuses", "CookieStatusName", "CartableCount"));
        add("SubjectGroupList", Style.ERROR_CODE, body -> grouped(body, "SubjectGroupId", "subjectGroups", "SubjectGroupName", "SubjectGroupIdCount"));
        add("SubjectList", Style.ERROR_CODE, body -> grouped(body, "SubjectId", "subjects", "SubjectName", "CartableCount"));
        add("DepartmentList", Style.ERROR_CODE, body -> grouped(body, "DepartmentId", "departments", "DepartmentName", "CartableCount"));
        add("CookieChannelList", Style.ERROR_CODE, body -> grouped(body, "CookieChannelId", "channels", "CookieChannelName", "CartableCount"));
        CartableEndpoints.register(this);
        AttachmentEndpoints.register(this);
        ComplaintEndpoints.register(this);
        SearchEndpoints.register(this);
    }

    void add(String name, Style style, Endpoint endpoint) {
        endpoints.put(name.toLowerCase(), endpoint);
        styles.put(name.toLowerCase(), style);
    }

    private static JsonObject seed() throws IOException {
        String path = System.getProperty("stub.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Puts the data back as the seed file has it. */
    public void reset() throws IOException {
        JsonObject seed = seed();
        synchronized (data) {
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                data.add(entry.getKey(), entry.getValue());
            }
        }
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(seed());
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.createContext(AttachmentEndpoints.SHOW_PATH, exchange -> AttachmentEndpoints.show(stub, exchange)); // GET, no key
        stub.executor = Executors.newFixedThreadPool(4);
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    /** The data as the server now holds it. */
    public JsonObject getData() {
        return data;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(1); // lets an answer being written finish (up to a second)
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(Integer.getInteger("stub.port", 8035));
        System.out.println("stub server listening on http://127.0.0.1:" + stub.getPort());
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/$", ""); // also "/UplodFileService.ashx/"
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                respond(exchange, 404, error(Style.ERROR_CODE, 404, "Unknown endpoint: " + path));
                return;
            }
            JsonObject body = readBody(exchange);
            JsonObject answer;
            if (!keyIsValid(body.get("Key"))) {
                answer = error(styles.get(name), 2, "Invalid key");
            } else {
                synchronized (data) {
                    answer = endpoint.answer(body);
                }
            }
            respond(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    /** Now in the Persian (Jalali) calendar, as the app shows times: yyyy/MM/dd HH:mm. */
    static String jalaliNow() {
        com.ibm.icu.util.PersianCalendar now = new com.ibm.icu.util.PersianCalendar();
        return String.format("%04d/%02d/%02d %02d:%02d", now.get(com.ibm.icu.util.Calendar.EXTENDED_YEAR),
                now.get(com.ibm.icu.util.Calendar.MONTH) + 1, now.get(com.ibm.icu.util.Calendar.DAY_OF_MONTH),
                now.get(com.ibm.icu.util.Calendar.HOUR_OF_DAY), now.get(com.ibm.icu.util.Calendar.MINUTE));
    }

    /** The app's key: (year - 274) * 5 + month^3 * 7 + 36911 for today, month 1-based. */
    static int currentKey() {
        LocalDate today = LocalDate.now();
        int month = today.getMonthValue();
        return (today.getYear() - 274) * 5 + month * month * month * 7 + 36911;
    }

    private static boolean keyIsValid(JsonElement key) {
        if (key == null || !key.isJsonPrimitive()) {
            return false;
        }
        try {
            return Integer.parseInt(key.getAsString().trim()) == currentKey();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Uses the charset named in Content-Type; without one, UTF-8, or ISO-8859-1 if not valid UTF-8. */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null || contentType != null && contentType.toLowerCase().matches("(multipart/|application/x-www-form-urlencoded).*")) {
            return ComplaintEndpoints.form(bytes, contentType, query); // uploads: query parameters and form parts
        }
        String text;
        if (contentType != null && contentType.toLowerCase().contains("charset=")) {
            String charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
            text = new String(bytes, Charset.forName(charset.replace("\"", "")));
        } else {
            try {
                text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                text = new String(bytes, StandardCharsets.ISO_8859_1);
            }
        }
        try {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    static JsonObject error(Style style, int code, String message) {
        JsonObject o = new JsonObject();
        if (style == Style.RESULT) {
            o.addProperty("Result", 0);
        } else {
            o.addProperty("ErrorCode", code);
        }
        o.addProperty("ErrorMessage", message);
        return o;
    }

    private static void respond(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- data helpers ----

    JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject find(String table, String idField, JsonElement id) {
        for (JsonElement e : table(table)) {
            if (sameId(e.getAsJsonObject().get(idField), id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Ids compare by text, since the app sends them as numbers or strings. */
    static boolean sameId(JsonElement a, JsonElement b) {
        return a != null && b != null && !a.isJsonNull() && !b.isJsonNull()
                && a.getAsString().trim().equals(b.getAsString().trim());
    }

    /** A field's text, "" when absent or null. */
    static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A field that the app sends URL-encoded, decoded. */
    static String decoded(JsonObject body, String field) {
        return java.net.URLDecoder.decode(text(body, field), StandardCharsets.UTF_8);
    }

    /** Whether the date part of a Jalali "yyyy/MM/dd HH:mm" time lies in [from, to]; an empty end is open. */
    static boolean dateWithin(String time, String from, String to) {
        String date = time.split(" ")[0];
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    static JsonObject ok(String field, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", 0);
        o.add(field, value);
        return o;
    }

    private static JsonObject result(JsonArray value) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", 1);
        o.add("Value", value);
        return o;
    }

    private static JsonObject treeRow(JsonObject source, JsonElement parentId, int no) {
        JsonObject row = new JsonObject();
        row.add("Id", source.get("Id"));
        row.add("Name", source.get("Name"));
        row.add("ParentId", parentId);
        row.addProperty("No", no);
        return row;
    }

    // ---- endpoints ----

    private JsonObject login(JsonObject body) {
        JsonElement userName = body.get("UserName");
        JsonObject user = null;
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (userName != null && !userName.isJsonNull()
                    && u.get("UserName").getAsString().equalsIgnoreCase(userName.getAsString().trim())) {
                user = u;
            }
        }
        if (user == null) {
            return error(Style.ERROR_CODE, 1, "Unknown user");
        }
        JsonElement password = body.get("UserPassword");
        if (password == null || password.isJsonNull()
                || !user.get("UserPassword").getAsString().equals(password.getAsString())) {
            return error(Style.ERROR_CODE, 1, "Wrong password");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        for (String field : new String[]{"UserId", "FirstName", "LastName", "Email", "CellPhone"}) {
            answer.add(field, user.get(field));
        }
        answer.add("Roles", roles(user));
        return answer;
    }

    /** The user's roles with their departments; CartableCount is counted from the role's cartables. */
    private JsonArray roles(JsonObject user) {
        JsonArray roles = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("Roles")) {
            JsonObject member = e.getAsJsonObject();
            JsonObject role = find("roles", "RoleId", member.get("RoleId"));
            JsonObject out = new JsonObject();
            out.add("RoleId", role.get("RoleId"));
            out.add("RoleName", role.get("RoleName"));
            out.add("RoleMemberId", member.get("RoleMemberId"));
            out.add("RoleMemberAccessCount", member.get("RoleMemberAccessCount"));
            out.addProperty("CartableCount", cartablesOf(role.get("RoleId")).size());
            JsonArray departments = new JsonArray();
            for (JsonElement id : role.getAsJsonArray("DepartmentIds")) {
                departments.add(find("departments", "DepartmentId", id).deepCopy());
            }
            out.add("Departments", departments);
            roles.add(out);
        }
        return roles;
    }

    private JsonObject roleList(JsonObject body) {
        JsonObject user = find("users", "UserId", body.get("UserId"));
        return user == null ? error(Style.ERROR_CODE, 1, "Unknown user") : ok("resultvalue", roles(user));
    }

    JsonArray cartablesOf(JsonElement roleId) {
        JsonArray cartables = new JsonArray();
        for (JsonElement c : table("cartables")) {
            if (sameId(c.getAsJsonObject().get("RoleId"), roleId)) {
                cartables.add(c);
            }
        }
        return cartables;
    }

    /** A cartable's value of a field, read from the cartable, its cookie, or the cookie's subject. */
    JsonElement field(JsonObject cartable, String name) {
        if (cartable.has(name)) {
            return cartable.get(name);
        }
        JsonObject cookie = find("cookies", "CookieId", cartable.get("CookieId"));
        if (cookie.has(name)) {
            return cookie.get(name);
        }
        JsonObject subject = find("subjects", "Id", cookie.get("SubjectId"));
        return name.equals("SubjectGroupId") ? subject.get("GroupId") : null;
    }

    /**
     * The role's cartables counted by one field (within a subject group when SubjectGroupId is
     * given and the field is SubjectId): [{idField, nameField, countField}], in order of first use.
     */
    private JsonObject grouped(JsonObject body, String idField, String table, String nameField, String countField) {
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonElement e : cartablesOf(body.get("RoleId"))) {
            JsonObject cartable = e.getAsJsonObject();
            if (idField.equals("SubjectId") && !sameId(field(cartable, "SubjectGroupId"), body.get("SubjectGroupId"))) {
                continue;
            }
            JsonElement id = field(cartable, idField);
            JsonObject group = groups.get(id.getAsString());
            if (group == null) {
                JsonObject named = find(table, table.startsWith("subject") ? "Id" : idField, id);
                group = new JsonObject();
                group.add(idField, id);
                group.add(nameField, named.get(named.has(nameField) ? nameField : "Name"));
                group.addProperty(countField, 0);
                groups.put(id.getAsString(), group);
            }
            group.addProperty(countField, group.get(countField).getAsInt() + 1);
        }
        JsonArray value = new JsonArray();
        for (JsonObject group : groups.values()) {
            value.add(group);
        }
        return ok("resultvalue", value);
    }

    /** Subject groups are roots; each subject has its group as parent. */
    private JsonObject subjectAll(JsonObject body) {
        JsonArray value = new JsonArray();
        int no = 1;
        for (JsonElement e : table("subjectGroups")) {
            value.add(treeRow(e.getAsJsonObject(), JsonNull.INSTANCE, no++));
        }
        no = 1;
        for (JsonElement e : table("subjects")) {
            value.add(treeRow(e.getAsJsonObject(), e.getAsJsonObject().get("GroupId"), no++));
        }
        return result(value);
    }

    /** Regions (Code 1) are roots; districts (Code 2) and areas (Code 3) have their region as parent. */
    private JsonObject geographicArea(JsonObject body) {
        JsonArray value = new JsonArray();
        String[] tables = {"regions", "districts", "areas"};
        for (int code = 1; code <= tables.length; code++) {
            int no = 1;
            for (JsonElement e : table(tables[code - 1])) {
                JsonElement parent = code == 1 ? JsonNull.INSTANCE : e.getAsJsonObject().get("RegionId");
                JsonObject row = treeRow(e.getAsJsonObject(), parent, no++);
                row.addProperty("Code", code);
                value.add(row);
            }
        }
        return result(value);
    }

    private JsonObject generalConfig(JsonObject body) {
        JsonObject value = new JsonObject();
        value.add("ShowMap", data.getAsJsonObject("config").get("ShowMap"));
        return ok("resultvalue", value);
    }

    /** Public messages plus the personal ones addressed to the requesting UserId. */
    private JsonObject messages(JsonObject body) {
        JsonArray value = new JsonArray();
        for (JsonElement e : table("messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonElement to = m.get("ToUserId");
            boolean personal = to != null && !to.isJsonNull();
            if (personal && !sameId(to, body.get("UserId"))) {
                continue;
            }
            JsonObject sender = find("users", "UserId", m.get("FromUserId"));
            JsonObject out = new JsonObject();
            out.add("MessageId", m.get("MessageId"));
            out.add("MessageDesc", m.get("MessageDesc"));
            out.addProperty("MessageIsPersonal", personal);
            out.add("MessageSummaryDesc", m.get("MessageSummaryDesc"));
            out.add("MessageTimeSolar", m.get("MessageTimeSolar"));
            out.addProperty("UserFullName", sender.get("FirstName").getAsString() + " " + sender.get("LastName").getAsString());
            value.add(out);
        }
        return ok("resultvalue", value);
    }

    private JsonObject zones(JsonObject body) {
        return ok("resultvalue", table("zones").deepCopy());
    }
}
