/*
 * Wraps the private "share_data" preferences file. put picks the typed setter from the value's
 * runtime class, and get picks the getter from the default's class, so a key must be read with a
 * default of the type it was written as. setArray and getArray store the priority-delivery list as
 * one JSON string under "order_ps_list" through put and get.
 */
package com.solletor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletor.db.DbOrderPSList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** SharedPreferences "share_data": values are read and written by the default's or the value's type. */
public class SPUtils {

    private static final String FILE_NAME = "share_data";
    private static final String PS_LIST = "order_ps_list";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Everything else, including String, Double and null, is stored as String.valueOf
            // text. For example, put(ctx, "k", null) stores "null", and a Double can only be read
            // back as a string.
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates memory at once and writes to disk in the background, so no success or
        // failure comes back.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Only a String or null default belongs here. Reading a key stored as another type, for
        // example put(ctx, "n", 5) read with default "", throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** The priority-delivery list, in its order. */
    public static void setArray(Context context, ArrayList<DbOrderPSList> list) {
        JSONArray array = new JSONArray();
        try {
            for (DbOrderPSList item : list) {
                // org.json's put drops a key whose value is null, so a null field is read back by
                // optString as "".
                array.put(new JSONObject().put("order_sn", item.getOrder_sn()).put("name", item.getName())
                        .put("phone", item.getPhone()).put("time", item.getTime()).put("address", item.getAddress())
                        .put("ktype", item.getKtype()).put("kid", item.getKid()));
            }
        } catch (JSONException e) {
            // Entries built before an exception are still saved on the next line.
            e.printStackTrace();
        }
        put(context, PS_LIST, array.toString());
    }

    public static List<DbOrderPSList> getArray(Context context) {
        List<DbOrderPSList> list = new ArrayList<>();
        try {
            // When nothing has been saved yet, the default "[]" yields an empty list.
            JSONArray array = new JSONArray((String) get(context, PS_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DbOrderPSList item = new DbOrderPSList();
                item.setOrder_sn(o.optString("order_sn"));
                item.setName(o.optString("name"));
                item.setPhone(o.optString("phone"));
                item.setTime(o.optString("time"));
                item.setAddress(o.optString("address"));
                item.setKtype(o.optString("ktype"));
                item.setKid(o.optString("kid"));
                list.add(item);
            }
        } catch (JSONException e) {
            // Unreadable JSON returns the items parsed before the failure, which may be none.
            e.printStackTrace();
        }
        return list;
    }
}
