package com.solletor.bean;

import java.io.Serializable;

/** One goods line of an order. */
public class Orderdeail implements Serializable {

    private String title;
    private String num;
    private String goods_price;
    private String goods_kind;
    private String norm_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getGoods_kind() {
        return goods_kind;
    }

    public void setGoods_kind(String goods_kind) {
        this.goods_kind = goods_kind;
    }

    /** The specification, matched against Type.getName() for a negotiated price. */
    public String getNorm_id() {
        return norm_id;
    }

    public void setNorm_id(String norm_id) {
        this.norm_id = norm_id;
    }
}
