/*
 * Maps a row of the SJList table for xUtils with four columns. shipperid is the key and carries
 * the UNIQUE property, while id is stored as an ordinary int column. Two objects with the same
 * shipperid therefore address the same row.
 */
package com.solletor.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SJList")
public class SJList {
    @Column(name = "money")
    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getYe() {
        return ye;
    }

    public void setYe(String ye) {
        this.ye = ye;
    }

    public String getShipperid() {
        return shipperid;
    }

    public void setShipperid(String shipperid) {
        this.shipperid = shipperid;
    }

    @Column(name = "time")
    private String time;

    @Column(name = "ye")
    private String ye;

    @Column(name = "id")
    private int id;

    @Column(isId = true, name = "shipperid", property = "UNIQUE")
    private String shipperid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
