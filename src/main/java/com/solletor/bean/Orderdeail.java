package com.solletor.bean;

import java.io.Serializable;

/** One line of an order: spec (norm_id), goods kind and type, count and unit price. */
public class Orderdeail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String norm_id;
    private String goods_kind;
    private String goods_type;
    private String num;
    private String goods_price;

    public String getNorm_id() {
        return norm_id;
    }

    public void setNorm_id(String norm_id) {
        this.norm_id = norm_id;
    }

    public String getGoods_kind() {
        return goods_kind;
    }

    public void setGoods_kind(String goods_kind) {
        this.goods_kind = goods_kind;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }
}
