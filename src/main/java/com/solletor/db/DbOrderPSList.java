/*
 * A mutable record of one delivery order, with every field a string. Unlike the other classes in
 * this package it has no @Table or @Column annotations, so it is a plain bean. The implicit
 * no-argument constructor plus one setter per field let it be built field by field, and every
 * field starts null.
 */
package com.solletor.db;

/** An order on the priority-delivery list (kept by SPUtils.setArray). */
public class DbOrderPSList {
    /**
     * Nothing here keeps order_sn unique; duplicates in a stored list are left to the caller.
     */
    private String order_sn;
    private String name;
    private String phone;
    private String time;
    private String address;
    private String ktype;
    private String kid;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getKtype() {
        return ktype;
    }

    public void setKtype(String ktype) {
        this.ktype = ktype;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }
}
