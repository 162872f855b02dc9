// Part of the stub server (see StubServer): the endpoints for searching complaints and messages to the administrator.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.text;

class SearchEndpoints {

    static void register(StubServer server) {
        server.add("CookieFastSearch", StubServer.Style.ERROR_CODE, body -> search(server, body));
        server.add("MessageSendAdmin", StubServer.Style.ERROR_CODE, body -> sendAdmin(server, body));
    }

    /**
     * The complaints matching every given field: last name and text by containment, tracking number
     * and phones exactly; a complaint matches the date ranges (Jalali yyyy/MM/dd) when one of its
     * cartables has CartableTimeSolar and ActionTimeSolar within them. Its status is its latest cartable's.
     */
    private static JsonObject search(StubServer server, JsonObject body) {
        JsonArray value = new JsonArray();
        for (JsonElement e : server.table("cookies")) {
            JsonObject cookie = e.getAsJsonObject();
            if (!contains(cookie, body, "InformerLastName") || !contains(cookie, body, "CookieText")
                    || !equal(cookie, body, "CookieTrackingNo") || !equal(cookie, body, "InformerPhone")
                    || !equal(cookie, body, "InformerCellPhone")) {
                continue;
            }
            JsonObject latest = null;
            boolean inRange = false;
            for (JsonElement c : server.table("cartables")) {
                JsonObject cartable = c.getAsJsonObject();
                if (!StubServer.sameId(cartable.get("CookieId"), cookie.get("CookieId"))) {
                    continue;
                }
                inRange |= within(cartable, "CartableTimeSolar", body) && within(cartable, "ActionTimeSolar", body);
                if (latest == null || text(cartable, "CartableTimeSolar").compareTo(text(latest, "CartableTimeSolar")) > 0) {
                    latest = cartable;
                }
            }
            if (!inRange) {
                continue;
            }
            JsonObject status = server.find("statuses", "CookieStatusId", latest.get("CookieStatusId"));
            JsonObject row = new JsonObject();
            for (String field : new String[]{"CookieSubmitTimeSolar", "CookieText", "InformAddress", "CookieTrackingNo", "CookieId"}) {
                row.add(field, cookie.get(field));
            }
            row.add("SubjectName", server.find("subjects", "Id", cookie.get("SubjectId")).get("Name"));
            row.add("CookieStatusName", status.get("CookieStatusName"));
            value.add(row);
        }
        return StubServer.ok("resultvalue", value);
    }

    /** Stores {MessageId, UserId, MessageDesc} in adminMessages; an empty message or unknown user is refused. */
    private static JsonObject sendAdmin(StubServer server, JsonObject body) {
        String desc = text(body, "MessageDesc");
        if (desc.isEmpty()) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 1, "Empty message");
        }
        if (server.find("users", "UserId", body.get("UserId")) == null) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 1, "Unknown user");
        }
        JsonArray messages = server.table("adminMessages");
        JsonObject message = new JsonObject();
        message.addProperty("MessageId", messages.size() + 1);
        message.add("UserId", body.get("UserId"));
        message.addProperty("MessageDesc", desc);
        messages.add(message);
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        return answer;
    }

    private static boolean contains(JsonObject cookie, JsonObject body, String field) {
        return text(cookie, field).contains(text(body, field).trim());
    }

    private static boolean equal(JsonObject cookie, JsonObject body, String field) {
        String wanted = text(body, field).trim();
        return wanted.isEmpty() || text(cookie, field).equals(wanted);
    }

    /** The date part of the cartable's field lies within body's <field>From/To (either may be empty). */
    private static boolean within(JsonObject cartable, String field, JsonObject body) {
        return StubServer.dateWithin(text(cartable, field), text(body, field + "From").trim(), text(body, field + "To").trim());
    }
}
