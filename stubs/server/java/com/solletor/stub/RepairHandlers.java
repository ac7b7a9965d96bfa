/* The stub server's paths for repairs: repair, baoxiu, treatbaoxiu and orderinfo. */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RepairHandlers {

    private RepairHandlers() {
    }

    /** The order's paytype "0", "1", else, as the detail shows it. */
    private static final String[] PAY_WAYS = {"现金", "微信", "余额"};

    static void register(final StubServer s) {
        // the repair items a customer can report, and the results a shipper can record
        s.handle("repair", request -> {
            JSONArray items = new JSONArray();
            for (JSONObject row : s.table("repairtype")) {
                items.put(new JSONObject().put("id", row.getString("id")).put("title", row.getString("title")));
            }
            JSONArray results = new JSONArray();
            for (JSONObject row : s.table("treattype")) {
                results.put(new JSONObject().put("tid", row.getString("tid")).put("title", row.getString("title")));
            }
            return StubServer.ok(new JSONObject().put("bxobject", items).put("bxtype", results));
        });
        s.handle("baoxiu", request -> {
            if (s.row("customer", "kid", request.get("kid")) == null) {
                return StubServer.fail("请先获取客户信息");
            }
            Date now = new Date();
            String id = s.nextId("baoxiu", "id");
            String bxsn = "BX" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%03d", Long.parseLong(id));
            s.table("baoxiu").add(new JSONObject().put("id", id).put("bxsn", bxsn)
                    .put("kid", request.get("kid")).put("kname", request.get("kname"))
                    .put("repairtype", new JSONArray(request.get("repairtype").isEmpty() ? "[]" : request.get("repairtype")))
                    .put("shipper_id", request.get("shipper_id")).put("shipper_name", request.get("shipper_name"))
                    .put("shipper_mobile", request.get("shipper_mobile")).put("shop_id", request.get("shop_id"))
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now))
                    .put("good_time", request.get("time")).put("comment", request.get("comment"))
                    .put("status", "1").put("treatment_type", "").put("treatment_typename", "").put("treatment", "")
                    .put("treatment_user", "").put("treatment_time", "").put("images", new JSONArray()));
            return StubServer.ok(new JSONObject().put("bxsn", bxsn));
        });
        // the shipper's handling result; "无法处理" leaves the repair pending, any other result finishes it
        s.handle("treatbaoxiu", request -> {
            JSONObject repair = s.row("baoxiu", "bxsn", request.get("bxsn"));
            if (repair == null) {
                return StubServer.fail("报修单不存在");
            }
            if ("2".equals(repair.getString("status"))) {
                return StubServer.fail("该报修单已处理完成");
            }
            JSONObject result = s.row("treattype", "tid", request.get("type"));
            if (result == null) {
                return StubServer.fail("请选择处理结果");
            }
            JSONArray images = new JSONArray();
            for (int i = 1; request.files.containsKey("file" + i); i++) {
                images.put(request.files.get("file" + i).getName());
            }
            repair.put("treatment_type", result.getString("tid")).put("treatment_typename", result.getString("title"))
                    .put("treatment", request.get("comment")).put("treatment_user", request.get("user_name"))
                    .put("treatment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .put("images", images).put("status", "无法处理".equals(result.getString("title")) ? "1" : "2");
            return StubServer.ok("提交成功");
        });
        s.handle("orderinfo", request -> {
            JSONObject repair = s.row("baoxiu", "bxsn", request.get("bxsn"));
            if (repair == null) {
                return StubServer.fail("报修单不存在");
            }
            JSONObject customer = s.row("customer", "kid", repair.getString("kid"));
            JSONObject info = new JSONObject().put("bxsn", repair.getString("bxsn")).put("kid", repair.getString("kid"))
                    .put("username", customer.getString("user_name")).put("mobile", customer.getString("mobile_phone"))
                    .put("address", customer.getString("address")).put("sheng", customer.getString("sheng"))
                    .put("shi", customer.getString("shi")).put("qu", customer.getString("qu"))
                    .put("cun", customer.getString("cun")).put("balance", customer.getString("balance"))
                    .put("point", customer.getString("point")).put("user_type", customer.getString("ktype"))
                    .put("shop_id", customer.getString("shop_id"));
            for (String field : new String[] {"time", "good_time", "comment", "treatment", "treatment_typename",
                    "treatment_user", "treatment_time"}) {
                info.put(field, repair.getString(field));
            }
            JSONArray bxlist = new JSONArray();
            JSONArray types = repair.getJSONArray("repairtype");
            for (int i = 0; i < types.length(); i++) {
                JSONObject item = s.row("repairtype", "id", types.getString(i));
                bxlist.put(item == null ? types.getString(i) : item.getString("title"));
            }
            JSONArray imagelist = new JSONArray();
            JSONArray images = repair.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                imagelist.put(s.url() + "/mbapp/upload/" + images.getString(i));
            }
            info.put("bxlist", bxlist).put("imagelist", imagelist);
            // the accessory order made for this repair, if any
            JSONObject order = s.row("orders", "bxsn", repair.getString("bxsn"));
            info.put("order_sn", order == null ? "" : order.getString("order_sn"));
            if (order != null) {
                JSONArray goods = order.getJSONArray("data");
                JSONArray lines = new JSONArray();
                double money = 0;
                for (int i = 0; i < goods.length(); i++) {
                    JSONObject good = goods.getJSONObject(i);
                    money += Double.parseDouble(good.getString("good_price")) * Double.parseDouble(good.getString("good_num"));
                    lines.put(new JSONObject().put("goods_name", good.getString("good_name"))
                            .put("goods_price", good.getString("good_price")).put("goods_num", good.getString("good_num")));
                }
                info.put("orderinfo", lines).put("money", String.format("%.2f", money))
                        .put("pay_money", order.getString("pay_money")).put("orderpaytype", PAY_WAYS[Math.min(Integer.parseInt("0" + order.getString("paytype")), 2)])
                        .put("orderpoint", order.optString("point", "0"));
            }
            return StubServer.ok(info);
        });
    }
}
