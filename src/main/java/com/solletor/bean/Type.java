package com.solletor.bean;

import java.io.Serializable;

/**
 * One goods line: an item of the goods list, a cart entry or a coupon. Prices, counts and weights
 * are kept as the server's text. flag "0" is a chosen line; for goods sold by weight (type "8")
 * bottle_name holds the weight entered.
 */
public class Type implements Serializable {

    private static final long serialVersionUID = 1L;

    private String price;
    private String weight;
    private String num;
    private String id;
    private String norm_id;
    private String type;
    private String bottle_name;
    private String name;
    private String yj_price;
    private String flag;
    private String tag;
    private String gpnum;

    public Type() {
    }

    public Type(String price, String weight, String num, String id, String norm_id, String type,
            String bottle_name, String name, String yj_price, String flag, String tag, String gpnum) {
        this.price = price;
        this.weight = weight;
        this.num = num;
        this.id = id;
        this.norm_id = norm_id;
        this.type = type;
        this.bottle_name = bottle_name;
        this.name = name;
        this.yj_price = yj_price;
        this.flag = flag;
        this.tag = tag;
        this.gpnum = gpnum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNorm_id() {
        return norm_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBottle_name() {
        return bottle_name;
    }

    public void setBottle_name(String bottle_name) {
        this.bottle_name = bottle_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYj_price() {
        return yj_price;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTag() {
        return tag;
    }

    public String getGpnum() {
        return gpnum;
    }

    public void setGpnum(String gpnum) {
        this.gpnum = gpnum;
    }
}
