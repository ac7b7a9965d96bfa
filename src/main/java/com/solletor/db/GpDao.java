package com.solletor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local bottle database. Table gangpingxinxi holds the bottles this shipper has entered and
 * not yet returned to the shop: number, status ("1" normal) and the entry mode that added it.
 */
public class GpDao {

    public static SQLiteDatabase writeDb;
    private static GpDao instances;

    private GpDao(Context context) {
        writeDb = new SQLiteOpenHelper(context, "gangping.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE gangpingxinxi (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " number TEXT, status TEXT, mode INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized GpDao getInstances(Context context) {
        if (instances == null || !writeDb.isOpen()) {
            instances = new GpDao(context.getApplicationContext());
        }
        return instances;
    }
}
