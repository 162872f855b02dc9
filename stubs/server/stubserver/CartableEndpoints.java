// Part of the stub server (see StubServer): the endpoints for the cartable list, acting on a
// cartable, counters and dashboard.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;


class CartableEndpoints {

    static void register(final StubServer server) {
        server.add("CartableList", StubServer.Style.ERROR_CODE, body -> cartableList(server, body));
        server.add("NextCookieStatus", StubServer.Style.ERROR_CODE, body -> {
            JsonObject cartable = server.find("cartables", "CartableId", body.get("CartableId"));
            return cartable == null ? StubServer.error(StubServer.Style.ERROR_CODE, 1, "Unknown cartable")
                    : StubServer.ok("resultvalue", nextStatuses(server, cartable));
        });
        server.add("CartableChangeStatus", StubServer.Style.ERROR_CODE, body -> changeStatus(server, body));
        server.add("CookieStatusCountCartable", StubServer.Style.ERROR_CODE, body -> statusCounts(server, body));
        server.add("CartableInfo", StubServer.Style.ERROR_CODE, body -> dashboard(server, body));
    }

    /** A filter value with no digit in it ("", the app's "not selected" text) filters nothing; nor does "0". */
    private static boolean isSet(JsonElement value) {
        return value != null && !value.isJsonNull() && value.getAsString().matches(".*\\d.*")
                && !value.getAsString().trim().equals("0");
    }

    /** Jalali "yyyy/MM/dd HH:mm" time within the "yyyy/MM/dd" range; unset ends are open. */
    private static boolean inRange(JsonElement time, JsonElement from, JsonElement to) {
        return StubServer.dateWithin(time.getAsString(), isSet(from) ? from.getAsString().trim() : "",
                isSet(to) ? to.getAsString().trim() : "");
    }

    private static JsonObject cartableList(StubServer server, JsonObject body) {
        String[] idFilters = {"SubjectId", "SubjectGroupId", "CookieChannelId", "DepartmentId", "CookieStatusId"};
        JsonArray value = new JsonArray();
        for (JsonElement e : server.cartablesOf(body.get("RoleId"))) {
            JsonObject cartable = e.getAsJsonObject();
            JsonObject cookie = server.find("cookies", "CookieId", cartable.get("CookieId"));
            boolean matches = inRange(cartable.get("CartableTimeSolar"), body.get("CartableTimeSolarFrom"), body.get("CartableTimeSolarTo"))
                    && inRange(cartable.get("ActionTimeSolar"), body.get("ActionTimeSolarFrom"), body.get("ActionTimeSolarTo"))
                    && (!isSet(body.get("CartableTrackingNo")) || StubServer.sameId(cookie.get("CookieTrackingNo"), body.get("CartableTrackingNo")));
            for (String filter : idFilters) {
                matches &= !isSet(body.get(filter)) || StubServer.sameId(server.field(cartable, filter), body.get(filter));
            }
            if (matches) {
                value.add(item(server, cartable, cookie));
            }
        }
        return StubServer.ok("resultvalue", value);
    }

