package com.solletor.bean;

import java.io.Serializable;

/** An order row as the order lists read it. */
public class Order implements Serializable {

    private String ordersn;
    private String username;
    private String pay_money;
    private String ps_time;

    public String getOrdersn() {
        return ordersn;
    }

    public String getUsername() {
        return username;
    }

    /** The amount paid for a finished order. */
    public String getPay_money() {
        return pay_money;
    }

    /** When a finished order was delivered. */
    public String getPs_time() {
        return ps_time;
    }
}
