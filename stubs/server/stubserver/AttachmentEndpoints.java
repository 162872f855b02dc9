// Part of the stub server (see StubServer): a complaint's profile and flow, a cartable's attachments, and their files served
// by GET at SHOW_PATH (the uploads that store them are in ComplaintEndpoints).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Base64;

class AttachmentEndpoints {

    /** Where an attachment's bytes are served (GET ?AttachmentId=n), the path that AttachmentList gives. */
    static final String SHOW_PATH = "/Portable/AttachmentShow.ashx";

    static void register(StubServer server) {
        server.add("ProfileCartable", StubServer.Style.ERROR_CODE, body -> profile(server, body));
        server.add("AttachmentList", StubServer.Style.ERROR_CODE, body -> attachmentList(server, body));
    }

    /**
     * A complaint (cookie) as its profile shows it, with its flow. Status and department are the
     * given cartable's when it is one of the cookie's, otherwise those of its latest acted cartable.
     */
    private static JsonObject profile(StubServer server, JsonObject body) {
        JsonObject cookie = server.find("cookies", "CookieId", body.get("CookieId"));
        if (cookie == null) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 1, "Unknown cookie");
        }
        JsonObject cartable = null;
        for (JsonElement e : server.table("cartables")) {
            JsonObject c = e.getAsJsonObject();
            if (!StubServer.sameId(c.get("CookieId"), cookie.get("CookieId"))) {
                continue;
            }
            if (StubServer.sameId(c.get("CartableId"), body.get("CartableId"))) {
                cartable = c;
                break;
            }
            if (cartable == null || c.get("ActionTimeSolar").getAsString().compareTo(cartable.get("ActionTimeSolar").getAsString()) > 0) {
                cartable = c;
            }
        }
        JsonObject subject = server.find("subjects", "Id", cookie.get("SubjectId"));
        JsonObject value = new JsonObject();
        value.add("CookieTrackingNo", cookie.get("CookieTrackingNo"));
        value.add("CookieText", cookie.get("CookieText"));
        value.add("CookieRequiredTimeSolar", cartable.has("RequiredTime") ? cartable.get("RequiredTime") : JsonNull.INSTANCE);
        value.add("SubjectName", subject.get("Name"));
        value.add("CookieDesc", cartable.has("Desc") ? cartable.get("Desc") : JsonNull.INSTANCE);
        value.add("CookieStatusName", statusName(server, cartable.get("CookieStatusId")));
        value.add("CookieChannelName", server.find("channels", "CookieChannelId", cookie.get("CookieChannelId")).get("CookieChannelName"));
        value.add("SubjectGroupName", server.find("subjectGroups", "Id", subject.get("GroupId")).get("Name"));
        value.add("SubjectClassName", subject.get("ClassName"));
        value.add("SubjectNatureName", subject.get("NatureName"));
        value.add("ZoneName", server.find("regions", "Id", cookie.get("RegionId")).get("Name"));
        value.add("CookieTypeName", cookie.get("CookieTypeName"));
        value.add("DepartmentName", departmentName(server, cartable.get("DepartmentId")));
        value.add("SubjectPriorityName", subject.get("PriorityName"));
        value.add("InformAddress", cookie.get("InformAddress"));
        value.add("CookieTimeSolar", cookie.get("CookieSubmitTimeSolar"));
        for (String place : new String[]{"Region", "Area", "District"}) {
            JsonObject row = server.find(place.toLowerCase() + "s", "Id", cookie.get(place + "Id"));
            value.add(place + "Name", row == null ? JsonNull.INSTANCE : row.get("Name"));
        }
        JsonArray flow = new JsonArray();
        for (JsonElement e : server.table("flows")) {
            JsonObject step = e.getAsJsonObject();
            if (!StubServer.sameId(step.get("CookieId"), cookie.get("CookieId"))) {
                continue;
            }
            JsonObject user = server.find("users", "UserId", step.get("UserId"));
            JsonObject row = new JsonObject();
            row.addProperty("CookieFlowTrackingNo", cookie.get("CookieTrackingNo").getAsString() + "-" + (flow.size() + 1));
            row.add("CookieFlowActionTimeSolar", step.get("CookieFlowActionTimeSolar"));
            row.add("CookieFlowDesc", step.get("CookieFlowDesc"));
            row.add("CookieStatusName", statusName(server, step.get("CookieStatusId")));
            row.add("PreCookieStatusName", statusName(server, step.get("PreCookieStatusId")));
            row.addProperty("UserFullName", user == null ? ""
                    : user.get("FirstName").getAsString() + " " + user.get("LastName").getAsString());
            row.add("DepartmentName", departmentName(server, step.get("DepartmentId")));
            flow.add(row);
        }
        value.add("CookieFlow", flow);
        return StubServer.ok("resultvalue", value);
    }

    private static JsonElement statusName(StubServer server, JsonElement id) {
        return server.find("statuses", "CookieStatusId", id).get("CookieStatusName");
    }

    private static JsonElement departmentName(StubServer server, JsonElement id) {
        return server.find("departments", "DepartmentId", id).get("DepartmentName");
    }

    /** The attachments of the cartable's complaint (cookie), each with the path that serves its file. */
    private static JsonObject attachmentList(StubServer server, JsonObject body) {
        JsonObject cartable = server.find("cartables", "CartableId", body.get("CartableId"));
        if (cartable == null) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 1, "Unknown cartable");
        }
        JsonArray value = new JsonArray();
        for (JsonElement e : server.table("attachments")) {
            JsonObject attachment = e.getAsJsonObject();
            if (StubServer.sameId(attachment.get("CookieId"), cartable.get("CookieId"))) {
                JsonObject type = server.find("attachmentTypes", "TypeId", attachment.get("TypeId"));
                JsonObject row = new JsonObject();
                row.add("AttachmentTime", attachment.get("AttachmentTimeSolar"));
                row.add("AttachmentTypeName", type == null ? JsonNull.INSTANCE : type.get("TypeName"));
                row.add("AttachmentDesc", attachment.has("Desc") ? attachment.get("Desc") : attachment.get("FileName"));
                row.addProperty("AttachmentUrl", SHOW_PATH + "?AttachmentId=" + attachment.get("AttachmentId").getAsString());
                value.add(row);
            }
        }
        return StubServer.ok("resultvalue", value);
    }

    /** GET SHOW_PATH?AttachmentId=n: the stored file's bytes, typed by its name; 404 for an unknown id. */
    static void show(StubServer server, HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getQuery();
            JsonObject attachment = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("AttachmentId=")) {
                    synchronized (server.data) {
                        attachment = server.find("attachments", "AttachmentId", new JsonPrimitive(pair.substring(13)));
                    }
                }
            }
            if (attachment == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Base64.getDecoder().decode(attachment.get("Data").getAsString());
            String type = URLConnection.guessContentTypeFromName(attachment.get("FileName").getAsString());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
