package com.solletor.bean;

/**
 * One row of a list or table: up to five texts, in constructor order. What each slot holds is the
 * caller's (an order number and amount, or a customer's name and debt, ...).
 */
public class TableInfo {

    private String orderNum;
    private String orderMoney;
    private String orderStatus;
    private String orderTime;
    private String kid;

    public TableInfo(String orderNum, String orderMoney, String orderStatus) {
        this.orderNum = orderNum;
        this.orderMoney = orderMoney;
        this.orderStatus = orderStatus;
    }

    public TableInfo(String orderNum, String orderMoney, String orderStatus, String orderTime) {
        this(orderNum, orderMoney, orderStatus);
        this.orderTime = orderTime;
    }

    public TableInfo(String orderNum, String orderMoney, String orderStatus, String orderTime, String kid) {
        this(orderNum, orderMoney, orderStatus, orderTime);
        this.kid = kid;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getKid() {
        return kid;
    }
}
