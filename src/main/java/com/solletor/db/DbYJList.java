package com.solletor.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A deposit refunded for a returned bottle whose deposit slip is still to be uploaded (order_sn). */
@Table(name = "DbYJList")
public class DbYJList {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "order_sn")
    private String order_sn;
    @Column(name = "number")
    private String number;
    @Column(name = "yj_money")
    private String yj_money;

    public DbYJList() {
    }

    public DbYJList(String order_sn, String number, String yj_money) {
        this.order_sn = order_sn;
        this.number = number;
        this.yj_money = yj_money;
    }
}
