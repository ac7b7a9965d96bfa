package com.solletor.bean;

/** A bottle spec's lowest price: name, lowest_price and type (its norm_id). */
public class Bottle {
    private String name;
    private String lowest_price;
    private String type;

    public Bottle(String name, String lowest_price, String type) {
        this.name = name;
        this.lowest_price = lowest_price;
        this.type = type;
    }

    public String getLowest_price() {
        return lowest_price;
    }

    public String getType() {
        return type;
    }
}
