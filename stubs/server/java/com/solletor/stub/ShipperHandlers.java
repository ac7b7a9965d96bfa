/* The stub server's shipper paths: login and shipperinfo. */
package com.solletor.stub;

import org.json.JSONObject;

import java.util.UUID;

final class ShipperHandlers {

    private ShipperHandlers() {
    }

    static void register(final StubServer s) {
        s.handle("login", request -> {
            JSONObject shipper = s.row("shipper", "mobile_phone", request.get("mobile"));
            if (shipper == null || !shipper.getString("password").equals(request.get("password"))) {
                return StubServer.fail("手机号或密码错误");
            }
            if (!"1".equals(shipper.getString("status"))) {
                return StubServer.fail("该账号已停用");
            }
            shipper.put("token", UUID.randomUUID().toString());
            return StubServer.ok(info(s, shipper).put("token", shipper.getString("token")));
        });
        s.handle("shipperinfo", request -> {
            JSONObject shipper = s.row("shipper", "shipper_id", request.get("shipper_id"));
            return shipper == null ? StubServer.fail("送气工不存在") : StubServer.ok(info(s, shipper)
                    .put("status", shipper.getString("status")).put("money", shipper.getString("money")));
        });
    }

    private static JSONObject info(StubServer s, JSONObject shipper) throws Exception {
        JSONObject shop = s.row("shop", "shop_id", shipper.getString("shop_id"));
        return new JSONObject().put("shipper_id", shipper.getString("shipper_id"))
                .put("shipper_name", shipper.getString("shipper_name"))
                .put("mobile_phone", shipper.getString("mobile_phone"))
                .put("shop_id", shipper.getString("shop_id"))
                .put("shop_name", shop == null ? "" : shop.getString("shop_name"));
    }
}
