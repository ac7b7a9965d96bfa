package com.solletor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local bottle table gangpingxinxi (number = the steel stamp, xinpian = the chip id) in its
 * own SQLite file, opened once; writeDb is the open database.
 */
public class GpDao {

    public static SQLiteDatabase writeDb;
    private static GpDao instance;

    private GpDao(Context context) {
        writeDb = new SQLiteOpenHelper(context.getApplicationContext(), "gangping.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE gangpingxinxi (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, xinpian TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized GpDao getInstances(Context context) {
        if (instance == null) {
            instance = new GpDao(context);
        }
        return instance;
    }
}
