/* The stub server's paths for bottles: bottlelist, backshop and bottleshop. */
package com.solletor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class BottleHandlers {

    /** The posted pair for full, empty and faulty bottles; the *_data field lists their numbers. */
    private static final String[] KINDS = {"bottle", "kbottle", "xbottle"};

    private BottleHandlers() {
    }

    static void register(final StubServer s) {
        // The bottles (table gangping) that this shipper holds; is_open: "1" full, "0" empty, "2" faulty.
        s.handle("bottlelist", request -> {
            if (s.row("shipper", "shipper_id", request.get("shipper_id")) == null) {
                return StubServer.fail("送气工不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject bottle : s.rows("bottle", "shipper_id", request.get("shipper_id"))) {
                list.put(new JSONObject().put("is_open", bottle.getString("is_open"))
                        .put("number", bottle.getString("number")).put("xinpian", bottle.getString("xinpian"))
                        .put("type_name", bottle.getString("type_name")).put("type", bottle.getString("type")));
            }
            return StubServer.ok(list);
        });
        // Moves the listed bottles from the shipper back to the shop.
        s.handle("backshop", request -> {
            String shipperId = request.get("shipper_id");
            if (s.row("shipper", "shipper_id", shipperId) == null) {
                return StubServer.fail("送气工不存在");
            }
            List<JSONObject> bottles = new ArrayList<>();
            for (String kind : KINDS) {
                if (request.params.containsKey(kind + "_data")) {
                    JSONArray data = new JSONArray(request.get(kind + "_data"));
                    for (int i = 0; i < data.length(); i++) {
                        String number = data.getJSONObject(i).getString("number");
                        JSONObject bottle = s.row("bottle", "number", number);
                        if (bottle == null || !shipperId.equals(bottle.getString("shipper_id"))) {
                            return StubServer.fail("钢瓶" + number + "不在该送气工名下");
                        }
                        bottles.add(bottle);
                    }
                }
            }
            if (bottles.isEmpty()) {
                return StubServer.fail("提交钢瓶不能为空");
            }
            for (JSONObject bottle : bottles) {
                bottle.put("shipper_id", "").put("shop_id", request.get("shop_id"));
            }
            return StubServer.ok("回库成功,共" + bottles.size() + "瓶");
        });
        // The shops bottles can go back to.
        s.handle("bottleshop", request -> {
            JSONArray shops = new JSONArray();
            for (JSONObject shop : s.table("shop")) {
                shops.put(new JSONObject().put("shop_name", shop.getString("shop_name"))
                        .put("shop_id", shop.getString("shop_id")));
            }
            return StubServer.ok(shops);
        });
    }
}
