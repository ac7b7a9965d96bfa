package com.solletor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solletor.Table.OrderTable;
import com.solletor.Table.TabAdapter;
import com.solletor.bean.TableInfo;
import com.solletor.view.AutoListView;

import java.util.List;

/**
 * A list or table of TableInfo rows. A subclass fills mDatas in initData(); the default view is a
 * table of mDatas under the initTitles() headers. List subclasses give their own initView() with
 * lv_unfinsh_order and call initData() there themselves.
 */
public abstract class OrderFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected AutoListView lv_unfinsh_order;
    protected List<TableInfo> mDatas;
    protected OrderTable table;
    protected TabAdapter adapter;

    public abstract void initData();

    public abstract void initData(String str);

    /** The column headers, in the order of the TableInfo constructor arguments. */
    public abstract String[] initTitles();

    /** 1 when a row tap is handled by onItemClick, 0 when the rows take no taps. */
    public abstract int isOrNoSet();

    /** Whether the list reloads by pulling down and loading more. */
    public abstract boolean isRefush();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    /** The table: the headers as its first row, then one row per item of mDatas. */
    public View initView() {
        initData();
        table = new OrderTable().addData(mDatas, initTitles());
        adapter = new TabAdapter(getContext(), table);
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        if (isOrNoSet() == 1) {
            listView.setOnItemClickListener(this);
        }
        return listView;
    }
}
