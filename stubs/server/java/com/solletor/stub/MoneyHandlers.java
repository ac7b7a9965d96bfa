/* The stub server's paths for recharges, deposits and prices. */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class MoneyHandlers {

    private MoneyHandlers() {
    }

    static void register(final StubServer s) {
        // the bottle offers of a recharge: the gas goods and the count/discount tiers
        s.handle("balanceoffer", request -> {
            JSONArray commdity = new JSONArray();
            for (JSONObject goods : s.rows("goods", "type", "1")) {
                commdity.put(new JSONObject().put("typename", goods.getString("typename")).put("id", goods.getString("id"))
                        .put("norm_id", goods.getString("norm_id")).put("price", goods.getString("price")));
            }
            JSONArray list = new JSONArray();
            for (JSONObject offer : s.table("balanceoffer")) {
                list.put(new JSONObject().put("num", offer.getString("num")).put("price", offer.getString("price")));
            }
            return StubServer.ok(new JSONObject().put("commdity", commdity).put("list", list));
        });
        // a cash recharge: the customer's balance rises by money at once
        s.handle("addbalance", request -> {
            JSONObject customer = s.row("customer", "kid", request.get("kid"));
            if (customer == null) {
                return StubServer.fail("客户不存在");
            }
            double money = amount(request.get("money"));
            if (money <= 0) {
                return StubServer.fail("充值金额有误");
            }
            JSONObject recharge = recharge(s, request, "cash");
            recharge.put("status", "1");
            customer.put("balance", money(amount(customer.getString("balance")) + money));
            return StubServer.ok("充值成功");
        });
        // an online recharge waits unpaid under its order number until the pay service marks it "paid"
        s.handle("createbalance", request -> {
            if (s.row("customer", "kid", request.get("kid")) == null) {
                return StubServer.fail("客户不存在");
            }
            if (amount(request.get("money")) <= 0) {
                return StubServer.fail("充值金额有误");
            }
            JSONObject recharge = recharge(s, request, "online");
            recharge.put("status", "0").put("paid", "0");
            return StubServer.ok(new JSONObject().put("order_sn", recharge.getString("order_sn"))
                    .put("money", recharge.getString("money")));
        });
        s.handle("confirmbalance", request -> {
            JSONObject recharge = s.row("recharge", "order_sn", request.get("order_sn"));
            if (recharge == null) {
                return StubServer.fail("充值订单不存在");
            }
            if ("1".equals(recharge.getString("status"))) {
                return StubServer.fail("该订单已确认");
            }
            if (!"1".equals(recharge.optString("paid"))) {
                return StubServer.fail("订单未支付");
            }
            JSONObject customer = s.row("customer", "kid", recharge.getString("kid"));
            customer.put("balance", money(amount(customer.getString("balance")) + amount(recharge.getString("money"))));
            recharge.put("status", "1");
            return StubServer.ok("充值成功");
        });
        // the gas price and deposit of each returned bottle, by chip number
        s.handle("getbottleprice", request -> {
            JSONArray chips = new JSONArray(request.get("bottlelist").isEmpty() ? "[]" : request.get("bottlelist"));
            JSONArray info = new JSONArray();
            for (int i = 0; i < chips.length(); i++) {
                JSONObject bottle = s.row("bottle", "xinpian", chips.getString(i));
                if (bottle != null) {
                    info.put(new JSONObject().put("number", bottle.getString("number"))
                            .put("pay_money", bottle.getString("gas_price")).put("deposit", bottle.getString("deposit")));
                }
            }
            return info.length() == 0 ? StubServer.fail("未查到钢瓶信息") : StubServer.ok(info);
        });
        // returned bottles: the refunded deposit leaves the customer's deposit, the bottles leave the customer,
        // and the customer's deposit arrears sent in qk_data are settled
        s.handle("backbottle", request -> {
            JSONObject customer = s.row("customer", "kid", request.get("kid"));
            if (customer == null) {
                return StubServer.fail("客户不存在");
            }
            JSONArray bottles = new JSONArray(request.get("bottle_data").isEmpty() ? "[]" : request.get("bottle_data"));
            if (bottles.length() == 0) {
                return StubServer.fail("没有退瓶");
            }
            double deposit = amount(request.get("deposit"));
            double held = amount(customer.getString("pay_money"));
            if (deposit > held) {
                return StubServer.fail("退押金不能大于客户押金");
            }
            for (int i = 0; i < bottles.length(); i++) {
                JSONObject bottle = s.row("bottle", "number", bottles.getJSONObject(i).getString("number"));
                if (bottle != null) {
                    bottle.put("kid", "").put("shipper_id", request.get("shipper_id"));
                }
            }
            JSONArray arrears = new JSONArray(request.get("qk_data").isEmpty() ? "[]" : request.get("qk_data"));
            for (int i = 0; i < arrears.length(); i++) {
                JSONObject row = s.row("debt_order", "id", arrears.getJSONObject(i).getString("id"));
                if (row != null && row.getString("kid").equals(request.get("kid")) && "2".equals(row.getString("arrears_type"))) {
                    row.put("status", "1");
                }
            }
            customer.put("pay_money", money(held - deposit));
            customer.put("kehu_bottle", String.valueOf(Math.max(0,
                    Integer.parseInt(customer.optString("kehu_bottle", "0")) - bottles.length())));
            // the return joins the shipper's return/exchange list (table back_change): "15kg钢瓶 x2"
            Map<String, Integer> sizes = new LinkedHashMap<>();
            for (int i = 0; i < bottles.length(); i++) {
                String size = bottles.getJSONObject(i).optString("norm_id");
                sizes.put(size, sizes.containsKey(size) ? sizes.get(size) + 1 : 1);
            }
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Integer> size : sizes.entrySet()) {
                text.append(text.length() > 0 ? ", " : "").append(size.getKey()).append("钢瓶 x").append(size.getValue());
            }
            String id = s.nextId("back_change", "id");
            JSONObject order = new JSONObject().put("id", id).put("sn", "TP" + today() + id)
                    .put("kid", request.get("kid")).put("username", customer.getString("user_name"))
                    .put("mobile", customer.getString("mobile_phone")).put("address", customer.getString("address"))
                    .put("shipper_id", request.get("shipper_id")).put("shop_id", request.get("shop_id"))
                    .put("type", "1").put("status", "1").put("bottle", text.toString()).put("money", money(deposit))
                    .put("yuqi", money(amount(request.get("yuqi")))).put("deposit", money(deposit))
                    .put("bottle_data", bottles.toString()).put("change_json", request.get("change_json"))
                    .put("deposit_image", "").put("time", now());
            s.table("back_change").add(order);
            return StubServer.ok(new JSONObject().put("order_sn", order.getString("sn"))
                    .put("pay_money", customer.getString("pay_money")));
        });
        // the uploaded deposit slip of a returned-bottle order
        s.handle("orderdepositimage", request -> {
            JSONObject order = s.row("back_change", "sn", request.get("order_sn"));
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            if (request.get("image_name").isEmpty()) {
                return StubServer.fail("请上传押金条");
            }
            order.put("deposit_image", request.get("image_name"));
            return StubServer.ok("上传成功");
        });
        // the customer's open arrears
        s.handle("userqkorder", request -> {
            if (s.row("customer", "kid", request.get("kid")) == null) {
                return StubServer.fail("客户不存在");
            }
            JSONArray info = new JSONArray();
            for (JSONObject arrears : s.rows("debt_order", "kid", request.get("kid"))) {
                if ("0".equals(arrears.getString("status"))) {
                    info.put(new JSONObject().put("arrears_type", arrears.getString("arrears_type"))
                            .put("money", arrears.getString("money")).put("contractno", arrears.getString("contractno"))
                            .put("typename", arrears.getString("typename")).put("time_list", arrears.getString("time_list"))
                            .put("id", arrears.getString("id")));
                }
            }
            return StubServer.ok(info);
        });
    }

    private static JSONObject recharge(StubServer s, StubServer.Request request, String payType) throws Exception {
        String id = s.nextId("recharge", "id");
        JSONObject recharge = new JSONObject().put("id", id).put("order_sn", "CZ" + today() + id)
                .put("kid", request.get("kid")).put("money", money(amount(request.get("money"))))
                .put("peijian", request.get("peijian")).put("bottle_data", request.get("bottle_data"))
                .put("mobile", request.get("mobile")).put("pay_type", payType)
                .put("shipper_id", request.get("shipper_id")).put("shipper_name", request.get("shipper_name"))
                .put("time", now());
        s.table("recharge").add(recharge);
        return recharge;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
