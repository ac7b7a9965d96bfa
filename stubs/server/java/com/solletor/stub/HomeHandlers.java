/* The stub server's paths for the home dashboard and the order, repair and return/exchange lists. */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(final StubServer s) {
        // the shipper's sales by goods, order/return/repair counts, sales and cash-to-hand-in totals
        s.handle("home", request -> {
            String shipperId = request.get("shipper_id");
            if (s.row("shipper", "shipper_id", shipperId) == null) {
                return StubServer.fail("送气工不存在");
            }
            Map<String, BigDecimal[]> goods = new LinkedHashMap<>();
            BigDecimal sales = BigDecimal.ZERO;
            BigDecimal cash = BigDecimal.ZERO;
            int done = 0;
            List<JSONObject> orders = s.rows("orders", "shipper_id", shipperId);
            for (JSONObject order : orders) {
                if (!"4".equals(order.getString("status"))) {
                    continue;
                }
                done++;
                BigDecimal paid = new BigDecimal(order.getString("pay_money"));
                sales = sales.add(paid);
                if ("0".equals(order.getString("paytype"))) {
                    cash = cash.add(paid);
                }
                JSONArray data = order.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject good = data.getJSONObject(i);
                    BigDecimal num = new BigDecimal(good.getString("good_num"));
                    BigDecimal price = new BigDecimal(good.getString("good_price"));
                    BigDecimal[] sum = goods.get(good.getString("good_name"));
                    if (sum == null) {
                        sum = new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, price};
                        goods.put(good.getString("good_name"), sum);
                    }
                    sum[0] = sum[0].add(num);
                    sum[1] = sum[1].add(num.multiply(new BigDecimal(good.getString("good_weight"))));
                    sum[2] = sum[2].add(num.multiply(price));
                }
            }
            JSONArray rows = new JSONArray();
            for (Map.Entry<String, BigDecimal[]> e : goods.entrySet()) {
                BigDecimal[] sum = e.getValue();
                rows.put(new JSONObject().put("title", e.getKey()).put("total", plain(sum[0]))
                        .put("weight", plain(sum[1])).put("pay_money", money(sum[2])).put("money", money(sum[3])));
            }
            int backDone = count(s.rows("back_change", "shipper_id", shipperId), "1");
            List<JSONObject> repairs = s.rows("baoxiu", "shipper_id", shipperId);
            JSONObject counts = new JSONObject()
                    .put("wcorder", String.valueOf(done)).put("psorder", String.valueOf(orders.size() - done))
                    .put("wcdeposit", String.valueOf(backDone))
                    .put("psdeposit", String.valueOf(s.rows("back_change", "shipper_id", shipperId).size() - backDone))
                    .put("wcbaoxiu", String.valueOf(count(repairs, "2")))
                    .put("psbaoxiu", String.valueOf(count(repairs, "1")));
            return StubServer.ok(new JSONObject().put("sales", rows).put("order", counts)
                    .put("money", new JSONObject().put("xstotal", money(sales)).put("yjtotal", money(cash))));
        });
        // the newest version of the app
        s.handle("appversion", request -> {
            List<JSONObject> versions = s.table("appversion");
            if (versions.isEmpty()) {
                return StubServer.fail("暂无版本信息");
            }
            return StubServer.ok(versions.get(versions.size() - 1));
        });
        // the shipper's orders, in the fields of the app's order rows
        s.handle("orderlist", request -> {
            if (s.row("shipper", "shipper_id", request.get("shipper_id")) == null) {
                return StubServer.fail("送气工不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject o : s.rows("orders", "shipper_id", request.get("shipper_id"))) {
                boolean done = "4".equals(o.getString("status"));
                list.put(new JSONObject().put("ordersn", o.getString("order_sn")).put("kid", o.getString("kid"))
                        .put("username", o.getString("username")).put("mobile", o.getString("mobile"))
                        .put("address", o.getString("address")).put("order_tc_type", o.getString("user_type"))
                        .put("status", o.getString("status")).put("time", o.getString("time"))
                        .put("ps_time", o.getString("ps_time")).put("delivery", o.getString("finish_time"))
                        // finished: how it was paid; otherwise: when it is to be delivered
                        .put("is_settlement", done ? o.getString("paytype") : o.getString("good_time"))
                        .put("pay_money", o.getString("pay_money")).put("total", o.getString("money"))
                        .put("shop_name", o.getString("urgent")).put("worksname", o.getString("source"))
                        .put("comment", o.getString("comment")));
            }
            return StubServer.ok(list);
        });
        // the shipper's repairs (table baoxiu) in the fields of the app's repair rows
        s.handle("repairlist", request -> {
            if (s.row("shipper", "shipper_id", request.get("shipper_id")) == null) {
                return StubServer.fail("送气工不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject repair : s.rows("baoxiu", "shipper_id", request.get("shipper_id"))) {
                JSONObject customer = s.row("customer", "kid", repair.getString("kid"));
                StringBuilder items = new StringBuilder();
                JSONArray types = repair.getJSONArray("repairtype");
                for (int i = 0; i < types.length(); i++) {
                    JSONObject item = s.row("repairtype", "id", types.getString(i));
                    items.append(i > 0 ? "、" : "").append(item == null ? types.getString(i) : item.getString("title"));
                }
                list.put(new JSONObject().put("bxsn", repair.getString("bxsn")).put("kid", repair.getString("kid"))
                        .put("username", customer.getString("user_name")).put("mobile", customer.getString("mobile_phone"))
                        .put("address", customer.getString("address")).put("user_type", customer.getString("ktype"))
                        // the rows show "1" as finished: baoxiu's "2"
                        .put("status", "2".equals(repair.getString("status")) ? "1" : "0")
                        .put("bxtype", items.toString()).put("time", repair.getString("time"))
                        .put("comment", repair.getString("comment")));
            }
            return StubServer.ok(list);
        });
        s.handle("backchangelist", request -> shipperRows(s, "back_change", request.get("shipper_id")));
    }

    private static JSONObject shipperRows(StubServer s, String table, String shipperId) throws Exception {
        if (s.row("shipper", "shipper_id", shipperId) == null) {
            return StubServer.fail("送气工不存在");
        }
        return StubServer.ok(new JSONArray(s.rows(table, "shipper_id", shipperId)));
    }

    /** Rows with this status. */
    private static int count(List<JSONObject> rows, String status) {
        int n = 0;
        for (JSONObject row : rows) {
            if (status.equals(row.optString("status"))) {
                n++;
            }
        }
        return n;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