    /** A cartable as the app's list and cartable screens read it. */
    private static JsonObject item(StubServer server, JsonObject cartable, JsonObject cookie) {
        JsonObject subject = server.find("subjects", "Id", cookie.get("SubjectId"));
        JsonObject status = server.find("statuses", "CookieStatusId", cartable.get("CookieStatusId"));
        JsonObject department = server.find("departments", "DepartmentId", cartable.get("DepartmentId"));
        JsonObject role = server.find("roles", "RoleId", cartable.get("RoleId"));
        JsonObject channel = server.find("channels", "CookieChannelId", cookie.get("CookieChannelId"));
        JsonObject region = server.find("regions", "Id", cookie.get("RegionId"));
        int attachments = 0;
        for (JsonElement a : server.table("attachments")) {
            attachments += StubServer.sameId(a.getAsJsonObject().get("CookieId"), cookie.get("CookieId")) ? 1 : 0;
        }
        JsonObject item = new JsonObject();
        item.add("CartableId", cartable.get("CartableId"));
        item.add("CookieId", cookie.get("CookieId"));
        item.add("RoleId", cartable.get("RoleId"));
        item.add("RoleName", role.get("RoleName"));
        item.add("DepartmentId", cartable.get("DepartmentId"));
        item.add("DepartmentName", department.get("DepartmentName"));
        item.add("CookieStatusId", cartable.get("CookieStatusId"));
        item.add("CookieStatusName", status.get("CookieStatusName"));
        item.add("CartableTimeSolar", cartable.get("CartableTimeSolar"));
        item.add("CartableActionTimeSolar", cartable.get("ActionTimeSolar"));
        item.add("CartablePreActionTimeSolar", cartable.get("ActionTimeSolar"));
        item.add("CartableRequiredTimeSolar", cartable.has("RequiredTime") ? cartable.get("RequiredTime") : JsonNull.INSTANCE);
        item.add("CartableDesc", cartable.has("Desc") ? cartable.get("Desc") : JsonNull.INSTANCE);
        item.add("CartableTrackingNo", cookie.get("CookieTrackingNo"));
        item.add("CartableText", cookie.get("CookieText"));
        item.add("CartableAttribute1", channel.get("CookieChannelName"));
        item.add("subjectname", subject.get("Name"));
        item.add("subjectgroupname", server.find("subjectGroups", "Id", subject.get("GroupId")).get("Name"));
        item.add("SubjectPriorityId", subject.get("PriorityId"));
        item.add("SubjectPriorityName", subject.get("PriorityName"));
        item.add("SubjectClassName", subject.get("ClassName"));
        item.addProperty("SubjectClassMemberPersonIsVisible", "true");
        item.add("InformLatitude", cookie.get("InformLatitude"));
        item.add("InformLongitude", cookie.get("InformLongitude"));
        item.add("InformerAddress", cookie.get("InformAddress"));
        item.add("InformerFirstName", cookie.get("InformerFirstName"));
        item.add("InformerLastName", cookie.get("InformerLastName"));
        item.add("InformerPhone1", cookie.get("InformerPhone"));
        item.add("InformerCellPhone1", cookie.get("InformerCellPhone"));
        item.add("InformerNationalCode", JsonNull.INSTANCE);
        item.add("ZoneId", region.get("Id"));
        item.add("ZoneName", region.get("Name"));
        item.add("CookieTypeId", cookie.get("CookieTypeId"));
        item.add("CookieTypeName", cookie.get("CookieTypeName"));
        item.add("FlowName", server.data.getAsJsonObject("config").get("FlowName"));
        item.addProperty("CartableAttachmentsCount", attachments);
        for (String count : new String[]{"CartablePersuitsCount", "CartableLinkedCount", "CartableHintsCount", "CartableDiscontentCount"}) {
            item.addProperty(count, cartable.has(count) ? cartable.get(count).getAsInt() : 0);
        }
        item.addProperty("CartableIsCritical", StubServer.text(cookie, "IsCritical").equals("true") ? "True" : "False");
        for (String none : new String[]{"CartableDiscontentTimeSolar", "VisitedUserfullName", "CookieDeadlineTime",
                "CookieDeadlineTimeSolar", "CartableCaption", "CartableVisitedTimeSolar", "CartableVisitedTime"}) {
            item.add(none, JsonNull.INSTANCE);
        }
        item.add("NextCookieStatus", nextStatuses(server, cartable));
        return item;
    }

    /** The statuses that the cartable's status flows to, with what each asks for. */
    private static JsonArray nextStatuses(StubServer server, JsonObject cartable) {
        JsonObject status = server.find("statuses", "CookieStatusId", cartable.get("CookieStatusId"));
        JsonArray people = server.table("people");
        JsonArray next = new JsonArray();
        for (JsonElement id : status.getAsJsonArray("Next")) {
            JsonObject target = server.find("statuses", "CookieStatusId", id);
            JsonObject node = new JsonObject();
            node.add("NextCookieStatusId", id);
            node.add("CookieStatusName", target.get("CookieStatusName"));
            for (String flag : new String[]{"ActionTimeShow", "ActionTimeIsMandatory", "CauseShow", "CauseIsMandatory",
                    "IsDuplicateCartable", "RequireResponsible"}) {
                node.addProperty("FlowNode" + flag, target.has(flag) && target.get(flag).getAsBoolean());
            }
            node.add("CookieStatusCause", target.has("Causes") ? target.get("Causes") : new JsonArray());
            JsonArray responsible = new JsonArray();
            JsonArray executer = new JsonArray();
            for (JsonElement p : people) {
                (p.getAsJsonObject().get("Executer").getAsBoolean() ? executer : responsible).add(p);
            }
            node.add("Responsible", responsible);
            node.add("Executer", executer);
            next.add(node);
        }
        return next;
    }

