package com.solletor.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** The shop's goods as the last bottletype answer gave them (the whole JSON text), for use offline. */
@Table(name = "DbGoodsList")
public class DbGoodsList {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "goods_json")
    private String goods_json;

    public String getGoods_json() {
        return goods_json;
    }

    public void setGoods_json(String goods_json) {
        this.goods_json = goods_json;
    }
}
