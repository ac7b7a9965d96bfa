package com.solletor.bean;

/**
 * A bottle: chip number (xinpian), bottle number (status), spec (yj = norm_id), type and type name,
 * its deposit (yj_money, the standard one bj_money, the first one initial_yj), gas price and weight.
 * Some screens reuse it for other pairs of values; see the constructors.
 */
public class Weight {
    private String xinpian;
    private String type;
    private String type_name;
    private String status;
    private String yj;
    private String yj_money;
    private String bj_money;
    private String initial_yj;
    private String gass_price;
    private String weight;
    private String yuqi_price;

    public Weight() {
    }

    /** A price and a count: xinpian = a, yuqi_price = b. */
    public Weight(String xinpian, String yuqi_price) {
        this.xinpian = xinpian;
        this.yuqi_price = yuqi_price;
    }

    public Weight(String xinpian, String type, String status, String yj) {
        this.xinpian = xinpian;
        this.type = type;
        this.status = status;
        this.yj = yj;
    }

    public String getXinpian() {
        return xinpian;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getStatus() {
        return status;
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
