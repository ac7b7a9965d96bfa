/*
 * xUtils maps each instance to a row of the DbUserBottleList table. id is generated by the
 * database on save, so several rows may share the same number or order_sn. There are no setters,
 * so the values are filled through the mapper.
 */
package com.solletor.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** An empty bottle taken back from the customer for an order (order_sn). */
@Table(name = "DbUserBottleList")
public class DbUserBottleList {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "number")
    private String number;
    @Column(name = "type")
    private String type;
    @Column(name = "type_name")
    private String type_name;
    @Column(name = "order_sn")
    private String order_sn;

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }
}
