package com.solletor.bean;

/** A bottle spec with one value: name, weight (e.g. its lowest price) and type (its norm_id). */
public class Bottle {
    private String name;
    private String weight;
    private String type;

    public Bottle(String name, String weight, String type) {
        this.name = name;
        this.weight = weight;
        this.type = type;
    }

    public String getWeight() {
        return weight;
    }

    public String getType() {
        return type;
    }
}
