// Part of the stub server (see StubServer): the endpoints for registering complaints and the user's sent complaints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ComplaintEndpoints {

    static void register(StubServer server) {
        server.add("CookieInsert", StubServer.Style.RESULT, body -> insert(server, body));
        server.add("CookieUserSubmitList", StubServer.Style.ERROR_CODE, body -> submitted(server, body));
        server.add("UplodFileService.ashx", StubServer.Style.ERROR_CODE, body -> upload(server, body));
    }

    /**
     * A new complaint (cookie) with a fresh tracking number, and its cartable in the queue (role,
     * department) of its subject, status 1. CookieText and InformAddress come URL-encoded.
     */
    private static JsonObject insert(StubServer server, JsonObject body) {
        JsonObject subject = server.find("subjects", "Id", body.get("SubjectId"));
        String text = StubServer.decoded(body, "CookieText");
        if (subject == null || text.trim().isEmpty()) {
            return StubServer.error(StubServer.Style.RESULT, 1, subject == null ? "Unknown subject" : "No text");
        }
        JsonObject cookie = new JsonObject();
        for (String key : server.table("cookies").get(0).getAsJsonObject().keySet()) {
            cookie.add(key, body.has(key) ? body.get(key) : JsonNull.INSTANCE);
        }
        String now = StubServer.jalaliNow();
        String month = now.substring(0, 7).replace("/", "");
        int no = 1;
        while (server.find("cookies", "CookieTrackingNo", new JsonPrimitive(String.format("%s%03d", month, no))) != null) {
            no++;
        }
        cookie.addProperty("CookieId", nextId(server, "cookies", "CookieId"));
        cookie.addProperty("CookieTrackingNo", String.format("%s%03d", month, no));
        cookie.addProperty("CookieText", text);
        cookie.addProperty("InformAddress", StubServer.decoded(body, "InformAddress"));
        cookie.add("SubjectId", subject.get("Id"));
        cookie.addProperty("CookieChannelId", 2); // the internet system: the app
        cookie.add("CookieTypeId", server.data.getAsJsonObject("config").get("AppCookieTypeId"));
        cookie.add("CookieTypeName", server.data.getAsJsonObject("config").get("AppCookieTypeName"));
        cookie.addProperty("CookieSubmitTimeSolar", now);
        server.table("cookies").add(cookie);

        JsonObject cartable = new JsonObject();
        cartable.addProperty("CartableId", nextId(server, "cartables", "CartableId"));
        cartable.add("CookieId", cookie.get("CookieId"));
        cartable.add("RoleId", subject.get("RoleId"));
        cartable.add("DepartmentId", subject.get("DepartmentId"));
        cartable.addProperty("CookieStatusId", 1);
        cartable.addProperty("CartableTimeSolar", now);
        cartable.addProperty("ActionTimeSolar", now);
        server.table("cartables").add(cartable);

        JsonObject row = new JsonObject();
        row.add("CookieTrackingNo", cookie.get("CookieTrackingNo"));
        JsonArray value = new JsonArray();
        value.add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", 1);
        answer.add("Value", value);
        return answer;
    }

    /** The complaints that the user registered. */
    private static JsonObject submitted(StubServer server, JsonObject body) {
        if (server.find("users", "UserId", body.get("UserId")) == null) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 1, "Unknown user");
        }
        JsonArray value = new JsonArray();
        for (JsonElement e : server.table("cookies")) {
            JsonObject cookie = e.getAsJsonObject();
            if (StubServer.sameId(cookie.get("UserId"), body.get("UserId"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"CookieSubmitTimeSolar", "CookieText", "InformAddress", "CookieTrackingNo", "CookieId"}) {
                    row.add(field, cookie.get(field));
                }
                value.add(row);
            }
        }
        return StubServer.ok("resultvalue", value);
    }

    /**
     * Files sent for a complaint (CartableTrackingNo) or for a cartable (CartableId), each kept in
     * "attachments" with its bytes in base64.
     */
    private static JsonObject upload(StubServer server, JsonObject body) {
        JsonObject cartable = body.has("CartableId") ? server.find("cartables", "CartableId", body.get("CartableId")) : null;
        JsonObject cookie = cartable != null ? server.find("cookies", "CookieId", cartable.get("CookieId"))
                : server.find("cookies", "CookieTrackingNo", body.get("CartableTrackingNo"));
        if (cookie == null) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 1, "Unknown complaint");
        }
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, JsonElement> part : body.entrySet()) {
            if (part.getValue().isJsonObject()) {
                JsonObject attachment = new JsonObject();
                attachment.addProperty("AttachmentId", nextId(server, "attachments", "AttachmentId"));
                attachment.add("CookieId", cookie.get("CookieId"));
                attachment.add("CartableId", cartable != null ? cartable.get("CartableId") : JsonNull.INSTANCE);
                attachment.add("TypeId", body.get("TypeId"));
                attachment.add("UserId", body.get("UserId"));
                attachment.add("FileName", part.getValue().getAsJsonObject().get("FileName"));
                attachment.add("Data", part.getValue().getAsJsonObject().get("Data"));
                attachment.addProperty("AttachmentTimeSolar", StubServer.jalaliNow());
                server.table("attachments").add(attachment);
                ids.add(attachment.get("AttachmentId"));
            }
        }
        return ids.size() == 0 ? StubServer.error(StubServer.Style.ERROR_CODE, 1, "No file") : StubServer.ok("AttachmentIds", ids);
    }

    private static int nextId(StubServer server, String table, String idField) {
        int max = 0;
        for (JsonElement e : server.table(table)) {
            max = Math.max(max, e.getAsJsonObject().get(idField).getAsInt());
        }
        return max + 1;
    }

    /**
     * The fields of an upload (multipart) or form request: its query parameters, then its parts;
     * a file part becomes {FileName, Data} with the bytes in base64.
     */
    static JsonObject form(byte[] bytes, String contentType, String query) {
        JsonObject fields = new JsonObject();
        String type = contentType == null ? "" : contentType;
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        String[] sources = {query, type.toLowerCase().startsWith("application/x-www-form-urlencoded") ? body : null};
        for (String pairs : sources) {
            for (String pair : pairs == null || pairs.isEmpty() ? new String[0] : pairs.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.addProperty(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.toLowerCase().startsWith("multipart/") || !boundary.find()) {
            return fields;
        }
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher fileName = Pattern.compile("[;\\s]filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            if (fileName.find()) {
                JsonObject file = new JsonObject();
                file.addProperty("FileName", fileName.group(1));
                file.addProperty("Data", Base64.getEncoder().encodeToString(content));
                fields.add(name.group(1), file);
            } else {
                fields.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