    /** Moves the cartable to a next status and records the step in the cookie's flow. */
    private static JsonObject changeStatus(StubServer server, JsonObject body) {
        JsonObject cartable = server.find("cartables", "CartableId", body.get("CartableId"));
        if (cartable == null) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 1, "Unknown cartable");
        }
        JsonObject from = server.find("statuses", "CookieStatusId", cartable.get("CookieStatusId"));
        boolean isNext = false;
        for (JsonElement id : from.getAsJsonArray("Next")) {
            isNext |= StubServer.sameId(id, body.get("NextCookieStatusId"));
        }
        if (!isNext) {
            return StubServer.error(StubServer.Style.ERROR_CODE, 3, "Not a next status");
        }
        String desc = StubServer.decoded(body, "CookieFlowDesc");
        String now = StubServer.jalaliNow();
        JsonArray flows = server.table("flows");
        JsonObject flow = new JsonObject();
        flow.addProperty("CookieFlowId", flows.size() + 1);
        flow.add("CookieId", cartable.get("CookieId"));
        flow.add("CartableId", cartable.get("CartableId"));
        flow.add("PreCookieStatusId", cartable.get("CookieStatusId"));
        flow.add("CookieStatusId", body.get("NextCookieStatusId"));
        flow.add("UserId", body.get("UserId"));
        flow.add("DepartmentId", cartable.get("DepartmentId"));
        flow.addProperty("CookieFlowDesc", desc);
        flow.addProperty("CookieFlowActionTimeSolar", now);
        flows.add(flow);
        cartable.add("CookieStatusId", body.get("NextCookieStatusId"));
        cartable.addProperty("ActionTimeSolar", now);
        cartable.addProperty("Desc", desc);
        return StubServer.ok("resultvalue", flow.get("CookieFlowId"));
    }

    private static JsonObject statusCounts(StubServer server, JsonObject body) {
        JsonArray value = new JsonArray();
        for (JsonElement s : server.table("statuses")) {
            JsonObject status = s.getAsJsonObject();
            int count = 0;
            for (JsonElement c : server.cartablesOf(body.get("RoleId"))) {
                count += StubServer.sameId(c.getAsJsonObject().get("CookieStatusId"), status.get("CookieStatusId")) ? 1 : 0;
            }
            JsonObject row = new JsonObject();
            row.add("CookieStatusId", status.get("CookieStatusId"));
            row.addProperty("CartableCount", count);
            row.add("CookieStatusName", status.get("CookieStatusName"));
            value.add(row);
        }
        return StubServer.ok("resultvalue", value);
    }

    /** Summary rows: complaints, cartables in all and open (in a status with next steps), flow steps taken. */
    private static JsonObject dashboard(StubServer server, JsonObject body) {
        int open = 0;
        for (JsonElement c : server.table("cartables")) {
            open += server.find("statuses", "CookieStatusId", c.getAsJsonObject().get("CookieStatusId"))
                    .getAsJsonArray("Next").size() > 0 ? 1 : 0;
        }
        String[] descs = {"تعداد پیام‌ها", "تعداد کارتابل‌ها", "کارتابل‌های باز", "اقدام‌های انجام شده"};
        int[] values = {server.table("cookies").size(), server.table("cartables").size(), open, server.table("flows").size()};
        JsonArray value = new JsonArray();
        for (int i = 0; i < descs.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("RowIndex", i + 1);
            row.addProperty("RowDesc", descs[i]);
            row.addProperty("RowValue", String.valueOf(values[i]));
            value.add(row);
        }
        return StubServer.ok("resultvalue", value);
    }
}
