/*
 * Lists the shop's type "2" goods fetched from bottletype and returns the tapped one to the
 * caller. onCreate shows the recharge amount from the "money" extra, wires the row tap and posts
 * the request. sendResult then fills the goods list and sets the adapter, so rows exist to tap
 * only after the reply has arrived.
 */
package com.solletor.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Type;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * Picks the accessory that a recharge pays for ("抵扣商品"): the shop's accessories (bottletype,
 * type "2"); a tapped one goes back as result 2 with Bundle "zhekou" holding "zhekou_list", whose
 * first item's price is the amount taken off the recharge.
 */
public class AddZhekou extends BaseActivity implements HttpUtil.ParserData {
    private ListView lv_goods;
    private final ArrayList<Type> goods = new ArrayList<Type>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_zhekou_layout);
        setTitle("抵扣商品");
        ((TextView) findViewById(R.id.tv_zhekou_money)).setText("充值金额:￥" + getIntent().getStringExtra("money"));
        lv_goods = (ListView) findViewById(R.id.lv_zhekou_goods);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new one-item list is sent rather than the item itself, so the receiver reads
                // "zhekou_list" as a list whose first element is the tapped good.
                ArrayList<Type> chosen = new ArrayList<Type>();
                chosen.add(goods.get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("zhekou_list", chosen);
                Intent back = new Intent();
                back.putExtra("zhekou", bundle);
                // The list travels in a Bundle nested under the "zhekou" extra with result code 2,
                // so a reader must unwrap both levels.
                setResult(2, back);
                finish();
            }
        });
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://server.example/mbapp/apptype/bottletype");
        // The shop, user type and customer id come from what SPUtils stored earlier; a missing key
        // is sent as an empty string.
        params.addBodyParameter("shop_id", (String) SPUtils.get(this, "shop_id", ""));
        params.addBodyParameter("user_type", (String) SPUtils.get(this, "user_type", ""));
        params.addBodyParameter("kid", (String) SPUtils.get(this, "kid", ""));
        httpUtil.PostHttp(params, 0);
    }

    @Override
    public void sendResult(String result, int what) {
        try {
            JSONObject object = new JSONObject(result);
            // Any resultCode other than 1 is a failure whose resultInfo is a message string, shown
            // as a toast, and the list stays empty.
            if (object.getInt("resultCode") != 1) {
                ToastUtil.showToast(this, object.getString("resultInfo"));
                return;
            }
            JSONArray array = object.getJSONArray("resultInfo");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Only entries whose type is "2" become rows; for example, of three entries typed
                // "1", "2", "2", two rows show. The price is copied into both gpnum and price, and
                // norm_id is kept as the weight.
                if (obj.getString("type").equals("2")) {
                    Type item = new Type();
                    item.setId(obj.getString("id"));
                    item.setName(obj.getString("name"));
                    item.setGpnum(obj.getString("price"));
                    item.setPrice(obj.getString("price"));
                    item.setType(obj.getString("type"));
                    item.setWeight(obj.getString("norm_id"));
                    goods.add(item);
                }
            }
            // The adapter is set only after the whole array has been parsed; each row shows the
            // name and gpnum after a ￥ sign.
            lv_goods.setAdapter(new CommonAdapter<Type>(this, goods, R.layout.zhekou_goods_item) {
                @Override
                public void convert(ViewHolder helper, Type item, int position) {
                    helper.setText(R.id.tv_zhekou_name, item.getName());
                    helper.setText(R.id.tv_zhekou_price, "￥" + item.getGpnum());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }
}
