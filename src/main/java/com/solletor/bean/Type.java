package com.solletor.bean;

import java.io.Serializable;

/** A goods line: its price, its name and its quantity (here an accessory line of a repair's order). */
public class Type implements Serializable {

    private String price;
    private String bottle_name;
    private String num;

    public Type(String price, String bottle_name, String num) {
        this.price = price;
        this.bottle_name = bottle_name;
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public String getBottle_name() {
        return bottle_name;
    }

    public String getNum() {
        return num;
    }
}
