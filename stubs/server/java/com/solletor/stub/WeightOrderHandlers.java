/* The stub server's paths for orders by weight and their payment. */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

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
        // a bottle by its number or its chip; its type is its spec (norm_id), as raffinate's bottle_type names it
        s.handle("bottletrack", request -> {
            String number = request.get("number");
            JSONObject bottle = s.row("bottle", "number", number);
            if (bottle == null) {
                bottle = s.row("bottle", "xinpian", number);
            }
            return bottle == null ? StubServer.fail("未查询到该钢瓶")
                    : StubServer.ok(copy(bottle, "number", "xinpian", "ctime", "cztime", "type_name", "pz")
                            .put("type", bottle.optString("norm_id")));
        });
        // stores the order; its amount is price x count (x weight for gas sold by weight)
        s.handle("createkehuorder", request -> {
            JSONObject customer = s.row("customer", "kid", request.get("kehu_id"));
            if (customer == null) {
                return StubServer.fail("客户不存在");
            }
            JSONArray lines = new JSONArray(request.get("data").isEmpty() ? "[]" : request.get("data"));
            if (lines.length() == 0) {
                return StubServer.fail("请选择商品");
            }
            BigDecimal money = BigDecimal.ZERO;
            JSONArray data = new JSONArray();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject good = s.row("goods", "id", line.getString("good_id"));
                if (good == null) {
                    return StubServer.fail("商品不存在");
                }
                BigDecimal price = new BigDecimal(good.getString("price"));
                BigDecimal amount = price.multiply(new BigDecimal(line.getString("good_num")));
                boolean weighed = "8".equals(good.getString("type"));
                if (weighed) {
                    amount = amount.multiply(new BigDecimal(line.getString("good_weight")));
                }
                money = money.add(amount);
                String weight = weighed ? line.getString("good_weight") : good.getString("typename").replaceAll("[^0-9.]", "");
                data.put(new JSONObject().put("good_id", good.getString("id")).put("good_name", good.getString("name"))
                        .put("good_num", line.getString("good_num")).put("good_price", good.getString("price"))
                        .put("good_weight", weight.isEmpty() ? "0" : weight).put("good_kind", good.getString("norm_id"))
                        .put("good_type", good.getString("type")).put("good_yj", good.getString("yj_price")));
            }
            String id = s.nextId("orders", "id");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            String amount = money.setScale(2, RoundingMode.HALF_UP).toPlainString();
            JSONObject order = new JSONObject().put("id", id).put("order_sn", String.format("KH%06d", Integer.parseInt(id)))
                    .put("kid", customer.getString("kid")).put("username", request.get("username"))
                    .put("mobile", customer.getString("mobile_phone")).put("address", request.get("address"))
                    .put("user_type", customer.getString("ktype")).put("shipper_id", request.get("shipper_id"))
                    .put("shop_id", request.get("shop_id")).put("status", "1").put("urgent", "2").put("source", "送气工")
                    .put("time", time).put("good_time", time).put("ps_time", "").put("finish_time", "").put("paytype", "")
                    .put("money", amount).put("pay_money", amount).put("comment", "").put("data", data);
            s.table("orders").add(order);
            return StubServer.ok(new JSONObject().put("ordersn", order.getString("order_sn")).put("kid", order.getString("kid")));
        });
        // settles the order: cash (0), online (1) or from the customer's balance (2)
        s.handle("confirmkehuorder", request -> {
            JSONObject order = s.row("orders", "order_sn", request.get("ordersn"));
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            if ("4".equals(order.getString("status"))) {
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
            order.put("status", "4").put("paytype", request.get("is_cash")).put("is_cash", request.get("is_cash"))
                    .put("finish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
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
