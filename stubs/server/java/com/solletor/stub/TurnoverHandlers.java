/* The stub server's paths for turnover, arrears, messages and exchange orders. */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class TurnoverHandlers {

    /** Rows of a page, as the app's lists take them. */
    static final int PAGE_SIZE = 10;

    private TurnoverHandlers() {
    }

    static void register(final StubServer s) {
        // The shipper's payments up to the day "goodtime", newest first; ytotal sums them all.
        s.handle("shipperpayment", request -> {
            if (s.row("shipper", "shipper_id", request.get("shipper_id")) == null) {
                return StubServer.fail("送气工不存在");
            }
            List<JSONObject> payments = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject row : newestFirst(s.rows("shipper_payment", "shipper_id", request.get("shipper_id")), "time")) {
                if (row.getString("time").substring(0, 10).compareTo(request.get("goodtime")) <= 0) {
                    payments.add(row);
                    total = total.add(new BigDecimal(row.getString("money")));
                }
            }
            JSONArray datalist = new JSONArray();
            for (JSONObject row : page(payments, request)) {
                JSONObject shop = s.row("shop", "shop_id", row.getString("shop_id"));
                datalist.put(new JSONObject().put("money", row.getString("money")).put("shop_id", row.getString("shop_id"))
                        .put("shop_name", shop == null ? "" : shop.getString("shop_name")).put("time", row.getString("time"))
                        .put("status", row.getString("status")).put("paysn", row.getString("paysn")));
            }
            return StubServer.ok(new JSONObject().put("ytotal", total.setScale(2).toPlainString())
                    .put("datalist", payments.isEmpty() ? JSONObject.NULL : datalist));
        });
        // The shipper's customers of the shop who owe money, by name when "username" is given;
        // total sums each one's arrears orders. No debtor at all gives a null resultInfo.
        s.handle("nopaylist", request -> {
            List<JSONObject> debtors = new ArrayList<>();
            for (JSONObject row : s.rows("customer", "shipper_id", request.get("shipper_id"))) {
                if (row.getString("shop_id").equals(request.get("shop_id"))
                        && row.getString("user_name").contains(request.get("username"))
                        && !"0.00".equals(s.arrears(row.getString("kid")))) {
                    debtors.add(row);
                }
            }
            if (debtors.isEmpty()) {
                return StubServer.ok(JSONObject.NULL);
            }
            JSONArray info = new JSONArray();
            for (JSONObject row : page(debtors, request)) {
                String ktype = row.getString("ktype");
                info.put(new JSONObject().put("kid", row.getString("kid")).put("username", row.getString("user_name"))
                        .put("mobile_phone", row.getString("mobile_phone")).put("kehu_type", ktype)
                        .put("type_name", "1".equals(ktype) ? "居民用户" : "2".equals(ktype) ? "商业用户" : "工业用户")
                        .put("total", s.arrears(row.getString("kid"))));
            }
            return StubServer.ok(info);
        });
        // One customer's unsettled arrears orders, newest first.
        s.handle("repaymentlist", request -> {
            JSONArray info = new JSONArray();
            for (JSONObject row : page(newestFirst(s.unsettled(request.get("kid")), "time_list"), request)) {
                info.put(new JSONObject().put("order_sn", row.getString("order_sn"))
                        .put("time_list", row.getString("time_list")).put("money", row.getString("money")));
            }
            return StubServer.ok(info);
        });
        // The shop's notices, newest first, those of the days start_time..end_time when given.
        s.handle("noticelist", request -> {
            if (s.row("shipper", "shipper_id", request.get("shipper_id")) == null) {
                return StubServer.fail("送气工不存在");
            }
            List<JSONObject> notices = new ArrayList<>();
            for (JSONObject row : newestFirst(s.rows("notice", "shop_id", request.get("shop_id")), "time")) {
                String day = row.getString("time").substring(0, 10);
                if ((request.get("start_time").isEmpty() || day.compareTo(request.get("start_time")) >= 0)
                        && (request.get("end_time").isEmpty() || day.compareTo(request.get("end_time")) <= 0)) {
                    notices.add(row);
                }
            }
            JSONArray info = new JSONArray();
            for (JSONObject row : page(notices, request)) {
                info.put(new JSONObject().put("message_id", row.getString("message_id"))
                        .put("message_title", row.getString("message_title"))
                        .put("message_content", row.getString("message_content")).put("time", row.getString("time")));
            }
            return StubServer.ok(info);
        });
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, String timeField) {
        rows.sort((a, b) -> b.optString(timeField).compareTo(a.optString(timeField)));
        return rows;
    }

    /** The rows of the request's "page" (from 1). */
    private static List<JSONObject> page(List<JSONObject> rows, StubServer.Request request) {
        int from = (Integer.parseInt(request.get("page")) - 1) * PAGE_SIZE;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
    }
}
