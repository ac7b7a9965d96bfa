package com.solletor.bean;

import java.io.Serializable;

/**
 * One goods item of an order (or one coupon of a customer), passed between the goods list, the
 * cart and the submit screen. flag "0" is chosen for the order and "1" not; gpnum "1" means the
 * item is already in the cart. For a coupon: name is its kind, price its money, weight its title.
 */
public class Type implements Serializable {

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

    /** A line of a finished order: price, goods name and count. */
    public Type(String price, String name, String num) {
        this.price = price;
        this.name = name;
        this.num = num;
    }

    /** tag is the image URL; weight and bottle_name both start as the spec name. */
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

    public void setYj_price(String yj_price) {
        this.yj_price = yj_price;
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

    private static final long serialVersionUID = 1L;
}
