/*
 * Maps to the DbWeightBottleList table through xUtils annotations. Unlike the tables beside it,
 * its key is the bottle number itself rather than a generated id.
 */
package com.solletor.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A bottle scanned for a weighed order (order_sn), one row a bottle: a repeated scan updates it. */
@Table(name = "DbWeightBottleList")
public class DbWeightBottleList {
    /**
     * autoGen = false leaves the key to the caller, so setNumber must run before the row is saved.
     * The number then doubles as the bottle's identity across scans.
     */
    @Column(name = "number", isId = true, autoGen = false)
    private String number;
    @Column(name = "xinpian")
    private String xinpian;
    @Column(name = "type")
    private String type;
    @Column(name = "type_name")
    private String type_name;
    @Column(name = "order_sn")
    private String order_sn;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
