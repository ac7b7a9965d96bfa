/*
 * A mutable holder for one bottle's string fields, built through a chain of constructors or
 * through the empty one plus setters. The three- and four-argument constructors chain, so the
 * four-argument one only adds yj on top of xinpian, type and status. The two-argument constructor
 * stands apart and fills xinpian and yuqi_price only. Any field that no constructor or setter
 * touched stays null, and nothing is parsed or checked.
 */
package com.solletor.bean;

/**
 * A bottle: chip number (xinpian), type, type name, status, serial number (xuliehao) and
 * specification (yj). The replenishment entry keeps "1" (normal) or another code in status;
 * the return to the shop keeps the bottle number there.
 */
public class Weight {

    private String type;
    private String status;
    private String yj;
    private String num;
    private String xinpian;
    private String type_name;
    private String xuliehao;
    private String yj_money;
    private String pz;
    private String bj_money;
    private String gass_price;
    private String yuqi_price;
    private String initial_yj;
    private String weight;

    /**
     * An empty record for callers that fill fields one by one with setters; every field starts
     * null.
     */
    public Weight() {
    }

    public Weight(String xinpian, String type, String status) {
        this.xinpian = xinpian;
        this.type = type;
        this.status = status;
    }

    /**
     * Delegates to the three-argument constructor first, so xinpian, type and status are set
     * exactly as there before yj is added.
     */
    public Weight(String xinpian, String type, String status, String yj) {
        this(xinpian, type, status);
        this.yj = yj;
    }

    public String getXinpian() {
        return xinpian;
    }

    public void setXinpian(String xinpian) {
        this.xinpian = xinpian;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setXuliehao(String xuliehao) {
        this.xuliehao = xuliehao;
    }

    public String getYj() {
        return yj;
    }

    public void setYj(String yj) {
        this.yj = yj;
    }

    public String getYj_money() {
        return yj_money;
    }

    public void setYj_money(String yj_money) {
        this.yj_money = yj_money;
    }

    public void setPz(String pz) {
        this.pz = pz;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /** A price and a count: xinpian = a, yuqi_price = b. */
    public Weight(String xinpian, String yuqi_price) {
        // type, status and yj stay null here, unlike in the chained constructors, so getStatus on
        // such a record returns null.
        this.xinpian = xinpian;
        this.yuqi_price = yuqi_price;
    }

    public String getType_name() {
        return type_name;
    }

    public String getBj_money() {
        return bj_money;
    }

    public void setBj_money(String bj_money) {
        this.bj_money = bj_money;
    }

    public void setInitial_yj(String initial_yj) {
        this.initial_yj = initial_yj;
    }

    public String getGass_price() {
        return gass_price;
    }

    public void setGass_price(String gass_price) {
        this.gass_price = gass_price;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getYuqi_price() {
        return yuqi_price;
    }
}
