/* The stub server's paths for orders by weight and their payment (area E). */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class WeightOrderHandlers {

    private WeightOrderHandlers() {
    }

    static void register(final StubServer s) {
        // the tare standard of each bottle type
        s.handle("raffinate", request -> {
            JSONArray standards = new JSONArray();
            for (JSONObject row : s.table("raffinate")) {
                standards.put(copy(row, "bottle_type", "weight", "down_weight", "net_weight"));
            }
            return StubServer.ok(standards);
        });
        // a bottle by its number or its chip
        s.handle("bottletrack", request -> {
            String number = request.get("number");
            JSONObject bottle = s.row("bottle", "number", number);
            if (bottle == null) {
                bottle = s.row("bottle", "xinpian", number);
            }
            return bottle == null ? StubServer.fail("未查询到该钢瓶")
                    : StubServer.ok(copy(bottle, "number", "xinpian", "ctime", "cztime", "type_name", "pz"));
        });
        // stores the order; its amount is price x count (x weight for gas sold by weight)
        s.handle("createkehuorder", request -> {
            if (s.row("customer", "kid", request.get("kehu_id")) == null) {
                return StubServer.fail("客户不存在");
            }
            JSONArray lines = new JSONArray(request.get("data").isEmpty() ? "[]" : request.get("data"));
            if (lines.length() == 0) {
                return StubServer.fail("请选择商品");
            }
            BigDecimal money = BigDecimal.ZERO;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject good = s.row("goods", "id", line.getString("good_id"));
                if (good == null) {
                    return StubServer.fail("商品不存在");
                }
                BigDecimal amount = new BigDecimal(good.getString("price")).multiply(new BigDecimal(line.getString("good_num")));
                if ("8".equals(good.getString("type"))) {
                    amount = amount.multiply(new BigDecimal(line.getString("good_weight")));
                }
                money = money.add(amount);
            }
            String id = s.nextId("kehuorder", "id");
            JSONObject order = new JSONObject().put("id", id).put("ordersn", String.format("KH%06d", Integer.parseInt(id)))
                    .put("kid", request.get("kehu_id")).put("username", request.get("username"))
                    .put("address", request.get("address")).put("shipper_id", request.get("shipper_id"))
                    .put("shop_id", request.get("shop_id")).put("lines", lines)
                    .put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString()).put("status", "0");
            s.table("kehuorder").add(order);
            return StubServer.ok(new JSONObject().put("ordersn", order.getString("ordersn")).put("kid", order.getString("kid")));
        });
        // settles the order: cash (0), online (1) or from the customer's balance (2)
        s.handle("confirmkehuorder", request -> {
            JSONObject order = s.row("kehuorder", "ordersn", request.get("ordersn"));
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            if ("1".equals(order.getString("status"))) {
                return StubServer.fail("订单已结算");
            }
            if ("2".equals(request.get("is_cash"))) {
                JSONObject customer = s.row("customer", "kid", order.getString("kid"));
                BigDecimal balance = new BigDecimal(customer.getString("balance"));
                BigDecimal money = new BigDecimal(order.getString("money"));
                if (balance.compareTo(money) < 0) {
                    return StubServer.fail("余额不足");
                }
                customer.put("balance", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            order.put("status", "1").put("is_cash", request.get("is_cash")).put("pay_money", request.get("pay_money"))
                    .put("bottle_data", request.get("bottle_data")).put("comment", request.get("comment"));
            return StubServer.ok("结算成功");
        });
    }

    private static JSONObject copy(JSONObject row, String... fields) throws Exception {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, row.optString(field));
        }
        return out;
    }
}
