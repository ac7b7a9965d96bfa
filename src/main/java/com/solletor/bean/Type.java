package com.solletor.bean;

import java.io.Serializable;

/** A goods type with its (negotiated) price; name is the specification. */
public class Type implements Serializable {

    private String name;
    private String price;
    private String norm_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNorm_id() {
        return norm_id;
    }

    public void setNorm_id(String norm_id) {
        this.norm_id = norm_id;
    }
}
