package com.solletor.bean;

/** An arrears row of a customer: its kind (arrears_type, typename), contract number, money, date and id. */
public class NopayDetail {
    private String arrears_type;
    private String money;
    private String order_sn;
    private String typename;
    private String time_list;
    private String id;

    public String getArrears_type() {
        return arrears_type;
    }

    public void setArrears_type(String arrears_type) {
        this.arrears_type = arrears_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTime_list() {
        return time_list;
    }

    public void setTime_list(String time_list) {
        this.time_list = time_list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
