package com.solletor.Table;

import com.solletor.bean.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows of text cut to the columns of the titles, from TableInfo values in constructor order. */
public class OrderTable {

    private String[] titles = new String[0];
    private final List<String[]> rows = new ArrayList<>();

    public OrderTable addData(List<TableInfo> datas, String[] titles) {
        this.titles = titles;
        rows.clear();
        for (TableInfo info : datas) {
            String[] values = {info.getOrderNum(), info.getOrderMoney(), info.getOrderStatus(), info.getOrderTime()};
            rows.add(Arrays.copyOf(values, titles.length));
        }
        return this;
    }

    public String[] getTitles() {
        return titles;
    }

    public List<String[]> getRows() {
        return rows;
    }
}
