/* The stub server's paths for orders by bottle: the goods, creating a customer's order, its detail. */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

final class OrderHandlers {

    private OrderHandlers() {
    }

    static void register(final StubServer s) {
        // The shop's goods: bottles (type 1), accessories (2) and others, with prices, deposits and lowest prices.
        s.handle("bottletype", request -> {
            JSONArray goods = new JSONArray();
            for (JSONObject row : s.rows("goods", "shop_id", request.get("shop_id"))) {
                goods.put(new JSONObject(row.toString()));
            }
            return StubServer.ok(goods);
        });
        // Stores the order of the customer with that mobile and its lines; the total is the lines' price x num,
        // less the money of the customer's coupons named in youhuijson, never below 0.
        s.handle("createkhorder", request -> {
            JSONObject customer = s.row("customer", "mobile_phone", request.get("mobile"));
            if (customer == null) {
                return StubServer.fail("客户不存在");
            }
            JSONArray data = new JSONArray(request.get("data").isEmpty() ? "[]" : request.get("data"));
            if (data.length() == 0) {
                return StubServer.fail("请选择商品");
            }
            String id = s.nextId("orders", "id");
            String ordersn = new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%04d", Integer.parseInt(id));
            BigDecimal money = BigDecimal.ZERO;
            JSONArray lines = new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject line = data.getJSONObject(i);
                BigDecimal price = new BigDecimal(line.get("good_price").toString());
                money = money.add(price.multiply(new BigDecimal(line.getString("good_num"))));
                JSONObject item = s.row("goods", "id", line.getString("good_id"));
                String weight = item == null ? "" : item.getString("typename").replaceAll("[^0-9.]", "");
                lines.put(new JSONObject().put("good_id", line.getString("good_id"))
                        .put("good_name", line.getString("good_name")).put("good_num", line.getString("good_num"))
                        .put("good_price", amount(price)).put("good_weight", weight.isEmpty() ? "0" : weight)
                        .put("good_yj", line.getString("good_yj")).put("good_type", line.getString("good_type"))
                        .put("good_kind", line.getString("good_kind")));
            }
            BigDecimal yh_money = BigDecimal.ZERO;
            JSONArray youhui = new JSONArray(request.get("youhuijson").isEmpty() ? "[]" : request.get("youhuijson"));
            JSONArray coupons = customer.optJSONArray("yhdata");
            for (int i = 0; i < youhui.length(); i++) {
                for (int j = 0; coupons != null && j < coupons.length(); j++) {
                    JSONObject coupon = coupons.getJSONObject(j);
                    if (coupon.getString("id").equals(youhui.get(i).toString())
                            && coupon.getString("type").equals("1")) {
                        yh_money = yh_money.add(new BigDecimal(coupon.getString("money")));
                    }
                }
            }
            BigDecimal pay_money = money.subtract(yh_money).max(BigDecimal.ZERO);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            s.table("orders").add(new JSONObject().put("id", id).put("order_sn", ordersn)
                    .put("kid", customer.getString("kid")).put("username", request.get("username"))
                    .put("mobile", request.get("mobile")).put("address", request.get("address"))
                    .put("sheng", request.get("sheng")).put("card_sn", request.get("card_sn"))
                    .put("user_type", request.get("user_type")).put("shipper_id", request.get("shipper_id"))
                    .put("shipper_name", request.get("shipper_name")).put("shop_id", request.get("shop_id"))
                    .put("money", amount(money)).put("yh_money", amount(yh_money))
                    .put("pay_money", amount(pay_money)).put("youhuijson", youhui.toString())
                    .put("peijian_money", request.get("peijian_money")).put("bxsn", request.get("bxsn"))
                    .put("status", "1").put("time", time).put("good_time", time).put("ps_time", "")
                    .put("finish_time", "").put("paytype", "").put("urgent", "2").put("source", "送气工")
                    .put("comment", "").put("data", lines));
            return StubServer.ok(new JSONObject().put("ordersn", ordersn).put("kid", customer.getString("kid")));
        });
        // One stored order with its lines; the spec name of each line comes from the goods, yh_money is "0.00"
        // where no coupon was used.
        s.handle("khorderinfo", request -> {
            JSONObject order = s.row("orders", "order_sn", request.get("ordersn"));
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            JSONArray goods = new JSONArray();
            JSONArray lines = order.getJSONArray("data");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject item = s.row("goods", "id", line.getString("good_id"));
                goods.put(new JSONObject().put("title", line.getString("good_name"))
                        .put("num", line.getString("good_num"))
                        .put("goods_price", line.getString("good_price"))
                        .put("goods_kind", item == null ? "" : item.getString("typename"))
                        .put("norm_id", line.getString("good_kind")).put("goods_type", line.getString("good_type")));
            }
            return StubServer.ok(new JSONObject(order.toString()).put("ordersn", order.getString("order_sn"))
                    .put("yh_money", order.optString("yh_money", "0.00")).put("goods", goods));
        });
    }

    /** Money as the server stores it: two decimals. */
    private static String amount(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
