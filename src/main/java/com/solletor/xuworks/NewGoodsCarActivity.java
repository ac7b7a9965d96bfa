/*
 * Shows the shopping cart built from the goods list shared in NewGoodsListActivity.selectgoodsList
 * and lets the user tick items, change quantities and delete them before checkout. Each row's
 * controls edit the shared Type objects in place, refresh the adapter and then call getMoney.
 * getMoney rebuilds the selected quantity, the total and the parts total from scratch. An item
 * counts as selected when its flag is "0" and is left out when it is "1". The commit button passes
 * the displayed total and the parts total, both as strings, to NewGoodsCommintActivity, which
 * reads the same shared list.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Type;
import com.solletor.utils.ToastUtil;
import com.solletor.view.AlertDialogToast;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.math.BigDecimal;

public class NewGoodsCarActivity extends BaseActivity {
    private TextView tv_commint;
    private ListView lv_goodscar;
    private TextView tv_money;
    private CommonAdapter<Type> adapter_car;
    /**
     * Running totals that getMoney rebuilds on each call: money is price times quantity over
     * selected items, pj_money is the same over selected items of type "2", and num is the
     * selected quantity that gates checkout.
     */
    private double money = 0;
    private double pj_money=0.00;
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgoodscar_layout);
        init();
    }

    /**
     * Binds the views, wires the commit button and the row adapter, then calls getMoney once so
     * the total is shown before any interaction.
     */
    private void init() {
        setTitle("购物车");
        lv_goodscar = (ListView) findViewById(R.id.listView_newgoos_car);
        tv_money = (TextView) findViewById(R.id.tv_newgoodscar_money);
        tv_commint = (TextView) findViewById(R.id.tv_newgoods_commint);
        tv_commint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // num comes from the latest getMoney, so checkout opens only when at least one
                // selected item has a quantity above zero.
                if (num > 0) {
                    Intent commint = new Intent(NewGoodsCarActivity.this,
                            NewGoodsCommintActivity.class);
                    // The total is passed as the rounded text shown on screen, such as "7.5",
                    // rather than the raw double, so the next screen works with the same
                    // one-decimal figure the user saw.
                    commint.putExtra("money", tv_money.getText().toString());
                    commint.putExtra("pjmoney",pj_money+"");
                    startActivity(commint);
                } else
                    ToastUtil.showToast(NewGoodsCarActivity.this, "请选择商品");
            }
        });

        // The adapter is backed directly by the shared list, so removals and edits made here are
        // seen by NewGoodsListActivity and by the commit screen.
        adapter_car = new CommonAdapter<Type>(this,
                NewGoodsListActivity.selectgoodsList, R.layout.newgoodscar_item) {

            @SuppressWarnings("deprecation")
            @Override
            public void convert(final ViewHolder helper, final Type item,
                                final int position) {
                helper.setText(R.id.tv_newgoodscar_num, item.getNum());
                helper.setText(R.id.tv_newgoods_name, item.getName());
                helper.setText(R.id.tv_newgoods_type,
                        "规格: " + item.getBottle_name());
                helper.setText(R.id.tv_newgoods_money,
                        "￥" + item.getPrice());
                helper.setText(R.id.tv_newgoods_price,
                        "基准价￥" + item.getPrice());
                helper.setImageUrl(R.id.imageView_goodsphoto,
                        item.getTag());
                // The checkbox mirrors the flag string; the click handlers below change the flag
                // and rely on notifyDataSetChanged to redraw it.
                helper.setCheckBox(R.id.checkBox_newgoodsselect, item.getFlag());

                helper.getView(R.id.checkBox_newgoodsselect).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles between selected "0" and left out "1"; any value other than "0"
                        // becomes "0".
                        if (item.getFlag().equals("0")) {
                            item.setFlag("1");
                            adapter_car.notifyDataSetChanged();
                            getMoney();
                        } else {
                            item.setFlag("0");
                            adapter_car.notifyDataSetChanged();
                            getMoney();

                        }
                    }
                });
                helper.getView(R.id.imageView_newgoods_reduce).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // At quantity "0" the item is only deselected, so the count never
                                // goes below zero.
                                if (item.getNum().equals("0")) {
                                    item.setFlag("1");
                                    adapter_car.notifyDataSetChanged();
                                    getMoney();
                                } else {
                                    // Going from 1 to 0 also deselects the item. For example,
                                    // quantity "1" becomes "0" with flag "1", so an empty line
                                    // stops counting toward the total and num.
                                    if ((Integer.parseInt(item.getNum()) - 1) == 0) {
                                        item.setFlag("1");
                                    }
                                    item.setNum((Integer.parseInt(item.getNum()) - 1)
                                            + "");
                                    adapter_car.notifyDataSetChanged();
                                    getMoney();
                                }
                            }
                        });
                helper.getView(R.id.imageView_newgoods_add).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Adding reselects the item, so a line that was deselected by
                                // reducing it to zero counts again after one tap. The quantity
                                // must be a numeric string, because parseInt throws
                                // NumberFormatException otherwise.
                                item.setNum((Integer.parseInt(item.getNum()) + 1)
                                        + "");
                                item.setFlag("0");
                                adapter_car.notifyDataSetChanged();
                                getMoney();
                            }
                        });

                helper.getView(R.id.imageView_goodsphoto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the photo asks for confirmation before the line is removed; the
                        // negative button only closes the dialog.
                        new AlertDialogToast(NewGoodsCarActivity.this).builder().setMsg("是否删除该商品").setPositiveButton("是",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // position is the row index captured when this row was
                                        // bound; the list is redrawn right after, so later taps
                                        // use fresh indexes.
                                        NewGoodsListActivity.selectgoodsList.remove(position);
                                        // the goods list's item again as loaded, so that adding it puts it back in the cart
                                        item.setGpnum("0");
                                        item.setNum("1");
                                        item.setFlag("0");
                                        adapter_car.notifyDataSetChanged();
                                        getMoney();
                                    }
                                })
                                .setNegativeButton("否",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                    }
                });
            }
        };
        lv_goodscar.setAdapter(adapter_car);
        // Row clicks only log; the cart actions are attached to child views inside convert.
        lv_goodscar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("获取点击事件", "111111");
            }
        });

        getMoney();
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }

    /**
     * Walks the whole shared list once and resets every total first, so repeated calls never
     * accumulate. Example: A with price "2.5", qty "3", flag "0", type "1" and B with price "10",
     * qty "2", flag "1", type "2" give car_num 5, num 3, money 7.5 and pj_money 0.
     */
    public void getMoney() {
        money = 0;
        pj_money = 0;
        num=0;
        int car_num = 0;
        for (int i = 0; i < NewGoodsListActivity.selectgoodsList.size(); i++) {
            // car_num adds every line's quantity, whatever its flag.
            car_num += Integer.parseInt(NewGoodsListActivity.selectgoodsList
                    .get(i).getNum());
            if (NewGoodsListActivity.selectgoodsList.get(i).getFlag()
                    .equals("0")) {
                num += Integer
                        .parseInt(NewGoodsListActivity.selectgoodsList.get(i)
                                .getNum());
                money += Double.parseDouble(NewGoodsListActivity.selectgoodsList
                        .get(i).getPrice())
                        * Integer
                        .parseInt(NewGoodsListActivity.selectgoodsList
                                .get(i).getNum());
                if(NewGoodsListActivity.selectgoodsList.get(i).getType().equals("2")){
                    pj_money=pj_money+Double.parseDouble(NewGoodsListActivity.selectgoodsList
                            .get(i).getPrice())
                            * Integer
                            .parseInt(NewGoodsListActivity.selectgoodsList
                                    .get(i).getNum());
                }
            }
        }
        // Publishes the full cart quantity, selected or not, back to the list screen.
        NewGoodsListActivity.num = car_num;
        // The double is rounded half up to one decimal for display, so 7.25 shows as 7.3.
        tv_money.setText("" + new BigDecimal(money).setScale(1, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Merges lines that share an id into the earlier line by adding their quantities. For example,
     * ids [a, b, a] with quantities [1, 2, 3] become [a, b], with a at 4.
     */
    void getData() {
        for (int i = 0; i < NewGoodsListActivity.selectgoodsList.size() - 1; i++) {
            Log.e("lll_fsaf","进来");
            // j runs from the end down to i+1, so removing index j never shifts an index still to
            // be visited in this inner loop.
            for (int j = NewGoodsListActivity.selectgoodsList.size() - 1; j > i ; j--) {
                Log.e("lll_fsaf","进来me ");
                if (NewGoodsListActivity.selectgoodsList.get(j).getId().equals(NewGoodsListActivity.selectgoodsList.get(i).getId()) ) {
                    int num_same = Integer.parseInt(NewGoodsListActivity.selectgoodsList.get(i).getNum()) + (Integer.parseInt(NewGoodsListActivity.selectgoodsList.get(j).getNum()));
                    Log.e("获取的数量", num_same + "");
                    NewGoodsListActivity.selectgoodsList.get(i).setNum(num_same + "");
                    NewGoodsListActivity.selectgoodsList.remove(j);
                }
            }
        }
    }

}
