/*
 * The stub server's paths for customers: userdatainfo (the customers holding a bottle,
 * found by its steel stamp or chip id, or by phone), createkehuinfo (open or edit a customer),
 * uplodeimagelist (stores uploaded images and answers their paths) and kehulist (the customers a
 * shipper opened, a page of 10 at a time, newest first).
 */
package com.solletor.stub;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class CustomerHandlers {

    static final int PAGE_SIZE = 10;

    private CustomerHandlers() {
    }

    static void register(final StubServer s) {
        s.handle("userdatainfo", request -> {
            String number = request.get("number");
            Set<String> kids = new LinkedHashSet<>();
            for (JSONObject bottle : s.table("bottle")) {
                if (!number.isEmpty() && (number.equals(bottle.getString("number")) || number.equals(bottle.getString("xinpian")))) {
                    kids.add(bottle.getString("kid"));
                }
            }
            for (JSONObject kehu : s.rows("customer", "mobile_phone", number.isEmpty() ? request.get("mobile") : number)) {
                kids.add(kehu.getString("kid"));
            }
            JSONArray info = new JSONArray();
            for (String kid : kids) {
                JSONObject kehu = s.row("customer", "kid", kid);
                if (kehu != null && kehu.getString("shop_id").equals(request.get("shop_id"))) {
                    info.put(userInfo(s, kehu, number));
                }
            }
            return info.length() == 0 ? StubServer.fail("未找到该客户") : StubServer.ok(info);
        });
        s.handle("createkehuinfo", request -> {
            JSONObject kehu;
            if (request.params.containsKey("kid")) {
                kehu = s.row("customer", "kid", request.get("kid"));
                if (kehu == null) {
                    return StubServer.fail("客户不存在");
                }
            } else {
                if (s.row("customer", "mobile_phone", request.get("mobile")) != null) {
                    return StubServer.fail("该手机号已开户");
                }
                String kid = s.nextId("customer", "kid");
                kehu = new JSONObject().put("kid", kid).put("kehusn", "KH" + kid).put("mobile_phone", request.get("mobile"))
                        .put("ktype", request.get("user_type")).put("shop_id", request.get("shop_id"))
                        .put("shipper_id", request.get("user_id")).put("ctime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                        .put("sheng", "").put("shi", "").put("qu", "").put("cun", "").put("safe_date", "").put("orderlist", "")
                        .put("safe_user", "").put("comment", "").put("buy_time", "0").put("balance", "0").put("pay_money", "0")
                        .put("money", "0").put("point", "0").put("idcard", "").put("idcard_image", "").put("address_image", "null")
                        .put("status", "1").put("paytype", "0");
                s.table("customer").add(kehu);
            }
            kehu.put("user_name", request.get("username")).put("address", request.get("address"))
                    .put("coordinate", request.get("lat").isEmpty() ? "" : request.get("lon") + "," + request.get("lat"));
            // An edit keeps what the form sends empty: the contract, the company name and the images.
            for (String image : new String[] {"qyname", "contract_no", "license_image", "idcard_image", "address_image"}) {
                if (!request.get(image).isEmpty()) {
                    kehu.put(image, request.get(image));
                }
            }
            return StubServer.ok(new JSONObject().put("kid", kehu.getString("kid")).put("kehusn", kehu.getString("kehusn")));
        });
        s.handle("uplodeimagelist", request -> {
            JSONArray paths = new JSONArray();
            for (String field : new TreeSet<>(request.files.keySet())) {
                File file = request.files.get(field);
                String path = "/upload/" + request.get("type") + "/" + file.getName();
                s.table("upload").add(new JSONObject().put("path", path).put("type", request.get("type"))
                        .put("file", file.getAbsolutePath()));
                paths.put(path);
            }
            return paths.length() == 0 ? StubServer.fail("请选择图片") : StubServer.ok(paths);
        });
        s.handle("kehulist", request -> {
            if (s.row("shipper", "shipper_id", request.get("shipper_id")) == null) {
                return StubServer.fail("送气工不存在");
            }
            String start = request.get("start_time");
            String end = request.get("end_time");
            List<JSONObject> opened = new ArrayList<>();
            for (JSONObject kehu : s.rows("customer", "shipper_id", request.get("shipper_id"))) {
                String ctime = kehu.getString("ctime");
                if ((start.isEmpty() || ctime.compareTo(start) >= 0) && (end.isEmpty() || ctime.compareTo(end) <= 0)) {
                    opened.add(kehu);
                }
            }
            opened.sort((a, b) -> b.optString("ctime").compareTo(a.optString("ctime")));
            int page = Integer.parseInt(request.get("page"));
            JSONArray info = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(opened.size(), page * PAGE_SIZE); i++) {
                JSONObject kehu = opened.get(i);
                JSONObject shop = s.row("shop", "shop_id", kehu.getString("shop_id"));
                String ktype = kehu.getString("ktype");
                info.put(new JSONObject().put("paytype", kehu.getString("paytype")).put("ktype", ktype)
                        .put("user_name", kehu.getString("user_name")).put("shop_id", kehu.getString("shop_id"))
                        .put("kid", kehu.getString("kid")).put("mobile_phone", kehu.getString("mobile_phone"))
                        .put("ctime", kehu.getString("ctime")).put("shop_name", shop == null ? "" : shop.getString("shop_name"))
                        .put("type_name", "1".equals(ktype) ? "居民用户" : "2".equals(ktype) ? "商业用户" : "工业用户"));
            }
            return StubServer.ok(info);
        });
    }

    /** A customer as userdatainfo answers it; card_sn is the stamp searched for, else the first bottle's. */
    private static JSONObject userInfo(StubServer s, JSONObject kehu, String number) throws Exception {
        List<JSONObject> bottles = s.rows("bottle", "kid", kehu.getString("kid"));
        String card_sn = bottles.isEmpty() ? "" : bottles.get(0).getString("number");
        for (JSONObject bottle : bottles) {
            if (number.equals(bottle.getString("number")) || number.equals(bottle.getString("xinpian"))) {
                card_sn = bottle.getString("number");
            }
        }
        JSONObject info = new JSONObject().put("card_sn", card_sn).put("kehu_bottle", String.valueOf(bottles.size()))
                .put("yhdata", kehu.optString("yhdata", "[]")).put("money", s.arrears(kehu.getString("kid")));
        for (String field : new String[] {"user_name", "mobile_phone", "kid", "sheng", "shi", "qu", "cun", "ktype",
                "safe_date", "orderlist", "safe_user", "comment", "buy_time", "balance", "pay_money", "point",
                "shop_id", "coordinate", "idcard_image", "address_image", "idcard", "status", "address"}) {
            info.put(field, kehu.getString(field));
        }
        return info;
    }
}
