package com.solletor.bean;

import java.io.Serializable;

/**
 * One goods line of a stored order, as the order detail reads it: title is the goods name,
 * goods_kind the spec name, norm_id the spec id and goods_type the goods type.
 */
public class Orderdeail implements Serializable {

    private final String title;
    private final String num;
    private final String goods_price;
    private final String goods_kind;
    private final String norm_id;
    private final String goods_type;

    public Orderdeail(String title, String num, String goods_price, String goods_kind, String norm_id,
                      String goods_type) {
        this.title = title;
        this.num = num;
        this.goods_price = goods_price;
        this.goods_kind = goods_kind;
        this.norm_id = norm_id;
        this.goods_type = goods_type;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_kind() {
        return goods_kind;
    }

    public String getNorm_id() {
        return norm_id;
    }

    public String getGoods_type() {
        return goods_type;
    }
}
