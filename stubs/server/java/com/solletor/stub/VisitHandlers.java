/*
 * The stub server's paths for customer visits. Table "visit" holds one visit task per
 * customer (tab "1" pending, "2" done; status "-1" closed, "1" due, "2" visited), kept by one
 * shipper (shipper_id; the lists show the requester's), table "visit_record" one row per saved
 * visit result. A token that no shipper holds is refused.
 */
package com.solletor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class VisitHandlers {

    private static final int PAGE_SIZE = 10;

    private VisitHandlers() {
    }

    static void register(final StubServer s) {
        s.handle("getvisitlist", request -> {
            JSONObject shipper = shipper(s, request);
            if (shipper == null) {
                return StubServer.fail("登录已失效，请重新登录");
            }
            JSONArray list = new JSONArray();
            List<JSONObject> visits = new ArrayList<>();
            for (JSONObject visit : s.rows("visit", "tab", request.get("type"))) {
                if (!visit.getString("shipper_id").equals(shipper.getString("shipper_id"))) {
                    continue;
                }
                visits.add(customer(s, visit).put("kehu_id", visit.getString("kehu_id")).put("status", visit.getString("status"))
                        .put("status_text", visit.getString("status_text")).put("data_time", visit.getString("data_time"))
                        .put("shipper_id", visit.getString("shipper_id")));
            }
            for (JSONObject visit : page(search(visits, request), request)) {
                JSONObject owner = s.row("shipper", "shipper_id", visit.getString("shipper_id"));
                list.put(copy(visit, "mobile", "status", "status_text", "address", "user_name", "data_time",
                        "attr_name", "kehu_id", "type_name")
                        .put("is_own", shipper.getString("shipper_id").equals(visit.getString("shipper_id")) ? "1" : "0")
                        .put("visiter", owner == null ? "" : owner.getString("shipper_name")));
            }
            return StubServer.ok(list);
        });
        s.handle("getVisitDetail", request -> {
            JSONObject visit = s.row("visit", "kehu_id", request.get("kehu_id"));
            if (shipper(s, request) == null || visit == null) {
                return StubServer.fail("没有该客户");
            }
            Calendar next = Calendar.getInstance();
            next.setTime(day().parse(day().format(new Date())));
            next.add(Calendar.DAY_OF_MONTH, visit.getInt("visit_days"));
            return StubServer.ok(customer(s, visit).put("user_type", visit.getString("user_type"))
                    .put("next_text", visit.getString("visit_days") + "天后 (" + day().format(next.getTime()) + ")")
                    .put("next_time", String.valueOf(next.getTimeInMillis())));
        });
        s.handle("saveVisitResult", request -> {
            JSONObject shipper = shipper(s, request);
            JSONObject visit = s.row("visit", "kehu_id", request.get("kehu_id"));
            if (shipper == null || visit == null) {
                return StubServer.fail("没有该客户");
            }
            JSONArray codes = new JSONArray(request.get("result_json").isEmpty() ? "[]" : request.get("result_json"));
            if (codes.length() == 0) {
                return StubServer.fail("请选择回访结果");
            }
            List<String> result = new ArrayList<>();
            for (int i = 0; i < codes.length(); i++) {
                result.add(codes.getString(i));
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            s.table("visit_record").add(new JSONObject().put("sn", "HF" + s.nextId("visit_record", "id"))
                    .put("id", s.nextId("visit_record", "id")).put("kehu_id", visit.getString("kehu_id"))
                    .put("shop_id", shipper.getString("shop_id")).put("start_time", visit.getString("data_time"))
                    .put("end_time", now).put("op_name", request.get("op_name")).put("result_text", String.join(",", result))
                    .put("remark_info", request.get("remark")).put("next_time", request.get("next_time")));
            boolean closed = "-1".equals(request.get("next_time"));
            visit.put("tab", "2").put("data_time", now.substring(0, 10)).put("status", closed ? "-1" : "2")
                    .put("status_text", closed ? "已关闭回访" : "已回访").put("next_time", request.get("next_time"));
            return StubServer.ok("回访结果已提交");
        });
        s.handle("doVisitRestart", request -> {
            JSONObject visit = s.row("visit", "kehu_id", request.get("kehu_id"));
            if (shipper(s, request) == null || visit == null) {
                return StubServer.fail("没有该客户");
            }
            if (!request.get("next_time").matches("\\d+")) {
                return StubServer.fail("请选择回访时间");
            }
            visit.put("tab", "1").put("status", "1").put("status_text", "待回访")
                    .put("data_time", day().format(new Date(Long.parseLong(request.get("next_time")))));
            return StubServer.ok("回访已开启");
        });
        // the shop's other shippers, to pass a visit on to
        s.handle("getShipperList", request -> {
            JSONObject shipper = shipper(s, request);
            if (shipper == null) {
                return StubServer.fail("登录已失效，请重新登录");
            }
            JSONArray list = new JSONArray();
            for (JSONObject other : s.rows("shipper", "shop_id", shipper.getString("shop_id"))) {
                if (!other.getString("shipper_id").equals(shipper.getString("shipper_id"))) {
                    list.put(copy(other, "shipper_id", "shipper_name"));
                }
            }
            return StubServer.ok(list);
        });
        // the customer's visit passes to that shipper of the same shop
        s.handle("doVisitTurn", request -> {
            JSONObject shipper = shipper(s, request);
            JSONObject visit = s.row("visit", "kehu_id", request.get("kehu_id"));
            if (shipper == null || visit == null) {
                return StubServer.fail("没有该客户");
            }
            JSONObject other = s.row("shipper", "shipper_id", request.get("shipper_id"));
            if (other == null || !other.getString("shop_id").equals(shipper.getString("shop_id"))) {
                return StubServer.fail("送气工不存在");
            }
            visit.put("shipper_id", other.getString("shipper_id"));
            return StubServer.ok("回访已转给" + other.getString("shipper_name"));
        });
        s.handle("getTaskList", request -> {
            JSONObject shipper = shipper(s, request);
            if (shipper == null) {
                return StubServer.fail("登录已失效，请重新登录");
            }
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject record : s.rows("visit_record", "shop_id", shipper.getString("shop_id"))) {
                String day = record.getString("end_time").substring(0, 10);
                if ((request.get("kehu_id").isEmpty() || request.get("kehu_id").equals(record.getString("kehu_id")))
                        && day.compareTo(request.get("start_time")) >= 0 && day.compareTo(request.get("end_time")) <= 0) {
                    records.add(customer(s, s.row("visit", "kehu_id", record.getString("kehu_id")))
                            .put("sn", record.getString("sn")).put("end_time", record.getString("end_time")));
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject record : page(search(records, request), request)) {
                list.put(copy(record, "sn", "mobile", "user_name", "end_time", "type_name", "attr_name"));
            }
            return list.length() == 0 && request.get("page").equals("1") ? StubServer.fail("暂无回访记录")
                    : StubServer.ok(list);
        });
        s.handle("getTaskDetail", request -> {
            JSONObject record = s.row("visit_record", "sn", request.get("sn"));
            if (shipper(s, request) == null || record == null) {
                return StubServer.fail("没有该回访记录");
            }
            return StubServer.ok(customer(s, s.row("visit", "kehu_id", record.getString("kehu_id")))
                    .put("op_name", record.getString("op_name")).put("start_time", record.getString("start_time"))
                    .put("end_time", record.getString("end_time")).put("result_text", record.getString("result_text"))
                    .put("remark_info", record.getString("remark_info")));
        });
    }

    /** The shipper holding the request's token, or null. */
    private static JSONObject shipper(StubServer s, StubServer.Request request) {
        return request.get("token").isEmpty() ? null : s.row("shipper", "token", request.get("token"));
    }

    /** The visited customer's figures, from the customer, order, arrears, shipper and shop tables. */
    private static JSONObject customer(StubServer s, JSONObject visit) throws Exception {
        JSONObject customer = s.row("customer", "kid", visit.getString("kehu_id"));
        JSONObject shop = s.row("shop", "shop_id", customer.getString("shop_id"));
        JSONObject opener = s.row("shipper", "shipper_id", customer.getString("shipper_id"));
        List<JSONObject> orders = s.rows("orders", "kid", customer.getString("kid"));
        String last = "";
        for (JSONObject order : orders) {
            last = order.getString("time").compareTo(last) > 0 ? order.getString("time") : last;
        }
        String ktype = customer.getString("ktype");
        return new JSONObject().put("user_name", customer.getString("user_name"))
                .put("mobile", customer.getString("mobile_phone")).put("address", customer.getString("address"))
                .put("type_name", "1".equals(ktype) ? "居民用户" : "2".equals(ktype) ? "商业用户" : "工业用户")
                .put("attr_name", visit.getString("attr_name"))
                .put("salesman_name", opener == null ? "null" : opener.getString("shipper_name"))
                .put("buy_time", String.valueOf(orders.size())).put("last_time", last.isEmpty() ? "" : last.substring(0, 10))
                .put("create_time", customer.getString("ctime")).put("arrears_money", s.arrears(customer.getString("kid")))
                .put("deposit_money", customer.getString("pay_money")).put("spare_money", customer.getString("balance"))
                .put("shop_name", shop == null ? "" : shop.getString("shop_name"))
                .put("shop_type", shop == null ? "" : shop.getString("shop_type"));
    }

    /** Rows whose name or mobile contains the request's search_text (all rows without one). */
    private static List<JSONObject> search(List<JSONObject> rows, StubServer.Request request) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String text = request.get("search_text");
        for (JSONObject row : rows) {
            if (row.getString("user_name").contains(text) || row.getString("mobile").contains(text)) {
                found.add(row);
            }
        }
        return found;
    }

    private static List<JSONObject> page(List<JSONObject> rows, StubServer.Request request) {
        int from = (Integer.parseInt(request.get("page")) - 1) * PAGE_SIZE;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static JSONObject copy(JSONObject row, String... fields) throws Exception {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, row.getString(field));
        }
        return out;
    }

    private static SimpleDateFormat day() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }
}
