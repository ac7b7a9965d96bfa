package com.solletor.bean;

import java.io.Serializable;

/**
 * A goods line, also a discount item: name, price, count and deposit. Passed between screens in a
 * Bundle, so Serializable. bottle_name holds the lowest allowed price while bargaining.
 */
public class Type implements Serializable {
    private static final long serialVersionUID = 1L;

    private String price;
    private String weight;
    private String num;
    private String id;
    private String type;
    private String name;
    private String gpnum;
    private String yj_price;
    private String bottle_name;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGpnum() {
        return gpnum;
    }

    public void setGpnum(String gpnum) {
        this.gpnum = gpnum;
    }

    public String getYj_price() {
        return yj_price;
    }

    public void setYj_price(String yj_price) {
        this.yj_price = yj_price;
    }

    public String getBottle_name() {
        return bottle_name;
    }

    public void setBottle_name(String bottle_name) {
        this.bottle_name = bottle_name;
    }
}
