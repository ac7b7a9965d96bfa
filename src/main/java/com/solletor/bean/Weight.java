package com.solletor.bean;

/**
 * A bottle, or one tare standard of a bottle type: type is the bottle type, type_name its weight,
 * yj and yj_money the standard's lower and tare weights, pz the tare counted for a bottle and num
 * how many bottles it stands for.
 */
public class Weight {

    private String type;
    private String type_name;
    private String yj;
    private String yj_money;
    private String pz;
    private String num;

    public Weight() {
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
}
