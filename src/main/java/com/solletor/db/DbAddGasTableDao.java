/*
 * Gives the rest of the app one entry point for DbOrderCommint rows in the shared xUtils database
 * that WorksApplication holds. save writes a row with saveOrUpdate, findAll and find read rows
 * back, and delect removes rows by their Pay_ordeson value. getInstance creates the single object
 * on its first call. The object keeps no state of its own, so each method goes straight to that
 * shared database.
 */
package com.solletor.db;

import android.util.Log;

import com.solletor.application.WorksApplication;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * description：添加送气订单数据库操作类
 */
public class DbAddGasTableDao {
    private static DbAddGasTableDao mAddGasTableDao = null;

    private DbAddGasTableDao() {
    }

    public static DbAddGasTableDao getInstance() {
        if (mAddGasTableDao == null)
            mAddGasTableDao = new DbAddGasTableDao();
        return mAddGasTableDao;
    }

    // 数据库增加
    public void save(DbOrderCommint mAddGasTable) throws DbException {
        Log.e("方法错误", "进这个方法");
        try {
            // A DbException is logged and rethrown, so the caller learns the row was not written.
            WorksApplication.getInstance().getDB().saveOrUpdate(mAddGasTable);
            Log.e("方法错误", "进这个方法1");
        } catch (DbException e) {
            e.printStackTrace();
            Log.e("方法错误", e.toString());
            throw e;
        }
    }

    // 查表
    public List<DbOrderCommint> findAll() throws Exception {

        return WorksApplication.getInstance().getDB().findAll(DbOrderCommint.class);
    }
    // 查一个
    public DbOrderCommint find(int id) throws Exception {
        return WorksApplication.getInstance().getDB().findById(DbOrderCommint.class, id);

    }
    // 删除
    public void delect(String ordeson) throws Exception {

        // Removes every row whose Pay_ordeson equals the argument, so rows that share one value
        // are all removed together; a value that matches no row removes nothing.
        WorksApplication.getInstance().getDB().delete(DbOrderCommint.class, WhereBuilder.b("Pay_ordeson", "=", ordeson));

    }
}
